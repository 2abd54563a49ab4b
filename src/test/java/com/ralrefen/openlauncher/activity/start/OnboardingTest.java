/*
 * Robolectric tests of the first-run flow. Home hands over to PermissionActivity while
 * FirstSplashSettings reports a first run. The three permission screen versions ask for overlay
 * permission, then notification-listener access, then start a theme picker. The theme picker
 * stores the theme, the font and fullscreen, and ends the first run. Permissions are faked through
 * ShadowSettings, the secure listener setting and AppOpsManager modes. The main looper's clock is
 * advanced so the screens' delayed checks run. Each test starts with no AppSettings instance,
 * overlay denied and an empty listener list.
 */
package com.ralrefen.openlauncher.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.widget.AppItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.Packages;
import common.Metrics;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * The application context, used for settings, strings and system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetSettings() {
        AppSettings.instance = null; // the singleton would keep this test's preferences
    }

    @Before
    public void setUp() {
        AppSettings.instance = null;
        // Overlay starts denied, so each test that needs it grants it explicitly.
        ShadowSettings.setCanDrawOverlays(false);
        // NotificationManagerCompat keeps the last listener list it read while the setting is unset
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners", "");
    }

    /**
     * Advances the main looper's clock by 2.5 s, running every task posted for that window,
     * including the permission screens' delayed checks.
     */
    private static void waitForCheck() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    /**
     * Listener access counts as granted when the secure setting lists this package's listener
     * service as "package/class".
     */
    private static void grantListenerAccess(Context context) {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/com.ralrefen.openlauncher.service.NotificationServiceCustom");
    }

    @Test
    public void firstRunHomeOpensTheOnboardingUntilTheFlagIsCleared() {
        // On a fresh install the first-run flag is set.
        assertTrue(FirstSplashSettings.getInstance().isFirstSplash());
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        // Home finishes itself instead of staying open.
        assertTrue(home.isFinishing());
        assertEquals(PermissionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionsAskOverlayThenListenerAccessThenThemePicker() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The step shown depends on a check that runs only after the looper is advanced.
        waitForCheck();
        // overlay first: no way to skip it
        assertEquals(context.getString(R.string.permision_activity_draw_title), activity.tvTitle.getText().toString());
        assertEquals(View.GONE, activity.tvSkip.getVisibility());
        assertFalse(activity.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // Calling onResume directly makes the screen check again, as it would when returning from
        // the system settings.
        activity.onResume();
        waitForCheck();
        assertEquals(context.getString(R.string.permision_activity_notification_title), activity.tvTitle.getText().toString());
        // Skip becomes available only once the screen reaches the listener step.
        assertEquals(View.VISIBLE, activity.tvSkip.getVisibility());

        grantListenerAccess(context);
        activity.onResume();
        waitForCheck();
        // With both permissions granted, the screen finishes and opens the theme picker.
        assertTrue(activity.isFinishing());
        assertEquals(SelectThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedListenerAccessCanBeSkippedInEveryVersion() {
        // With overlay already granted, all three versions open directly on the listener step,
        // where skip is shown.
        ShadowSettings.setCanDrawOverlays(true);
        PermissionActivity v1 = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        PermissionActivityV2 v2 = Robolectric.buildActivity(PermissionActivityV2.class).setup().get();
        PermissionActivityV3 v3 = Robolectric.buildActivity(PermissionActivityV3.class).setup().get();
        waitForCheck();

        v1.tvSkip.performClick();
        v2.tvSkip.performClick();
        v3.tvSkip.performClick();
        assertEquals(SelectThemeActivity.class.getName(), shadowOf(v1).getNextStartedActivity().getComponent().getClassName());
        // Version 2 leads to SelectThemeActivityV2. Versions 1 and 3 lead to SelectThemeActivity.
        assertEquals(SelectThemeActivityV2.class.getName(), shadowOf(v2).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SelectThemeActivity.class.getName(), shadowOf(v3).getNextStartedActivity().getComponent().getClassName());
        // skipping does not count as granted: the flag stays until the theme is chosen
        assertTrue(FirstSplashSettings.getInstance().isFirstSplash());
    }

    /**
     * Counts the recorded starts whose class name begins with className. Names are matched by
     * prefix, so the PermissionActivity name also matches PermissionActivityV2 and V3. The helper
     * drains every recorded start, so a later call counts only starts made after this one.
     */
    private int started(String className) {
        int n = 0;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Starts without a component, such as implicit intents for system settings screens,
            // are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().startsWith(className)) n++;
        }
        return n;
    }

    @Test
    public void overlayGrantStartsOneScreenPerVersionAndNoneAfterDestroy() {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        for (Class<? extends Activity> version : Arrays.asList(PermissionActivity.class, PermissionActivityV2.class, PermissionActivityV3.class)) {
            ShadowSettings.setCanDrawOverlays(false);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(version).setup();
            waitForCheck();
            View ok = controller.get().findViewById(R.id.activity_permission_tvOk);
            ok.performClick();
            // The second tap tests that a repeated request does not lead to a second start after
            // the grant.
            ok.performClick();

            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(ops).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
            // Exactly one start of this version's class follows the grant. The message names the
            // version when the assertion fails.
            assertEquals(version.getName(), 1, started(version.getName()));
            // After the screen is destroyed, flipping the op mode again must start nothing of its
            // class.
            controller.pause().stop().destroy();
            shadowOf(ops).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
            assertEquals(version.getName(), 0, started(version.getName()));
        }
    }

    @Test
    public void listenerButtonTappedTwiceStartsOneScreenOnGrant() {
        ShadowSettings.setCanDrawOverlays(true);
        PermissionActivityV2 activity = Robolectric.buildActivity(PermissionActivityV2.class).setup().get();
        waitForCheck();
        activity.tvOk.performClick();
        activity.tvOk.performClick();

        grantListenerAccess(context);
        // A 600 ms wait is enough here, shorter than waitForCheck.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, started(PermissionActivityV2.class.getName()));
    }

    @Test
    public void secondResumeWithinTheDelayStartsTheThemePickerOnce() {
        ActivityController<PermissionActivityV2> controller = Robolectric.buildActivity(PermissionActivityV2.class).setup();
        ShadowSettings.setCanDrawOverlays(true);
        grantListenerAccess(context);
        // This second onResume comes after the one run by setup(), so two checks are pending at
        // once.
        controller.pause().resume(); // e.g. a quick return from settings
        waitForCheck();
        // Two pending checks still produce a single theme picker.
        assertEquals(1, started(SelectThemeActivityV2.class.getName()));
    }

    @Test
    public void firstRunThemeStartStoresThemeAndFontAndEndsTheFirstRun() {
        SelectThemeActivity activity = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
        // In first-run mode the action bar is hidden and the swipe hint is shown.
        assertEquals(View.GONE, activity.rlActionbar.getVisibility());
        assertEquals(View.VISIBLE, activity.tvTitleSwipe.getVisibility());

        activity.vp.setCurrentItem(1);
        activity.cbFullscreen.setChecked(true);
        activity.tvStart.performClick();

        // The stored theme equals the chosen page index, 1.
        assertEquals(1, AppSettings.getInstance().getTheme());
        // config.json puts "ios" first, so page 1 is the Android style with Roboto
        assertEquals("Roboto", Metrics.getInstance().getFontName());
        assertTrue(AppSettings.getInstance().isDesktopFullscreen());
        assertFalse(FirstSplashSettings.getInstance().isFirstSplash());
        // Unlike the settings path, finishing the first run queues no restart.
        assertFalse(AppSettings.getInstance().isQueueRestart());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fontChosenOnTheFirstRunReachesHome() {
        SelectThemeActivity activity = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
        activity.tvStart.performClick(); // page 0 of an "ios" config: San Francisco Pro

        TextView edit = Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.view_sm_new_tvEdit);
        // assertSame requires the very Typeface object returned by getRegular, not merely an equal
        // one.
        assertSame(BaseTypeface.STYLE.San_Francisco_Pro.getRegular(), edit.getTypeface());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themeChosenOnTheFirstRunShapesTheIconsAlreadyOnHome() throws Exception {
        Packages.install(context, "org.example.notes", "org.example.notes.Main", "Notes");
        Bitmap opaque = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // A fully opaque bitmap means any transparent pixel in the result comes from the shape
        // mask.
        opaque.eraseColor(Color.RED);
        shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon("org.example.notes", new BitmapDrawable(context.getResources(), opaque));
        ActivityTracker.getInstance(context).refresh(); // the list as the start reads it, in the iOS shape
        SelectThemeActivity activity = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
        activity.vp.setCurrentItem(1); // the Android page
        activity.tvStart.performClick();

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        AppItemView notes = (AppItemView) home.dock.getChildAt(0); // the first app goes on the dock
        Bitmap icon = ((BitmapDrawable) notes.getIcon()).getBitmap();
        int corner = icon.getWidth() * 9 / 100; // inside the iOS corner (size/4.8), outside the Android one (size/2.3)
        // With a 96 px icon, corner is 8. The iOS radius of 20 puts (8,8) about 17 px from the arc
        // centre (20,20), inside the shape. The Android radius of about 41.7 puts it outside. An
        // alpha of 0 therefore shows the icon was reshaped.
        assertEquals(0, Color.alpha(icon.getPixel(corner, corner)));
    }

    @Test
    public void themeFromSettingsQueuesRestartAndDropsCachedIcons() throws Exception {
        File icons = new File(context.getFilesDir(), "icons");
        icons.mkdirs();
        // This cached icon file must be gone after a theme is applied from settings.
        assertTrue(new File(icons, "a.png").createNewFile());
        // The isSettings extra switches the picker to settings mode, with a visible action bar and
        // the apply label.
        Intent intent = new Intent(context, SelectThemeActivityV2.class).putExtra("isSettings", true);
        SelectThemeActivityV2 activity = Robolectric.buildActivity(SelectThemeActivityV2.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.rlActionbar.getVisibility());
        assertEquals(context.getString(R.string.select_theme_apply), activity.tvStart.getText().toString());

        // Page 0 gives theme 0 and the San Francisco Pro font.
        activity.vp.setCurrentItem(0);
        activity.tvStart.performClick();

        assertEquals(0, AppSettings.getInstance().getTheme());
        assertEquals("San_Francisco_Pro", Metrics.getInstance().getFontName());
        assertTrue(AppSettings.getInstance().isQueueRestart());
        assertEquals(0, icons.listFiles().length);
        // Applying a theme from settings leaves the first-run flag unchanged.
        assertTrue(FirstSplashSettings.getInstance().isFirstSplash());
    }

    @Test
    public void swipingMarksOnlyTheShownPreviewAndFullscreenDropsTheNavigationBar() {
        SelectThemeActivity activity = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
        activity.vp.setCurrentItem(1);
        // Drawables are identified by the resource id they were created from, which the shadow
        // records.
        assertEquals(R.drawable.select_theme_ic_unselect, resId(view(activity, 0, R.id.activity_select_theme_item_ivCb)));
        assertEquals(R.drawable.splash_v3_ic_check, resId(view(activity, 1, R.id.activity_select_theme_item_ivCb)));
        // Without fullscreen, the shown page's preview includes the navigation bar.
        assertEquals(R.drawable.select_theme_android_selected_navigation_bar, resId(view(activity, 1, R.id.activity_select_theme_item_ivPreview)));

        activity.cbFullscreen.setChecked(true);
        // Fullscreen changes only the shown page's preview. Page 0 keeps its unselected image.
        assertEquals(R.drawable.select_theme_android_selected, resId(view(activity, 1, R.id.activity_select_theme_item_ivPreview)));
        assertEquals(R.drawable.select_theme_ios_unselect, resId(view(activity, 0, R.id.activity_select_theme_item_ivPreview)));
    }

    /**
     * Finds the pager fragment whose "position" argument equals position and returns the view with
     * that id. It throws when no fragment has that position.
     */
    private static ImageView view(SelectThemeActivity activity, int position, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == position) return f.getView().findViewById(id);
        }
        throw new AssertionError("no page " + position);
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
