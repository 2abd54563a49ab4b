/*
 * Connects FragmentWeather's annotated view fields to views in an inflated layout, and clears them
 * again. ButterKnife.bind(this, rootView) in the fragment leads to the constructor, which looks up
 * each view by id and checks its type. The field name strings are used only in the error thrown
 * when a view is missing or has the wrong type. unbind sets every bound field to null and can
 * succeed only once.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class FragmentWeather_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind. Null here means the bindings have already been cleared.
     */
    private FragmentWeather target;

    public FragmentWeather_ViewBinding(FragmentWeather target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view is not of the given
        // class. The error names the field.
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvLocation, "field 'tvLocation'", TextViewExt.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvStatus, "field 'tvStatus'", TextViewExt.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvTemp, "field 'tvTemp'", TextViewExt.class);
        target.tvFeelsLike = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_feels_like_tvContent, "field 'tvFeelsLike'", TextViewExt.class);
        target.tvWind = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_wind_tvContent, "field 'tvWind'", TextViewExt.class);
        target.tvHum = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_hum_tvContent, "field 'tvHum'", TextViewExt.class);
        target.rcHourly = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_rcHourly, "field 'rcHourly'", RecyclerView.class);
        target.rcDaily = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_rcDaily, "field 'rcDaily'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_weather_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FragmentWeather target = this.target;
        // A second unbind call fails here instead of clearing a fragment's fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields so that a later call hits the guard above.
        this.target = null;

        target.tvLocation = null;
        target.tvStatus = null;
        target.tvTemp = null;
        target.tvFeelsLike = null;
        target.tvWind = null;
        target.tvHum = null;
        target.rcHourly = null;
        target.rcDaily = null;
        target.swipeRefreshLayout = null;
    }
}
