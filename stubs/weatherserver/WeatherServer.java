/*
 * Serves every path through handle, which parses the query string and picks current, forecast or
 * search by path, then writes the result as UTF-8 JSON. A missing or out-of-range lat or lon gives
 * 400 with the message, and an unknown path gives 404.
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather server that weather.WeatherCache talks to (no real one can be had here).
 * Not part of the app: it is compiled with the tests only. It serves on loopback, as JSON in the shape
 * WeatherData reads:
 * <ul>
 * <li>GET /weather?lat=&amp;lon=&amp;units=metric|imperial: the conditions now at that place;</li>
 * <li>GET /forecast?lat=&amp;lon=&amp;units=: the place's UTC offset in seconds, 24 hours from the current one
 * and 7 days from today (each day's dt is its local noon);</li>
 * <li>GET /search?q=: the cities of cities.csv whose name starts with q (an empty array if none).</li>
 * </ul>
 * Every answer is computed from the request and the clock: temperature from latitude, season and the
 * local hour, the rest from a hash of the place and the time; the place's name and offset come from the
 * nearest city of cities.csv (offset: longitude / 15 hours when none is near). Wind is in m/s in both
 * units, temperatures in °C (metric) or °F (imperial).
 * Start by hand after a test build: {@code java -cp target/test-classes weatherserver.WeatherServer 8765}
 */
public class WeatherServer {
    private static final String[][] CONDITIONS = {{"800", "clear sky"}, {"800", "clear sky"}, {"801", "few clouds"},
            {"803", "broken clouds"}, {"804", "overcast clouds"}, {"500", "light rain"}, {"501", "moderate rain"},
            {"741", "fog"}, {"211", "thunderstorm"}, {"300", "light drizzle"}};

    private final HttpServer server;
    private final List<String[]> cities = new ArrayList<>();

