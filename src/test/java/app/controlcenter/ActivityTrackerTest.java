package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.Definitions.ItemLocation;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addedPackageJoinsTheListAndRemovedOneLeavesWithItsItems() throws Exception {
        ActivityTracker tracker = ActivityTracker.getInstance(context);
        Packages.install(context, "org.example.notes", "org.example.notes.Main", "Notes");
        new PackageAddedReceiver().onReceive(context, Packages.broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.notes"));

        App notes = tracker.findByPackageName("org.example.notes");
        assertEquals("Notes", notes.getLabel());
        assertEquals("org.example.notes.Main", notes.getClassName());
        DataManager.getInstance().moveItem(Item.newAppItem(notes), 0, ItemLocation.Dock);

        Packages.remove(context, "org.example.notes", "org.example.notes.Main");
        new PackageAddedReceiver().onReceive(context, Packages.broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, "org.example.notes"));

        assertNull(tracker.findByPackageName("org.example.notes"));
        assertTrue(DataManager.getInstance().getItems().isEmpty());
    }
}
