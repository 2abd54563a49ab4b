/*
 * Connects SelectThemeActivityV2's seven view fields to views in the layout that activity
 * inflates, and nulls them again on unbind. The constructor looks up each required id under source
 * and casts it to the field's type.
 */
package com.ralrefen.openlauncher.activity.start;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class SelectThemeActivityV2_ViewBinding implements Unbinder {
  private SelectThemeActivityV2 target;

  /**
   * A missing id or a view of another type makes the bind fail in onCreate, before any listener is
   * attached.
   */
  public SelectThemeActivityV2_ViewBinding(SelectThemeActivityV2 target, View source) {
    this.target = target;

    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextViewExt.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.rlActionbar, "field 'rlActionbar'", RelativeLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.select_theme_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_pb, "field 'pb'", ProgressBar.class);
    target.cbFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_cbFullscreen, "field 'cbFullscreen'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    SelectThemeActivityV2 target = this.target;
    // Calling unbind twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same seven fields the constructor set, so later access from the activity sees
    // null.
    target.tvStart = null;
    target.vp = null;
    target.rlActionbar = null;
    target.llBack = null;
    target.tvMsg = null;
    target.pb = null;
    target.cbFullscreen = null;
  }
}
