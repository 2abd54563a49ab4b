package com.ralrefen.openlauncher.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

/**
 * Fills the location list's RecyclerView field from the given root view by id.
 */
public class WeatherLocationActivity_ViewBinding implements Unbinder {
  private WeatherLocationActivity target;

  public WeatherLocationActivity_ViewBinding(WeatherLocationActivity target, View source) {
    this.target = target;

    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_weather_location_rcView, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WeatherLocationActivity target = this.target;
    // Clearing twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
  }
}
