/*
 * Starts Home, then installs and later removes a package through the Packages helper, sending the
 * matching package broadcast after each step. After each broadcast it scans every desktop page's
 * cells for an Item with that package name. This checks that the app's item appears on install and
 * disappears on full removal while Home stays in front.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.controlcenter.FirstSplashSettings;
import app.controlcenter.Packages;

/** Needs the slide menu's layout and the desktop part (Desktop, ItemViewFactory) merged. */
@RunWith(RobolectricTestRunner.class)
public class HomePackagesTest {
    @Before
    public void pastFirstRun() {
        // Runs before each test so that Home is always started from the same first-run settings.
        FirstSplashSettings.getInstance().resetFirstSplash();
    }

    private static final String PKG = "org.example.notes";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addedAppShowsOnTheDesktopAndRemovedOneLeavesItWhileHomeIsInFront() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        // The package is installed before the broadcast is sent, in the order the system uses;
        // idling delivers the broadcast and runs whatever Home posts in response.
        Packages.install(context, PKG, PKG + ".Main", "Notes");
        context.sendBroadcast(Packages.broadcast(Intent.ACTION_PACKAGE_ADDED, PKG));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onDesktop(home));

        Packages.remove(context, PKG, PKG + ".Main");
        // Removal is signalled with ACTION_PACKAGE_FULLY_REMOVED, and Home is still the live
        // activity when it arrives.
        context.sendBroadcast(Packages.broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, PKG));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onDesktop(home));
    }

    /**
     * Only views tagged with an Item count. The first match on any page returns true, so a
     * duplicate item still reads as present.
     */
    private static boolean onDesktop(Home home) {
        for (CellContainer page : home.desktop.getPages()) {
            for (View view : page.getAllCells()) {
                if (view.getTag() instanceof Item && PKG.equals(((Item) view.getTag()).getPackageName())) return true;
            }
        }
        return false;
    }
}
