/*
 * fetch builds the request URL and a tag of latitude, longitude and units on the caller's thread,
 * then on the background thread chooses between the stored reply and a new GET. Only for the last
 * used location is a fresh reply written back through store and stamped with its tag and time. The
 * getters parse what store wrote, and searchLocations turns the /search array into SearchLocation
 * objects. get is the single HTTP path that both fetch and searchLocations use.
 */
package weather;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.controlcenter.AppSettings;
import common.BackgroundExecutor;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.ralrefen.openlauncher.model.WeatherData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather server's client and the last weather read from it: the server's JSON replies for the
 * current weather and the forecast, and the location they belong to, kept in SharedPreferences.
 * Reads answer null while nothing (or nothing readable) is stored. The server's address is the
 * AppSettings entry pref_key__weather_server (default R.string.weather_server_default); requests run
 * on BackgroundExecutor and answer their callbacks there. Units follow AppSettings' weather units
 * (0 metric, 1 imperial). For the last used location a reply younger than the weather delay (minutes)
 * in the same units and at the same coordinates is answered from the cache, unless the force-update
 * flag is set.
 */
public class WeatherCache {
    /**
     * CURRENT and FORECAST also prefix the "_tag" and "_time" entries that fetch keeps for each
     * kind.
     */
    private static final String FILE = "weather_cache";
    private static final String CURRENT = "current";
    private static final String FORECAST = "forecast";
    private static final String LOCATION = "location";

