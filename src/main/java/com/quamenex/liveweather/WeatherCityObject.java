/*
 * Holds all weather data for one city, read by the pager page and the manager list row. The
 * constructor sets the name, current temperature and description, min and max, and the hourly and
 * daily lists. Coordinates, feels-like, UV, humidity, wind, sunrise, sunset and update date come
 * later through setters, so until then their ints read 0 and their strings null. Lists are stored
 * by reference, not copied.
 */
package com.quamenex.liveweather;

import java.util.ArrayList;

public class WeatherCityObject {
    private String sCity;// city name
    /**
     * The current temperature also fills the first hourly column labelled Now.
     */
    private int iTempleNow;// temple now
    private String sWeatherNow;// weather now
    private int iTempleMin;// temple min
    private int iTempleMax;// temple max
    /**
     * The page builder reads entry 0 for the background and the Now column, so this list needs at
     * least one entry before a page is built.
     */
    private ArrayList<WeatherHourObject> listWeatherHour;// list WeatherHour
    /**
     * Each entry becomes one row in the page's daily list; an empty list just shows no rows.
     */
    private ArrayList<WeatherDayObject> listWeatherDay;// list WeatherDay
    /**
     * Latitude and longitude as text; the constructor leaves them null until setsLa and setsLo are
     * called.
     */
    private String sLa;
    private String sLo;
    /**
     * Feels-like and UV are shown as bare numbers, humidity with a percent sign.
     */
    private int iFeelsLike;
    private int iUV;
    private int iHumidity;
    /**
     * Direction is shown as given; speed is shown with a kmh suffix.
     */
    private String sDirectionWind;
    private int iSpeedWind;
    /**
     * Sunrise and sunset are shown exactly as stored, with no formatting.
     */
    private String sSunRise;
    private String sSunSet;
    private String sDate;// date

    /**
     * No setter exists for the city name, so it is fixed here for the object's life.
     */
    public WeatherCityObject(String sCity, int iTempleNow, String sWeatherNow, int iTempleMin, int iTempleMax,
                             ArrayList<WeatherHourObject> listWeatherHour, ArrayList<WeatherDayObject> listWeatherDay) {
        this.sCity = sCity;
        this.iTempleNow = iTempleNow;
        this.sWeatherNow = sWeatherNow;
        this.iTempleMin = iTempleMin;
        this.iTempleMax = iTempleMax;
        this.listWeatherHour = listWeatherHour;
        this.listWeatherDay = listWeatherDay;
    }

    public String getsLa() {
        return sLa;
    }

    public String getsLo() {
        return sLo;
    }

    public void setsLa(String sLa) {
        this.sLa = sLa;
    }

    public void setsLo(String sLo) {
        this.sLo = sLo;
    }

    public void setiTempleNow(int iTempleNow) {
        this.iTempleNow = iTempleNow;
    }

    public void setsWeatherNow(String sWeatherNow) {
        this.sWeatherNow = sWeatherNow;
    }

    public void setiTempleMin(int iTempleMin) {
        this.iTempleMin = iTempleMin;
    }

    public void setiTempleMax(int iTempleMax) {
        this.iTempleMax = iTempleMax;
    }

    /**
     * Replaces the list reference; pages built earlier keep the views made from the old list until
     * the pager rebuilds them.
     */
    public void setListWeatherHour(ArrayList<WeatherHourObject> listWeatherHour) {
        this.listWeatherHour = listWeatherHour;
    }
    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String getsDate() {
        return sDate;
    }

    public void setsSunRise(String sSunRise) {
        this.sSunRise = sSunRise;
    }

    public void setsSunSet(String sSunSet) {
        this.sSunSet = sSunSet;
    }

    public String getsSunRise() {
        return sSunRise;
    }

    public String getsSunSet() {
        return sSunSet;
    }

    public void setiFeelsLike(int iFeelsLike) {
        this.iFeelsLike = iFeelsLike;
    }

    public void setiUV(int iUV) {
        this.iUV = iUV;
    }

    public void setiHumidity(int iHumidity) {
        this.iHumidity = iHumidity;
    }

    public void setListWeatherDay(ArrayList<WeatherDayObject> listWeatherDay) {
        this.listWeatherDay = listWeatherDay;
    }

    public void setsDirectionWind(String sDirectionWind) {
        this.sDirectionWind = sDirectionWind;
    }

    public void setiSpeedWind(int iSpeedWind) {
        this.iSpeedWind = iSpeedWind;
    }

    public int getiFeelsLike() {
        return iFeelsLike;
    }

    public int getiUV() {
        return iUV;
    }

    public int getiHumidity() {
        return iHumidity;
    }

    public String getsDirectionWind() {
        return sDirectionWind;
    }

    public int getiSpeedWind() {
        return iSpeedWind;
    }

    public ArrayList<WeatherDayObject> getListWeatherDay() {
        return listWeatherDay;
    }

    public String getsCity() {
        return sCity;
    }

    public int getiTempleNow() {
        return iTempleNow;
    }

    public String getsWeatherNow() {
        return sWeatherNow;
    }

    public int getiTempleMin() {
        return iTempleMin;
    }

    public int getiTempleMax() {
        return iTempleMax;
    }

    public ArrayList<WeatherHourObject> getListWeatherHour() {
        return listWeatherHour;
    }
}
