// Stand-in for the weather web API that MainActivity calls (search.ashx and weather.ashx under
// /premium/v1/): a small HTTP server on loopback. It is no forecast service: it builds every answer
// from its request (a small list of cities, and a simple rule over coordinates, date and hour), with
// only the fields that the app reads. The app reaches it through the JVM's http.proxyHost and
// http.proxyPort settings, pointed at 127.0.0.1 and this server's port.
// By hand: java -cp target/test-classes weatherapi.WeatherApiServer 8080
package weatherapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherApiServer {
    // name, country, latitude, longitude
    private static final String[][] CITIES = {
            {"Hanoi", "Vietnam", "21.033", "105.850"},
            {"Ho Chi Minh City", "Vietnam", "10.750", "106.667"},
            {"Hamburg", "Germany", "53.550", "10.000"},
            {"London", "United Kingdom", "51.517", "-0.106"},
            {"London", "Canada", "42.983", "-81.250"},
            {"Paris", "France", "48.867", "2.333"},
            {"Tokyo", "Japan", "35.685", "139.751"},
            {"Sydney", "Australia", "-33.883", "151.217"},
            {"New York", "United States of America", "40.714", "-74.006"},
            {"Reykjavik", "Iceland", "64.150", "-21.950"},
    };
    // Weather codes that WeatherCityAdapter maps, for warm and for freezing hours.
    private static final int[] WARM_CODES = {113, 116, 119, 176, 200, 266, 302};
    private static final int[] COLD_CODES = {113, 116, 119, 326, 338, 350};
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final String NOT_FOUND =
            "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}";

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    public WeatherApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getRequestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        // Through a proxy the request line holds the whole URL; only its path and query count.
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if (path.endsWith("/premium/v1/search.ashx")) {
            body = search(query.getOrDefault("q", ""));
        } else if (path.endsWith("/premium/v1/weather.ashx")) {
            body = weather(query.getOrDefault("q", ""), query.getOrDefault("num_of_days", "1"));
        } else {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** The cities whose name holds the text, as search_api.result; none gives the error object. */
    static String search(String text) {
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        StringBuilder results = new StringBuilder();
        for (String[] city : CITIES) {
            if (!wanted.isEmpty() && city[0].toLowerCase(Locale.ROOT).contains(wanted)) {
                results.append(results.length() == 0 ? "" : ",")
                        .append("{\"areaName\":[{\"value\":\"").append(city[0])
                        .append("\"}],\"country\":[{\"value\":\"").append(city[1])
                        .append("\"}],\"latitude\":\"").append(city[2])
                        .append("\",\"longitude\":\"").append(city[3]).append("\"}");
            }
        }
        return results.length() == 0 ? NOT_FOUND : "{\"search_api\":{\"result\":[" + results + "]}}";
    }

    /**
     * Weather for "LAT,LON": the place's local time is UTC shifted by its longitude; temperatures
     * fall with latitude and follow the season and the hour; codes, wind and humidity are drawn
     * from the coordinates, date and hour.
     */
    static String weather(String place, String numberOfDays) {
        double latitude;
        double longitude;
        int days;
        try {
            String[] parts = place.split(",");
            latitude = Double.parseDouble(parts[0]);
            longitude = Double.parseDouble(parts[1]);
            days = Math.max(1, Integer.parseInt(numberOfDays));
        } catch (RuntimeException e) {
            return NOT_FOUND;
        }
        LocalDateTime local = LocalDateTime.now(ZoneOffset.UTC).plusMinutes(Math.round(longitude * 4));
        int hourNow = local.getHour();
        int seed = (int) Math.round(latitude * 7 + longitude * 3);

        StringBuilder weather = new StringBuilder();
        for (int d = 0; d < days; d++) {
            LocalDate date = local.toLocalDate().plusDays(d);
            double mean = meanTemperature(latitude, date);
            double dayLength = 12 - 0.05 * latitude * Math.cos(2 * Math.PI * (date.getDayOfYear() + 10) / 365.0);
            int sunrise = (int) Math.round((12 - dayLength / 2) * 60);
            int sunset = (int) Math.round((12 + dayLength / 2) * 60);
            StringBuilder hourly = new StringBuilder();
            for (int h = 0; h < 24; h++) {
                int temperature = hourTemperature(mean, h);
                hourly.append(h == 0 ? "" : ",").append("{\"time\":\"").append(h * 100)
                        .append("\",\"weatherCode\":\"").append(code(seed, date, h, temperature))
                        .append("\",\"tempC\":\"").append(temperature).append("\"}");
            }
            weather.append(d == 0 ? "" : ",").append("{\"date\":\"").append(date)
                    .append("\",\"maxtempC\":\"").append(Math.round(mean + 4))
                    .append("\",\"mintempC\":\"").append(Math.round(mean - 4))
                    .append("\",\"astronomy\":[{\"sunrise\":\"").append(clock(sunrise, "AM"))
                    .append("\",\"sunset\":\"").append(clock(sunset - 12 * 60, "PM"))
                    .append("\"}],\"hourly\":[").append(hourly).append("]}");
        }

        LocalDate today = local.toLocalDate();
        int temperature = hourTemperature(meanTemperature(latitude, today), hourNow);
        int code = code(seed, today, hourNow, temperature);
        int windSpeed = 3 + Math.floorMod(seed + today.getDayOfYear() + hourNow, 25);
        boolean daytime = hourNow >= 7 && hourNow < 18;
        return "{\"data\":{\"current_condition\":[{\"temp_C\":\"" + temperature
                + "\",\"weatherDesc\":[{\"value\":\"" + describe(code, daytime)
                + "\"}],\"winddir16Point\":\"" + DIRECTIONS[Math.floorMod(seed + hourNow, 16)]
                + "\",\"windspeedKmph\":\"" + windSpeed
                + "\",\"humidity\":\"" + (35 + Math.floorMod(seed * 3 + today.getDayOfYear(), 60))
                + "\",\"FeelsLikeC\":\"" + (temperature - windSpeed / 10)
                + "\",\"uvIndex\":\"" + (daytime ? Math.max(1, (int) Math.round(10 - Math.abs(latitude) / 8)) : 0)
                + "\"}],\"time_zone\":[{\"localtime\":\""
                + local.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                + "\"}],\"weather\":[" + weather + "]}}";
    }

    private static double meanTemperature(double latitude, LocalDate date) {
        double season = -Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0) * Math.signum(latitude);
        return 28 - 0.35 * Math.abs(latitude) + season * Math.abs(latitude) * 0.15
                + 2 * Math.sin(date.getDayOfYear() * 1.7);
    }

    private static int hourTemperature(double mean, int hour) {
        return (int) Math.round(mean + 4 * Math.sin(2 * Math.PI * (hour - 9) / 24.0));
    }

    /** The code holds for six hours at a time; freezing hours take the snow and ice codes. */
    private static int code(int seed, LocalDate date, int hour, int temperature) {
        int[] codes = temperature > 1 ? WARM_CODES : COLD_CODES;
        return codes[Math.floorMod(seed + date.getDayOfYear() * 5 + hour / 6, codes.length)];
    }

    private static String describe(int code, boolean daytime) {
        switch (code) {
            case 113: return daytime ? "Sunny" : "Clear";
            case 116: return "Partly cloudy";
            case 119: return "Cloudy";
            case 176: return "Patchy rain possible";
            case 200: return "Thundery outbreaks possible";
            case 266: return "Light drizzle";
            case 302: return "Moderate rain";
            case 326: return "Light snow";
            case 338: return "Heavy snow";
            default: return "Ice pellets";
        }
    }

    /** Minutes after midnight as "hh:mm AM", the API's form. */
    private static String clock(int minutes, String half) {
        return String.format(Locale.ROOT, "%02d:%02d %s", minutes / 60, minutes % 60, half);
    }

    public static void main(String[] args) throws IOException {
        WeatherApiServer server = new WeatherApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Weather API stand-in on 127.0.0.1:" + server.getPort()
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
    }
}
