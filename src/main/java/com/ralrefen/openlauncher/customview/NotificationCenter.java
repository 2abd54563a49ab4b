package com.ralrefen.openlauncher.customview;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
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
import app.controlcenter.NotificationListenerChecker;
import butterknife.ButterKnife;
import common.Logger;

/**
 * The notification centre drawn over other apps. Its status bar shows the carrier, mobile data,
 * Wi-Fi, Bluetooth, airplane mode and battery; below it the posted notifications, headed by the
 * clock, the lock state and the media card. A tap opens a notification, a swipe dismisses it; a tap
 * on the empty area, or a swipe up at the end of the list, closes the centre. The flashlight button
 * switches the torch, the camera button opens the camera. While notification access is off a banner
 * leads to its settings. The update methods may be called from any thread.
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
    private boolean torchOn;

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
        GestureDetector gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (rcView.findChildViewUnder(event.getX(), event.getY()) == null) hide(true);
                return false;
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (velocityY < 0 && !rcView.canScrollVertically(1)) hide(true);
                return false;
            }
        });
        rcView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                gestures.onTouchEvent(event);
                return false;
            }
        });
        setOnClickListener(v -> hide(true));
        ivFlashlight.setOnClickListener(v -> switchTorch());
        ivCamera.setOnClickListener(v -> launch(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)));
        llPermission.setOnClickListener(v -> launch(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)));
        permissionIvClose.setOnClickListener(v -> llPermission.setVisibility(GONE));
        setAdapter(true);
    }

    private void switchTorch() {
        CameraManager camera = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            camera.setTorchMode(camera.getCameraIdList()[0], !torchOn);
            torchOn = !torchOn;
        } catch (Exception e) {
            Logger.error("flashlight", e);
        }
    }

    private void launch(Intent intent) {
        hide(true);
        ControlCenter.start(getContext(), intent);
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
            llPermission.setVisibility(NotificationListenerChecker.isNotificationListenerEnabled(getContext()) ? GONE : VISIBLE);
            setAlpha(1);
            setVisibility(VISIBLE);
        });
        updateBattery();
        Application.getInstance().refreshStatus();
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
        if (notification.contentIntent != null && (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0
                && NotificationServiceCustom.myService != null) {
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
