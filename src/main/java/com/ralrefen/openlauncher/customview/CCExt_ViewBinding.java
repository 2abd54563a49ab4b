/*
 * Binds CCExt's two line views and its move icon to children of the given root and clears them in
 * unbind. line0 and line1 are looked up as plain Views, ivMove must be an ImageView, and a second
 * unbind throws IllegalStateException.
 */
package com.ralrefen.openlauncher.customview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class CCExt_ViewBinding implements Unbinder {
  private CCExt target;

  public CCExt_ViewBinding(CCExt target, View view) {
    this.target = target;

    target.line0 = Utils.findRequiredView(view, R.id.view_ccext_line0, "field 'line0'");
    target.line1 = Utils.findRequiredView(view, R.id.view_ccext_line1, "field 'line1'");
    target.ivMove = Utils.findRequiredViewAsType(view, R.id.ivMove, "field 'ivMove'", ImageView.class);
  }

  @Override
  public void unbind() {
    CCExt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line0 = null;
    target.line1 = null;
    target.ivMove = null;
  }
}
