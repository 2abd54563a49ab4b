package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.customview.OverlayTexts;

import app.controlcenter.AppSettings;
import app.controlcenter.DateHelper;
import common.AppUtils;

/**
 * The home screen's iOS-like status bar: time on the left; carrier, signal dots, airplane, wifi,
 * location, bluetooth and headset marks, battery percent, battery icon and charging bolt on the
 * right. Application's receivers feed it, from a background thread, so every update is applied on
 * the UI thread.
 */
public class StatusBar extends LinearLayout {
    private final TextView tvTime;
    private final TextView tvNetwork;
    private final TextView tvSignal;
    private final ImageView ivAirplane;
    private final ImageView ivWifi;
    private final ImageView ivLocation;
    private final ImageView ivBluetooth;
    private final ImageView ivHeadset;
    private final TextView tvBattery;
    private final ImageView ivBattery;
    private final ImageView ivCharging;

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = AppUtils.dpToPx(context, 16);
        setPadding(pad, 0, pad, 0);

        tvTime = addText(R.id.status_bar_tvTime, 15);
        tvTime.setTypeface(Typeface.DEFAULT_BOLD);
        addView(new View(context), new LayoutParams(0, 1, 1f));
        tvNetwork = addText(R.id.status_bar_tvNetwork, 13);
        tvSignal = addText(R.id.status_bar_tvSignal, 9);
        ivAirplane = addIcon(R.id.status_bar_ivAirplane, R.drawable.ic_status_airplane);
        ivWifi = addIcon(R.id.status_bar_ivWifi, R.drawable.ic_status_wifi);
        ivLocation = addIcon(R.id.status_bar_ivLocation, R.drawable.ic_status_location);
        ivBluetooth = addIcon(R.id.status_bar_ivBluetooth, R.drawable.ic_status_bluetooth);
        ivHeadset = addIcon(R.id.status_bar_ivHeadset, R.drawable.ic_status_headset);
        tvBattery = addText(R.id.status_bar_tvBattery, 13);
        ivBattery = addIcon(R.id.status_bar_ivBattery, 0);
        ivBattery.setVisibility(VISIBLE);
        ivCharging = addIcon(R.id.status_bar_ivCharging, R.drawable.ic_status_charging);

        tvTime.setText(AppUtils.formatTime(System.currentTimeMillis(),
                AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm"));
        updateBattery();
        updateHeadset();
        updateSignal();
    }

    private TextView addText(int id, int sp) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setShadowLayer(3, 0, 1, 0x99000000);
        tv.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMarginStart(AppUtils.dpToPx(getContext(), 4));
        addView(tv, params);
        return tv;
    }

    private ImageView addIcon(int id, int drawable) {
        ImageView iv = new ImageView(getContext());
        iv.setId(id);
        if (drawable != 0) iv.setImageResource(drawable);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setAdjustViewBounds(true);
        iv.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(getContext(), 12));
        params.setMarginStart(AppUtils.dpToPx(getContext(), 4));
        addView(iv, params);
        return iv;
    }

    /** Shows Application's battery level as a percent and an icon, with a bolt while charging. */
    public void updateBattery() {
        final Application app = Application.getInstance();
        final int level = app.batteryLevel;
        final boolean charging = app.batteryCharging;
        OverlayTexts.onUi(() -> {
            tvBattery.setText(level < 0 ? "" : level + "%");
            ivBattery.setImageResource(DateHelper.getBatteryIcon(Math.max(level, 0), true));
            ivCharging.setVisibility(charging ? VISIBLE : GONE);
        });
    }

    /** Shows the headset mark while Application's headset state is 1 (plugged in). */
    public void updateHeadset() {
        final boolean plugged = Application.getInstance().headsetState == 1;
        OverlayTexts.onUi(() -> ivHeadset.setVisibility(plugged ? VISIBLE : GONE));
    }

    /** Shows Application's mobile signal level (0..4 bars) as filled and empty dots. */
    public void updateSignal() {
        final int level = Application.getInstance().signalLevel;
        OverlayTexts.onUi(() -> tvSignal.setText(OverlayTexts.bars(level)));
    }

    /**
     * signalType: 0 wifi, 1 mobile, -1 none; signalLevel is the wifi level then. The carrier name
     * shows on mobile data only, the wifi mark on wifi only; in airplane mode the airplane mark replaces the carrier and signal dots.
     */
    public void updateStatus(String time, int signalType, String mobileNetwork, int signalLevel,
                             boolean gps, boolean bluetooth, boolean airplane) {
        OverlayTexts.onUi(() -> {
            tvTime.setText(time);
            String network = signalType == 1 && mobileNetwork != null ? mobileNetwork : "";
            tvNetwork.setText(network);
            tvNetwork.setVisibility(airplane || TextUtils.isEmpty(network) ? GONE : VISIBLE);
            tvSignal.setVisibility(airplane ? GONE : VISIBLE);
            ivAirplane.setVisibility(airplane ? VISIBLE : GONE);
            ivWifi.setVisibility(signalType == 0 ? VISIBLE : GONE);
            // wifi levels are 0..3: a weaker signal shows a fainter mark
            ivWifi.setAlpha(0.4f + 0.2f * Math.max(0, Math.min(signalLevel, 3)));
            ivLocation.setVisibility(gps ? VISIBLE : GONE);
            ivBluetooth.setVisibility(bluetooth ? VISIBLE : GONE);
        });
    }
}
