/*
 * Fills the app-name text, the show-less container and the delete icon of a per-app title row from
 * the source view by id, and nulls them on unbind. The show-less view must be a LinearLayout, or
 * the lookup throws.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class NotificationAdapterNew$TitleGroupViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapterNew.TitleGroupViewHolder target;

    public NotificationAdapterNew$TitleGroupViewHolder_ViewBinding(NotificationAdapterNew.TitleGroupViewHolder target, View source) {
        this.target = target;

        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.notification_group_title_tvAppName, "field 'tvAppName'", TextViewExt.class);
        target.llShowLess = Utils.findRequiredViewAsType(source, R.id.notification_group_title_showLess, "field 'llShowLess'", LinearLayout.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.notification_group_title_ivDelete, "field 'ivDelete'", ImageView.class);
    }

    @Override
    public void unbind() {
        NotificationAdapterNew.TitleGroupViewHolder target = this.target;
        // Once target is cleared, any further unbind call throws, so each binding can be released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAppName = null;
        target.llShowLess = null;
        target.ivDelete = null;
    }
}
