package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

import app.controlcenter.DateHelper;
import butterknife.ButterKnife;

/**
 * The notification centre drawn over other apps. Its status bar shows the carrier, mobile data,
 * Wi-Fi, Bluetooth, airplane mode and battery; the notification list is filled by the
 * notifications part. The update methods may be called from any thread.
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

    public NotificationCenter(Context context) {
        super(context);
        inflate(context, R.layout.view_notification_center, this);
        ButterKnife.bind(this);
    }

    public void updateBattery() {
        OverlayTexts.onUi(() -> ivBattery.setImageResource(DateHelper.getBatteryIcon(Application.getInstance().batteryLevel, true)));
    }

    /** Mobile bars 0..4 from the phone listener, as a fraction of the bar. */
    public void updateSignal() {
        OverlayTexts.onUi(() -> ivSignal.setImageLevel(Application.getInstance().signalLevel * 2500));
    }

    /** The time and date are shown by the list's header, which the notifications part adds. */
    public void updateTime(String time, String date, int signalType, int signalLevel, String mobileNetwork,
                           boolean bluetooth, boolean airplane) {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephony == null ? "" : telephony.getNetworkOperatorName();
        OverlayTexts.onUi(() -> {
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
