/*
 * Shows the current conditions and the hourly and daily forecast for one location passed in
 * through the fragment arguments. When that location is the last one used, setupViews first fills
 * the screen from WeatherCache. It then starts refreshWeather, which runs two separate fetches,
 * one for current conditions and one for the forecast. Each fetch's callback moves onto the UI
 * thread, stops the refresh spinner and either redraws its part of the screen or asks the host
 * activity to show its location error dialog. The inflated layout is kept in rootView and reused
 * whenever the view is recreated, so binding and setup run once per fragment instance.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.controlcenter.AppSettings;
import util.ItemSpacingDecoration;

import com.ralrefen.openlauncher.activity.WeatherDetailNewActivity;
import com.ralrefen.openlauncher.adapter.WeatherDailyAdapter;
import com.ralrefen.openlauncher.adapter.WeatherHourlyAdapter;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import common.Logger;

import weather.WeatherCache;

public class FragmentWeather extends Fragment {
    @BindView(R.id.activity_weather_detail_tvLocation)
    TextViewExt tvLocation;
    @BindView(R.id.activity_weather_detail_tvStatus)
    TextViewExt tvStatus;
    @BindView(R.id.activity_weather_detail_tvTemp)
    TextViewExt tvTemp;
    @BindView(R.id.activity_weather_detail_feels_like_tvContent)
    TextViewExt tvFeelsLike;
    @BindView(R.id.activity_weather_detail_wind_tvContent)
    TextViewExt tvWind;
    @BindView(R.id.activity_weather_detail_hum_tvContent)
    TextViewExt tvHum;
    @BindView(R.id.activity_weather_detail_rcHourly)
    RecyclerView rcHourly;
    @BindView(R.id.activity_weather_detail_rcDaily)
    RecyclerView rcDaily;
    @BindView(R.id.activity_weather_swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read back from the arguments in onCreate. Its id decides whether cached data is shown, and
     * it is passed to both fetches.
     */
    private LocationWeather location;

    /**
     * A fresh wrapper is made on each onCreateView call. The previous one is kept only so the next
     * call can detach rootView from it.
     */
    private FrameLayout container;
    /**
     * Inflated and bound only while null. Because of that, setupViews and its first refresh run
     * once, not on every view recreation.
     */
    private View rootView;

    /**
     * The location is stored under the key "object", which onCreate reads back. LocationWeather
     * must therefore be Serializable.
     */
    public static FragmentWeather newInstance(LocationWeather location) {

        Bundle args = new Bundle();
        args.putSerializable("object", location);
        FragmentWeather fragment = new FragmentWeather();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was not built through newInstance, and
        // this line then fails.
        location = (LocationWeather) getArguments().get("object");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Emptying the old wrapper detaches rootView. A View can have only one parent, so the
        // addView call below would throw if rootView were still attached.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        if (rootView == null) {
            // Inflated with attachToRoot false because the wrapper, not rootView, is what gets
            // returned and attached.
            rootView = inflater.inflate(R.layout.activity_weather_detail_new_item, container, false);
            ButterKnife.bind(this, rootView);
            setupViews();
        }
        this.container.addView(rootView);
        return this.container;
    }

    private void setupViews() {
        // Cached weather is only shown for the last used location
        if (location.getId().equals(AppSettings.getInstance().getLocationLast())) {
            WeatherData.CurrentData current = WeatherCache.getCurrentWeather(getContext());
            if (current != null) {
                tvLocation.setText(current.getName());
                // Capitalises only the first character of the first weather entry's description.
                // For example, "light rain" becomes "Light rain".
                tvStatus.setText(current.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + current.getWeather().get(0).getDescription().substring(1));
                // Numbers are shown exactly as the model returns them, with a degree sign, "m/s"
                // or "%" appended.
                tvTemp.setText(current.getMain().getTemp() + "°");
                tvFeelsLike.setText(current.getMain().getFeels_like() + "°");
                tvWind.setText(current.getWind().getSpeed() + "m/s");
                tvHum.setText(current.getMain().getHumidity() + "%");
            }
        }
        rcHourly.setLayoutManager(new LinearLayoutManager(getContext()));
        rcHourly.addItemDecoration(new ItemSpacingDecoration(getContext()));
        // Tells RecyclerView that adapter changes do not change its own size. Both lists are
        // vertical and use the same spacing decoration.
        rcHourly.setHasFixedSize(true);
        rcDaily.setLayoutManager(new LinearLayoutManager(getContext()));
        rcDaily.addItemDecoration(new ItemSpacingDecoration(getContext()));
        rcDaily.setHasFixedSize(true);
        if (location.getId().equals(AppSettings.getInstance().getLocationLast())) {
            WeatherData.Forecast forecast = WeatherCache.getCachedForecast(getContext());
            if (forecast != null) {
                // dropPast() runs on the cached forecast before its hourly and daily lists are read.
                forecast.dropPast();
                // The forecast's time zone goes to both adapters along with their lists.
                WeatherHourlyAdapter hourlyAdapter = new WeatherHourlyAdapter(getContext(), forecast.getHourlies(), forecast.getTimeZone());
                rcHourly.setAdapter(hourlyAdapter);
                WeatherDailyAdapter dailyAdapter = new WeatherDailyAdapter(getContext(), forecast.getDailies(), forecast.getTimeZone());
                rcDaily.setAdapter(dailyAdapter);
            }
        }

        // A pull gesture reruns the same two fetches as the first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWeather();
            }
        });
        // Fetching starts after the cached values are drawn, so those values stay on screen until
        // network results replace them.
        refreshWeather();
    }

    /**
     * Turns the spinner on, then starts both fetches without waiting for either one. Each callback
     * turns the spinner off by itself, so it stops at the first result or failure.
     */
    private void refreshWeather() {
        swipeRefreshLayout.setRefreshing(true);
        // This callback handles current conditions only. If the fragment has no activity when the
        // result arrives, the UI update is skipped.
        WeatherCache.fetchCurrentWeather(getContext(), location, new WeatherCache.WeatherCallback() {
            @Override
            public void onCurrent(WeatherData.CurrentData current) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showCurrent(current));
                }
            }

            // Left empty because this request is for current conditions.
            @Override
            public void onForecast(WeatherData.Forecast forecast) {

            }

            @Override
            public void onFailure(String message, Exception e) {
                // The exception is logged only when one is present. A failure that has just a
                // message logs nothing.
                if (e != null) {
                    Logger.e("onFailure current " + message, e);
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::finishRefresh);
                }
            }

            // The spinner is stopped first so that it stops even if a later line throws. Any
            // exception from missing data is logged instead of being thrown.
            private void showCurrent(WeatherData.CurrentData current) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    tvLocation.setText(current.getName());
                    tvStatus.setText(current.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + current.getWeather().get(0).getDescription().substring(1));
                    tvTemp.setText(current.getMain().getTemp() + "°");
                    tvFeelsLike.setText(current.getMain().getFeels_like() + "°");
                    tvWind.setText(current.getWind().getSpeed() + "m/s");
                    tvHum.setText(current.getMain().getHumidity() + "%");
                } catch (Exception e) {
                    Logger.e("weather", e);
                }
            }

            // Casts the host to WeatherDetailNewActivity, so this fragment must be hosted by that
            // activity.
            private void finishRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null) {
                    ((WeatherDetailNewActivity) getActivity()).showLocationErrorDialog();
                }
            }
        });
        // The same pattern as the fetch above, but it handles only onForecast.
        WeatherCache.fetchForecast(getContext(), location, new WeatherCache.WeatherCallback() {
            @Override
            public void onCurrent(WeatherData.CurrentData current) {

            }

            @Override
            public void onForecast(WeatherData.Forecast forecast) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showForecast(forecast));
                }
            }

            @Override
            public void onFailure(String message, Exception e) {
                if (e != null) {
                    Logger.e("onFailure forecast " + message, e);
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::finishRefresh);
                }
            }

            private void showForecast(WeatherData.Forecast forecast) {
                swipeRefreshLayout.setRefreshing(false);
                // A list whose bound view field is null is skipped rather than updated.
                if (rcHourly != null) {
                    WeatherHourlyAdapter hourlyAdapter = new WeatherHourlyAdapter(getContext(), forecast.getHourlies(), forecast.getTimeZone());
                    rcHourly.setAdapter(hourlyAdapter);
                }
                if (rcDaily != null) {
                    // Reads getDailies() and calls no dropPast(), unlike the cached path in
                    // setupViews.
                    WeatherDailyAdapter dailyAdapter = new WeatherDailyAdapter(getContext(), forecast.getDailies(), forecast.getTimeZone());
                    rcDaily.setAdapter(dailyAdapter);
                }
            }

            // Shared failure handling: it stops the spinner and shows the host's error dialog.
            private void finishRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null) {
                    ((WeatherDetailNewActivity) getActivity()).showLocationErrorDialog();
                }
            }
        });
    }

}
