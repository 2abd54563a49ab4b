/*
 * Shows the public items list of LocationWeather rows; callers fill it and then notify. Taps are
 * forwarded to an optional LocationWeatherListener, which can be set at any time; while none is
 * set, taps do nothing. The delete icon is hidden for the entry whose id equals
 * DatabaseHelper.DEVICE_LOCATION_ID.
 */
package com.ralrefen.openlauncher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.LocationWeather;

import java.util.ArrayList;

import db.DatabaseHelper;
import l2.LocationWeatherListener;

/**
 * Rows of the saved weather locations: name and address; a tap selects the location, its delete
 * button removes it. The device's own location (id "1") has no delete button: it always stays.
 */
public class AdapterLocationWeather extends RecyclerView.Adapter<AdapterLocationWeather.ViewHolder> {
    /**
     * Public and returned as-is by getData, so callers' edits change the adapter's data directly;
     * callers must notify after changing it.
     */
    public ArrayList<LocationWeather> items = new ArrayList<>();
    private final Activity activity;
    private LocationWeatherListener listener;

    public AdapterLocationWeather(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<LocationWeather> getData() {
        return items;
    }

    /**
     * Can be set or replaced after rows are bound, because the click lambdas read this field when
     * a tap happens.
     */
    public void setListener(LocationWeatherListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_weather_location_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocationWeather location = items.get(position);
        holder.tvName.setText(location.getName());
        holder.tvAddress.setText(location.getAddress());
        // Visibility is set on every bind because holders are recycled: a holder reused from the
        // device entry must show its delete icon again.
        holder.ivDelete.setVisibility(DatabaseHelper.DEVICE_LOCATION_ID.equals(location.getId()) ? View.GONE : View.VISIBLE);
        // The location is captured at bind time, so a tap reports the item this holder was last
        // bound to.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onSelect(location);
        });
        holder.ivDelete.setOnClickListener(v -> {
            if (listener != null) listener.onDelete(location);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvAddress;
        final View ivDelete;

        /**
         * The views are looked up once per holder and reused on each bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.weather_location_item_tvName);
            tvAddress = itemView.findViewById(R.id.weather_location_item_tvAddress);
            ivDelete = itemView.findViewById(R.id.weather_location_item_ivDelete);
        }
    }
}
