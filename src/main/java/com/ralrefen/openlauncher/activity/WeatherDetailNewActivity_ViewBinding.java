package com.ralrefen.openlauncher.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;
import com.rd.PageIndicatorView;

import butterknife.internal.Utils;

/**
 * Fills the ViewPager and indicator fields of the weather detail screen from the given root view
 * by id.
 */
public class WeatherDetailNewActivity_ViewBinding implements Unbinder {
  private WeatherDetailNewActivity target;

  public WeatherDetailNewActivity_ViewBinding(WeatherDetailNewActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_vp, "field 'viewPager'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_indicator, "field 'pagerIndicator'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    WeatherDetailNewActivity target = this.target;
    // A binding can be cleared once; a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pagerIndicator = null;
  }
}
