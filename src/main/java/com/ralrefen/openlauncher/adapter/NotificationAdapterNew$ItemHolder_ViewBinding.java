/*
 * Looks up the title, message, time and both icon views of a single-notification row by id in the
 * source view, and stores them in the ItemHolder's fields until unbind nulls them. Each lookup
 * throws if its view is absent or of the wrong type.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class NotificationAdapterNew$ItemHolder_ViewBinding implements Unbinder {
    private NotificationAdapterNew.ItemHolder target;

    public NotificationAdapterNew$ItemHolder_ViewBinding(NotificationAdapterNew.ItemHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_item_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.notification_item_tvMsg, "field 'tvMsg'", TextViewExt.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.notification_item_ivIcon, "field 'ivIcon'", ImageView.class);
        // This id is the same R.id.ivIconSmall the group row binds, so both layouts must declare
        // it under that exact name.
        target.ivIconSmall = Utils.findRequiredViewAsType(source, R.id.ivIconSmall, "field 'ivIconSmall'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.notification_item_tvTime, "field 'tvTime'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        NotificationAdapterNew.ItemHolder target = this.target;
        // Nulling target first turns any repeated unbind into an IllegalStateException rather than
        // a second clearing pass.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvMsg = null;
        target.ivIcon = null;
        target.ivIconSmall = null;
        target.tvTime = null;
    }
}
