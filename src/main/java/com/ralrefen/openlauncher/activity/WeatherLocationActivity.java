package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.AdapterLocationWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.launcher.launcher2022.R;

import l2.LocationWeatherListener;

import na.RecyclerViewHelper;

import common.Logger;

import app.controlcenter.AppSettings;

/**
 * Lists the saved weather locations. Adding goes through the search screen, delete removes from
 * both list and database, and selecting stores the id as the last location before closing.
 */
public class WeatherLocationActivity extends AppCompatActivity {

    /**
     * Results from the search screen are handled only when they come back with RESULT_OK.
     */
    private static int searchRequestCode = 122;
    @BindView(R.id.activity_weather_location_rcView)
    RecyclerView rcView;
    private AdapterLocationWeather adapter;
    private Application app;

    private void openSearchLocation() {
        Intent intent = new Intent(this, WeatherSearchLocation.class);
        startActivityForResult(intent, searchRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == searchRequestCode && resultCode == RESULT_OK) {
            try {
                // A null intent, missing extras or wrong type throws. The exception is caught
                // below and logged, and nothing is added.
                SearchLocation searchLocation = (SearchLocation) data.getExtras().get("data");
                // Id is name-state-country, e.g. "Springfield-IL-US". Choosing the same place
                // twice builds the same id, so its earlier row is replaced.
                LocationWeather locationWeather = new LocationWeather(searchLocation.getName() + "-" + searchLocation.getState() + "-" + searchLocation.getCountry()
                        , searchLocation.getName(), searchLocation.getCoord_lat(), searchLocation.getCoord_lon(), searchLocation.getAddress());
                // The row is shown before the database write. If the save throws, the row stays
                // visible until the screen is reopened.
                adapter.getData().remove(locationWeather);
                adapter.getData().add(locationWeather);
                adapter.notifyDataSetChanged();
                app.dbHelper.saveLocationWeather(locationWeather);
            } catch (Exception e) {
                Logger.error("AUTOCOMPLETE_REQUEST_CODE", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_location);
        ButterKnife.bind(this);
        app = (Application) getApplication();
        findViewById(R.id.activity_weather_location_ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_weather_location_ivAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchLocation();
            }
        });
        adapter = new AdapterLocationWeather(this);
        adapter.setListener(new LocationWeatherListener() {
            @Override
            public void onDelete(LocationWeather locationWeather) {
                // Removed from the visible list first, then from the database.
                adapter.getData().remove(locationWeather);
                adapter.notifyDataSetChanged();
                app.dbHelper.deleteLocationWeather(locationWeather);
            }

            @Override
            public void onSelect(LocationWeather locationWeather) {
                // Result is set before leaving. The detail screen reloads for this request code
                // even without RESULT_OK.
                setResult(RESULT_OK);
                AppSettings.getInstance().setLocationLast(locationWeather.getId());
                onBackPressed();
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setHasFixedSize(true);
        rcView.setAdapter(adapter);
        RecyclerViewHelper.setItemSpacing(rcView, 0);
        // The list is always refilled from the database, so it matches the stored records on open.
        adapter.getData().clear();
        adapter.getData().addAll(app.dbHelper.getLocationWeathers());
        adapter.notifyDataSetChanged();
    }
}
