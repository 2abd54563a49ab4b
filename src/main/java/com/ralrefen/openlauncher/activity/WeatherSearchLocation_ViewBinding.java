package com.ralrefen.openlauncher.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

/**
 * Fills the search field, result list, no-data text and progress bar of the search screen from the
 * given root view by id.
 */
public class WeatherSearchLocation_ViewBinding implements Unbinder {
  private WeatherSearchLocation target;

  public WeatherSearchLocation_ViewBinding(WeatherSearchLocation target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.activity_search_location_et, "field 'etSearch'", EditTextExt.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_search_location_rcView, "field 'rcView'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.activity_search_location_tvNoData, "field 'tvNoData'", TextViewExt.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.activity_search_location_pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WeatherSearchLocation target = this.target;
    // A binding can be cleared once; target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are null after this and must not be used.
    target.etSearch = null;
    target.rcView = null;
    target.tvNoData = null;
    target.pb = null;
  }
}
