/*
 * Connects a NotificationCenter to the views of its inflated layout and later disconnects them.
 * The constructor looks up each required view in source by resource id and writes it straight into
 * a field of the target. unbind clears those same fields and drops the target. The two methods
 * must list the same fields, and unbind may run only once after construction.
 */
package com.ralrefen.openlauncher.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class NotificationCenter_ViewBinding implements Unbinder {
  /**
   * Holds the bound object until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  private NotificationCenter target;

  public NotificationCenter_ViewBinding(NotificationCenter target, View source) {
    this.target = target;

    // Each ButterKnife lookup throws IllegalStateException when source has no view with the id, or
    // when that view is not of the given class. The quoted field name is used only in that error
    // text. Lookups run top to bottom, so a failure leaves earlier fields set and later ones
    // untouched.
    target.ivBluetooth = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivBluetooth, "field 'ivBluetooth'", ImageView.class);
    target.ivAirPlane = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivAirPlane, "field 'ivAirPlane'", ImageView.class);
    target.ivSignal = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivSignal, "field 'ivSignal'", ImageView.class);
    target.ivWifi = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivWifi, "field 'ivWifi'", ImageView.class);
    target.tvMobileData = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_tvMobileData, "field 'tvMobileData'", TextViewExt.class);
    target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_tvNetwork, "field 'tvNetwork'", TextViewExt.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivBattery, "field 'ivBattery'", ImageView.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.view_notification_center_rcView, "field 'rcView'", RecyclerView.class);
    // viewBottom is taken as a plain View, so any view class is accepted for this id.
    target.viewBottom = Utils.findRequiredView(source, R.id.view_notification_center_viewBottom, "field 'viewBottom'");
    target.ivFlashlight = Utils.findRequiredViewAsType(source, R.id.view_notification_center_ivFlashlight, "field 'ivFlashlight'", ImageView.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.view_notification_center_ivCamera, "field 'ivCamera'", ImageView.class);
    target.llPermission = Utils.findRequiredViewAsType(source, R.id.view_notification_permission, "field 'llPermission'", LinearLayout.class);
    target.permissionIvClose = Utils.findRequiredViewAsType(source, R.id.view_notification_permission_ivClose, "field 'permissionIvClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotificationCenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails the check above.
    this.target = null;

    target.ivBluetooth = null;
    target.ivAirPlane = null;
    target.ivSignal = null;
    target.ivWifi = null;
    target.tvMobileData = null;
    target.tvNetwork = null;
    target.ivBattery = null;
    target.rcView = null;
    target.viewBottom = null;
    target.ivFlashlight = null;
    target.ivCamera = null;
    target.llPermission = null;
    target.permissionIvClose = null;
  }
}
