/*
 * Shows one row per daily forecast: the weekday, an icon, a status text and the min-max
 * temperature. Weekdays are worked out in a zone built from the UTC offset given at construction,
 * not the device's zone.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.WeatherData;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import common.Logger;

public class WeatherDailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<WeatherData.Daily> days = new ArrayList<>();
    private Context context;
    /**
     * The offset is in seconds east of UTC, and 0 shows days in UTC.
     */
    private int utcOffsetSeconds = 0;

    public WeatherDailyAdapter(Context context, ArrayList<WeatherData.Daily> items, int utcOffsetSeconds) {
        this.context = context;
        this.days = items;
        this.utcOffsetSeconds = utcOffsetSeconds;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WeatherData.Daily item = days.get(position);
        try {
            // The offset is converted to milliseconds for the zone. For example, 3600 seconds
            // becomes 3,600,000 ms, one hour ahead of UTC.
            TimeZone tz = new SimpleTimeZone(utcOffsetSeconds * 1000, "GMT");
            Calendar date = Calendar.getInstance(tz);
            // getDt is read as seconds. The long literal keeps the product in long range:
            // 1,700,000,000 seconds is 1.7 trillion ms, far past the int limit.
            date.setTimeInMillis(item.getDt() * 1000L);
            // Uses the device locale, so the weekday reads as a short name such as Mon in English.
            viewHolder.tvDate.setText(date.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
            com.bumptech.glide.Glide.with(context).load(item.getWeather().get(0).getIcon()).into(viewHolder.ivIcon);
            // The minimum comes first, so a min of 12 and a max of 18 reads as 12° - 18°.
            viewHolder.tvTemp.setText(item.getTemp().getMin() + "° - " + item.getTemp().getMax() + "°");
            // Upper-cases only the first character, so light rain becomes Light rain. An empty
            // description throws here.
            viewHolder.tvStatus.setText(item.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + item.getWeather().get(0).getDescription().substring(1));
        } catch (Exception e) {
            // Any failure, such as an empty weather list or an empty description, stops the bind
            // at that step and is logged. Views set before that step keep their new values.
            Logger.e("weather forecastDaily", e);
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_weather_daily_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_weather_daily_item_tvDate)
        TextViewExt tvDate;
        @BindView(R.id.activity_weather_daily_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.activity_weather_daily_item_tvStatus)
        TextViewExt tvStatus;
        @BindView(R.id.activity_weather_daily_item_tvTemp)
        TextViewExt tvTemp;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
