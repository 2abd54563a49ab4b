package weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.WeatherDailyAdapter;
import com.ralrefen.openlauncher.adapter.WeatherHourlyAdapter;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Locale;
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
        return answer.get(20, TimeUnit.SECONDS);
    }

    private static String bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int textId) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Application.getInstance()), 0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void unitsFollowTheSettingAndWindStaysInMetresPerSecond() throws Exception {
        WeatherServer server = WeatherServer.start(0);
        try {
            AppSettings.getInstance().putString(R.string.pref_key__weather_server, server.url());
            WeatherData.CurrentData metric = (WeatherData.CurrentData) await(c -> WeatherCache.fetchCurrentWeather(app, KATHMANDU, c));
            AppSettings.getInstance().setWeatherUnits(1);
            WeatherData.CurrentData imperial = (WeatherData.CurrentData) await(c -> WeatherCache.fetchCurrentWeather(app, KATHMANDU, c));

            assertEquals("Kathmandu", metric.getName());
            assertEquals(metric.getMain().getTemp() * 9 / 5.0 + 32, imperial.getMain().getTemp(), 2);
            assertEquals(metric.getWind().getSpeed(), imperial.getWind().getSpeed(), 0.01);
        } finally {
            server.stop();
        }
    }

    @Test
    public void hoursAndDayNamesAreInThePlacesOwnZone() throws Exception {
        WeatherServer server = WeatherServer.start(0);
        try {
            AppSettings.getInstance().putString(R.string.pref_key__weather_server, server.url());
            WeatherData.Forecast kathmandu = (WeatherData.Forecast) await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c));
            WeatherData.Forecast auckland = (WeatherData.Forecast) await(c -> WeatherCache.fetchForecast(app, AUCKLAND, c));

            assertEquals(20700, kathmandu.getTimeZone());
            assertEquals(24, kathmandu.getHourlies().size());
            String hour = bind(adapterOf(new WeatherHourlyAdapter(app, kathmandu.getHourlies(), kathmandu.getTimeZone())),
                    R.id.activity_weather_hourly_item_tvTime);
            assertTrue(hour, hour.matches("\\d\\d:45"));

            assertEquals(7, auckland.getDailies().size());
            String today = Instant.now().atOffset(ZoneOffset.ofTotalSeconds(auckland.getTimeZone())).getDayOfWeek()
                    .getDisplayName(TextStyle.SHORT, Locale.getDefault());
            String day = bind(adapterOf(new WeatherDailyAdapter(app, auckland.getDailies(), auckland.getTimeZone())),
                    R.id.activity_weather_daily_item_tvDate);
            assertEquals(today, day);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> adapterOf(RecyclerView.Adapter<?> adapter) {
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    @Test
    public void lastPlaceIsAnsweredFromTheCacheWithinTheDelayUnlessForcedOrServerDown() throws Exception {
        WeatherServer server = WeatherServer.start(0);
        AppSettings settings = AppSettings.getInstance();
        settings.putString(R.string.pref_key__weather_server, server.url());
        settings.setLocationLast("k");
        assertTrue(await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c)) instanceof WeatherData.Forecast);
        server.stop();

        assertTrue(await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c)) instanceof WeatherData.Forecast);
        assertEquals("k", WeatherCache.getCachedLocation(app).getId());
        assertEquals("failure", await(c -> WeatherCache.fetchForecast(app, AUCKLAND, c)));
        settings.setWeatherUnits(1);
        assertEquals("failure", await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c)));
        settings.setWeatherUnits(0);
        settings.setWeatherForceUpdate(true);
        assertEquals("failure", await(c -> WeatherCache.fetchForecast(app, KATHMANDU, c)));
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
