/*
 * One row of the daily forecast: a day label, a condition code that iconFillDay turns into an
 * icon, and max and min temperatures. All four are fixed at construction.
 */
package com.quamenex.liveweather;

public class WeatherDayObject {
    private String sDay;// day
    /**
     * Codes outside the mapped groups show the default icon.
     */
    private int iIcon;// icon
    private int iTempleMaxDay;// day max
    private int iTempleMinDay;// day min

    public WeatherDayObject(String sDay, int iIcon, int iTempleMaxDay, int iTempleMinDay) {
        this.sDay = sDay;
        this.iIcon = iIcon;
        this.iTempleMaxDay = iTempleMaxDay;
        this.iTempleMinDay = iTempleMinDay;
    }

    public int getiIcon() {
        return iIcon;
    }

    public String getsDay() {
        return sDay;
    }

    public int getiTempleMaxDay() {
        return iTempleMaxDay;
    }

    public int getiTempleMinDay() {
        return iTempleMinDay;
    }
}
