/*
 * Runs a single-screen weather app. It searches places and fetches forecasts from the World
 * Weather Online HTTP API through a Volley queue, and keeps a list of saved cities. Search results
 * fill listSearchResult. Tapping one fetches its forecast, parses it into a WeatherCityObject
 * appended to listCity, stores a row in the SQLite table and writes the raw JSON to a private file
 * named after the city. On later launches each row is read back and its stored JSON is parsed
 * again by readJson, so the pager shows the last saved forecast without a network call. The three
 * parse paths share the temperature, description and sun-hour fields as scratch state, and
 * stateApp with the visibility of three panels records which screen is showing.
 */
package com.quamenex.liveweather;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding every panel, adapter, the request queue and the storage access. The pager, the
 * manager list and the result list all display lists owned here.
 */
public class MainActivity extends AppCompatActivity {
    private ViewPager weatherCity;
    private ListView lvResult, lvManager;
    /**
     * Three overlay panels: city search, the bar with add, manage and update buttons, and the
     * manager list. Their visibility is switched alongside stateApp so that one screen shows at a
     * time.
     */
    LinearLayout llSearchCity, llButtonAddCity, llmanagerCity;
    EditText etCity;
    /**
     * Header above the search results, set to "Result for" or "No Result for" followed by the
     * typed text.
     */
    TextView tTRE;
    private ProgressDialog pD;
    /**
     * Scratch values with iTempleNow, iTempleMin and iTempleMax: each parse of a forecast writes
     * them and then copies them into a WeatherCityObject. The next parse overwrites them, so they
     * only hold the most recently parsed city.
     */
    private String sWeatherDes;
    private WeatherCityAdapter wcAdapter;
    private ListResultAdapter lrAdapter;
    private ListManagerAdapter lMAdapter;
    private int iTempleNow;
    private int iTempleMin;
    private int iTempleMax;
    /**
     * First hour that gets the day icon, derived from the sunrise text in each parse.
     */
    private int iSunRise;

    /**
     * Cities shown in the pager, in order of addition: rows read at start-up first, then new
     * cities appended. The pager adapter and the manager adapter are both built over this same
     * list object, so a change here shows after notifyDataSetChanged.
     */
    private ArrayList<WeatherCityObject> listCity;
    /**
     * Matches of the latest search. The search button clears it before each request, and it is
     * cleared again once a chosen city has been added.
     */
    private ArrayList<SearchCityObject> listSearchResult;
    /**
     * Its "number" entry decides at start-up whether saved cities are read back from SQLite. It
     * rises by one for each city added.
     */
    SharedPreferences saveCityPrefer;
    SharedPreferences.Editor editor;

