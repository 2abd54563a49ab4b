/*
 * Sets three view fields of a SettingsFonts from a root view, and clears them again on unbind.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.launcher.launcher2022.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the back button, the favourites toggle and the font list of activity_settings_fonts.
 */
public class SettingsFonts_ViewBinding implements Unbinder {
  private SettingsFonts target;

  /**
   * findRequiredViewAsType throws if an id is missing or its view has a different type, and the
   * message names the field.
   */
  public SettingsFonts_ViewBinding(SettingsFonts target, View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_ivFavorite, "field 'ivFavorite'", ImageView.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_rcView, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // target is cleared on the first call, so a second unbind throws. Nulling the fields lets the
    // activity's views be released.
    SettingsFonts target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.ivFavorite = null;
    target.rcView = null;
  }
}
