/*
 * Turns the weather server's JSON into plain objects: CurrentData.fromJson reads one current
 * reading and Forecast.fromJson reads hourly and daily lists, and both use Main.fromJson and
 * Weather.listFromJson. Missing numbers fall back to defaults, while a missing required object or
 * array throws JSONException, so a caller gets either a whole object or an exception. Weather maps
 * a condition code to an icon drawable and a background drawable, and Forecast.dropPast trims a
 * cached forecast before it is shown again.
 */
package com.ralrefen.openlauncher.model;

import androidx.annotation.DrawableRes;

import com.launcher.launcher2022.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The weather server's replies. Current weather: {@code {name, main: {temp, feels_like, temp_min,
 * temp_max, humidity}, wind: {speed}, weather: [{id, description}]}}. Forecast: {@code {timezone
 * (seconds from UTC), hourly: [{dt, main: {temp}, weather}], daily: [{dt, temp: {min, max},
 * weather}]}}. Times are epoch seconds; temperatures are rounded to whole degrees.
 */
public class WeatherData {

    public static class CurrentData {
        private String name;
        private Main main;
        private Wind wind;
        private ArrayList<Weather> weather;

        /**
         * main and weather are required: getJSONObject and getJSONArray throw when they are
         * absent. wind is optional, and a reply without it gives speed 0. A missing name becomes
         * an empty string.
         */
        public static CurrentData fromJson(JSONObject json) throws JSONException {
            CurrentData data = new CurrentData();
            data.name = json.optString("name");
            data.main = Main.fromJson(json.getJSONObject("main"));
            JSONObject wind = json.optJSONObject("wind");
            data.wind = new Wind(wind == null ? 0 : wind.optDouble("speed", 0));
            data.weather = Weather.listFromJson(json.getJSONArray("weather"));
            return data;
        }

        public String getName() {
            return name;
        }

        public Main getMain() {
            return main;
        }

        public Wind getWind() {
            return wind;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }
    }

    public static class Main {
        private int temp;
        private int feels_like;
        private int temp_min;
        private int temp_max;
        private int humidity;

        /**
         * temp defaults to 0. feels_like, temp_min and temp_max default to the rounded temp, so a
         * reply with only temp 21.5 gives 22 for all four. Math.round rounds halves upward, so
         * -3.5 gives -3. A missing humidity is 0.
         */
        static Main fromJson(JSONObject json) {
            Main main = new Main();
            main.temp = (int) Math.round(json.optDouble("temp", 0));
            main.feels_like = (int) Math.round(json.optDouble("feels_like", main.temp));
            main.temp_min = (int) Math.round(json.optDouble("temp_min", main.temp));
            main.temp_max = (int) Math.round(json.optDouble("temp_max", main.temp));
            main.humidity = json.optInt("humidity");
            return main;
        }

        public int getTemp() {
            return temp;
        }

        public int getFeels_like() {
            return feels_like;
        }

        public int getTemp_min() {
            return temp_min;
        }

        public int getTemp_max() {
            return temp_max;
        }

        public int getHumidity() {
            return humidity;
        }
    }

    public static class Wind {
        private final double speed;

        Wind(double speed) {
            this.speed = speed;
        }

        /** Metres per second. */
        public double getSpeed() {
            return speed;
        }
    }

    /**
     * One condition. Its code groups as the server's do: 2xx storm, 3xx drizzle and 5xx rain, 6xx
     * snow, 7xx mist or haze, 800 clear, 801 and up clouds.
     */
    public static class Weather {
        private int id;
        private String description;

        /**
         * An entry without an id counts as 800 and so shows as clear. A missing description
         * becomes an empty string, and an empty array gives an empty list.
         */
        static ArrayList<Weather> listFromJson(JSONArray array) throws JSONException {
            ArrayList<Weather> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Weather weather = new Weather();
                weather.id = json.optInt("id", 800);
                weather.description = json.optString("description");
                list.add(weather);
            }
            return list;
        }

        public String getDescription() {
            return description;
        }

        @DrawableRes
        public int getIcon() {
            // id / 100 picks the hundreds group: 502 gives 5 and rain, 741 gives 7 and mist. Every
            // other group, 8 but also 0, 1, 4, 9 or a negative code, reaches default, where only
            // exactly 800 is clear and the rest is clouds.
            switch (id / 100) {
                case 2: return R.drawable.weather_icon_storm;
                case 3:
                case 5: return R.drawable.weather_icon_rain;
                case 6: return R.drawable.weather_icon_snow;
                case 7: return R.drawable.weather_icon_mist;
                default: return id == 800 ? R.drawable.weather_icon_clear : R.drawable.weather_icon_clouds;
            }
        }

