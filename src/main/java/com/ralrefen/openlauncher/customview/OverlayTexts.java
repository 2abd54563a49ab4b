package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

/**
 * What the overlay views and the status bar share: their battery and network lines, signal dots,
 * and running their updates on the main thread, since Application calls them from its background
 * thread.
 */
public class OverlayTexts {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void onUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    static String battery(Context context) {
        Application app = Application.getInstance();
        return context.getString(app.batteryCharging ? R.string.overlay_battery_charging : R.string.overlay_battery, app.batteryLevel);
    }

    /**
     * signalType 0 is Wi-Fi (level 0..3), 1 mobile data (the phone listener's bars 0..4 are used),
     * -1 none. Bars are drawn as filled and empty dots.
     */
    static String network(Context context, int signalType, int wifiLevel, String mobileNetwork, boolean airplane) {
        if (airplane) return context.getString(R.string.overlay_airplane);
        if (signalType == 0) return context.getString(R.string.overlay_wifi) + " " + bars(wifiLevel + 1);
        if (signalType == 1) return mobileNetwork + " " + bars(Application.getInstance().signalLevel);
        return context.getString(R.string.overlay_no_service);
    }

    /** Signal bars 0..4 as filled and empty dots. */
    public static String bars(int level) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 4; i++) text.append(i <= level ? '●' : '○');
        return text.toString();
    }
}
