/*
 * Binds WeatherData.Hourly entries to rows, formatting each timestamp in a fixed-offset zone that
 * is built once from the place's UTC offset. The list is held by reference, so the caller's
 * changes show after a notify.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.WeatherData;

import java.util.ArrayList;
import java.util.SimpleTimeZone;

import common.AppUtils;

/**
 * One row per forecast hour: the hour in the place's own time zone, the condition icon and the
 * temperature.
 */
public class WeatherHourlyAdapter extends RecyclerView.Adapter<WeatherHourlyAdapter.ViewHolder> {
    private final ArrayList<WeatherData.Hourly> hours;
    private final SimpleTimeZone zone;

    public WeatherHourlyAdapter(Context context, ArrayList<WeatherData.Hourly> hours, int utcOffsetSeconds) {
        this.hours = hours;
        // The offset comes in seconds and SimpleTimeZone takes milliseconds: for example, 19800 s
        // becomes 19800000 ms, five and a half hours ahead of UTC. A fixed offset has no
        // daylight-saving rules.
        this.zone = new SimpleTimeZone(utcOffsetSeconds * 1000, "GMT");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_weather_hourly_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeatherData.Hourly hour = hours.get(position);
        // getDt is in seconds and is scaled to milliseconds; for example, dt 1000 at an offset of
        // 3600 is formatted as 01:16.
        holder.tvTime.setText(AppUtils.formatTimeInZone(zone, hour.getDt() * 1000L, "HH:mm"));
        // Only the first condition's icon is used; when the condition list is empty, the icon is
        // left as it was on the holder's last bind.
        if (!hour.getWeather().isEmpty()) holder.ivIcon.setImageResource(hour.getWeather().get(0).getIcon());
        // The temperature is shown as stored, followed by a degree sign with no unit letter.
        holder.tvTemp.setText(hour.getMain().getTemp() + "°");
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final ImageView ivIcon;
        final TextView tvTemp;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.activity_weather_hourly_item_tvTime);
            ivIcon = itemView.findViewById(R.id.activity_weather_hourly_item_ivIcon);
            tvTemp = itemView.findViewById(R.id.activity_weather_hourly_item_tvTemp);
        }
    }
}
