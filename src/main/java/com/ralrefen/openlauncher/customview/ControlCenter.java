package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * SKELETON (contract only): the control centre drawn over other apps. The overlay part replaces
 * this body.
 */
public class ControlCenter extends FrameLayout {
    public ControlCenter(Context context) {
        super(context);
    }

    public void updateBattery() {
    }

    public void updateSignal() {
    }

    public void updateNetwork(int signalType, String mobileNetwork, int signalLevel, boolean airplane) {
    }

    /** Follows the finger: fraction 0..1 of the way open, px the distance pulled. */
    public void setProgress(float fraction, float px) {
    }

    public void expandOrCollapse(boolean expand) {
    }
}
