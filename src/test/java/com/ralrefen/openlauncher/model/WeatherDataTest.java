/*
 * Parses WeatherData from JSON: current conditions with rounded temperatures and the drawables for
 * condition id 800, and a Forecast whose dropPast removes hourly and daily entries that lie in the
 * past in the location's own time zone.
 */
package com.ralrefen.openlauncher.model;

import static org.junit.Assert.assertEquals;

import com.launcher.launcher2022.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = base.BaseApplication.class)
public class WeatherDataTest {

    @Test
    public void currentWeatherIsReadWithItsConditionDrawables() throws Exception {
        WeatherData.CurrentData current = WeatherData.CurrentData.fromJson(new JSONObject(
                "{name: 'Oslo', main: {temp: 3.6, temp_min: 1.2, temp_max: 5.5, humidity: 80},"
                        + " wind: {speed: 4.1}, weather: [{id: 800, description: 'clear sky'}]}"));

        assertEquals("Oslo", current.getName());
        // 3.6 is read as 4 and 5.5 as 6, so temperatures are rounded to the nearest int.
        assertEquals(4, current.getMain().getTemp());
        assertEquals(6, current.getMain().getTemp_max());
        assertEquals(R.drawable.weather_icon_clear, current.getWeather().get(0).getIcon());
        assertEquals(R.drawable.weather_bg_clear, current.getWeather().get(0).getBG());
    }

    @Test
    public void pastHoursAndDaysBeforeTodayInTheLocationsZoneAreDropped() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        int zone = 5 * 3600;
        // The day start in a zone 5 h ahead of UTC: shift now by the offset, floor to 86400 s,
        // shift back. For example, with now + zone = 100000, floor gives 86400, and minus 18000
        // gives 68400.
        long startOfToday = (now + zone) / 86400 * 86400 - zone;
        String weather = ", weather: [{id: 500}]";
        // Hourly entries at two hours and half an hour ago; daily entries a minute before today's
        // start and at it. Only the half-hour one and today's are expected to stay.
        WeatherData.Forecast forecast = WeatherData.Forecast.fromJson(new JSONObject("{timezone: " + zone + ","
                + " hourly: [{dt: " + (now - 7200) + ", main: {temp: 1}" + weather + "},"
                + " {dt: " + (now - 1800) + ", main: {temp: 2}" + weather + "}],"
                + " daily: [{dt: " + (startOfToday - 60) + ", temp: {min: 1, max: 2}" + weather + "},"
                + " {dt: " + startOfToday + ", temp: {min: 3, max: 4}" + weather + "}]}"));

        forecast.dropPast();

        assertEquals(1, forecast.getHourlies().size());
        assertEquals(2, forecast.getHourlies().get(0).getMain().getTemp());
        assertEquals(1, forecast.getDailies().size());
        assertEquals(4, forecast.getDailies().get(0).getTemp().getMax());
    }
}
