package com.ralrefen.openlauncher.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.LocationWeather;

import java.util.ArrayList;

import l2.LocationWeatherListener;

/**
 * SKELETON (contract only): rows of the saved weather locations. The weather part replaces this body.
 */
public class AdapterLocationWeather extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<LocationWeather> items = new ArrayList<>();

    public AdapterLocationWeather(Activity activity) {
    }

    public ArrayList<LocationWeather> getData() {
        return items;
    }

    public void setListener(LocationWeatherListener listener) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
