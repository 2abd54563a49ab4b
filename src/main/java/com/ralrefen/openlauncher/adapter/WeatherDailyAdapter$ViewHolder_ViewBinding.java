/*
 * Fills and clears the date, icon, status and temperature fields of
 * WeatherDailyAdapter.ViewHolder.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherDailyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeatherDailyAdapter.ViewHolder target;

    public WeatherDailyAdapter$ViewHolder_ViewBinding(WeatherDailyAdapter.ViewHolder target, View source) {
        this.target = target;

        // Views are looked up by id under source and cast to each field's type. Any missing or
        // mistyped view throws during construction, and the error names the field.
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.activity_weather_daily_item_tvDate, "field 'tvDate'", TextViewExt.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.activity_weather_daily_item_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.activity_weather_daily_item_tvStatus, "field 'tvStatus'", TextViewExt.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.activity_weather_daily_item_tvTemp, "field 'tvTemp'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        WeatherDailyAdapter.ViewHolder target = this.target;
        // Nulling target before the fields makes a repeated unbind throw instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDate = null;
        target.ivIcon = null;
        target.tvStatus = null;
        target.tvTemp = null;
    }
}
