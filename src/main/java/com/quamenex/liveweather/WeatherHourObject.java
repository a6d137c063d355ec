/*
 * One column of the hourly forecast: hour, condition code, temperature and a day flag. The flag
 * chooses the night icon for some codes, and on the first entry it also chooses the page
 * background.
 */
package com.quamenex.liveweather;

public class WeatherHourObject {
    /**
     * Shown with ":00" appended, except in the first column, which is labelled Now.
     */
    private int iHour;// hour
    private int iIcon;// icon
    private int iTempleHour;// temple
    private boolean isDay;// is day time

    public WeatherHourObject(int iHour, int iIcon, int iTempleHour, boolean isDay) {
        this.iHour = iHour;
        this.iIcon = iIcon;
        this.iTempleHour = iTempleHour;
        this.isDay = isDay;
    }

    public void setDay(boolean day) {
        isDay = day;
    }

    public boolean isDay() {
        return isDay;
    }

    public int getiHour() {
        return iHour;
    }

    public int getiTempleHour() {
        return iTempleHour;
    }

    public int getiIcon() {
        return iIcon;
    }


}
