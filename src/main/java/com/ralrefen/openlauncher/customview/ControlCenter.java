package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;

import helper.ScreenStateHelper;

/**
 * The control centre drawn over other apps. It is pulled in from the right edge: its alpha is the
 * fraction open and its panel slides in with the finger. It shows the network and battery state.
 * A tap closes it.
 */
public class ControlCenter extends FrameLayout {
    private static final long ANIMATION_MS = 200;
    private final View panel;
    private final TextView tvNetwork;
    private final TextView tvBattery;
    // The last network state of updateNetwork, which updateSignal redraws with new mobile bars.
    private int signalType = -1;
    private int wifiLevel;
    private String mobileNetwork = "";
    private boolean airplane;

    public ControlCenter(Context context) {
        super(context);
        inflate(context, R.layout.view_control_center, this);
        panel = findViewById(R.id.control_center_panel);
        tvNetwork = findViewById(R.id.control_center_tvNetwork);
        tvBattery = findViewById(R.id.control_center_tvBattery);
        setOnClickListener(v -> expandOrCollapse(false));
    }

    public void updateBattery() {
        OverlayTexts.onUi(() -> tvBattery.setText(OverlayTexts.battery(getContext())));
    }

    public void updateSignal() {
        OverlayTexts.onUi(() -> tvNetwork.setText(OverlayTexts.network(getContext(), signalType, wifiLevel, mobileNetwork, airplane)));
    }

    public void updateNetwork(int signalType, String mobileNetwork, int signalLevel, boolean airplane) {
        OverlayTexts.onUi(() -> {
            this.signalType = signalType;
            this.wifiLevel = signalLevel;
            this.mobileNetwork = mobileNetwork;
            this.airplane = airplane;
            updateSignal();
        });
    }

    /** Follows the finger: fraction 0..1 of the way open, px the distance pulled. */
    public void setProgress(float fraction, float px) {
        animate().cancel();
        panel.animate().cancel();
        setAlpha(fraction);
        ScreenStateHelper.applyTranslation(panel, Math.max(0, ScreenStateHelper.threshold - px));
    }

    /** Opens fully, or closes and hides. */
    public void expandOrCollapse(boolean expand) {
        OverlayTexts.onUi(() -> {
            if (expand) {
                setVisibility(VISIBLE);
                animate().alpha(1).setDuration(ANIMATION_MS);
                panel.animate().translationX(0).setDuration(ANIMATION_MS);
            } else if (getVisibility() == VISIBLE) {
                animate().alpha(0).setDuration(ANIMATION_MS).withEndAction(() -> setVisibility(GONE));
                panel.animate().translationX(ScreenStateHelper.threshold).setDuration(ANIMATION_MS);
            }
        });
    }
}
