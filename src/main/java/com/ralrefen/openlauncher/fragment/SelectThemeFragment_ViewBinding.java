/*
 * Binds SelectThemeFragment's preview image, check icon and style label fields to views in the
 * inflated layout. Each lookup checks the view's class and throws, naming the field, if the view
 * is missing or has the wrong class. unbind sets all three fields to null once, and a second call
 * throws IllegalStateException.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class SelectThemeFragment_ViewBinding implements Unbinder {
    private SelectThemeFragment target;

    public SelectThemeFragment_ViewBinding(SelectThemeFragment target, View source) {
        this.target = target;

        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_ivPreview, "field 'ivPreview'", ImageView.class);
        target.ivCb = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_ivCb, "field 'ivCb'", ImageView.class);
        target.tvStyle = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_tvStyle, "field 'tvStyle'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectThemeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that any later unbind call reaches the guard above.
        this.target = null;

        target.ivPreview = null;
        target.ivCb = null;
        target.tvStyle = null;
    }
}
