/*
 * Connects SelectThemeActivity's view fields to the views of activity_select_theme when bound, and
 * nulls all of them on unbind. Every lookup is required, so a missing id or a wrong view type
 * fails at bind time with the field's name in the message.
 */
package com.ralrefen.openlauncher.activity.start;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the eight SelectThemeActivity fields to the views of activity_select_theme.
 */
public class SelectThemeActivity_ViewBinding implements Unbinder {
  private SelectThemeActivity target;

  public SelectThemeActivity_ViewBinding(SelectThemeActivity target, View source) {
    this.target = target;

    // llBack, tvStart, vp and rlActionbar use ids without the screen prefix, so the inflated
    // layout must contain exactly these ids.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_pb, "field 'pb'", ProgressBar.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextViewExt.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    // The view with this id must be an AppCompatCheckBox; any other view type makes the type check
    // throw.
    target.cbFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_cbFullscreen, "field 'cbFullscreen'", AppCompatCheckBox.class);
    target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.rlActionbar, "field 'rlActionbar'", RelativeLayout.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.select_theme_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.tvTitleSwipe = Utils.findRequiredViewAsType(source, R.id.select_theme_tvTitleSwipe, "field 'tvTitleSwipe'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    SelectThemeActivity target = this.target;
    // Guards against unbinding twice: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so adding a binding also means adding
    // its null line.
    target.llBack = null;
    target.pb = null;
    target.tvStart = null;
    target.vp = null;
    target.cbFullscreen = null;
    target.rlActionbar = null;
    target.tvMsg = null;
    target.tvTitleSwipe = null;
  }
}
