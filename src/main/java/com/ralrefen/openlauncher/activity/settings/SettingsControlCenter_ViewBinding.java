/*
 * Wires the views of a SettingsControlCenter screen into its fields and later clears them. The
 * constructor looks up each view by resource id under the given root, checks it against the
 * expected widget class, and assigns it straight to the target's matching field. unbind() nulls
 * those same fields and drops the target, so it can succeed once per binding.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class SettingsControlCenter_ViewBinding implements Unbinder {
    private SettingsControlCenter target;

    /**
     * Each lookup throws if the id is absent under source or the view is not of the stated class,
     * and the quoted field text appears in that error. Fields bound before a failing lookup keep
     * their values.
     */
    public SettingsControlCenter_ViewBinding(SettingsControlCenter target, View source) {
        this.target = target;

        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.swEnable = Utils.findRequiredViewAsType(source, R.id.activity_settings_control_center_swEnable, "field 'swEnable'", SwitchCompat.class);
        target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_rcView, "field 'rcView'", RecyclerView.class);
        target.rcMore = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_rcMore, "field 'rcMore'", RecyclerView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_tvMore, "field 'tvMore'", TextViewExt.class);

        target.rlEnableCCExt = Utils.findRequiredViewAsType(source, R.id.rlEnableCCExt, "field 'rlEnableCCExt'", RelativeLayout.class);
        // The id is rlRnableCCExt_cb as declared in the resources, while the field is
        // rlEnableCCExtCb; only this line ties the two together.
        target.rlEnableCCExtCb = Utils.findRequiredViewAsType(source, R.id.rlRnableCCExt_cb, "field 'rlEnableCCExtCb'", AppCompatCheckBox.class);

        target.rlCCExtHome = Utils.findRequiredViewAsType(source, R.id.rlCCExtHome, "field 'rlCCExtHome'", RelativeLayout.class);
        target.rlCCExtHomeCb = Utils.findRequiredViewAsType(source, R.id.rlCCExtHome_cb, "field 'rlCCExtHomeCb'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        // The target is read and detached before any field is cleared, so a repeat call finds null
        // and throws IllegalStateException.
        SettingsControlCenter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBack = null;
        target.swEnable = null;
        target.rcView = null;
        target.rcMore = null;
        target.tvMore = null;
        target.rlEnableCCExt = null;
        target.rlEnableCCExtCb = null;
        target.rlCCExtHome = null;
        target.rlCCExtHomeCb = null;
    }
}
