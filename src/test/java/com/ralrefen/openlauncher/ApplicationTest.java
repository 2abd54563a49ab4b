/*
 * Drives the launcher's Application under Robolectric: first what its start stores and registers,
 * then system broadcasts and call-state changes, followed into its fields and into the views that
 * OverlayService puts on screen. Receivers run on the main looper and part of their work is handed
 * to BackgroundExecutor, so each step goes through settle before asserting. OverlayService is kept
 * in a static field and AppSettings is a singleton that outlives a test. The @After method
 * therefore resets the service, the overlay permission and the lock-screen switch for the next
 * test.
 */
package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.controlcenter.AppSettings;
import common.BackgroundExecutor;
import db.DatabaseHelper;

/**
 * The Application that the manifest names: its start, the device-state hub that feeds the overlay
 * views, and the subscription check.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    /**
     * This is the instance Robolectric created from the manifest; its start has already run before
     * any test body.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @After
    public void forgetService() {
        // Clearing the static reference makes the next test start without a service left over from
        // this one.
        OverlayService.overlayService = null;
        ShadowSettings.setCanDrawOverlays(false);
        // AppSettings outlives a test: put back what a test changed.
        AppSettings.getInstance().setLockScreenEnable(true);
    }

    /** Lets broadcasts arrive, Application's background thread finish, and view updates run. */
    static void settle() throws InterruptedException {
        // Idling first delivers pending broadcasts, so their receivers hand their work to the
        // executor before the latch task is queued behind it.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        // A ten-second timeout turns a stuck background task into a failed assertion instead of a
        // hung test; the idle after it runs what that work posted back to the main thread.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendBattery(int level, int status) throws InterruptedException {
        // The intent carries only level and status, as read by the battery receiver, and the
        // helper waits for the broadcast to be fully handled.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        settle();
    }

    @Test
    public void startOpensTheDatabaseRegistersReceiversAndStoresFirstRunSettings() {
        assertSame(app, Application.getInstance());
        assertNotNull(app.dbHelper.getLocationWeather(DatabaseHelper.DEVICE_LOCATION_ID));

        // First run picks the desktop row count from the screen's aspect ratio. It is 6 rows when
        // height/width is at least 2 (2340/1080 ≈ 2.17) and 5 otherwise (1920/1080 ≈ 1.78).
        float ratio = (float) app.getScreenHeight() / app.getScreenWidth();
        assertEquals(ratio >= 2f ? 6 : 5, AppSettings.getInstance().getInt(R.string.pref_key__desktop_rows, -1));
        // Icon size is half a column's width scaled by the percent setting, in integer steps from
        // left to right: a 1080-pixel screen with 4 columns at 100% gives 1080/4/2*100/100 = 135.
        int iconSize = app.getScreenWidth() / AppSettings.getInstance().getDesktopColumns() / 2
                * AppSettings.getInstance().getPercentIconSize() / 100;
        assertEquals(iconSize, AppSettings.getInstance().getIconSize());

        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
        // The package receiver is matched with a package: data URI, the form the system uses for
        // package broadcasts; without the URI the intent would not match its filter.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:org.example"))).isEmpty());
    }

    @Test
    public void batteryBroadcastReachesTheOverlayViews() throws Exception {
        // setupService creates and starts the service before the broadcast, so the lock screen,
        // control center and notification center views the asserts read already exist.
        OverlayService service = Robolectric.setupService(OverlayService.class);

        sendBattery(42, BatteryManager.BATTERY_STATUS_CHARGING);

        assertEquals(42, app.batteryLevel);
        assertTrue(app.batteryCharging);
        assertEquals("Charging, 42%", ((TextView) service.lockScreen.findViewById(R.id.lock_screen_tvBattery)).getText().toString());
        assertEquals("Charging, 42%", ((TextView) service.controlCenter.findViewById(R.id.control_center_tvBattery)).getText().toString());
        ImageView ncBattery = service.notificationCenter.findViewById(R.id.view_notification_center_status_bar_ivBattery);
        // The notification center's battery icon is chosen by level: 42% maps to the 60 drawable,
        // which the shadow reports as the resource id the drawable was created from.
        assertEquals(R.drawable.ic_battery_light_60, shadowOf(ncBattery.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fullBatteryCountsAsChargingAndDischargingDoesNot() throws Exception {
        // BATTERY_STATUS_FULL counts as charging too, so a full battery on the charger keeps the
        // charging state.
        sendBattery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertTrue(app.batteryCharging);

        // Discharging clears the flag and updates the level from the same broadcast.
        sendBattery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(80, app.batteryLevel);
        assertFalse(app.batteryCharging);
    }

    @Test
    public void screenOffShowsTheLockScreenAndACallHidesItUntilIdle() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        OverlayService service = Robolectric.setupService(OverlayService.class);
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // With overlay permission granted, the service adds five views to the window manager, and
        // the lock screen starts hidden.
        assertEquals(5, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
        assertEquals(View.GONE, service.lockScreen.getVisibility());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertEquals(View.VISIBLE, service.lockScreen.getVisibility());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the main looper is idled after each call-state change; the reaction to a call needs
        // no executor work for these asserts to hold.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, service.lockScreen.getVisibility());
        assertTrue(app.interruptedByCall);

        // Going back to idle clears interruptedByCall and shows the lock screen again, since the
        // call was what hid it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, service.lockScreen.getVisibility());
        assertFalse(app.interruptedByCall);

        // A tap unlocks.
        service.lockScreen.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, service.lockScreen.getVisibility());
    }

    @Test
    public void disabledLockScreenStaysHiddenOnScreenOffAndWithoutOverlayPermissionNothingIsDrawn() throws Exception {
        // The switch is turned off before the service starts; forgetService turns it back on
        // afterwards.
        AppSettings.getInstance().setLockScreenEnable(false);
        OverlayService service = Robolectric.setupService(OverlayService.class);
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // Overlay permission is left false, so no view reaches the window manager at all. The
        // lock-screen view object still exists, and it stays GONE on screen-off.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertEquals(View.GONE, service.lockScreen.getVisibility());
    }

    @Test
    public void purchaseCheckAtStartWithoutBillingLeavesPremiumOff() throws Exception {
        // The purchase check runs at start, and idling lets what it posted run. With no billing
        // connection it still stamps last_purchase_check with a positive time and leaves both
        // subscription flags false in base_metrics.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences metrics = app.getSharedPreferences("base_metrics", Context.MODE_PRIVATE);
        assertTrue(metrics.getLong("last_purchase_check", 0) > 0);
        assertFalse(metrics.getBoolean("subs_premium_month", false));
        assertFalse(metrics.getBoolean("subs_premium_year", false));
    }
}
