package com.ralrefen.openlauncher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.customview.CCExt;
import com.ralrefen.openlauncher.customview.ControlCenter;
import com.ralrefen.openlauncher.customview.LockScreen;
import com.ralrefen.openlauncher.customview.NotificationCenter;

import app.controlcenter.AppSettings;
import common.Logger;
import helper.ScreenStateHelper;

/**
 * Draws the lock screen, notification centre and control centre over other apps. The three views
 * always exist while the service runs; they go into windows only when the overlay permission is
 * granted, each one whose setting is on, and start hidden. A hidden view's window lets touches
 * through. With the control centre and its edge handle both on, the handle (CCExt) gets a window of
 * its own; with the notification centre on, a thin strip at the top edge does, whose pull down shows
 * it. Callers may be on any thread: window changes run on the main thread.
 */
public class OverlayService extends Service {
    public static OverlayService overlayService;

    public LockScreen lockScreen;
    public NotificationCenter notificationCenter;
    public ControlCenter controlCenter;
    public CCExt ccExt;
    public View notificationEdge;

    private final Handler main = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private float edgeDownY;

    /** Starts the service when the lock screen, notification centre or control centre is on. */
    public static void startIfEnabled(Context context) {
        AppSettings settings = AppSettings.getInstance();
        if (settings.isLockScreenEnable() || settings.isEnableNotificationCenter() || settings.isEnableControlCenter()) {
            context.startService(new Intent(context, OverlayService.class));
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    /** Stops the service and starts it again, so changed settings take effect. */
    public static void resetService() {
        Context context = Application.getInstance();
        context.stopService(new Intent(context, OverlayService.class));
        startIfEnabled(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayService = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lockScreen = new LockScreen(this);
        notificationCenter = new NotificationCenter(this);
        controlCenter = new ControlCenter(this);
        lockScreen.setVisibility(View.GONE);
        notificationCenter.setVisibility(View.GONE);
        controlCenter.setVisibility(View.GONE);

        AppSettings settings = AppSettings.getInstance();
        if (settings.isLockScreenEnable()) attach(lockScreen);
        if (settings.isEnableNotificationCenter()) {
            notificationEdge = new View(this);
            notificationEdge.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) edgeDownY = event.getRawY();
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getRawY() - edgeDownY > ViewConfiguration.get(this).getScaledTouchSlop()) notificationCenter.show();
                return true;
            });
            attach(notificationEdge, getResources().getDimensionPixelSize(R.dimen._12sdp));
            attach(notificationCenter);
        }
        if (settings.isEnableControlCenter()) attach(controlCenter);
        if (settings.isEnableControlCenter() && settings.isEnableCcExt() && Settings.canDrawOverlays(this)) {
            ccExt = new CCExt(this);
            try {
                windowManager.addView(ccExt, ccExt.getLayoutParams());
            } catch (Exception e) {
                Logger.error("overlay addView ccExt", e);
            }
        }
    }

    /** Without the overlay permission the view stays detached. */
    private void attach(View view) {
        attach(view, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /** A full-screen window, or a strip of the given height at the top, below the status bar. */
    private void attach(View view, int height) {
        if (view.getParent() != null || !Settings.canDrawOverlays(this)) return;
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, height, type,
                (height == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN : 0)
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | (view.getVisibility() == View.VISIBLE ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE),
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            Logger.error("overlay addView", e);
            return;
        }
        // Shown or hidden by setVisibility from many places: the window follows at each layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            boolean touchable = view.getVisibility() == View.VISIBLE;
            if (touchable == ((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) || view.getParent() == null) return;
            params.flags ^= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            windowManager.updateViewLayout(view, params);
        });
    }

    private void detach(View view) {
        if (view.getParent() == null) return;
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            Logger.error("overlay removeView", e);
        }
    }

    /** Shows the lock screen; afterCall is true when a call had hidden it. */
    public void addLockScreen(boolean afterCall) {
        main.post(() -> {
            attach(lockScreen);
            lockScreen.refreshClock();
            lockScreen.updateBattery();
            lockScreen.updateSignal();
            lockScreen.setVisibility(View.VISIBLE);
        });
    }

    /** Takes the lock screen out of its window. */
    public void removeLockScreen() {
        main.post(() -> detach(lockScreen));
    }

    /** Hides the lock screen: the user is in. */
    public void unLockScreen() {
        main.post(() -> {
            if (lockScreen.getVisibility() != View.GONE) {
                lockScreen.setVisibility(View.GONE);
                ScreenStateHelper.onLockScreenHidden();
            }
        });
    }

    @Override
    public void onDestroy() {
        detach(lockScreen);
        detach(notificationCenter);
        if (notificationEdge != null) detach(notificationEdge);
        detach(controlCenter);
        if (ccExt != null) detach(ccExt);
        if (overlayService == this) overlayService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
