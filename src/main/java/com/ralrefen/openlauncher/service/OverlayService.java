package com.ralrefen.openlauncher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrefen.openlauncher.customview.ControlCenter;
import com.ralrefen.openlauncher.customview.LockScreen;
import com.ralrefen.openlauncher.customview.NotificationCenter;

/**
 * SKELETON (contract only): the service that draws the lock screen, notification centre and
 * control centre over other apps. The overlay part replaces this body.
 */
public class OverlayService extends Service {
    public static OverlayService overlayService;

    public LockScreen lockScreen;
    public NotificationCenter notificationCenter;
    public ControlCenter controlCenter;

    public static boolean isScreenOn(Context context) {
        return true;
    }

    public static void resetService() {
    }

    public void addLockScreen(boolean afterCall) {
    }

    public void removeLS() {
    }

    public void unLockScreen() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
