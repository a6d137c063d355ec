/*
 * Holds one city search result: city and country names for display, plus latitude and longitude as
 * strings. All four are set once in the constructor and only read afterwards.
 */
package com.quamenex.liveweather;

public class SearchCityObject {
    private String sCityName;// city name
    private String sCountryName;// country name
    /**
     * Coordinates stay text, so any numeric use needs parsing first.
     */
    private String sLatitude;// La
    private String  slongitude;//Lo

    public SearchCityObject(String sCityName, String sCountryName, String sLatitude, String slongitude) {
        this.sCityName = sCityName;
        this.sCountryName = sCountryName;
        this.sLatitude = sLatitude;
        this.slongitude = slongitude;
    }

    public String getsCityName() {
        return sCityName;
    }

    public String getsCountryName() {
        return sCountryName;
    }

    public String getsLatitude() {
        return sLatitude;
    }

    public String getSlongitude() {
        return slongitude;
    }
}