    /**
     * Goes through the application context, so every caller reaches the same file whatever Context
     * it passes.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A missing key and unparseable text both give null, so callers see a single "nothing stored"
     * case.
     */
    private static JSONObject read(Context context, String key) {
        String json = preferences(context).getString(key, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores what the server answered for location; a null reply keeps the one stored before. The
     * placed weather widgets then show it.
     */
    public static void store(Context context, LocationWeather location, String currentJson, String forecastJson) {
        JSONObject place = new JSONObject();
        try {
            place.put("id", location.getId()).put("name", location.getName()).put("latitude", location.getLatitude())
                    .put("longitude", location.getLongitude()).put("address", location.getAddress());
        } catch (JSONException e) {
            // The checked JSONException from put is rethrown unchecked, so store declares no
            // exception.
            throw new IllegalStateException(e);
        }
        // The location is rewritten on every call, even when both replies are null.
        SharedPreferences.Editor editor = preferences(context).edit().putString(LOCATION, place.toString());
        // fetch passes exactly one non-null reply, so the other kind's stored reply stays in
        // place.
        if (currentJson != null) editor.putString(CURRENT, currentJson);
        if (forecastJson != null) editor.putString(FORECAST, forecastJson);
        // apply updates the in-memory preferences at once and writes to disk later, so reads made
        // right afterwards in this process already see the new values.
        editor.apply();
        Application.getInstance().updateWeatherWidgets();
    }

    public static WeatherData.CurrentData getCurrentWeather(Context context) {
        JSONObject json = read(context, CURRENT);
        try {
            return json == null ? null : WeatherData.CurrentData.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static WeatherData.Forecast getCachedForecast(Context context) {
        JSONObject json = read(context, FORECAST);
        try {
            return json == null ? null : WeatherData.Forecast.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * optString turns missing fields into empty strings, so any stored location yields a
     * LocationWeather.
     */
    public static LocationWeather getCachedLocation(Context context) {
        JSONObject json = read(context, LOCATION);
        return json == null ? null : new LocationWeather(json.optString("id"), json.optString("name"),
                json.optString("latitude"), json.optString("longitude"), json.optString("address"));
    }

    /** Hears the cities found for a search. */
    public interface SearchCallback {
        void onSuccess(ArrayList<SearchLocation> data);

        void onFailure(String error);
    }

    /** Hears one weather request's answer. */
    public interface WeatherCallback {
        void onCurrent(WeatherData.CurrentData current);

        void onForecast(WeatherData.Forecast forecast);

        void onFailure(String message, Exception e);
    }

    public static void fetchCurrentWeather(Context context, LocationWeather location, WeatherCallback callback) {
        fetch(context, location, CURRENT, callback);
    }

    /** The forecast comes with its past hours and days dropped (Forecast.dropPast), cached or not. */
    public static void fetchForecast(Context context, LocationWeather location, WeatherCallback callback) {
        fetch(context, location, FORECAST, callback);
    }

    private static void fetch(Context context, LocationWeather location, String kind, WeatherCallback callback) {
        Context app = context.getApplicationContext();
        AppSettings settings = AppSettings.getInstance();
        // Any setting other than 1 gives metric; for example 0 and 2 both produce "metric".
        String units = settings.getWeatherUnits() == 1 ? "imperial" : "metric";
        // For example latitude "51.5", longitude "-0.12" and imperial units give
        // "51.5,-0.12,imperial". A stored reply is reused only when its tag matches exactly, so a
        // change of units or coordinates forces a request.
        String tag = location.getLatitude() + "," + location.getLongitude() + "," + units;
        boolean last = location.getId().equals(settings.getLocationLast());
        // Converts minutes to milliseconds, and the L suffix makes the product long; for example
        // 30 gives 1,800,000.
        long delay = settings.getWeatherDelayTime() * 60000L;
        String url = server() + (kind.equals(CURRENT) ? "/weather" : "/forecast") + "?lat=" + encode(location.getLatitude())
                + "&lon=" + encode(location.getLongitude()) + "&units=" + units;
        BackgroundExecutor.execute(() -> {
            try {
                SharedPreferences preferences = preferences(app);
                // With the times removed, getLong falls back to 0 and the age check below fails
                // for both kinds. The flag is then reset, so only one round of requests is forced.
                if (settings.isWeatherForceUpdate()) {
                    // Both kinds are stale now; requests run in order on the one background thread.
                    preferences.edit().remove(CURRENT + "_time").remove(FORECAST + "_time").apply();
                    settings.setWeatherForceUpdate(false);
                }
                String json = preferences.getString(kind, null);
                // Goes to the network when the location is not the last used one, nothing is
                // stored, the tag differs, or the stored reply is at least delay old. With a
                // 30-minute delay, a reply stored 29 minutes ago is reused, and at exactly 30
                // minutes a new one is fetched; a delay of 0 always fetches.
                if (!last || json == null || !tag.equals(preferences.getString(kind + "_tag", null))
                        || System.currentTimeMillis() - preferences.getLong(kind + "_time", 0) >= delay) {
                    // A status other than 200 throws here, so neither store nor the stamp below
                    // runs, and the catch reports the failure.
                    json = get(url);
                    // Replies for other locations reach the callback but are never cached, so the
                    // cache only ever holds the last used location.
                    if (last) {
                        store(app, location, kind.equals(CURRENT) ? json : null, kind.equals(FORECAST) ? json : null);
                        // The time is taken after the request, so the next age check counts from
                        // when this reply arrived.
                        preferences.edit().putString(kind + "_tag", tag).putLong(kind + "_time", System.currentTimeMillis()).apply();
                    }
                }
                if (kind.equals(CURRENT)) {
                    callback.onCurrent(WeatherData.CurrentData.fromJson(new JSONObject(json)));
                } else {
                    WeatherData.Forecast forecast = WeatherData.Forecast.fromJson(new JSONObject(json));
                    // dropPast runs after parsing, so cached and fresh forecasts are trimmed the
                    // same way at the time of each request.
                    forecast.dropPast();
                    callback.onForecast(forecast);
                }
            } catch (IOException | JSONException e) {
                // String.valueOf turns a null message into the text "null". The callback runs on
                // the background thread, as every callback here does.
                callback.onFailure(String.valueOf(e.getMessage()), e);
            }
        });
    }

    /** Cities whose name starts with keyword (spaces may come as %20); none found is a failure. */
    public static void searchLocations(String keyword, SearchCallback callback) {
        // %20 becomes a space before encoding, so an already escaped keyword is not escaped twice;
        // "New%20York" becomes "New York" and then "New+York".
        String url = server() + "/search?q=" + encode(keyword.replace("%20", " "));
        BackgroundExecutor.execute(() -> {
            try {
                JSONArray array = new JSONArray(get(url));
                ArrayList<SearchLocation> found = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject city = array.getJSONObject(i);
                    // Empty state or country parts are skipped, so name "Paris", state "" and
                    // country "FR" give "Paris, FR". A city without name, lat or lon throws a
                    // JSONException, and the whole search then fails.
                    StringBuilder address = new StringBuilder(city.getString("name"));
                    for (String part : new String[]{city.optString("state"), city.optString("country")}) {
                        if (!part.isEmpty()) address.append(", ").append(part);
                    }
                    found.add(new SearchLocation(city.getString("name"), city.optString("state"), city.optString("country"),
                            city.getString("lat"), city.getString("lon"), address.toString()));
                }
                // An empty result array is reported as the failure "no data" rather than as an
                // empty success.
                if (found.isEmpty()) {
                    callback.onFailure("no data");
                } else {
                    callback.onSuccess(found);
                }
            } catch (IOException | JSONException e) {
                callback.onFailure(String.valueOf(e.getMessage()));
            }
        });
    }

    private static String server() {
        return AppSettings.getInstance().getString(R.string.pref_key__weather_server,
                Application.getInstance().getString(R.string.weather_server_default));
    }

    private static String encode(String value) {
        try {
            // null is encoded as an empty string, which leaves the parameter empty, as in "lat=".
            // The encoding exception is an IOException and is rethrown unchecked.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 5 s to connect and 10 s between reads; going past either raises an IOException,
        // which the callers report through onFailure.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            // getResponseCode sends the request. Any status other than 200, other 2xx codes
            // included, becomes an IOException carrying the code and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read blocks until at least one byte is available and returns -1 at end of
                // stream, so the > 0 test ends the loop there.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Runs in finally, so the connection is released on success, on a bad status and on a
            // read failure.
            connection.disconnect();
        }
    }
}
