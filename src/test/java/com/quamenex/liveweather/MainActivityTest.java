/*
 * Drives MainActivity under Robolectric the way a user would, against the WeatherApiServer on
 * loopback, which the app reaches because the JVM's HTTP proxy settings are pointed at it once for
 * the whole class. Each test builds its own activity with start(), and the helpers perform the
 * user steps: searching, and adding a city by opening the search panel and tapping the first
 * result. Every step that causes network traffic is followed by AppStart.awaitAnswers, so
 * assertions only run after the progress dialog has closed. Results are checked on screen, in the
 * SQLite table "city", in the "city" preferences and in each city's cache file.
 */
package com.quamenex.liveweather;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import weatherapi.WeatherApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does in MainActivity as Robolectric starts it, against the weather API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by every test in the class; several tests compare its request count before and after
     * a step to prove that no request was sent.
     */
    private static WeatherApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        // Port 0 lets the system choose a free port, and getPort reads back the one it chose.
        api = new WeatherApiServer(0);
        // These are set before any activity starts, so the app's first HTTP call already goes
        // through the loopback server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views exist and any startup requests have been made when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void search(MainActivity activity, String text) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.idEditCity)).setText(text);
        activity.findViewById(R.id.idButtonSearch).performClick();
        // Without this wait, the assertions after a search would see the screen as it was before
        // the answer arrived; the wait ends when the dialog closes or after 10 seconds.
        AppStart.awaitAnswers();
    }

    private static void addCity(MainActivity activity, String name) throws InterruptedException {
        // The add button comes first because it is what shows the search panel when cities are
        // already stored.
        activity.findViewById(R.id.idbuttonaddcity).performClick();
        search(activity, name);
        ((ListView) activity.findViewById(R.id.idListResult)).performItemClick(null, 0, 0);
        // This second wait covers the requests that tapping a result starts; the cache file that
        // later tests read is written by that step.
        AppStart.awaitAnswers();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position, int... ids) {
        // Passing null as the convertView makes the adapter build a fresh row, so the result does
        // not depend on which rows the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        // The texts are joined with nothing in between, so separators in the expected strings,
        // such as ", " in "London, United Kingdom", must come from the row's own views.
        for (int id : ids)
            text.append(text(row, id));
        return text.toString();
    }

    private static View shownPage(MainActivity activity) {
        return AppStart.shownPage((ViewPager) activity.findViewById(R.id.idPager));
    }

    private static int pages(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.idPager)).getAdapter().getCount();
    }

    private static ArrayList<String> storedNames(MainActivity activity) {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor cursor = new DataSqlite(activity).getReadableDatabase()
                .query("city", new String[]{"name"}, null, null, null, null, "id")) {
            while (cursor.moveToNext())
                names.add(cursor.getString(0));
        }
        return names;
    }

    private static JSONObject cachedData(File cache) throws Exception {
        // The test reads expected values from the file's "data" object instead of fixed numbers,
        // because the server's answers change with date and hour.
        return new JSONObject(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /**
     * The flags cover, in order, the search panel, the row of buttons below the pages and the city
     * manager panel.
     */
    private static void assertVisible(MainActivity activity, boolean search, boolean buttons, boolean manager) {
        assertEquals(search, activity.findViewById(R.id.idSearchCity).getVisibility() == View.VISIBLE);
        assertEquals(buttons, activity.findViewById(R.id.idlladdcity).getVisibility() == View.VISIBLE);
        assertEquals(manager, activity.findViewById(R.id.idManagercity).getVisibility() == View.VISIBLE);
    }

    @Test
    public void firstStartShowsOnlyTheSearchPanel() {
        // With no stored city, only the search panel is shown.
        assertVisible(start(), true, false, false);
    }

    @Test
    public void searchListsEachMatchWithItsCountry() throws Exception {
        MainActivity activity = start();
        search(activity, "Lon");
        ListView results = (ListView) activity.findViewById(R.id.idListResult);
        assertEquals("Result for Lon", text(activity.getWindow().getDecorView(), R.id.idTRe));
        // "Lon" matches both Londons in the server's city list and nothing else; the rows come
        // back in the server's order.
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("London, United Kingdom", row(results, 0, R.id.idnamecity, R.id.idnamecountry));
        assertEquals("London, Canada", row(results, 1, R.id.idnamecity, R.id.idnamecountry));
    }

    @Test
    public void searchWithoutMatchOrNetworkShowsWhy() throws Exception {
        MainActivity activity = start();
        search(activity, "Nowhere");
        assertEquals("No Result for Nowhere", text(activity.getWindow().getDecorView(), R.id.idTRe));

        int asked = api.getRequestCount();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the app see itself as offline; the unchanged request
        // count below shows that the search sent no request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(activity, "Hanoi");
        assertEquals("No Internet!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, api.getRequestCount());
    }

    @Test
    public void tappingAResultAddsThatCitysPageAndStoresIt() throws Exception {
        MainActivity activity = start();
        addCity(activity, "Hanoi");

        assertVisible(activity, false, true, false);
        assertEquals(1, pages(activity));
        assertEquals(Arrays.asList("Hanoi"), storedNames(activity));
        // After one added city, the stored count under "number" is 1.
        assertEquals(1, activity.getSharedPreferences("city", Context.MODE_PRIVATE).getInt("number", 0));
        // The cache file is named after the city and kept in the app's files directory.
        JSONObject data = cachedData(new File(activity.getFilesDir(), "Hanoi.txt"));
        JSONObject now = data.getJSONArray("current_condition").getJSONObject(0);
        JSONObject today = data.getJSONArray("weather").getJSONObject(0);

        View page = shownPage(activity);
        assertEquals("Hanoi", text(page, R.id.idcity));
        // Each assertion builds its expected text from the cached JSON, e.g. temp_C "27" must
        // appear as "27°" and maxtempC/mintempC as "31 / 23".
        assertEquals(now.getInt("temp_C") + "°", text(page, R.id.idtemplenow));
        assertEquals(now.getJSONArray("weatherDesc").getJSONObject(0).getString("value"), text(page, R.id.idweathernow));
        assertEquals(today.getInt("maxtempC") + " / " + today.getInt("mintempC"), text(page, R.id.idTempleMinMax));
        assertEquals("Update " + today.getString("date"), text(page, R.id.idDate));
        assertEquals(now.getString("winddir16Point"), text(page, R.id.idT2));
        assertEquals("Humidity: " + now.getInt("humidity") + "%", text(page, R.id.idHumidityT));
        assertEquals(today.getJSONArray("astronomy").getJSONObject(0).getString("sunset"), text(page, R.id.idSunSet2));
        LinearLayout hours = page.findViewById(R.id.idweatherhour);
        // One child per hourly entry (the server sends 24 per day), and the first is labelled
        // "Now" rather than a clock time.
        assertEquals(24, hours.getChildCount());
        assertEquals("Now", ((TextView) ((ViewGroup) hours.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(5, ((LinearLayout) page.findViewById(R.id.idweatherDay)).getChildCount());
    }

    @Test
    public void reopeningRebuildsEveryPageFromStorageWithoutNetwork() throws Exception {
        MainActivity first = start();
        addCity(first, "Hanoi");
        addCity(first, "Paris");
        assertEquals("Paris", text(shownPage(first), R.id.idcity));
        // Both adds are finished here; any request made by the reopened activity would raise this
        // count.
        int asked = api.getRequestCount();

        MainActivity activity = start();
        // An unchanged count shows the second activity rebuilt its pages from storage alone.
        assertEquals(asked, api.getRequestCount());
        assertVisible(activity, false, true, false);
        assertEquals(2, pages(activity));
        // The reopened pager starts on the first stored city, not on Paris, which was shown last.
        assertEquals("Hanoi", text(shownPage(activity), R.id.idcity));
        ((ViewPager) activity.findViewById(R.id.idPager)).setCurrentItem(1, false);
        assertEquals("Paris", text(shownPage(activity), R.id.idcity));
        assertEquals("Hanoi", activity.getNameSql());
        // The coordinates are Hanoi's entry in the server's list, written as "lat,lon".
        assertEquals("21.033,105.850", activity.getLaLoSql());

        // A city whose cache file is gone is left out; the others still come back.
        assertTrue(new File(activity.getFilesDir(), "Hanoi.txt").delete());
        MainActivity again = start();
        assertEquals(1, pages(again));
        assertEquals("Paris", text(shownPage(again), R.id.idcity));
    }

    @Test
    public void updateRefreshesTheShownPageAndItsCacheFile() throws Exception {
        MainActivity activity = start();
        addCity(activity, "Hanoi");
        File cache = new File(activity.getFilesDir(), "Hanoi.txt");
        // Both the file and the shown text are overwritten with "stale", so the assertions below
        // only pass if the update rewrote each of them.
        Files.write(cache.toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        ((TextView) shownPage(activity).findViewById(R.id.idtemplenow)).setText("stale");

        activity.findViewById(R.id.idbuttonupdatecity).performClick();
        AppStart.awaitAnswers();

        // Parsing would fail on "stale", so this read also shows that the file was rewritten.
        JSONObject now = cachedData(cache).getJSONArray("current_condition").getJSONObject(0);
        assertEquals(1, pages(activity));
        assertEquals(now.getInt("temp_C") + "°", text(shownPage(activity), R.id.idtemplenow));
        // The update keeps the same single row instead of storing the city again.
        assertEquals(Arrays.asList("Hanoi"), storedNames(activity));
    }

    @Test
    public void managerTapDeletesThatCityButKeepsTheLastOne() throws Exception {
        MainActivity activity = start();
        addCity(activity, "Hanoi");
        addCity(activity, "Paris");
        ((ViewPager) activity.findViewById(R.id.idPager)).setCurrentItem(1, false);

        activity.findViewById(R.id.idbuttonmanagercity).performClick();
        assertVisible(activity, false, false, true);
        ListView rows = (ListView) activity.findViewById(R.id.idManagerListCity);
        assertEquals(2, rows.getAdapter().getCount());
        // Matches a row like "Paris, 12° ,Sunny": the name, a possibly negative whole temperature
        // with the degree sign, " ," and then a description containing no digits.
        assertTrue(row(rows, 1, R.id.idmanagername, R.id.idmanagertemple, R.id.idmanagerdes)
                .matches("Paris, -?\\d+° ,\\D+"));
        // Deleting Hanoi, at row 0, leaves one page, and the pager falls back to index 0, which is
        // Paris.
        rows.performItemClick(null, 0, 0);

        assertVisible(activity, false, true, false);
        assertEquals(1, pages(activity));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.idPager)).getCurrentItem());
        assertEquals("Paris", text(shownPage(activity), R.id.idcity));
        assertEquals(Arrays.asList("Paris"), storedNames(activity));

        activity.findViewById(R.id.idbuttonmanagercity).performClick();
        // With one city left, the tap closes the manager but the row stays.
        rows.performItemClick(null, 0, 0);
        assertVisible(activity, false, true, false);
        assertEquals(Arrays.asList("Paris"), storedNames(activity));

        // A city added twice and deleted once stays stored once.
        addCity(activity, "Paris");
        activity.findViewById(R.id.idbuttonmanagercity).performClick();
        // Paris is stored twice at this point; tapping row 1 removes one copy and the other
        // remains.
        rows.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Paris"), storedNames(activity));
        // A fresh activity over the same storage shows a single page, so the deleted copy is gone
        // from storage too.
        assertEquals(1, pages(start()));
    }

    @Test
    public void pageBackgroundAndIconsFollowDayNightAndWeatherCode() {
        MainActivity activity = start();
        ArrayList<WeatherHourObject> hours = new ArrayList<>(Arrays.asList(
                new WeatherHourObject(22, 113, 15, false), new WeatherHourObject(7, 113, 16, true)));
        ArrayList<WeatherDayObject> days = new ArrayList<>(Arrays.asList(new WeatherDayObject("2026-12-13", 200, 20, 12)));
        // The adapter is built by hand from fixed objects, so this test needs neither the server
        // nor stored data.
        WeatherCityAdapter adapter = new WeatherCityAdapter(activity, new ArrayList<>(Arrays.asList(
                new WeatherCityObject("Hanoi", 15, "Clear", 12, 20, hours, days))));
        // instantiateItem inflates the page into a throwaway container and returns it, which lets
        // its drawables be read directly.
        View page = (View) adapter.instantiateItem(new LinearLayout(activity), 0);

        assertEquals(R.drawable.bgnight, drawn(page));
        ViewGroup hourStrip = page.findViewById(R.id.idweatherhour);
        // The first child of each hour cell holds the text and the second holds the icon.
        assertEquals(R.drawable.i2, drawn(((ViewGroup) hourStrip.getChildAt(0)).getChildAt(1)));
        assertEquals(R.drawable.i1, drawn(((ViewGroup) hourStrip.getChildAt(1)).getChildAt(1)));
        ViewGroup dayList = page.findViewById(R.id.idweatherDay);
        assertEquals(R.drawable.i10, drawn(((ViewGroup) dayList.getChildAt(0)).getChildAt(1)));
    }

    private static int drawn(View view) {
        // Drawables are compared by the resource id they were loaded from, not by their pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void addButtonOpensTheSearchPanel() throws Exception {
        MainActivity activity = start();
        addCity(activity, "Hanoi");
        activity.findViewById(R.id.idbuttonaddcity).performClick();
        assertVisible(activity, true, false, false);
    }

    @Test
    public void backLeavesEitherPanelForThePagesAndThenDoesNothing() throws Exception {
        MainActivity activity = start();
        // On a first start there is nothing to go back to, so the search panel stays.
        activity.onBackPressed();
        assertVisible(activity, true, false, false);
        addCity(activity, "Hanoi");
        activity.findViewById(R.id.idbuttonaddcity).performClick();
        activity.onBackPressed();
        assertVisible(activity, false, true, false);
        activity.findViewById(R.id.idbuttonmanagercity).performClick();
        activity.onBackPressed();
        assertVisible(activity, false, true, false);
        // A second back on the pages changes nothing, and isFinishing shows that the activity was
        // not closed.
        activity.onBackPressed();
        assertVisible(activity, false, true, false);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adBannerGetsItsRequestAtStart() {
        // The AdView stub keeps the request it is given, so a non-null value shows that loadAd ran
        // during startup.
        assertNotNull(((AdView) start().findViewById(R.id.adView)).getAdRequest());
    }
}
