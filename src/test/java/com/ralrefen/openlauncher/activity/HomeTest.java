/*
 * Starts the Home activity under Robolectric and checks its first layout and how broadcasts sent
 * through the application reach the status bar. It also covers a queued restart, edit mode, and
 * long-press and tap handling of dock apps and desktop folders. Apps are installed through
 * Packages, and ActivityTracker is refreshed afterwards so that its list holds them before Home is
 * built. The work is split between receivers, BackgroundExecutor and the main looper, so broadcast
 * and settle wait for all three before each assertion.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.StatusBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppItemPopup;
import app.controlcenter.DataManager;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.AppSettings;
import app.controlcenter.DateHelper;
import app.controlcenter.Packages;
import common.BackgroundExecutor;
import util.Definitions.ItemLocation;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void pastFirstRun() {
        FirstSplashSettings.getInstance().resetFirstSplash();
        AppSettings.instance = null; // it would keep the last test's preferences
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsDesktopAndDockWithMenusPutAway() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        assertSame(home, Home.instance);
        assertTrue(home.desktop.isShown());
        assertTrue(home.dock.isShown());
        // The dock must sit directly inside clDesktop, not under some other container.
        assertSame(home.clDesktop, home.dock.getParent());
        assertEquals(View.GONE, home.slideMenuNew.getVisibility());
        assertEquals(View.GONE, home.appLibrary.getVisibility());
        assertEquals(View.GONE, home.blurView.getVisibility());
    }

    @Test
    public void applicationReceiversReachTheStatusBar() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        StatusBar statusBar = home.getStatusBar();

        // With EXTRA_SCALE 100, a level of 57 is already the 57 percent the status bar shows; the
        // charging status and AC plug make the charging icon visible.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        broadcast(battery);
        assertEquals("57%", text(statusBar, R.id.status_bar_tvBattery));
        assertEquals(View.VISIBLE, statusBar.findViewById(R.id.status_bar_ivCharging).getVisibility());
        ImageView batteryIcon = statusBar.findViewById(R.id.status_bar_ivBattery);
        // The expected icon is taken from DateHelper.getBatteryIcon for 57% while charging, so the
        // check follows that mapping rather than naming a drawable.
        assertEquals(DateHelper.getBatteryIcon(57, true), shadowOf(batteryIcon.getDrawable()).getCreatedFromResId());

        // Headset state 1 means plugged in, which makes the headset icon visible.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(View.VISIBLE, statusBar.findViewById(R.id.status_bar_ivHeadset).getVisibility());

        ((TextView) statusBar.findViewById(R.id.status_bar_tvTime)).setText("");
        // The time text was emptied first, so a match proves that TIME_TICK rewrote it as two
        // digits, a colon and two digits.
        broadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(text(statusBar, R.id.status_bar_tvTime).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void queuedRestartRecreatesHomeWhenItComesBack() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home first = controller.get();
        // The flag is set after the first start, so it only acts on the next resume.
        AppSettings.getInstance().setQueueRestart(true);

        // Pausing and resuming brings Home back to the front. Afterwards the flag is cleared and
        // Home.instance is a new activity whose dock is on screen.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppSettings.getInstance().isQueueRestart());
        assertNotSame(first, Home.instance);
        assertTrue(Home.instance.dock.isShown());
    }

    @Test
    public void editModeAsksForTheTutorialOnlyOnFirstEntryAndDoneLeavesIt() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View done = home.findViewById(R.id.home_tvDone);

        // The first toggle returns false; after Done has left edit mode, the next toggle returns
        // true.
        assertFalse(home.toggleEditMode());
        assertTrue(home.editMode);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertFalse(home.editMode);
        assertEquals(View.GONE, done.getVisibility());
        assertTrue(home.toggleEditMode());
    }

    @Test
    public void longPressOnADockAppOpensItsPopupAndMovingTheFingerDragsIt() throws Exception {
        Packages.install(context, "org.example.notes", "org.example.notes.Main", "Notes");
        // The tracker is refreshed after installing and before Home is built; the test then
        // expects Notes as the dock's first child.
        ActivityTracker.getInstance(context).refresh();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View notes = home.dock.getChildAt(0);

        // A down event with no up, followed by a one-second idle, makes a long press, since
        // Android's long-press timeout is shorter than a second.
        notes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppItemPopup.popupWindow.isShowing());
        RecyclerView rows = AppItemPopup.popupWindow.getContentView().findViewById(R.id.popup_window_app_item_rcView);
        List<String> texts = new ArrayList<>();
        // The rows are read from the RecyclerView's attached children in order, so all five must
        // fit without scrolling for the list to be complete.
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Edit", "App Info", "Share App", "Edit Home Screen", "Remove App"), texts);

        // Moving 190 pixels sideways while still pressed closes the popup, which nulls the static
        // popupWindow, and drags the view out of the dock.
        notes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 10, 0));
        assertNull(AppItemPopup.popupWindow);
        assertNull("dragged off the dock", notes.getParent());
    }

    @Test
    public void tapOnAFolderShowsItsMembersThatLaunchAndGiveThePopup() throws Exception {
        Packages.install(context, "org.example.notes", "org.example.notes.Main", "Notes");
        Packages.install(context, "org.example.maps", "org.example.maps.Main", "Maps");
        ActivityTracker tracker = ActivityTracker.getInstance(context);
        tracker.refresh();
        // A GROUP item named Work is built by hand with two app members and stored on the desktop
        // through DataManager before Home starts; the test expects it as the current page's first
        // child.
        Item folder = new Item(null, Item.Type.GROUP, "Work", null, null, null);
        folder.getGroupItems().add(Item.newAppItem(tracker.findByPackageName("org.example.notes")));
        folder.getGroupItems().add(Item.newAppItem(tracker.findByPackageName("org.example.maps")));
        DataManager.getInstance().moveItem(folder, 0, ItemLocation.Desktop);
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.desktop.getCurrentPage().getChildAt(0).performClick();
        // The tapped folder opens as a popup window whose content holds one AppItemView per
        // member, in the order they were added, so index 1 is Maps.
        ViewGroup members = (ViewGroup) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, members.getChildCount());
        AppItemView maps = (AppItemView) members.getChildAt(1);
        maps.performClick();
        // settle lets the launch triggered by the tap finish before the next started activity is
        // read.
        settle();
        assertEquals("org.example.maps", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        // A long press on a folder member brings up the same app popup as a long press on the
        // dock.
        maps.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppItemPopup.popupWindow.isShowing());
    }

    /** Sends through the application, as the system would, and waits for the receiver's work. */
    private void broadcast(Intent intent) throws InterruptedException {
        context.sendBroadcast(intent);
        // Idling first delivers the broadcast to the receivers, so their background work is queued
        // before settle adds its latch behind it.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** Waits for the background work queued so far, then for what it posted. */
    private static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        // The five-second timeout turns a stuck task into an assertion failure instead of a hung
        // test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        // Throws if the id is absent or is not a TextView, which also fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
