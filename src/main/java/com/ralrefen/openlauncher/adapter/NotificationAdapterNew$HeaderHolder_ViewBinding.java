/*
 * Binds the header holder's single NHeader view by id from the source view and nulls it again on
 * unbind. A missing view makes construction throw, and a second unbind throws
 * IllegalStateException.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.ralrefen.openlauncher.widget.NHeader;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class NotificationAdapterNew$HeaderHolder_ViewBinding implements Unbinder {
    private NotificationAdapterNew.HeaderHolder target;

    public NotificationAdapterNew$HeaderHolder_ViewBinding(NotificationAdapterNew.HeaderHolder target, View source) {
        this.target = target;

        target.nHeader = Utils.findRequiredViewAsType(source, R.id.nHeader, "field 'nHeader'", NHeader.class);
    }

    @Override
    public void unbind() {
        NotificationAdapterNew.HeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nHeader = null;
    }
}
