/*
 * Looks up the five views of a grouped-notification row by resource id inside the given source
 * view and stores them in the GroupHolder's fields, then clears those fields on unbind. Each
 * lookup throws if the view is missing or has another type, and the quoted field name appears in
 * that error.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class NotificationAdapterNew$GroupHolder_ViewBinding implements Unbinder {
    private NotificationAdapterNew.GroupHolder target;

    public NotificationAdapterNew$GroupHolder_ViewBinding(NotificationAdapterNew.GroupHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.notification_group_ivIcon, "field 'ivIcon'", ImageView.class);
        // The small icon uses the shared id R.id.ivIconSmall, not a notification_group_ prefixed
        // id, so the row layout must contain a view with exactly that id.
        target.ivIconSmall = Utils.findRequiredViewAsType(source, R.id.ivIconSmall, "field 'ivIconSmall'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_group_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.notification_group_tvTime, "field 'tvTime'", TextViewExt.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.notification_group_tvMsg, "field 'tvMsg'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        NotificationAdapterNew.GroupHolder target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of silently nulling
        // fields on a holder that may already be rebound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.ivIconSmall = null;
        target.tvTitle = null;
        target.tvTime = null;
        target.tvMsg = null;
    }
}
