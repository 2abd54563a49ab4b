/*
 * Finds the search row's container, icon, header, label and divider views in a row view and stores
 * them on the holder; unbind nulls all five fields and its own target reference, so repeat calls
 * do nothing.
 */
package com.ralrefen.openlauncher.al;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ALSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ALSearchAdapter.ViewHolder target;

  public ALSearchAdapter$ViewHolder_ViewBinding(ALSearchAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rlApp = Utils.findRequiredViewAsType(source, R.id.rlApp, "field 'rlApp'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextViewExt.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextViewExt.class);
    // The divider is looked up without a type check because the holder keeps it as a plain View
    // and only toggles its visibility.
    target.line0 = Utils.findRequiredView(source, R.id.line0, "field 'line0'");
  }

  @Override
  public void unbind() {
    ALSearchAdapter.ViewHolder target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.rlApp = null;
    target.ivIcon = null;
    target.tvHeader = null;
    target.tvLabel = null;
    target.line0 = null;
  }
}
