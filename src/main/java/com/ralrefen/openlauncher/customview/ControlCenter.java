package com.ralrefen.openlauncher.customview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

import app.controlcenter.AppSettings;
import common.AppUtils;
import common.Logger;
import helper.ScreenStateHelper;

/**
 * The control centre drawn over other apps. It is pulled in from the right edge: its alpha is the
 * fraction open and its panel slides in with the finger. It shows the network and battery state
 * and its tiles (CCItemDb), in the order AppSettings stores under pref_key_cc_items. A tap outside
 * the tiles closes it. Each opening shows the current battery and network.
 */
public class ControlCenter extends FrameLayout {
    private static final long ANIMATION_MS = 200;
    public static final String DEFAULT_TILES = "wifi,bluetooth,camera,recorder";
    private static final int RECORDER_IDLE = 0, RECORDER_COUNTING = 1, RECORDER_ON = 2;
    private int recorderState = RECORDER_IDLE;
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
        addTiles(findViewById(R.id.control_center_tiles));
        setAlpha(0);
    }

    private void addTiles(LinearLayout tiles) {
        int size = AppUtils.dpToPx(getContext(), 64);
        for (String key : AppSettings.getInstance().getString(R.string.pref_key_cc_items, DEFAULT_TILES).split(",")) {
            CCItemDb tile = new CCItemDb(getContext(), null);
            tile.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
            TextView word = new TextView(getContext());
            word.setTextColor(ContextCompat.getColor(getContext(), R.color.overlay_text));
            switch (key.trim()) {
                case "wifi":
                    word.setText(R.string.overlay_wifi);
                    whenSized(tile, () -> tile.setImageResource(R.drawable.overlay_bar));
                    tile.setOnClickListener(v -> open(new Intent(Settings.ACTION_WIFI_SETTINGS)));
                    break;
                case "bluetooth":
                    word.setText(R.string.overlay_bluetooth);
                    whenSized(tile, () -> tile.setImageResource(R.drawable.overlay_bluetooth));
                    tile.setOnClickListener(v -> open(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)));
                    break;
                case "camera":
                    word.setText(R.string.overlay_camera);
                    whenSized(tile, () -> tile.setImageResource(R.drawable.overlay_camera));
                    tile.setOnClickListener(v -> open(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)));
                    break;
                case "recorder":
                    word.setText(R.string.overlay_record);
                    whenSized(tile, () -> tile.setType(1));
                    tile.setOnClickListener(v -> onRecorder(tile));
                    break;
                default:
                    continue;
            }
            // The placeholder tile carries its word underneath.
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(tile, size, size);
            cell.addView(word);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = size / 4;
            tiles.addView(cell, params);
        }
    }

    /** CCItemDb sizes its icon from its own size: it is set up once laid out. */
    private static void whenSized(View tile, Runnable setup) {
        tile.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r - l == 0) return;
                v.removeOnLayoutChangeListener(this);
                setup.run();
            }
        });
    }

    private void open(Intent intent) {
        expandOrCollapse(false);
        start(getContext(), intent);
    }

    /** Starts the screen of an overlay's tile or button. */
    static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.error("overlay button", e);
        }
    }

    /**
     * A tap counts 3-2-1, then recording is on and the control centre gets out of the way; a tap
     * while it is on stops it. No recorder is part of the app: the tile keeps the state.
     */
    private void onRecorder(CCItemDb tile) {
        if (recorderState == RECORDER_COUNTING) return;
        if (recorderState == RECORDER_ON) {
            recorderState = RECORDER_IDLE;
            tile.resetRecord();
            return;
        }
        recorderState = RECORDER_COUNTING;
        tile.setRecordListener(() -> {
            recorderState = RECORDER_ON;
            expandOrCollapse(false);
            AppSettings settings = AppSettings.getInstance();
            if (settings.shouldShowToastRecorderHelp()) {
                settings.incrementToastRecorder();
                Toast.makeText(getContext(), R.string.cc_recorder_help, Toast.LENGTH_SHORT).show();
            }
        });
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

    /** Opening: the battery now, and the network from a time tick run now. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this || visibility != VISIBLE) return;
        updateBattery();
        Application.getInstance().refreshStatus();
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
