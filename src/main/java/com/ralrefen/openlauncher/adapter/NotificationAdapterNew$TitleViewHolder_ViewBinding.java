/*
 * Binds the delete icon and title text of the old-notifications title row by id from the source
 * view, and clears both on unbind. Construction throws if either view is missing.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class NotificationAdapterNew$TitleViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapterNew.TitleViewHolder target;

    public NotificationAdapterNew$TitleViewHolder_ViewBinding(NotificationAdapterNew.TitleViewHolder target, View source) {
        this.target = target;

        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.notification_title_ivDelete, "field 'ivDelete'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_title_tvTitle, "field 'tvTitle'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        NotificationAdapterNew.TitleViewHolder target = this.target;
        // A null target means unbind already ran, so the second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDelete = null;
        target.tvTitle = null;
    }
}