    /**
     * Hour from which the night icon is used again, derived from the sunset text in each parse.
     */
    private int iSunSet;
    /**
     * Database helper. Each method here opens a connection, uses it, and closes it before
     * returning.
     */
    DataSqlite dataSql;
    //0:first app
    //1:view weather
    //2:manager city
    //3:add City
    private int stateApp;
    private AdView mAdView;
    /**
     * Volley queue shared by the search, add and update requests. Volley delivers responses on the
     * main thread, so the callbacks touch views and lists directly.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise the framework
        // throws, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Starting value only; the branch below replaces it with 1 or 3.
        stateApp = 0;
        dataSql = new DataSqlite(getApplicationContext());
        queue = Volley.newRequestQueue(this);
        // câu hình đọc file
        saveCityPrefer = getSharedPreferences("city", MODE_PRIVATE);
        // câu hình ghi file
        editor = saveCityPrefer.edit();

        // The layout must be inflated before the findViewById calls. initData creates the lists
        // before getCityFromSql fills listCity and any adapter wraps it.
        setContentView(R.layout.activity_main);
        initData();

        weatherCity = (ViewPager) findViewById(R.id.idPager);
        llSearchCity = (LinearLayout) findViewById(R.id.idSearchCity);
        llmanagerCity = (LinearLayout) findViewById(R.id.idManagercity);
        llButtonAddCity = (LinearLayout) findViewById(R.id.idlladdcity);
        etCity = (EditText) findViewById(R.id.idEditCity);
        Button btSearch = (Button) findViewById(R.id.idButtonSearch);
        tTRE = (TextView) findViewById(R.id.idTRe);
        lvResult = (ListView) findViewById(R.id.idListResult);
        lvManager = (ListView) findViewById(R.id.idManagerListCity);
        Button bAddCity = (Button) findViewById(R.id.idbuttonaddcity);
        Button bManagerCity = (Button) findViewById(R.id.idbuttonmanagercity);
        Button bUpdate = (Button) findViewById(R.id.idbuttonupdatecity);

        // The manager panel starts hidden in both branches below.
        llmanagerCity.setVisibility(View.INVISIBLE);

        // A stored count of zero means no city is saved: the search panel stays as laid out and
        // the button bar is hidden. Otherwise every saved city is rebuilt from its file, and the
        // pager adapter is set inside getCityFromSql.
        if (saveCityPrefer.getInt("number", 0) == 0) {
            llButtonAddCity.setVisibility(View.INVISIBLE);
            llmanagerCity.setVisibility(View.INVISIBLE);
            //No city
            stateApp = 3;
        } else {
            //Has city and create viewpager
            getCityFromSql();
            llSearchCity.setVisibility(View.INVISIBLE);
            llButtonAddCity.setVisibility(View.VISIBLE);
            stateApp = 1;
        }

        // Old results are cleared before the request so the list shows only the new search.
        // Without an active network only a toast appears and no request is sent.
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(getApplicationContext())) {
                    pD.show();
                    listSearchResult.clear();
                    getSearchCity(etCity.getText().toString());

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet!!!", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Opening the manager builds a fresh adapter over the current listCity each time.
        bManagerCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llmanagerCity.setVisibility(View.VISIBLE);
                llButtonAddCity.setVisibility(View.INVISIBLE);
                initListManager();
                stateApp = 2;
            }
        });

        // Shows the search panel on top of the pager so another city can be looked up.
        bAddCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llmanagerCity.setVisibility(View.INVISIBLE);
                llButtonAddCity.setVisibility(View.INVISIBLE);
                llSearchCity.setVisibility(View.VISIBLE);
                stateApp = 3;
            }
        });

        // Refreshes the city on the visible pager page. Its index is passed along so the response
        // replaces that entry rather than appending a new one.
        bUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(getApplicationContext())) {
                    pD.show();
                    getWeatherNowDataUpdate(listCity.get(weatherCity.getCurrentItem()).getsCity(),
                            listCity.get(weatherCity.getCurrentItem()).getsLa(),
                            listCity.get(weatherCity.getCurrentItem()).getsLo(),
                            weatherCity.getCurrentItem());

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The listeners above use pD, but they only run on later clicks, after this assignment has
        // happened.
        pD = new ProgressDialog(this);
        pD.setCancelable(true);
        pD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pD.setProgress(50);
        // Initializes the mobile ads SDK, then loads a banner into the adView from the layout.
        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Fetches the forecast for a chosen search result and, on success, adds it as a new city.
     * Inside the callback it writes the list entry, the preference count, the SQLite row and the
     * JSON file, in that order. On a network error only the dialog is dismissed, so nothing is
     * saved.
     */
    private void getWeatherNowDataW3(final String sCity, final String latitude, final String longitude) {
        final ArrayList<WeatherHourObject> listHour = new ArrayList<>();
        final ArrayList<WeatherDayObject> listDay = new ArrayList<>();
        listDay.clear();
        listHour.clear();
        // q takes "latitude,longitude". tp=1 asks for one-hour steps, so each day's hourly array
        // is indexed by hour 0 to 23. showlocaltime=yes adds the time_zone block that supplies the
        // location's current hour.
        String urlWeatherW3 = "http://api.worldweatheronline.com/premium/v1/weather.ashx?" +
                "key=YOUR_API_KEY&" +
                "q=" + latitude + "," + longitude + "&" +
                "num_of_days=6&" +
                "tp=1&" +
                "showlocaltime=yes&" +
                "format=json";

        JsonObjectRequest jsonObjectDay = new JsonObjectRequest(Request.Method.GET, urlWeatherW3, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonObject = response.getJSONObject("data");
                            JSONArray currentWeather = jsonObject.getJSONArray("current_condition");
                            // Only the first current_condition entry is read.
                            iTempleNow = currentWeather.getJSONObject(0).getInt("temp_C");
                            sWeatherDes = currentWeather.getJSONObject(0).getJSONArray("weatherDesc").getJSONObject(0).getString("value");

                            JSONArray weather = jsonObject.getJSONArray("weather");
                            JSONArray timezone = jsonObject.getJSONArray("time_zone");
                            JSONObject todayObject = weather.getJSONObject(0);
                            // The next day is needed to fill the hours after midnight. A response
                            // with a single day makes getJSONObject(1) throw JSONException, and
                            // nothing is added.
                            JSONObject tomorrowObject = weather.getJSONObject(1);
                            iTempleMax = todayObject.getInt("maxtempC");
                            iTempleMin = todayObject.getInt("mintempC");

                            JSONArray hourlyToday = todayObject.getJSONArray("hourly");
                            JSONArray hourlyTomorrow = tomorrowObject.getJSONArray("hourly");

                            String sLocalTime = timezone.getJSONObject(0).getString("localtime");
                            // From index 11 the local time holds the clock part, such as 14:25.
                            // Its first two characters are parsed below as the hour, here 14.
                            String shour = sLocalTime.substring(11, sLocalTime.length());
                            shour.trim();
                            String sSunRise = todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunrise");
                            String sSunSet = todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunset");
                            // Only the first two characters of the 12-hour sun times are parsed,
                            // and the AM/PM part is not read. Sunrise 06:12 AM gives 6 + 1 = 7,
                            // and sunset 06:45 PM gives 6 + 13 = 19, so hours 7 to 18 get the day
                            // icon.
                            iSunRise = Integer.parseInt(sSunRise.substring(0, 2)) + 1;
                            iSunSet = Integer.parseInt(sSunSet.substring(0, 2)) + 13;

                            // The hour list starts at the location's current hour and wraps past
                            // midnight. With localHour 14, today's hours 14 to 23 are added first,
                            // then tomorrow's 0 to 13, giving 24 entries in time order.
                            int localHour = Integer.parseInt(shour.substring(0, 2));
                            // If localHour is not below the number of hourly entries, no hour is
                            // added at all.
                            if (localHour < hourlyToday.length()) {
                                // Each entry keeps i as its hour. The last argument is true for
                                // hours from iSunRise up to, but not including, iSunSet.
                                for (int i = localHour; i < hourlyToday.length(); i++) {
                                    //icon day
                                    if (i >= iSunRise && i < iSunSet) {
                                        if (hourlyToday.getJSONObject(i).getString("time").contains("000")) {
                                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyToday.getJSONObject(i).getInt("tempC"), true));
                                        } else {
                                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyToday.getJSONObject(i).getInt("tempC"), true));
                                        }
                                        //icon night
                                    } else {
                                        if (hourlyToday.getJSONObject(i).getString("time").contains("000")) {
                                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyToday.getJSONObject(i).getInt("tempC"), false));
                                        } else {
                                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyToday.getJSONObject(i).getInt("tempC"), false));
                                        }
                                    }
                                }
                                // Tomorrow's entries are judged against today's sunrise and sunset
                                // hours.
                                for (int i = 0; i < localHour; i++) {
                                    //icon day
                                    if (i >= iSunRise && i < iSunSet) {
                                        if (hourlyTomorrow.getJSONObject(i).getString("time").contains("000")) {
                                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), true));
                                        } else {
                                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), true));
                                        }
                                        //icon night
                                    } else {
                                        if (hourlyTomorrow.getJSONObject(i).getString("time").contains("000")) {
                                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), false));
                                        } else {
                                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), false));
                                        }
                                    }
                                }
                            }
                            // get(0) needs at least one hour entry. With none it throws
                            // IndexOutOfBoundsException, which the JSONException handler does not
                            // catch.
                            Log.d("localhour3", listHour.get(0).getiHour() + "");

                            // Day rows start at index 1, so today is left out. Each row takes its
                            // icon code from hourly index 13, the 13:00 slot when tp=1. With six
                            // days requested this gives up to five rows.
                            for (int i = 1; i < weather.length(); i++) {
                                JSONObject object = weather.getJSONObject(i);
                                JSONArray houWeather = object.getJSONArray("hourly");
                                listDay.add(new WeatherDayObject(object.getString("date"), houWeather.getJSONObject(13).getInt("weatherCode"),
                                        object.getInt("maxtempC"), object.getInt("mintempC")));
                            }
                            Log.d("bbb", response.toString());

                            // The new city goes to the end of listCity. The setters that follow
                            // fill that last element, listCity.size() - 1.
                            listCity.add(new WeatherCityObject(sCity, iTempleNow, sWeatherDes, iTempleMin, iTempleMax, listHour, listDay));
                            listCity.get(listCity.size() - 1).setsDate(todayObject.getString("date"));
                            listCity.get(listCity.size() - 1).setsDirectionWind(currentWeather.getJSONObject(0).getString("winddir16Point"));
                            listCity.get(listCity.size() - 1).setiSpeedWind(currentWeather.getJSONObject(0).getInt("windspeedKmph"));
                            listCity.get(listCity.size() - 1).setiHumidity(currentWeather.getJSONObject(0).getInt("humidity"));
                            listCity.get(listCity.size() - 1).setiFeelsLike(currentWeather.getJSONObject(0).getInt("FeelsLikeC"));
                            listCity.get(listCity.size() - 1).setiUV(currentWeather.getJSONObject(0).getInt("uvIndex"));
                            listCity.get(listCity.size() - 1).setsSunRise(todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunrise"));
                            listCity.get(listCity.size() - 1).setsSunSet(todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunset"));
                            // The coordinates are stored on the city so the update button can
                            // later build its request and rebuild the define key from them.
                            listCity.get(listCity.size() - 1).setsLa(latitude);
                            listCity.get(listCity.size() - 1).setsLo(longitude);

                            // The count read here is the one onCreate checks on the next launch to
                            // decide whether to load cities from the table.
                            int iNumberCity = saveCityPrefer.getInt("number", 0);
                            editor.putInt("number", iNumberCity + 1);
                            editor.apply();
                            SQLiteDatabase sqLiteDatabase = dataSql.getWritableDatabase();
                            //added data to sqlit

                            ContentValues row = new ContentValues();
                            row.put("name", sCity);
                            row.put("latutide", latitude);
                            row.put("longitude", longitude);
                            row.put("filename", sCity + ".txt");
                            // define is the name followed directly by latitude and longitude, with
                            // no separator. Name City with 1.5 and 2.5 gives City1.52.5. Update
                            // and delete find rows by this value.
                            row.put("define", sCity + latitude + longitude);
                            sqLiteDatabase.insert(TABLE_NAME, null, row);

                            // The count is only written to the log.
                            Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null, null);
                            Log.d("DatabaseSqlADD", cursor.getCount() + "");
                            cursor.close();

                            sqLiteDatabase.close();

                            // The raw response is saved as the city name plus .txt for
                            // getCityFromSql to parse on the next launch. Two cities with the same
                            // name write to the same file.
                            writeFile(sCity + ".txt", response.toString());
                            // The first city creates the pager adapter, which also switches the
                            // panels. Later cities reuse it and jump to the newly added last page.
                            if (wcAdapter == null) {
                                initView();
                            } else {
                                wcAdapter.notifyDataSetChanged();
                                weatherCity.setCurrentItem(listCity.size() - 1);
                                llSearchCity.setVisibility(View.INVISIBLE);
                                llButtonAddCity.setVisibility(View.VISIBLE);
                            }
                            stateApp = 1;
                            pD.dismiss();
                            // lrAdapter is set by this point, because this request is only started
                            // from the result list's click handler, which initListView installs
                            // together with it.
                            listSearchResult.clear();
                            lrAdapter.notifyDataSetChanged();
                            etCity.setText("");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only removes the spinner. No list entry, row or file is
                // created.
                pD.dismiss();
            }
        });

        queue.add(jsonObjectDay);
    }

    /**
     * Same request and parsing as getWeatherNowDataW3, but the result overwrites the listCity
     * entry at position instead of appending. The city's row and JSON file are then rewritten. The
     * preference count is left alone, so the number of saved cities does not change.
     */
    private void getWeatherNowDataUpdate(final String sCity, final String latitude, final String longitude, final int position) {
        final ArrayList<WeatherHourObject> listHour = new ArrayList<>();
        final ArrayList<WeatherDayObject> listDay = new ArrayList<>();
        listDay.clear();
        listHour.clear();
        // Identical query to the add path, built from the coordinates stored on the city.
        String urlWeatherW3 = "http://api.worldweatheronline.com/premium/v1/weather.ashx?" +
                "key=YOUR_API_KEY&" +
                "q=" + latitude + "," + longitude + "&" +
                "num_of_days=6&" +
                "tp=1&" +
                "showlocaltime=yes&" +
                "format=json";

        JsonObjectRequest jsonObjectDay = new JsonObjectRequest(Request.Method.GET, urlWeatherW3, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonObject = response.getJSONObject("data");
                            JSONArray currentWeather = jsonObject.getJSONArray("current_condition");
                            iTempleNow = currentWeather.getJSONObject(0).getInt("temp_C");
                            sWeatherDes = currentWeather.getJSONObject(0).getJSONArray("weatherDesc").getJSONObject(0).getString("value");

                            JSONArray weather = jsonObject.getJSONArray("weather");
                            JSONArray timezone = jsonObject.getJSONArray("time_zone");
                            JSONObject todayObject = weather.getJSONObject(0);
                            JSONObject tomorrowObject = weather.getJSONObject(1);
                            iTempleMax = todayObject.getInt("maxtempC");
                            iTempleMin = todayObject.getInt("mintempC");

                            JSONArray hourlyToday = todayObject.getJSONArray("hourly");
                            JSONArray hourlyTomorrow = tomorrowObject.getJSONArray("hourly");

                            String sLocalTime = timezone.getJSONObject(0).getString("localtime");
                            // Same local-hour extraction as the add path: the clock part from
                            // index 11, whose first two characters are the hour.
                            String shour = sLocalTime.substring(11, sLocalTime.length());
                            shour.trim();
                            String sSunRise = todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunrise");
                            String sSunSet = todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunset");
                            // Same sun-hour rule as the add path: sunrise hour plus 1 and sunset
                            // hour plus 13.
                            iSunRise = Integer.parseInt(sSunRise.substring(0, 2)) + 1;
                            iSunSet = Integer.parseInt(sSunSet.substring(0, 2)) + 13;

                            int localHour = Integer.parseInt(shour.substring(0, 2));
                            // Same 24-entry wrap from the current local hour as in the add path.
                            if (localHour < hourlyToday.length()) {
                                for (int i = localHour; i < hourlyToday.length(); i++) {
                                    //icon day
                                    if (i >= iSunRise && i < iSunSet) {
                                        if (hourlyToday.getJSONObject(i).getString("time").contains("000")) {
                                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyToday.getJSONObject(i).getInt("tempC"), true));
                                        } else {
                                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyToday.getJSONObject(i).getInt("tempC"), true));
                                        }
                                        //icon night
                                    } else {
                                        if (hourlyToday.getJSONObject(i).getString("time").contains("000")) {
                                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyToday.getJSONObject(i).getInt("tempC"), false));
                                        } else {
                                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyToday.getJSONObject(i).getInt("tempC"), false));
                                        }
                                    }
                                }
                                for (int i = 0; i < localHour; i++) {
                                    //icon day
                                    if (i >= iSunRise && i < iSunSet) {
                                        if (hourlyTomorrow.getJSONObject(i).getString("time").contains("000")) {
                                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), true));
                                        } else {
                                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), true));
                                        }
                                        //icon night
                                    } else {
                                        if (hourlyTomorrow.getJSONObject(i).getString("time").contains("000")) {
                                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), false));
                                        } else {
                                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), false));
                                        }
                                    }
                                }
                            }
                            Log.d("localhour3", listHour.get(0).getiHour() + "");

                            for (int i = 1; i < weather.length(); i++) {
                                JSONObject object = weather.getJSONObject(i);
                                JSONArray houWeather = object.getJSONArray("hourly");
                                listDay.add(new WeatherDayObject(object.getString("date"), houWeather.getJSONObject(13).getInt("weatherCode"),
                                        object.getInt("maxtempC"), object.getInt("mintempC")));
                            }
                            Log.d("bbb", response.toString());

                            // position is the pager index read when the button was pressed. The
                            // list entry at that index receives every value below.
                            listCity.get(position).setiTempleNow(iTempleNow);
                            listCity.get(position).setiTempleMax(iTempleMax);
                            listCity.get(position).setiTempleMin(iTempleMin);
                            listCity.get(position).setsWeatherNow(sWeatherDes);
                            // The new hour and day lists replace the old ones rather than being
                            // merged with them.
                            listCity.get(position).setListWeatherDay(listDay);
                            listCity.get(position).setListWeatherHour(listHour);
                            listCity.get(position).setsDate(todayObject.getString("date"));
                            listCity.get(position).setsDirectionWind(currentWeather.getJSONObject(0).getString("winddir16Point"));
                            listCity.get(position).setiSpeedWind(currentWeather.getJSONObject(0).getInt("windspeedKmph"));
                            listCity.get(position).setiHumidity(currentWeather.getJSONObject(0).getInt("humidity"));
                            listCity.get(position).setiFeelsLike(currentWeather.getJSONObject(0).getInt("FeelsLikeC"));
                            listCity.get(position).setiUV(currentWeather.getJSONObject(0).getInt("uvIndex"));
                            listCity.get(position).setsSunRise(todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunrise"));
                            listCity.get(position).setsSunSet(todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunset"));
                            //update to sqlit
                            SQLiteDatabase sqLiteDatabase = dataSql.getWritableDatabase();
                            ContentValues row = new ContentValues();
                            row.put("name", sCity);
                            row.put("latutide", latitude);
                            row.put("longitude", longitude);
                            row.put("filename", sCity + ".txt");
                            row.put("define", sCity + latitude + longitude);
                            // The matching row gets back the same values it already held, because
                            // every column is derived from the same name and coordinates. The
                            // forecast itself is refreshed only in the file written next.
                            sqLiteDatabase.update(TABLE_NAME, row, "define=?", new String[]{sCity + latitude + longitude});
                            Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null, null);
                            Log.d("DatabaseSqlUPDATE", cursor.getCount() + "");
                            cursor.close();
                            sqLiteDatabase.close();
                            writeFile(sCity + ".txt", response.toString());
                            Log.d("Update", "Sucsess" + response.toString());
                            // The pager adapter shares listCity, so notifying it redraws the
                            // updated page.
                            wcAdapter.notifyDataSetChanged();
                            llSearchCity.setVisibility(View.INVISIBLE);
                            llButtonAddCity.setVisibility(View.VISIBLE);
                            pD.dismiss();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pD.dismiss();
            }
        });

        queue.add(jsonObjectDay);
    }

    /**
     * Looks up places matching the typed text and appends each match to listSearchResult as area
     * name, country, latitude and longitude. The result adapter is created on the first successful
     * response and only notified after that. A response without search_api throws JSONException,
     * which leads to the "No Result for" header.
     */
    private void getSearchCity(final String string) {
        // Uri.encode escapes spaces and reserved characters in the typed text so it fits in the
        // query string.
        String url = "http://api.worldweatheronline.com/premium/v1/search.ashx?key=YOUR_API_KEY&q=" + Uri.encode(string) + "&format=json";
        JsonObjectRequest jsonObjectDay = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("Search1", "aaaaa");
                            JSONObject jsonObject = response.getJSONObject("search_api");
                            JSONArray arrayResult = jsonObject.getJSONArray("result");
                            Log.d("Search2", arrayResult.toString());
                            // An empty result array adds nothing but still reaches the "Result
                            // for" header below.
                            if (arrayResult.length() > 0) {
                                for (int i = 0; i < arrayResult.length(); i++) {
                                    JSONObject jsonCity = arrayResult.getJSONObject(i);
                                    // Only the first areaName and the first country entry of each
                                    // match are used.
                                    listSearchResult.add(new SearchCityObject(
                                            jsonCity.getJSONArray("areaName").getJSONObject(0).getString("value"),
                                            jsonCity.getJSONArray("country").getJSONObject(0).getString("value"),
                                            jsonCity.getString("latitude"),
                                            jsonCity.getString("longitude")));
                                }
                            }
                            if (lrAdapter == null) {
                                initListView();
                            } else {
                                lrAdapter.notifyDataSetChanged();
                            }
                            tTRE.setText("Result for " + string);
                            pD.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pD.dismiss();
                            tTRE.setText("No Result for " + string);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pD.dismiss();
            }
        });

        queue.add(jsonObjectDay);
    }

    //creat Data
    private void initData() {
        // Both lists must exist before getCityFromSql fills listCity and before any adapter is
        // built over them.
        listCity = new ArrayList<>();
        listSearchResult = new ArrayList<>();

    }

    //add view to viewpager
    private void initView() {
        // The adapter keeps this listCity object, so later additions, removals and updates only
        // need notifyDataSetChanged.
        wcAdapter = new WeatherCityAdapter(this, listCity);
        weatherCity.setAdapter(wcAdapter);
        llSearchCity.setVisibility(View.INVISIBLE);
        llButtonAddCity.setVisibility(View.VISIBLE);
    }

    //init ListView
    private void initListView() {
        // Click positions index listSearchResult, the list this adapter shows.
        lrAdapter = new ListResultAdapter(this, listSearchResult);
        lvResult.setAdapter(lrAdapter);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts one fetch. Tapping a result again before the response arrives
                // sends a second request, which adds the city a second time.
                pD.show();
                getWeatherNowDataW3(listSearchResult.get(position).getsCityName(),
                        listSearchResult.get(position).getsLatitude(),
                        listSearchResult.get(position).getSlongitude());
            }
        });
    }

    //init list Manager
    private void initListManager() {
        // Built anew on each opening, over the same listCity that the pager shows.
        lMAdapter = new ListManagerAdapter(this, listCity);
        lvManager.setAdapter(lMAdapter);
        lvManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A city is deleted only while more than one remains, so the pager always keeps at
                // least one page. With a single city the tap just closes the panel.
                if (listCity.size() > 1) {
                    SQLiteDatabase sqLiteDatabase = dataSql.getReadableDatabase();
                    // The delete key is built from the item before listCity.remove, because it
                    // comes from that item's fields. One row goes, as a city added twice is kept
                    // twice.
                    sqLiteDatabase.delete(TABLE_NAME, "id=(SELECT id FROM " + TABLE_NAME + " WHERE define=? LIMIT 1)", new String[]{listCity.get(position).getsCity() + listCity.get(position).getsLa() + listCity.get(position).getsLo()});
                    //del city
                    listCity.remove(position);
                    // This count, like the loop below, only feeds the log.
                    Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null, null);
                    Log.d("DatabaseSqlDELETE", cursor.getCount() + "");
                    cursor.close();
                    sqLiteDatabase.close();
                    for (int i = 0; i < listCity.size(); i++) {
                        Log.d("city", listCity.get(i).getsCity());
                    }
                    //del view
                    lMAdapter.notifyDataSetChanged();
                    wcAdapter.notifyDataSetChanged();
                    // The pager goes back to the first page, since the removed page may have been
                    // the current or the last one.
                    weatherCity.setCurrentItem(0);
                    stateApp = 1;
                }
                // These run whether or not a city was removed.
                llmanagerCity.setVisibility(View.INVISIBLE);
                llButtonAddCity.setVisibility(View.VISIBLE);
            }
        });
    }

    //lay ra gio hiên tai
    public int getHours24() {
        // Uses the device's default time zone, not the city's local hour that the parsers take
        // from the response.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        Log.d("hours24", hour + "");
        return hour;
    }

    /**
     * Rebuilds listCity at start-up: for each row in table order it reads the stored JSON file and
     * passes it to readJson, then sets up the pager. At least one row must exist. On an empty
     * table the cursor stays before the first row and getString throws, which is why onCreate
     * calls this only when the saved count is non-zero.
     */
    public void getCityFromSql() {
        SQLiteDatabase sqLiteDatabase = dataSql.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // Columns are read by position: 1 is the name, 4 the file name, 2 the latitude and 3 the
        // longitude.
        readJson(cursor.getString(1), readFile(cursor.getString(4)), cursor.getString(2), cursor.getString(3));
        Log.d("City:", cursor.getString(1) + "---" + cursor.getCount());
        // The first row was handled above. Testing isLast before each move reads every later row
        // exactly once.
        while (!cursor.isLast()) {
            cursor.moveToNext();
            readJson(cursor.getString(1), readFile(cursor.getString(4)), cursor.getString(2), cursor.getString(3));
        }
        cursor.close();
        sqLiteDatabase.close();
        // Created after all rows are parsed, so the adapter sees the full list.
        initView();
    }

    /**
     * Returns the first row's latitude and longitude joined by a comma, as in "1.5,2.5".
     */
    public String getLaLoSql() {
        SQLiteDatabase sqLiteDatabase = dataSql.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        String sLaLo = cursor.getString(2) + "," + cursor.getString(3);
        sqLiteDatabase.close();
        return sLaLo;
    }

    /**
     * Returns the name stored in the first row of the table.
     */
    public String getNameSql() {
        SQLiteDatabase sqLiteDatabase = dataSql.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        String name = cursor.getString(1);
        sqLiteDatabase.close();
        return name;
    }

    //ghi file
    public void writeFile(String fileName, String text) {
        // MODE_PRIVATE replaces an existing file of the same name, so each save keeps only the
        // newest response. Any exception is printed and otherwise ignored.
        FileOutputStream fos;
        try {
            fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, UTF-8 on Android, and the reader in
            // readFile decodes with the same default.
            fos.write(text.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //doc file
    private String readFile(String fileName) {
        // Returns the file's text with every line ending in a newline, which JSON parsing treats
        // as whitespace. A missing or unreadable file returns the empty string, and readJson then
        // fails to parse it and skips that city.
        FileInputStream fis = null;
        try {
            fis = openFileInput(fileName);

            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuffer stringBuffer = new StringBuffer();
            String text;
            while ((text = reader.readLine()) != null) {
                stringBuffer.append(text).append("\n");
            }
            String temp = stringBuffer.toString();
            reader.close();
            fis.close();
            return temp;
        } catch (Exception e) {
            return "";
        }
    }

    //read json
    public void readJson(String sCity, String response, String latitude, String longitude) {
        // Parses a stored forecast the same way as the network callbacks and appends the city to
        // listCity. Nothing is fetched or written. Any JSONException, including one from empty
        // text, is printed and the city is left out, so listCity can end up shorter than the
        // table.
        final ArrayList<WeatherHourObject> listHour = new ArrayList<>();
        final ArrayList<WeatherDayObject> listDay = new ArrayList<>();
        try {
            // The stored text is parsed here, whereas the Volley paths receive an already parsed
            // JSONObject.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
            JSONArray arrayCurrentWeather = jsonObject.getJSONArray("current_condition");
            iTempleNow = arrayCurrentWeather.getJSONObject(0).getInt("temp_C");
            sWeatherDes = arrayCurrentWeather.getJSONObject(0).getJSONArray("weatherDesc").getJSONObject(0).
                    getString("value");
            JSONArray array = jsonObject.getJSONArray("weather");
            JSONArray timezone = jsonObject.getJSONArray("time_zone");
            JSONObject todayObject = array.getJSONObject(0);
            JSONObject tomorrowObject = array.getJSONObject(1);
            iTempleMax = todayObject.getInt("maxtempC");
            iTempleMin = todayObject.getInt("mintempC");

            JSONArray hourlyToday = todayObject.getJSONArray("hourly");
            JSONArray hourlyTomorrow = tomorrowObject.getJSONArray("hourly");

            String sLocalTime = timezone.getJSONObject(0).getString("localtime");
            // Same clock extraction as the network paths: the part from index 11, whose first two
            // characters give the hour.
            String shour = sLocalTime.substring(11, sLocalTime.length());
            shour.trim();
            String sSunRise = todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunrise");
            String sSunSet = todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunset");
            // Same sun-hour rule as the network paths: 06:12 AM gives 7 and 06:45 PM gives 19.
            iSunRise = Integer.parseInt(sSunRise.substring(0, 2)) + 1;
            iSunSet = Integer.parseInt(sSunSet.substring(0, 2)) + 13;

            int localHour = Integer.parseInt(shour.substring(0, 2));
            // Same wrap from the saved local hour, so the list starts at the hour when the file
            // was fetched, not at the device's current hour.
            if (localHour < hourlyToday.length()) {
                for (int i = localHour; i < hourlyToday.length(); i++) {
                    //icon day
                    if (i >= iSunRise && i < iSunSet) {
                        if (hourlyToday.getJSONObject(i).getString("time").contains("000")) {
                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                    hourlyToday.getJSONObject(i).getInt("tempC"), true));
                        } else {
                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                    hourlyToday.getJSONObject(i).getInt("tempC"), true));
                        }
                        //icon night
                    } else {
                        if (hourlyToday.getJSONObject(i).getString("time").contains("000")) {
                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                    hourlyToday.getJSONObject(i).getInt("tempC"), false));
                        } else {
                            listHour.add(new WeatherHourObject(i, hourlyToday.getJSONObject(i).getInt("weatherCode"),
                                    hourlyToday.getJSONObject(i).getInt("tempC"), false));
                        }
                    }
                }
                for (int i = 0; i < localHour; i++) {
                    //icon day
                    if (i >= iSunRise && i < iSunSet) {
                        if (hourlyTomorrow.getJSONObject(i).getString("time").contains("000")) {
                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), true));
                        } else {
                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), true));
                        }
                        //icon night
                    } else {
                        if (hourlyTomorrow.getJSONObject(i).getString("time").contains("000")) {
                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), false));
                        } else {
                            listHour.add(new WeatherHourObject(i, hourlyTomorrow.getJSONObject(i).getInt("weatherCode"),
                                    hourlyTomorrow.getJSONObject(i).getInt("tempC"), false));
                        }
                    }
                }
            }
            // As in the network paths, this needs at least one hour entry; an empty list throws
            // IndexOutOfBoundsException, which is not caught here.
            Log.d("localhour3", listHour.get(0).getiHour() + "");


            // Day rows again skip today and take their icon code from the 13:00 slot.
            for (int i = 1; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray houWeather = object.getJSONArray("hourly");
                listDay.add(new WeatherDayObject(object.getString("date"), houWeather.getJSONObject(13).getInt("weatherCode"),
                        object.getInt("maxtempC"), object.getInt("mintempC")));
            }
            Log.d("bbb", response.toString());
            // Cities are appended in row order, so pager positions follow the table's order.
            listCity.add(new WeatherCityObject(sCity, iTempleNow, sWeatherDes, iTempleMin, iTempleMax, listHour, listDay));
            listCity.get(listCity.size() - 1).setsDate(todayObject.getString("date"));
            listCity.get(listCity.size() - 1).setsDirectionWind(arrayCurrentWeather.getJSONObject(0).getString("winddir16Point"));
            listCity.get(listCity.size() - 1).setiSpeedWind(arrayCurrentWeather.getJSONObject(0).getInt("windspeedKmph"));
            listCity.get(listCity.size() - 1).setiHumidity(arrayCurrentWeather.getJSONObject(0).getInt("humidity"));
            listCity.get(listCity.size() - 1).setiFeelsLike(arrayCurrentWeather.getJSONObject(0).getInt("FeelsLikeC"));
            listCity.get(listCity.size() - 1).setiUV(arrayCurrentWeather.getJSONObject(0).getInt("uvIndex"));
            listCity.get(listCity.size() - 1).setsSunRise(todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunrise"));
            listCity.get(listCity.size() - 1).setsSunSet(todayObject.getJSONArray("astronomy").getJSONObject(0).getString("sunset"));
            // The coordinates come from the table row, not the file, and the update button later
            // uses them for its request and define key.
            listCity.get(listCity.size() - 1).setsLa(latitude);
            listCity.get(listCity.size() - 1).setsLo(longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //kiem tra kết nối mạng
    public boolean isNetworkAvailable(Context context) {
        // Returns true whenever an active network exists, whether or not it can reach the
        // internet.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }


    @Override
    public void onBackPressed() {
        // Back from the manager (2) or the add panel (3) returns to the weather view once a city
        // exists. In state 1 it does nothing, so the activity is not closed by Back.
        if ((stateApp == 2 || stateApp == 3) && !listCity.isEmpty()) {
            // Switches back to the weather view and its button bar, hiding both the manager and
            // the search panel.
            stateApp = 1;
            llmanagerCity.setVisibility(View.INVISIBLE);
            llSearchCity.setVisibility(View.INVISIBLE);
            llButtonAddCity.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // The queue is stopped before the activity goes away, so requests still queued are no
        // longer dispatched.
        queue.stop();
        super.onDestroy();
    }

    private static final String DATABASE_NAME = "city_weather";
    /**
     * The table used by every query, insert, update and delete in this class.
     */
    private static final String TABLE_NAME = "city";
    private static final int DATABASE_VERSION = 1;
}
