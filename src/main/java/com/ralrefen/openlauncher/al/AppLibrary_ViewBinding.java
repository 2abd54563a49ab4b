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

import binding.ViewFinder;

/**
 * Unbinder for AppLibrary: fills its view fields from the inflated layout and clears them again on
 * unbind.
 */
public class AppLibrary_ViewBinding implements Unbinder {
  private AppLibrary target;

  /**
   * Each lookup names the field in its description string, and the view must be of the given
   * class, so a layout id or type change here must match the layout.
   */
  public AppLibrary_ViewBinding(AppLibrary target, View view) {
    this.target = target;

    target.rlHeader = ViewFinder.findViewTyped(view, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    target.flPanel = ViewFinder.findViewTyped(view, R.id.flPanel, "field 'flPanel'", FrameLayout.class);
    target.llPanel = ViewFinder.findViewTyped(view, R.id.llPanel, "field 'llPanel'", LinearLayout.class);
    target.bvHeader = ViewFinder.findViewTyped(view, R.id.bvHeader, "field 'bvHeader'", BlurViewColor.class);
    target.searchIvClose = ViewFinder.findViewTyped(view, R.id.search_ivClose, "field 'searchIvClose'", ImageView.class);
    target.etSearch = ViewFinder.findViewTyped(view, R.id.etSearch, "field 'etSearch'", EditTextExt.class);
    target.tvCancel = ViewFinder.findViewTyped(view, R.id.tvCancel, "field 'tvCancel'", TextViewExt.class);
    target.tvCategoryName = ViewFinder.findViewTyped(view, R.id.tvCategoryName, "field 'tvCategoryName'", TextViewExt.class);
    target.rcView = ViewFinder.findViewTyped(view, R.id.rcView, "field 'rcView'", RecyclerView.class);
    target.llContent = ViewFinder.findViewTyped(view, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llMask = ViewFinder.findViewTyped(view, R.id.llMask, "field 'llMask'", LinearLayout.class);
    target.rlSearch = ViewFinder.findViewTyped(view, R.id.rlSearch, "field 'rlSearch'", RelativeLayout.class);
    target.fastScrollView = ViewFinder.findViewTyped(view, R.id.fastScrollView, "field 'fastScrollView'", FastScrollView.class);
    target.ccScroll = ViewFinder.findViewTyped(view, R.id.ccScroll, "field 'ccScroll'", CellContainerScroll.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second unbind() finds null and throws instead
    // of clearing twice.
    AppLibrary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
