package com.ralrefen.openlauncher.customview;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.NotificationAdapterNew;
import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;

import app.controlcenter.DateHelper;
import butterknife.ButterKnife;
import common.Logger;

/**
 * The notification centre drawn over other apps. Its status bar shows the carrier, mobile data,
 * Wi-Fi, Bluetooth, airplane mode and battery; below it the posted notifications, headed by the
 * clock, the lock state and the media card. A tap opens a notification, a swipe dismisses it. The
 * update methods may be called from any thread.
 */
public class NotificationCenter extends FrameLayout {
    private static final long ANIMATION_MS = 200;
    ImageView ivBluetooth;
    ImageView ivAirPlane;
    ImageView ivSignal;
    ImageView ivWifi;
    ImageView ivBattery;
    ImageView ivFlashlight;
    ImageView ivCamera;
    ImageView permissionIvClose;
    TextViewExt tvMobileData;
    TextViewExt tvNetwork;
    RecyclerView rcView;
    View viewBottom;
    LinearLayout llPermission;
    NotificationAdapterNew adapter;

    public NotificationCenter(Context context) {
        super(context);
        inflate(context, R.layout.view_notification_center, this);
        ButterKnife.bind(this);
        rcView.setLayoutManager(new LinearLayoutManager(context));
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                int type = holder.getItemViewType();
                boolean notification = type == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal() || type == SbnExtNew.ITEM_TYPE.GROUP.ordinal();
                return notification ? super.getSwipeDirs(recyclerView, holder) : 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                adapter.onItemSwiped(holder);
            }
        }).attachToRecyclerView(rcView);
        setAdapter(true);
    }

    /** A new adapter, because its lock state is fixed when it is made. */
    private void setAdapter(boolean unlocked) {
        adapter = new NotificationAdapterNew(getContext(), this::open, unlocked);
        rcView.setAdapter(adapter);
        refreshList();
    }

    /** Opens over the lock screen, locked, or over the apps. */
    public void show() {
        OverlayTexts.onUi(() -> {
            OverlayService overlay = OverlayService.overlayService;
            setAdapter(overlay == null || overlay.lockScreen.getVisibility() != VISIBLE);
            setAlpha(1);
            setVisibility(VISIBLE);
        });
    }

    /** Lists the notifications the listener sees; without it the list is empty. */
    public void refreshList() {
        NotificationServiceCustom service = NotificationServiceCustom.myService;
        adapter.sbnItems = service == null ? new java.util.ArrayList<>() : NotificationAdapterNew.buildItems(service.getActiveNotifications());
        adapter.notifyDataSetChanged();
    }

    /** The media session changed: the header's card is redrawn. */
    public void refreshMedia() {
        NotificationServiceCustom service = NotificationServiceCustom.myService;
        adapter.postLockState(service != null && service.checkMpController());
    }

    /** The playing session's position and volume. */
    public void refreshProgress() {
        adapter.postHeaderRefresh();
    }

    private void open(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        try {
            if (notification.contentIntent != null) notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger.error("open notification", e);
        }
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0 && NotificationServiceCustom.myService != null) {
            NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
        }
        hide(true);
    }

    public void updateBattery() {
        OverlayTexts.onUi(() -> ivBattery.setImageResource(DateHelper.getBatteryIcon(Application.getInstance().batteryLevel, true)));
    }

    /** Mobile bars 0..4 from the phone listener, as a fraction of the bar. */
    public void updateSignal() {
        OverlayTexts.onUi(() -> ivSignal.setImageLevel(Application.getInstance().signalLevel * 2500));
    }

    /** The time and date go to the list's header. */
    public void updateTime(String time, String date, int signalType, int signalLevel, String mobileNetwork,
                           boolean bluetooth, boolean airplane) {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephony == null ? "" : telephony.getNetworkOperatorName();
        OverlayTexts.onUi(() -> {
            adapter.setHeaderDateTime(time, date);
            tvNetwork.setText(airplane ? getContext().getString(R.string.overlay_airplane) : carrier);
            ivAirPlane.setVisibility(airplane ? VISIBLE : GONE);
            ivBluetooth.setVisibility(bluetooth ? VISIBLE : GONE);
            // Wi-Fi levels are 0..3.
            ivWifi.setVisibility(signalType == 0 ? VISIBLE : GONE);
            ivWifi.setImageLevel((signalLevel + 1) * 2500);
            tvMobileData.setText(signalType == 1 ? mobileNetwork : "");
        });
    }

    public void hide(boolean animate) {
        OverlayTexts.onUi(() -> {
            if (animate) {
                animate().alpha(0).setDuration(ANIMATION_MS).withEndAction(() -> {
                    setVisibility(GONE);
                    setAlpha(1);
                });
            } else {
                setVisibility(GONE);
            }
        });
    }
}
