/*
 * Fills and clears the icon and label fields of TouchAppsAdapter.ViewHolder, looking up both views
 * when the holder is built.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class TouchAppsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TouchAppsAdapter.ViewHolder target;

    public TouchAppsAdapter$ViewHolder_ViewBinding(TouchAppsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each view is found by id under source and cast. A missing view or one of another class
        // throws at once, naming the field.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.touch_choose_app_item_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.touch_choose_app_item_tvLabel, "field 'tvLabel'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        TouchAppsAdapter.ViewHolder target = this.target;
        // target is nulled first, so a repeat unbind sees null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvLabel = null;
    }
}
