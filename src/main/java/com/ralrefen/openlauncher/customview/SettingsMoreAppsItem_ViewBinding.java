/*
 * Binds the icon and title views of a SettingsMoreAppsItem from source. unbind nulls them again
 * and throws if called a second time.
 */
package com.ralrefen.openlauncher.customview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class SettingsMoreAppsItem_ViewBinding implements Unbinder {
  private SettingsMoreAppsItem target;

  public SettingsMoreAppsItem_ViewBinding(SettingsMoreAppsItem target, View source) {
    this.target = target;

    // Both lookups throw when the id is missing or the view there has a different class.
    target.iv = Utils.findRequiredViewAsType(source, R.id.view_more_apps_item_iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.view_more_apps_item_tv, "field 'tv'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    SettingsMoreAppsItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tv = null;
  }
}
