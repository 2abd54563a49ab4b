package com.ralrefen.openlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.customview.CCItemDb;
import com.ralrefen.openlauncher.customview.ControlCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.controlcenter.AppSettings;
import helper.ScreenStateHelper;
import recorder.RecorderView;

/**
 * The control centre pulled out by its edge handle, its tiles, the handle's show/hide event, and
 * the lock screen around calls.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        AppSettings.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stop() {
        OverlayService.overlayService = null;
        ShadowSettings.setCanDrawOverlays(false);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 500, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Pulls the handle left by the given part of the threshold and lets go. */
    private static void pull(OverlayService service, float part, boolean release) {
        float start = 1000;
        touch(service.ccExt, MotionEvent.ACTION_DOWN, start);
        touch(service.ccExt, MotionEvent.ACTION_MOVE, start - part * ScreenStateHelper.threshold);
        if (release) touch(service.ccExt, MotionEvent.ACTION_UP, start - part * ScreenStateHelper.threshold);
    }

    /** A hidden overlay's window must let touches reach the apps below. */
    private static boolean passesTouches(View view) {
        return (((WindowManager.LayoutParams) view.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    @Test
    public void swipeOnTheHandleFollowsTheFingerThenOpensPastAFifthAndClosesBelowIt() {
        OverlayService service = Robolectric.setupService(OverlayService.class);
        ControlCenter center = service.controlCenter;
        View panel = center.findViewById(R.id.control_center_panel);

        pull(service, 0.5f, false);
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(0.5f, center.getAlpha(), 0.01f);
        assertEquals(ScreenStateHelper.threshold / 2, panel.getTranslationX(), 1f);

        touch(service.ccExt, MotionEvent.ACTION_UP, 0);
        idle(1000);
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(1f, center.getAlpha(), 0.01f);
        assertFalse(passesTouches(center));

        center.performClick();
        idle(1000);
        assertEquals(View.GONE, center.getVisibility());
        assertTrue(passesTouches(center));

        pull(service, 0.19f, true);
        idle(1000);
        assertEquals(View.GONE, center.getVisibility());

        pull(service, 0.21f, true);
        idle(1000);
        assertEquals(View.VISIBLE, center.getVisibility());
    }

    @Test
    public void tilesFollowTheStoredOrderAndTheRecorderCountsDownBeforeItStarts() {
        AppSettings.getInstance().putString(R.string.pref_key_cc_items, "recorder,wifi");
        OverlayService service = Robolectric.setupService(OverlayService.class);
        service.controlCenter.expandOrCollapse(true);
        idle(1000);
        LinearLayout tiles = service.controlCenter.findViewById(R.id.control_center_tiles);
        assertEquals(2, tiles.getChildCount());
        CCItemDb recorder = (CCItemDb) tiles.getChildAt(0);
        assertTrue(recorder.recorderView instanceof RecorderView);

        // The count fades in and out frame by frame: step through it, noting each number shown.
        recorder.performClick();
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < 5000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            assertEquals(View.VISIBLE, service.controlCenter.getVisibility());
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (recorder.getChildCount() < 2) continue;
            String count = ((TextView) recorder.getChildAt(1)).getText().toString();
            if (!counts.contains(count)) counts.add(count);
        }
        assertEquals(List.of("3", "2", "1"), counts);
        idle(1000);
        assertEquals(app.getString(R.string.cc_recorder_help), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, service.controlCenter.getVisibility());
    }

    @Test
    public void handleIsAddedAsTheSettingsSayAndAppStateEventsShowOrHideIt() {
        AppSettings.getInstance().setEnableCcExt(false);
        assertNull(Robolectric.setupService(OverlayService.class).ccExt);

        AppSettings.getInstance().setEnableCcExt(true);
        OverlayService service = Robolectric.setupService(OverlayService.class);
        idle(100);
        assertEquals(View.VISIBLE, service.ccExt.getVisibility());

        AppSettings.getInstance().setEnableCcExt(false);
        app.onAppStateChanged();
        assertEquals(View.GONE, service.ccExt.getVisibility());

        AppSettings.getInstance().setEnableCcExt(true);
        app.onAppStateChanged();
        assertEquals(View.VISIBLE, service.ccExt.getVisibility());
    }
}
