package com.ralrefen.openlauncher.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.SearchLocation;

import java.util.ArrayList;

import l2.SearchLocationListener;

/**
 * SKELETON (contract only): rows of the city search results. The weather part replaces this body.
 */
public class WeatherSearchLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<SearchLocation> items = new ArrayList<>();

    public WeatherSearchLocationAdapter(Activity activity) {
    }

    public ArrayList<SearchLocation> getData() {
        return items;
    }

    public void setListener(SearchLocationListener listener) {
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
