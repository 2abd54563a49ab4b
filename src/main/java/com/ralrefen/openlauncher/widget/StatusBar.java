package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * SKELETON (contract only): the home screen's status bar, fed by Application's receivers. The
 * home part replaces this body.
 */
public class StatusBar extends LinearLayout {
    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateBattery() {
    }

    public void updateHeadset() {
    }

    public void updateSignal() {
    }

    /** signalType: 0 wifi, 1 mobile, -1 none. */
    public void updateStatus(String time, int signalType, String mobileNetwork, int signalLevel,
                             boolean gps, boolean bluetooth, boolean airplane) {
    }
}
