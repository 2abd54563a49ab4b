package weather;

import android.content.Context;

import java.util.ArrayList;

import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.ralrefen.openlauncher.model.WeatherData;

/**
 * SKELETON (contract only): the last weather read from the weather server. The widgets and
 * weather parts replace this body.
 */
public class WeatherCache {

    public static WeatherData.CurrentData getCurrentWeather(Context context) {
        return null;
    }

    public static WeatherData.Forecast getCachedForecast(Context context) {
        return null;
    }

    public static LocationWeather getCachedLocation(Context context) {
        return null;
    }

    public static WeatherData.CurrentData getCachedWeather(Context context) {
        return null;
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
