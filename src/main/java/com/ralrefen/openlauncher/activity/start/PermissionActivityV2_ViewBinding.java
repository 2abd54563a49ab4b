/*
 * Binds the eight view fields of PermissionActivityV2 from a source view and clears them again.
 * ButterKnife.bind in PermissionActivityV2.onCreate reaches this constructor, which looks up each
 * id and casts it to the field's type. The quoted field names go into the error raised when a view
 * is missing or has another type.
 */
package com.ralrefen.openlauncher.activity.start;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class PermissionActivityV2_ViewBinding implements Unbinder {
    private PermissionActivityV2 target;

    public PermissionActivityV2_ViewBinding(PermissionActivityV2 target, View source) {
        this.target = target;

        target.rlAll = Utils.findRequiredViewAsType(source, R.id.activity_permission_rlAll, "field 'rlAll'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.ivHelp = Utils.findRequiredViewAsType(source, R.id.activity_permission_ivHelp, "field 'ivHelp'", ImageView.class);
        target.ivHelp1 = Utils.findRequiredViewAsType(source, R.id.activity_permission_ivHelp1, "field 'ivHelp1'", ImageView.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvMsg, "field 'tvMsg'", TextViewExt.class);
        target.tvOk = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvOk, "field 'tvOk'", TextViewExt.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.activity_permission_pb, "field 'pb'", ProgressBar.class);
        target.tvSkip = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvSkip, "field 'tvSkip'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        PermissionActivityV2 target = this.target;
        // target doubles as the bound flag: clearing it before nulling the fields makes a second
        // unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound view so the activity keeps no view references after unbinding.
        target.rlAll = null;
        target.tvTitle = null;
        target.ivHelp = null;
        target.ivHelp1 = null;
        target.tvMsg = null;
        target.tvOk = null;
        target.pb = null;
        target.tvSkip = null;
    }
}
