/*
 * Fills the three view fields of a SlideMenuApplications.AppSearchViewHolder from its row layout
 * and clears them again. The constructor does every lookup at once, and unbind releases the views.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SlideMenuApplications$AppSearchViewHolder_ViewBinding implements Unbinder {
    private SlideMenuApplications.AppSearchViewHolder target;

    /**
     * Each lookup finds the view by id under source and casts it to the field's class. A missing
     * id or a view of another class throws at once, and the message names the field.
     */
    public SlideMenuApplications$AppSearchViewHolder_ViewBinding(SlideMenuApplications.AppSearchViewHolder target, View source) {
        this.target = target;

        target.rlIcon = Utils.findRequiredViewAsType(source, R.id.home_search_applications_item_icon, "field 'rlIcon'", RelativeLayout.class);
        target.appItemViewTiny = Utils.findRequiredViewAsType(source, R.id.home_search_applications_item_ivIcon, "field 'appItemViewTiny'", AppItemViewTiny.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.home_search_applications_item_tvLabel, "field 'tvLabel'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        SlideMenuApplications.AppSearchViewHolder target = this.target;
        // target is nulled before the fields, so a second unbind throws instead of clearing them
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlIcon = null;
        target.appItemViewTiny = null;
        target.tvLabel = null;
    }
}
