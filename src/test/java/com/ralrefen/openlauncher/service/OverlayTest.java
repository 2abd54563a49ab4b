/*
 * Robolectric tests that drive OverlayService's overlay views with synthetic touch events, then
 * advance the paused main looper's clock so animations and posted work finish before visibility,
 * alpha, translation and window flags are checked. Each test builds its own service with
 * Robolectric.setupService, so any settings a test writes beforehand are already stored when the
 * service creates its views. start and stop reset the shared settings object, the overlay
 * permission and the static service field around every test. The touch helpers send events
 * straight to a view's dispatchTouchEvent, and pull turns a fraction of
 * ScreenStateHelper.threshold into a leftward drag on the control-centre handle.
 */
package com.ralrefen.openlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.customview.CCItemDb;
import com.ralrefen.openlauncher.customview.ControlCenter;
import com.ralrefen.openlauncher.customview.NotificationCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.controlcenter.AppSettings;
import app.controlcenter.AppState;
import app.controlcenter.FirstSplashSettings;
import common.BackgroundExecutor;
import helper.ScreenStateHelper;
import recorder.RecorderView;

/**
 * The notification centre pulled down from the top edge, the control centre pulled out by its edge
 * handle, its tiles, the handle's show/hide event, and the lock screen around calls.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    /**
     * Cast to the launcher's Application so the tests can reach its system services, its content
     * resolver, its strings and its shadow's queue of started activities.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // With the cached settings object dropped, the next getInstance builds a new one, so
        // preferences written by an earlier test do not carry over into this one.
        AppSettings.instance = null;
        // Robolectric's canDrawOverlays then answers true for the service that each test creates.
        ShadowSettings.setCanDrawOverlays(true);
        AppState.homeInFront = false; // another app in front until a test starts Home
    }

    @After
    public void stop() {
        // The static service field and the overlay permission are both reset here, so neither is
        // visible to the next test.
        OverlayService.overlayService = null;
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * Advances the paused main looper's clock by millis, running every task and animation frame
     * that falls due; idle(0) runs only the work that is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Uses y = 500, which keeps the finger away from the top edge that opens the notification
     * centre.
     */
    private static void touch(View view, int action, float x) {
        touch(view, action, x, 500);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0; x and y are in the target view's own coordinates. The
        // event is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Pulls the handle left by the given part of the threshold and lets go. */
    private static void pull(OverlayService service, float part, boolean release) {
        // The finger starts at x = 1000 and moves left by part * threshold. For example, with a
        // threshold of 300 px and part 0.21 the move ends at 1000 - 63 = 937.
        float start = 1000;
        touch(service.ccExt, MotionEvent.ACTION_DOWN, start);
        touch(service.ccExt, MotionEvent.ACTION_MOVE, start - part * ScreenStateHelper.threshold);
        // Without the release the finger stays down, so the test can inspect the half-pulled
        // state.
        if (release) touch(service.ccExt, MotionEvent.ACTION_UP, start - part * ScreenStateHelper.threshold);
    }

    /** A hidden overlay's window must let touches reach the apps below. */
    private static boolean passesTouches(View view) {
        // Reads the FLAG_NOT_TOUCHABLE bit from the window layout params of the view, which the
        // cast expects to be a window's root.
        return (((WindowManager.LayoutParams) view.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /** Lets the application's background work end, then the main thread. */
    private static void finishBackgroundWork() throws InterruptedException {
        // The latch task is queued behind the work that the pull started. Once it has run, idle(0)
        // delivers whatever that work posted back to the main looper. The test fails if the latch
        // is not released within five seconds.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle(0);
    }

    @Test
    public void pullAtTheTopEdgeOpensTheNotificationCentreAndATapOnItsEmptyAreaClosesIt() {
        // setupService runs the service's onCreate, which builds the notification edge, the
        // centres and the handle used below.
        OverlayService service = Robolectric.setupService(OverlayService.class);
        NotificationCenter center = service.notificationCenter;

        // Down at y = 0 on the top-edge view, then a 300 px drag straight down and a release; 100
        // ms of idling lets the centre show.
        touch(service.notificationEdge, MotionEvent.ACTION_DOWN, 500, 0);
        touch(service.notificationEdge, MotionEvent.ACTION_MOVE, 500, 300);
        touch(service.notificationEdge, MotionEvent.ACTION_UP, 500, 300);
        idle(100);
        assertEquals(View.VISIBLE, center.getVisibility());

        View list = center.findViewById(R.id.view_notification_center_rcView);
        // The tap lands 10 px above the list's bottom, centred horizontally, in the centre's own
        // coordinates. One second of idling lets the close finish before the GONE check.
        touch(center, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, list.getBottom() - 10);
        touch(center, MotionEvent.ACTION_UP, list.getWidth() / 2f, list.getBottom() - 10);
        idle(1000);
        assertEquals(View.GONE, center.getVisibility());
    }

    @Test
    public void notificationCentreButtonsSwitchTheTorchAndOpenTheCameraAndTheAccessSettings() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A single camera with id "0" gives the torch button a camera it can switch on.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // An empty listener list means no app holds notification access, so the permission banner
        // has to appear.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        NotificationCenter center = Robolectric.setupService(OverlayService.class).notificationCenter;
        // show() opens the centre directly, without a pull.
        center.show();
        idle(100);

        center.findViewById(R.id.view_notification_center_ivFlashlight).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        center.findViewById(R.id.view_notification_center_ivCamera).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the later check
        // sees only the activity started by the banner click.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        // Notification access is off (as set above): the banner leads to its settings.
        View banner = center.findViewById(R.id.view_notification_permission);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void swipeOnTheHandleFollowsTheFingerThenOpensPastAFifthAndClosesBelowIt() throws InterruptedException {
        OverlayService service = Robolectric.setupService(OverlayService.class);
        ControlCenter center = service.controlCenter;
        View panel = center.findViewById(R.id.control_center_panel);

        // A plain tap on the handle is no pull.
        touch(service.ccExt, MotionEvent.ACTION_DOWN, 1000);
        touch(service.ccExt, MotionEvent.ACTION_UP, 1000);
        // A full second of idling shows the tap neither opened the centre nor started an animation
        // that would open it.
        idle(1000);
        assertEquals(View.GONE, center.getVisibility());

        pull(service, 0.5f, false);
        assertEquals(View.VISIBLE, center.getVisibility());
        // At half the threshold both the alpha and the panel's offset sit halfway, at 0.5 and
        // threshold / 2.
        assertEquals(0.5f, center.getAlpha(), 0.01f);
        assertEquals(ScreenStateHelper.threshold / 2, panel.getTranslationX(), 1f);
        // The first pull finds the battery and network already shown.
        finishBackgroundWork();
        assertFalse(((TextView) center.findViewById(R.id.control_center_tvBattery)).getText().toString().isEmpty());
        assertFalse(((TextView) center.findViewById(R.id.control_center_tvNetwork)).getText().toString().isEmpty());

        // Releasing at x = 0, far past the threshold, ends the same gesture and the centre settles
        // fully open.
        touch(service.ccExt, MotionEvent.ACTION_UP, 0);
        idle(1000);
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(1f, center.getAlpha(), 0.01f);
        // While the centre is open its window takes touches; once hidden it passes them to the
        // apps below.
        assertFalse(passesTouches(center));

        center.performClick();
        idle(1000);
        assertEquals(View.GONE, center.getVisibility());
        assertTrue(passesTouches(center));

        // Parts 0.19 and 0.21 straddle the one-fifth cut-off: with a threshold of 500 px that is a
        // 95 px pull, which closes again, and a 105 px pull, which opens.
        pull(service, 0.19f, true);
        idle(1000);
        assertEquals(View.GONE, center.getVisibility());

        pull(service, 0.21f, true);
        idle(1000);
        assertEquals(View.VISIBLE, center.getVisibility());
    }

    @Test
    public void tilesFollowTheStoredOrderAndTheRecorderCountsDownBeforeItStarts() {
        // Stored before the service is created, so the tile row is built in this order: the
        // recorder first, then wifi.
        AppSettings.getInstance().putString(R.string.pref_key_cc_items, "recorder,wifi");
        OverlayService service = Robolectric.setupService(OverlayService.class);
        // Opens the centre directly instead of by a pull.
        service.controlCenter.expandOrCollapse(true);
        idle(1000);
        LinearLayout tiles = service.controlCenter.findViewById(R.id.control_center_tiles);
        assertEquals(2, tiles.getChildCount());
        // Each cell holds the tile at child 0 and its label at child 1.
        ViewGroup cell = (ViewGroup) tiles.getChildAt(0);
        CCItemDb recorder = (CCItemDb) cell.getChildAt(0);
        assertTrue(recorder.recorderView instanceof RecorderView);
        assertEquals(app.getString(R.string.overlay_record), ((TextView) cell.getChildAt(1)).getText().toString());

        // The count fades in and out frame by frame: step through it, noting each number shown.
        recorder.performClick();
        List<String> counts = new ArrayList<>();
        // Runs one main-looper task at a time, for at most 5000 tasks, and stops as soon as a
        // toast appears. The centre must stay visible for the whole countdown.
        for (int i = 0; i < 5000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            assertEquals(View.VISIBLE, service.controlCenter.getVisibility());
            shadowOf(Looper.getMainLooper()).runOneTask();
            // The count text exists only while the tile has a second child.
            if (recorder.getChildCount() < 2) continue;
            String count = ((TextView) recorder.getChildAt(1)).getText().toString();
            // Each number is shown over many frames, so it is recorded only once, in the order it
            // first appears.
            if (!counts.contains(count)) counts.add(count);
        }
        assertEquals(List.of("3", "2", "1"), counts);
        idle(1000);
        // After the countdown the help toast appears and the centre is hidden.
        assertEquals(app.getString(R.string.cc_recorder_help), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, service.controlCenter.getVisibility());
    }

    @Test
    public void handleIsAddedAsTheSettingsSayAndHidesWhileHomeIsInFrontUnlessSetToStay() {
        AppSettings.getInstance().setEnableCcExt(false);
        // With the handle disabled, the service never creates it and the field stays null.
        assertNull(Robolectric.setupService(OverlayService.class).ccExt);

        AppSettings.getInstance().setEnableCcExt(true);
        AppSettings.getInstance().setCcExtHome(false);
        OverlayService service = Robolectric.setupService(OverlayService.class);
        idle(100);
        assertEquals(View.VISIBLE, service.ccExt.getVisibility());

        // Clears the first-run state so that Home shows its own screen when set up.
        FirstSplashSettings.getInstance().resetFirstSplash();
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        // Home in front hides the handle while ccExtHome is false; pausing Home shows it again.
        assertEquals(View.GONE, service.ccExt.getVisibility());
        home.pause();
        assertEquals(View.VISIBLE, service.ccExt.getVisibility());

        AppSettings.getInstance().setCcExtHome(true);
        // With ccExtHome true, resuming Home leaves the handle visible.
        home.resume();
        assertEquals(View.VISIBLE, service.ccExt.getVisibility());

        AppSettings.getInstance().setEnableCcExt(false);
        // Once the handle is disabled it is hidden on the next pause even though Home is no longer
        // in front.
        home.pause();
        assertEquals(View.GONE, service.ccExt.getVisibility());
    }
}
