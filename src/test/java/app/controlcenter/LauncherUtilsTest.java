/*
 * Checks LauncherUtils.launchApp on an installed package. A plain launch starts the app's main
 * activity. A locked app first opens AppLockPassActivity, which starts the app only once the typed
 * passcode matches. Launches go through BackgroundExecutor, so each test waits in awaitLaunch
 * before reading started intents from the application's shadow.
 */
package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.model.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class LauncherUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private App notes;

    @Before
    public void setUp() throws Exception {
        // The store is a process singleton; each test runs a new Application.
        AppSettings.instance = null;
        Packages.install(context, "org.example.notes", "org.example.notes.Main", "Notes");
        ActivityTracker.getInstance(context).refresh();
        // notes is read only after refresh, so it describes the package installed just above.
        notes = ActivityTracker.getInstance(context).findByPackageName("org.example.notes");
    }

    /** Launches run on the background executor; this waits for the ones queued so far. */
    private static void awaitLaunch() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        // The 5 s bound makes a stuck executor fail the test rather than hang it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void tappedAppStarts() throws Exception {
        LauncherUtils.launchApp(context, notes);
        awaitLaunch();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.example.notes.Main", started.getComponent().getClassName());
    }

    @Test
    public void lockedAppOpensOnlyAfterTheRightPasscode() throws Exception {
        AppSettings.getInstance().setStyleAppLock(0);
        AppSettings.getInstance().setPassAppLock("2580");
        AppSettings.getInstance().setApplockPin4digit(true);
        // The lock is set for the exact package and class pair that notes launches.
        DataManager.getInstance().setAppLocked("org.example.notes", "org.example.notes.Main", true);

        LauncherUtils.launchApp(context, notes);
        awaitLaunch();
        Intent pass = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppLockPassActivity.class.getName(), pass.getComponent().getClassName());
        // Only the passcode screen has started; the app itself has not.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppLockPassActivity activity = Robolectric.buildActivity(AppLockPassActivity.class, pass).setup().get();
        EditText et = activity.findViewById(R.id.app_lock_pass_et);
        // Setting the text alone triggers the check, with no button press. A wrong code shows the
        // error, starts nothing and keeps the screen open.
        et.setText("1111");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_lock_pass_tvError).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        et.setText("2580");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.notes", opened.getComponent().getPackageName());
        assertEquals("org.example.notes.Main", opened.getComponent().getClassName());
        // The right code starts the app's own component and finishes the passcode screen.
        assertTrue(activity.isFinishing());
    }
}
