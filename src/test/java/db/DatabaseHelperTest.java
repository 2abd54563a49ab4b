/*
 * Checks, under Robolectric, the database helper held by the Application. The place with id "1"
 * must stay first in the saved list, keep edits and outlive a delete. An app added through a
 * package broadcast must count as recent, while one stored too long ago, or removed, must not.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.LocationWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.Packages;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void openedByTheApplication() {
        // Clears the shared settings field before each test, so no instance left by an earlier
        // test is reused through it.
        AppSettings.instance = null;
        db = ((Application) context).dbHelper;
    }

    private static String ids(List<LocationWeather> locations) {
        StringBuilder ids = new StringBuilder();
        for (LocationWeather location : locations) ids.append(location.getId()).append(' ');
        // Joins the ids with single spaces; trim drops the last one, and an empty list gives an
        // empty string.
        return ids.toString().trim();
    }

    @Test
    public void deviceLocationIsAlwaysFirstAndCannotBeDeleted() {
        db.saveLocationWeather(new LocationWeather("Paris-IDF-FR", "Paris", "48.85", "2.35", "Paris, France"));
        LocationWeather device = db.getLocationWeather("1");
        device.setLatitude("21.0285");
        db.saveLocationWeather(device);
        // The delete is expected to do nothing: the assertions below still find id "1" first, with
        // the latitude saved above.
        db.deleteLocationWeather(device);

        assertEquals("1 Paris-IDF-FR", ids(db.getLocationWeathers()));
        assertEquals("21.0285", db.getLocationWeather("1").getLatitude());
    }

    @Test
    public void installedAppIsRecentUntilOpenedOrOld() throws Exception {
        Packages.install(context, "org.example.notes", "org.example.notes.Main", "Notes");
        Packages.install(context, "org.example.old", "org.example.old.Main", "Old");
        ActivityTracker.getInstance(context).handlePackageAdded(Packages.broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.notes"));
        long now = System.currentTimeMillis();
        // now - RECENT_WINDOW - 1 lies one unit beyond the window counted back from now, so this
        // app must not be returned as recent.
        db.addApp("org.example.old", now - DatabaseHelper.RECENT_WINDOW - 1);

        List<App> recent = db.getRecentApps(now, null);
        assertEquals(1, recent.size());
        assertEquals("org.example.notes", recent.get(0).getPackageName());

        db.removeApp("org.example.notes");
        assertTrue(db.getRecentApps(now, null).isEmpty());
    }
}
