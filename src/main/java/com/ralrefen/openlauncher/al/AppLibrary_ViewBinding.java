/*
 * Binds the AppLibrary screen's view fields to children of a given root view and clears them
 * again. The constructor looks up each id under the root and casts it to the field's declared
 * type, and Utils.findRequiredViewAsType throws when an id is missing or has another type. unbind
 * nulls every field it bound and drops the target, so a second call throws IllegalStateException.
 */
package com.ralrefen.openlauncher.al;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralrefen.openlauncher.widget.BlurViewColor;
import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class AppLibrary_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; null after that, which is how unbind detects that the bindings
   * are already cleared.
   */
  private AppLibrary target;

  /**
   * All fourteen lookups run against the passed root, so the layout inside it must contain every
   * id listed here. A missing id stops the binding with an exception naming the field.
   */
  public AppLibrary_ViewBinding(AppLibrary target, View view) {
    this.target = target;

    target.rlHeader = Utils.findRequiredViewAsType(view, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    target.flPanel = Utils.findRequiredViewAsType(view, R.id.flPanel, "field 'flPanel'", FrameLayout.class);
    target.llPanel = Utils.findRequiredViewAsType(view, R.id.llPanel, "field 'llPanel'", LinearLayout.class);
    target.bvHeader = Utils.findRequiredViewAsType(view, R.id.bvHeader, "field 'bvHeader'", BlurViewColor.class);
    target.searchIvClose = Utils.findRequiredViewAsType(view, R.id.search_ivClose, "field 'searchIvClose'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(view, R.id.etSearch, "field 'etSearch'", EditTextExt.class);
    target.tvCancel = Utils.findRequiredViewAsType(view, R.id.tvCancel, "field 'tvCancel'", TextViewExt.class);
    target.tvCategoryName = Utils.findRequiredViewAsType(view, R.id.tvCategoryName, "field 'tvCategoryName'", TextViewExt.class);
    target.rcView = Utils.findRequiredViewAsType(view, R.id.rcView, "field 'rcView'", RecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(view, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llMask = Utils.findRequiredViewAsType(view, R.id.llMask, "field 'llMask'", LinearLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(view, R.id.rlSearch, "field 'rlSearch'", RelativeLayout.class);
    target.fastScrollView = Utils.findRequiredViewAsType(view, R.id.fastScrollView, "field 'fastScrollView'", FastScrollView.class);
    target.ccScroll = Utils.findRequiredViewAsType(view, R.id.ccScroll, "field 'ccScroll'", CellContainerScroll.class);
  }

  @Override
  public void unbind() {
    AppLibrary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target field is cleared before the views are nulled, so a repeated call hits the check
    // above and throws instead of clearing twice.
    this.target = null;

    target.rlHeader = null;
    target.flPanel = null;
    target.llPanel = null;
    target.bvHeader = null;
    target.searchIvClose = null;
    target.etSearch = null;
    target.tvCancel = null;
    target.tvCategoryName = null;
    target.rcView = null;
    target.llContent = null;
    target.llMask = null;
    target.rlSearch = null;
    target.fastScrollView = null;
    target.ccScroll = null;
  }
}
