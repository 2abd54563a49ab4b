/*
 * Fills and clears the three view fields of SlideMenuContacts.ViewHolder: the photo, the letter
 * shown when no photo loads, and the name.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SlideMenuContacts$ViewHolder_ViewBinding implements Unbinder {
    private SlideMenuContacts.ViewHolder target;

    public SlideMenuContacts$ViewHolder_ViewBinding(SlideMenuContacts.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or if the view has
        // another class. The error names the field concerned.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_item_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvIcon = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_item_tvIcon, "field 'tvIcon'", TextViewExt.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_item_tvLabel, "field 'tvLabel'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        SlideMenuContacts.ViewHolder target = this.target;
        // target is nulled first, so a second unbind finds it null and throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvIcon = null;
        target.tvLabel = null;
    }
}
