package weather;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.ralrefen.openlauncher.model.WeatherData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last weather read from the weather server: the server's JSON replies for the current weather
 * and the forecast, and the location they belong to, kept in SharedPreferences. Reads answer null
 * while nothing (or nothing readable) is stored. Fetching from the server comes with the weather
 * part; until then searchLocations answers a failure.
 */
public class WeatherCache {
    private static final String FILE = "weather_cache";
    private static final String CURRENT = "current";
    private static final String FORECAST = "forecast";
    private static final String LOCATION = "location";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static JSONObject read(Context context, String key) {
        String json = preferences(context).getString(key, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Stores what the server answered for location; a null reply keeps the one stored before. */
    public static void store(Context context, LocationWeather location, String currentJson, String forecastJson) {
        JSONObject place = new JSONObject();
        try {
            place.put("id", location.getId()).put("name", location.getName()).put("latitude", location.getLatitude())
                    .put("longitude", location.getLongitude()).put("address", location.getAddress());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SharedPreferences.Editor editor = preferences(context).edit().putString(LOCATION, place.toString());
        if (currentJson != null) editor.putString(CURRENT, currentJson);
        if (forecastJson != null) editor.putString(FORECAST, forecastJson);
        editor.apply();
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

    public static LocationWeather getCachedLocation(Context context) {
        JSONObject json = read(context, LOCATION);
        return json == null ? null : new LocationWeather(json.optString("id"), json.optString("name"),
                json.optString("latitude"), json.optString("longitude"), json.optString("address"));
    }

    public static WeatherData.CurrentData getCachedWeather(Context context) {
        return getCurrentWeather(context);
    }

    /** Hears the cities found for a search. */
    public interface SearchCallback {
        void onSuccess(ArrayList<SearchLocation> data);

        void onFailure(String error);
    }

    public static void searchLocations(String keyword, SearchCallback callback) {
        callback.onFailure("no weather server");
    }
}