    private WeatherServer(int port) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) cities.add(line.split(",", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the given loopback port (0: a free one). */
    public static WeatherServer start(int port) throws IOException {
        WeatherServer weatherServer = new WeatherServer(port);
        weatherServer.server.start();
        return weatherServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer weatherServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Weather server at " + weatherServer.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        int status = 200;
        String body;
        try {
            long now = System.currentTimeMillis() / 1000;
            boolean imperial = "imperial".equals(query.get("units"));
            switch (exchange.getRequestURI().getPath()) {
                case "/weather":
                    body = current(coordinate(query, "lat", 90), coordinate(query, "lon", 180), now, imperial);
                    break;
                case "/forecast":
                    body = forecast(coordinate(query, "lat", 90), coordinate(query, "lon", 180), now, imperial);
                    break;
                case "/search":
                    body = search(query.containsKey("q") ? query.get("q").trim().toLowerCase(Locale.ROOT) : "");
                    break;
                default:
                    status = 404;
                    body = "{\"message\":\"not found\"}";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static double coordinate(Map<String, String> query, String name, double limit) {
        try {
            double value = Double.parseDouble(query.get(name));
            if (Math.abs(value) <= limit) return value;
        } catch (NullPointerException | NumberFormatException e) {
            // answered below
        }
        throw new IllegalArgumentException("bad " + name);
    }

    /** The nearest city and its distance in km. */
    private String[] nearest(double lat, double lon, double[] km) {
        String[] best = null;
        km[0] = Double.MAX_VALUE;
        for (String[] city : cities) {
            double dLat = Math.toRadians(Double.parseDouble(city[3]) - lat);
            double dLon = Math.toRadians(Double.parseDouble(city[4]) - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(Double.parseDouble(city[3]))) * Math.pow(Math.sin(dLon / 2), 2);
            double d = 12742 * Math.asin(Math.sqrt(a));
            if (d < km[0]) {
                km[0] = d;
                best = city;
            }
        }
        return best;
    }

    private int offset(double lat, double lon) {
        double[] km = new double[1];
        String[] city = nearest(lat, lon, km);
        return km[0] < 300 ? Integer.parseInt(city[5]) * 60 : (int) Math.round(lon / 15) * 3600;
    }

    private static int hash(double lat, double lon, long slot) {
        long h = Math.round(lat * 100) * 73856093L ^ Math.round(lon * 100) * 19349663L ^ slot * 83492791L;
        h ^= h >>> 29;
        h *= 0x5DEECE66DL;
        return (int) ((h >>> 17) & 0x7FFFFFFF);
    }

    /** °C at the given epoch second: latitude, season (by hemisphere), local hour and a daily swing. */
    private static double celsius(double lat, double lon, long t, int offset) {
        long local = t + offset;
        double dayOfYear = (local / 86400) % 365.25;
        double hour = (local % 86400) / 3600.0;
        double season = lat / 90 * 15 * Math.cos(2 * Math.PI * (dayOfYear - 196) / 365.25);
        double daily = 5 * Math.cos(2 * Math.PI * (hour - 15) / 24);
        double swing = hash(lat, lon, local / 86400) % 61 / 10.0 - 3;
        return 27 - 0.4 * Math.abs(lat) + season + daily + swing;
    }

    private static String[] condition(double lat, double lon, long t, double celsius) {
        String[] c = CONDITIONS[hash(lat, lon, t / 10800) % CONDITIONS.length];
        if (celsius <= 0 && (c[0].startsWith("5") || c[0].startsWith("3"))) return new String[]{"600", "light snow"};
        return c;
    }

    private static String weatherJson(String[] condition) {
        return "[{\"id\":" + condition[0] + ",\"description\":\"" + condition[1] + "\"}]";
    }

    private static String temp(double celsius, boolean imperial) {
        return String.format(Locale.ROOT, "%.1f", imperial ? celsius * 9 / 5 + 32 : celsius);
    }

    private String current(double lat, double lon, long now, boolean imperial) {
        int offset = offset(lat, lon);
        double[] km = new double[1];
        String[] city = nearest(lat, lon, km);
        String name = km[0] < 100 ? city[0] : String.format(Locale.ROOT, "%.2f, %.2f", lat, lon);
        double c = celsius(lat, lon, now, offset);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        long dayStart = (now + offset) / 86400 * 86400 - offset;
        for (int h = 0; h < 24; h++) {
            double v = celsius(lat, lon, dayStart + h * 3600L, offset);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        int slot = hash(lat, lon, now / 3600);
        int humidity = 40 + slot % 55;
        double wind = 1 + slot % 90 / 10.0;
        double feels = c < 10 ? c - wind * 0.7 : c > 26 ? c + (humidity - 40) / 10.0 : c;
        return "{\"name\":\"" + name + "\",\"timezone\":" + offset + ",\"main\":{\"temp\":" + temp(c, imperial)
                + ",\"feels_like\":" + temp(feels, imperial) + ",\"temp_min\":" + temp(Math.min(min, c), imperial)
                + ",\"temp_max\":" + temp(Math.max(max, c), imperial) + ",\"humidity\":" + humidity
                + "},\"wind\":{\"speed\":" + String.format(Locale.ROOT, "%.1f", wind)
                + "},\"weather\":" + weatherJson(condition(lat, lon, now, c)) + "}";
    }

    private String forecast(double lat, double lon, long now, boolean imperial) {
        int offset = offset(lat, lon);
        StringBuilder json = new StringBuilder("{\"timezone\":").append(offset).append(",\"hourly\":[");
        long hour = now / 3600 * 3600;
        for (int i = 0; i < 24; i++) {
            long t = hour + i * 3600L;
            double c = celsius(lat, lon, t, offset);
            json.append(i == 0 ? "" : ",").append("{\"dt\":").append(t).append(",\"main\":{\"temp\":")
                    .append(temp(c, imperial)).append("},\"weather\":").append(weatherJson(condition(lat, lon, t, c))).append('}');
        }
        json.append("],\"daily\":[");
        long dayStart = (now + offset) / 86400 * 86400 - offset;
        for (int d = 0; d < 7; d++) {
            long start = dayStart + d * 86400L;
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int h = 0; h < 24; h++) {
                double v = celsius(lat, lon, start + h * 3600L, offset);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            long noon = start + 12 * 3600;
            json.append(d == 0 ? "" : ",").append("{\"dt\":").append(noon).append(",\"temp\":{\"min\":")
                    .append(temp(min, imperial)).append(",\"max\":").append(temp(max, imperial)).append("},\"weather\":")
                    .append(weatherJson(condition(lat, lon, noon, celsius(lat, lon, noon, offset)))).append('}');
        }
        return json.append("]}").toString();
    }

    private String search(String q) {
        StringBuilder json = new StringBuilder("[");
        for (String[] city : cities) {
            if (q.isEmpty() || !city[0].toLowerCase(Locale.ROOT).startsWith(q)) continue;
            json.append(json.length() == 1 ? "" : ",").append("{\"name\":\"").append(city[0]).append("\",\"state\":\"")
                    .append(city[1]).append("\",\"country\":\"").append(city[2]).append("\",\"lat\":").append(city[3])
                    .append(",\"lon\":").append(city[4]).append('}');
        }
        return json.append(']').toString();
    }
}
