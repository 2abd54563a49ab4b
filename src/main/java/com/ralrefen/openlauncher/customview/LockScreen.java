package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import app.controlcenter.AppSettings;
import app.controlcenter.DateHelper;
import common.AppUtils;

/**
 * The lock screen drawn over other apps: time, date, network and battery. A tap unlocks it. The
 * update methods may be called from any thread.
 */
public class LockScreen extends FrameLayout {
    private final TextView tvTime;
    private final TextView tvDate;
    private final TextView tvNetwork;
    private final TextView tvBattery;
    // The last network state of updateTime, which updateSignal redraws with new mobile bars.
    private int signalType = -1;
    private int wifiLevel;
    private String mobileNetwork = "";
    private boolean airplane;

    public LockScreen(Context context) {
        super(context);
        inflate(context, R.layout.view_lock_screen, this);
        tvTime = findViewById(R.id.lock_screen_tvTime);
        tvDate = findViewById(R.id.lock_screen_tvDate);
        tvNetwork = findViewById(R.id.lock_screen_tvNetwork);
        tvBattery = findViewById(R.id.lock_screen_tvBattery);
        setOnClickListener(v -> {
            if (OverlayService.overlayService != null) OverlayService.overlayService.unLockScreen();
        });
        refreshClock();
    }

    public void updateBattery() {
        OverlayTexts.onUi(() -> tvBattery.setText(OverlayTexts.battery(getContext())));
    }

    public void updateSignal() {
        OverlayTexts.onUi(() -> tvNetwork.setText(OverlayTexts.network(getContext(), signalType, wifiLevel, mobileNetwork, airplane)));
    }

    public void updateTime(String time, String date, int signalType, int signalLevel, String mobileNetwork,
                           boolean bluetooth, boolean airplane) {
        OverlayTexts.onUi(() -> {
            this.signalType = signalType;
            this.wifiLevel = signalLevel;
            this.mobileNetwork = mobileNetwork;
            this.airplane = airplane;
            tvTime.setText(time);
            tvDate.setText(date);
            updateSignal();
        });
    }

    /** Sets the current time and date, as the time tick would. */
    public void refreshClock() {
        String time = AppUtils.formatTime(System.currentTimeMillis(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm");
        String date = DateHelper.getDayOfWeek() + ", " + DateHelper.getMonthName() + " " + DateHelper.getDayOfMonth();
        OverlayTexts.onUi(() -> {
            tvTime.setText(time);
            tvDate.setText(date);
        });
    }

    /** The screen came on: the clock may have stood still while it was off. */
    public void onScreenOn() {
        refreshClock();
    }
}
