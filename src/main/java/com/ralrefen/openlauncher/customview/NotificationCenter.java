package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.TextViewExt;

/**
 * SKELETON (contract only): the notification centre drawn over other apps. The overlay part
 * replaces this body.
 */
public class NotificationCenter extends FrameLayout {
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

    public NotificationCenter(Context context) {
        super(context);
    }

    public void updateBattery() {
    }

    public void updateSignal() {
    }

    public void updateTime(String time, String date, int signalType, int signalLevel, String mobileNetwork,
                           boolean bluetooth, boolean airplane) {
    }

    public void hide(boolean animate) {
    }
}
