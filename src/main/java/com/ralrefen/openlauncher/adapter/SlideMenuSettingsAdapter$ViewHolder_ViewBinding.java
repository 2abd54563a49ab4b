/*
 * Fills and clears the four view fields of SlideMenuSettingsAdapter.ViewHolder: the action button,
 * the icon, the name and the drag handle.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SlideMenuSettingsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SlideMenuSettingsAdapter.ViewHolder target;

    public SlideMenuSettingsAdapter$ViewHolder_ViewBinding(SlideMenuSettingsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each view is looked up by id under source and cast. A missing id or a view of another
        // class throws at once, and the message names the field.
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.activity_settings_slide_menu_ivAction, "field 'ivAction'", ImageView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.activity_settings_slide_menu_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_settings_slide_menu_tvName, "field 'tvName'", TextViewExt.class);
        target.ivMove = Utils.findRequiredViewAsType(source, R.id.activity_settings_slide_menu_ivMove, "field 'ivMove'", ImageView.class);
    }

    @Override
    public void unbind() {
        SlideMenuSettingsAdapter.ViewHolder target = this.target;
        // target is nulled before the fields, so a second call throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAction = null;
        target.ivIcon = null;
        target.tvName = null;
        target.ivMove = null;
    }
}
