/*
 * Sets SplashFragment's ivPreview from the source view when constructed and nulls it on unbind;
 * the field is required, so a missing view fails the binding.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;
import com.launcher.launcher2022.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the preview image of activity_splash_item.
 */
public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  public SplashFragment_ViewBinding(SplashFragment target, View source) {
    this.target = target;

    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_ivPreview, "field 'ivPreview'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreview = null;
  }
}
