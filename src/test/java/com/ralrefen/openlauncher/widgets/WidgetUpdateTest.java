package com.ralrefen.openlauncher.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import weather.WeatherCache;

/**
 * Home-screen widgets placed by the system: its update broadcast reaches the provider, and
 * Application fills the RemoteViews the host shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateTest {
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Places a widget of the provider under id and sends it the system's update. */
    private View place(AppWidgetProvider provider, int id) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider.getClass());
        widgets.addInstalledProvider(info);
        widgets.bindAppWidgetId(id, info.provider);
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return widgets.getViewFor(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryWidgetShowsTheLevelAndTheChargingMarkOnlyWhileCharging() {
        app.batteryLevel = 57;
        app.batteryCharging = false;
        View view = place(new Battery21Provider(), 7);
        assertEquals("57%", text(view, R.id.widget_view_battery_tvPercent));
        assertEquals(View.GONE, view.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());
        assertEquals(R.drawable.ic_battery_light_60,
                shadowOf(((android.widget.ImageView) view.findViewById(R.id.widget_view_battery_ivPercent)).getDrawable()).getCreatedFromResId());

        app.batteryCharging = true;
        view = place(new Battery21Provider(), 7);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());
    }

    @Test
    public void weatherWidgetShowsNoDataUntilWeatherIsCachedThenTheCachedWeather() {
        View view = place(new Weather11Provider(), 8);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_view_weather_tvNoData).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widget_view_weather_content).getVisibility());

        WeatherCache.store(app, new LocationWeather("1", "Hanoi", "21.03", "105.85", ""),
                "{\"name\":\"Hanoi\",\"main\":{\"temp\":31.4,\"temp_min\":26,\"temp_max\":33.6},"
                        + "\"weather\":[{\"id\":500,\"description\":\"light rain\"}]}", null);
        view = place(new Weather11Provider(), 8);
        assertEquals(View.GONE, view.findViewById(R.id.widget_view_weather_tvNoData).getVisibility());
        assertEquals("Hanoi", text(view, R.id.widget_view_weather_tvLocation));
        assertEquals("31°", text(view, R.id.widget_view_weather_tvTemp));
        assertEquals("Light rain", text(view, R.id.widget_view_weather_tvStatus));
        assertEquals("H:34° L:26°", text(view, R.id.widget_view_weather_tvMaxMin));
    }
}
