/*
 * Exercises the DataManager singleton under Robolectric with BaseApplication. It checks that moved
 * items read back with their location, page and fields, that folder members are stored with the
 * folder, that package removal is limited to one location, and that visibility changes reach
 * ActivityTracker's list. The argument-less getItems() is asserted here as holding the dock's
 * items.
 */
package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import util.Definitions.ItemLocation;
import util.Definitions.ItemLocation.ItemVisibility;

@RunWith(RobolectricTestRunner.class)
@Config(application = base.BaseApplication.class)
public class DataManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataManager data = DataManager.getInstance();

    /**
     * App takes the label first and the package and class third and fourth, so "org.example.mail"
     * gives class "org.example.mail.Main".
     */
    private static Item appItem(String packageName) {
        return Item.newAppItem(new App(packageName, null, packageName, packageName + ".Main"));
    }

    @Test
    public void movedItemsAreReadBackAtTheirLocationAndPage() {
        Item mail = appItem("org.example.mail");
        // x is set before the move to check that it survives storage.
        mail.setX(2);
        data.moveItem(mail, 0, ItemLocation.Dock);
        data.moveItem(appItem("org.example.maps"), 2, ItemLocation.Desktop);

        Item docked = data.getItems().get(0);
        assertEquals(mail.getId(), docked.getId());
        assertEquals(2, docked.getX());
        assertEquals("org.example.mail.Main", docked.intent.getComponent().getClassName());
        List<Item> desktop = data.getItems(ItemLocation.Desktop);
        assertEquals(1, desktop.size());
        // The page given to moveItem is stored and read back, so 2 here comes from the move of
        // maps.
        assertEquals(2, desktop.get(0).getPage());

        // Moving a stored item relocates it rather than copying it: the dock becomes empty and the
        // desktop then holds 2 items.
        data.moveItem(docked, 1, ItemLocation.Desktop);
        assertTrue(data.getItems().isEmpty());
        assertEquals(2, data.getItems(ItemLocation.Desktop).size());
    }

    @Test
    public void folderIsStoredWithItsMembersAndPackageRemovalReachesThem() {
        Item folder = new Item(null, Item.Type.GROUP, "Work", null, null, null);
        folder.getGroupItems().add(appItem("org.example.mail"));
        folder.getGroupItems().add(appItem("org.example.maps"));
        data.moveItem(folder, 0, ItemLocation.Dock);

        List<Item> members = data.getItems().get(0).getGroupItems();
        assertEquals("org.example.mail", members.get(0).getPackageName());
        assertEquals("org.example.maps", members.get(1).getPackageName());

        // Removal at Desktop leaves the docked folder's 2 members untouched; removal at Dock then
        // drops mail, leaving 1.
        data.removeItemsForPackage("org.example.mail", ItemLocation.Desktop);
        assertEquals(2, data.getItems().get(0).getGroupItems().size());
        data.removeItemsForPackage("org.example.mail", ItemLocation.Dock);
        assertEquals(1, data.getItems().get(0).getGroupItems().size());
    }

    @Test
    public void deleteTakesAnAppOffHomeAndGoneAlsoHidesItFromTheAppList() throws Exception {
        Packages.install(context, "org.example.mail", "org.example.mail.Main", "Mail");
        ActivityTracker tracker = ActivityTracker.getInstance(context);
        tracker.refresh();
        Item mail = Item.newAppItem(tracker.findByPackageName("org.example.mail"));
        data.moveItem(mail, 0, ItemLocation.Dock);

        // Delete takes the item off home while the app stays in the tracker's list.
        data.setItemVisibility(mail, ItemVisibility.Delete);
        tracker.refresh();
        assertTrue(data.getItems().isEmpty());
        assertNotNull(tracker.findByPackageName("org.example.mail"));

        // Gone is applied to a new item that has only the same package and class, and it still
        // hides the app, so hiding follows the component rather than the item's id.
        data.setItemVisibility(Item.newAppItem(new App("Mail", null, "org.example.mail", "org.example.mail.Main")), ItemVisibility.Gone);
        tracker.refresh();
        assertEquals(null, tracker.findByPackageName("org.example.mail"));

        // Visible brings back both the dock item and the app list entry.
        data.setItemVisibility(mail, ItemVisibility.Visible);
        tracker.refresh();
        assertEquals(1, data.getItems().size());
        assertNotNull(tracker.findByPackageName("org.example.mail"));
    }
}
