/*
 * Checks, under Robolectric, when WeatherCache answers a forecast from its cache. A real fetch
 * from a local weather server on a free port fills the cache. Once the server stops, only the same
 * last place, with unchanged units and no forced update, still gets a forecast; other places,
 * other units, a forced update and a location search all fail. Callbacks are turned into futures
 * so each request can be awaited with a timeout.
 */
package weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.controlcenter.AppSettings;
import weatherserver.WeatherServer;

/** WeatherCache's rules against the stand-in weather server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCacheTest {
    private final Application app = Application.getInstance();
    private static final LocationWeather KATHMANDU = new LocationWeather("k", "Kathmandu", "27.7172", "85.324", "");
    private static final LocationWeather AUCKLAND = new LocationWeather("a", "Auckland", "-36.8485", "174.7633", "");

    @Before
    public void freshSettings() {
        AppSettings.instance = null;
    }

    /**
     * Turns one callback request into a blocking call: whichever of onCurrent, onForecast or
     * onFailure fires first completes the future, later calls are ignored, and a failure is
     * reduced to the string "failure".
     */
    private static Object await(Consumer<WeatherCache.WeatherCallback> request) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        request.accept(new WeatherCache.WeatherCallback() {
            @Override
            public void onCurrent(WeatherData.CurrentData current) {
                answer.complete(current);
            }

            @Override
            public void onForecast(WeatherData.Forecast forecast) {
                answer.complete(forecast);
            }

            @Override
            public void onFailure(String message, Exception e) {
                answer.complete("failure");
            }
        });
        // Throws TimeoutException if no callback arrives within 20 seconds, so the test fails
        // instead of hanging.
        return answer.get(20, TimeUnit.SECONDS);
    }

    /**
     * Creates a holder of view type 0 inside a fresh FrameLayout, binds position 0 into it and
     * returns the text of the view with id textId.
     */
    private static String bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int textId) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Application.getInstance()), 0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> adapterOf(RecyclerView.Adapter<?> adapter) {
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    @Test
    public void lastPlaceIsAnsweredFromTheCacheWithinTheDelayUnlessForcedOrServerDown() throws Exception {
        WeatherServer server = WeatherServer.start(0);
        AppSettings settings = AppSettings.getInstance();
        // Points the weather server preference at this server's loopback URL, so WeatherCache
        // fetches from it.
        settings.putString(R.string.pref_key__weather_server, server.url());
        settings.setLocationLast("k");
        assertTrue(await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c)) instanceof WeatherData.Forecast);
        // The server is stopped here, so every later answer must come from the cache or fail.
        server.stop();

        assertTrue(await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c)) instanceof WeatherData.Forecast);
        assertEquals("k", WeatherCache.getCachedLocation(app).getId());
        assertEquals("failure", await(c -> WeatherCache.fetchForecast(app, AUCKLAND, c)));
        settings.setWeatherUnits(1);
        // Changing units from 0 to 1 keeps the cached forecast from being used, even for "k".
        assertEquals("failure", await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c)));
        settings.setWeatherUnits(0);
        settings.setWeatherForceUpdate(true);
        assertEquals("failure", await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c)));
        // The force flag is cleared after the forced request, although that request failed.
        assertFalse(settings.isWeatherForceUpdate());

        CompletableFuture<Object> search = new CompletableFuture<>();
        WeatherCache.searchLocations("Oslo", new WeatherCache.SearchCallback() {
            @Override
            public void onSuccess(ArrayList<com.ralrefen.openlauncher.model.SearchLocation> data) {
                search.complete(data);
            }

            @Override
            public void onFailure(String error) {
                search.complete("failure");
            }
        });
        assertEquals("failure", search.get(20, TimeUnit.SECONDS));
    }
}
