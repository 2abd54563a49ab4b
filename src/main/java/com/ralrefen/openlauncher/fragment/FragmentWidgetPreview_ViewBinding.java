/*
 * Binds FragmentWidgetPreview's preview image and label fields to views in its layout, checking
 * each view's type. unbind sets both fields to null and throws if the bindings were already
 * cleared.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class FragmentWidgetPreview_ViewBinding implements Unbinder {
    private FragmentWidgetPreview target;

    public FragmentWidgetPreview_ViewBinding(FragmentWidgetPreview target, View source) {
        this.target = target;

        // Throws, naming the field, if either id is missing or the view has the wrong class.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.fragment_widget_preview_iv, "field 'ivPreview'", ImageView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.fragment_widget_preview_tvLabel, "field 'tvLabel'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        FragmentWidgetPreview target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPreview = null;
        target.tvLabel = null;
    }
}
