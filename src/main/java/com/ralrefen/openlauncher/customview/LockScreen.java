package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * SKELETON (contract only): the lock screen drawn over other apps. The overlay part replaces this
 * body.
 */
public class LockScreen extends FrameLayout {
    public LockScreen(Context context) {
        super(context);
    }

    public void updateBattery() {
    }

    public void updateSignal() {
    }

    public void updateTime(String time, String date, int signalType, int signalLevel, String mobileNetwork,
                           boolean bluetooth, boolean airplane) {
    }

    public void onScreenOn() {
    }
}
