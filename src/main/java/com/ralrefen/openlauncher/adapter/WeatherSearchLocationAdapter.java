/*
 * Presents the public items list of SearchLocation results; callers fill it and then notify. It
 * reuses the saved-locations row layout with the delete icon hidden. A tap and the start of a drag
 * are passed to an optional SearchLocationListener, which is read when each event happens.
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
import com.ralrefen.openlauncher.model.SearchLocation;

import java.util.ArrayList;

import l2.SearchLocationListener;

/**
 * Rows of the city search results: name and address; a tap picks the city. Dragging the list
 * tells the listener onCancel (the screen then puts the keyboard away).
 */
public class WeatherSearchLocationAdapter extends RecyclerView.Adapter<WeatherSearchLocationAdapter.ViewHolder> {
    /**
     * Public and returned as-is by getData; no copy is made, so callers change the adapter's data
     * directly.
     */
    public ArrayList<SearchLocation> items = new ArrayList<>();
    private final Activity activity;
    private SearchLocationListener listener;

    public WeatherSearchLocationAdapter(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<SearchLocation> getData() {
        return items;
    }

    public void setListener(SearchLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on each attach and adds a scroll listener that stays registered on that RecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires when the user starts dragging, not on settling, and only when a listener
                // is set.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && listener != null) listener.onCancel();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_weather_location_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchLocation location = items.get(position);
        holder.tvName.setText(location.getName());
        holder.tvAddress.setText(location.getAddress());
        // The location is captured at bind time, so a tap reports what this holder last showed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onLocationSelected(location);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvAddress;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.weather_location_item_tvName);
            tvAddress = itemView.findViewById(R.id.weather_location_item_tvAddress);
            // The shared row layout has a delete icon, but search results cannot be deleted, so it
            // is hidden once per holder.
            itemView.findViewById(R.id.weather_location_item_ivDelete).setVisibility(View.GONE);
        }
    }
}