        /** The widget background for the condition. */
        @DrawableRes
        public int getBG() {
            // Uses the same grouping as getIcon, so icon and background agree only while both
            // switches change together.
            switch (id / 100) {
                case 2: return R.drawable.weather_bg_storm;
                case 3:
                case 5: return R.drawable.weather_bg_rain;
                case 6: return R.drawable.weather_bg_snow;
                case 7: return R.drawable.weather_bg_mist;
                default: return id == 800 ? R.drawable.weather_bg_clear : R.drawable.weather_bg_clouds;
            }
        }
    }

    public static class Forecast {
        private int timezone;
        private ArrayList<Hourly> hourly = new ArrayList<>();
        private ArrayList<Daily> daily = new ArrayList<>();

        /**
         * A missing hourly or daily array leaves that list empty, and a missing timezone gives 0,
         * which is UTC. Inside each entry dt, the temperature object and weather are required and
         * throw when absent. A daily min or max that is missing becomes 0, not the other bound.
         */
        public static Forecast fromJson(JSONObject json) throws JSONException {
            Forecast forecast = new Forecast();
            forecast.timezone = json.optInt("timezone");
            JSONArray hourly = json.optJSONArray("hourly");
            for (int i = 0; hourly != null && i < hourly.length(); i++) {
                JSONObject item = hourly.getJSONObject(i);
                forecast.hourly.add(new Hourly(item.getLong("dt"), Main.fromJson(item.getJSONObject("main")),
                        Weather.listFromJson(item.getJSONArray("weather"))));
            }
            JSONArray daily = json.optJSONArray("daily");
            for (int i = 0; daily != null && i < daily.length(); i++) {
                JSONObject item = daily.getJSONObject(i);
                JSONObject temp = item.getJSONObject("temp");
                forecast.daily.add(new Daily(item.getLong("dt"),
                        new Temp((int) Math.round(temp.optDouble("min", 0)), (int) Math.round(temp.optDouble("max", 0))),
                        Weather.listFromJson(item.getJSONArray("weather"))));
            }
            return forecast;
        }

        /**
         * Drops what a cached forecast has outlived: hours that ended before now and days before
         * today in the location's time zone.
         */
        public void dropPast() {
            // Works in epoch seconds. An hour is kept until it ends: with now 10000, an entry at
            // dt 7000 ends at 10600 and stays, while one at 6400 ends at exactly 10000 and is
            // removed.
            long now = System.currentTimeMillis() / 1000;
            // Days are compared as whole-day numbers after adding the zone offset. With timezone
            // 7200, dt 86000 becomes 93200, which is day 1, so it stays while the local today is
            // also day 1.
            long today = (now + timezone) / 86400;
            // Removal goes through the iterator, because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<Hourly> it = hourly.iterator(); it.hasNext(); ) {
                if (it.next().getDt() + 3600 <= now) it.remove();
            }
            for (Iterator<Daily> it = daily.iterator(); it.hasNext(); ) {
                if ((it.next().getDt() + timezone) / 86400 < today) it.remove();
            }
        }

        /** Seconds from UTC of the location's time zone. */
        public int getTimeZone() {
            return timezone;
        }

        /**
         * Returns the field itself, so a later dropPast also changes a list a caller already
         * holds.
         */
        public ArrayList<Hourly> getHourlies() {
            return hourly;
        }

        public ArrayList<Daily> getDailies() {
            return daily;
        }
    }

    public static class Hourly {
        private final long dt;
        private final Main main;
        private final ArrayList<Weather> weather;

        Hourly(long dt, Main main, ArrayList<Weather> weather) {
            this.dt = dt;
            this.main = main;
            this.weather = weather;
        }

        public long getDt() {
            return dt;
        }

        public Main getMain() {
            return main;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }
    }

    /**
     * Unlike Hourly, a day carries only a min and max Temp instead of a full Main reading.
     */
    public static class Daily {
        private final long dt;
        private final Temp temp;
        private final ArrayList<Weather> weather;

        Daily(long dt, Temp temp, ArrayList<Weather> weather) {
            this.dt = dt;
            this.temp = temp;
            this.weather = weather;
        }

        public long getDt() {
            return dt;
        }

        public Temp getTemp() {
            return temp;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }
    }

    /**
     * Whole degrees, already rounded by Forecast.fromJson.
     */
    public static class Temp {
        private final int min;
        private final int max;

        Temp(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}
