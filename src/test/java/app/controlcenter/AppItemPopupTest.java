/*
 * Drives AppItemPopup.showPopupWindow against a RecordingHome whose desktop, dock and helper views
 * setUp replaces. Tests then tap rows by their text and check the effects: Home calls recorded in
 * calls, DataManager contents, started intents, dialogs and toasts. setUp installs one launchable
 * package and builds the app item from ActivityTracker before the activity is created. open and
 * tap idle the main looper, so posted work has finished before anything is read.
 */
package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.Desktop;
import com.ralrefen.openlauncher.widget.Dock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.Definitions.ItemLocation;

/** The long-press popup on the Home skeleton, with the calls the popup makes on Home recorded. */
@RunWith(RobolectricTestRunner.class)
public class AppItemPopupTest {
    /**
     * Tests compare intent data against "package:" + PKG.
     */
    private static final String PKG = "org.example.notes";
    private static final String CLS = "org.example.notes.Main";

    /**
     * Overrides three Home methods to record their names instead of running them, so tests can
     * assert which ones were reached and in what order.
     */
    public static class RecordingHome extends Home {
        final List<String> calls = new ArrayList<>();

        @Override
        public void editHome() {
            calls.add("editHome");
        }

        @Override
        public void editItem(Item item) {
            calls.add("editItem");
        }

        @Override
        public void reloadApps() {
            calls.add("reloadApps");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private RecordingHome home;
    private CellContainer page;
    private View anchor;
    private Item item;
    private Item addedToHome;

    @Before
    public void setUp() throws Exception {
        FirstSplashSettings.getInstance().resetFirstSplash(); // past the first run: Home shows itself
        // Clears the settings singleton so settings changed by one test do not carry into the
        // next.
        AppSettings.instance = null;
        Packages.install(context, PKG, CLS, "Notes");
        // Refreshes the tracker so findByPackageName can see the package installed on the line
        // above.
        ActivityTracker.getInstance(context).refresh();
        item = Item.newAppItem(ActivityTracker.getInstance(context).findByPackageName(PKG));

        home = Robolectric.buildActivity(RecordingHome.class).setup().get();
        Home.instance = home;
        // This desktop only records the item it is given and reports success, so
        // addToHomeStoresTheItemVisible can check the argument without placing any views.
        home.desktop = new Desktop(home, null) {
            @Override
            public boolean addItemToHome(Item added) {
                addedToHome = added;
                return true;
            }
        };
        // Leaves the desktop with a single empty page, so removing an icon can be checked through
        // that page's child count.
        page = new CellContainer(home, null);
        home.desktop.getPages().clear();
        home.desktop.getPages().add(page);
        home.dock = new Dock(home, null);
        home.appItemViewTiny = new AppItemViewTiny(home, null);
        home.widgetIvTmp = new ImageView(home);
        // The anchor sits in a 100x100 view inside the activity's content, which gives the popup
        // an attached view to show against.
        FrameLayout root = new FrameLayout(home);
        anchor = new View(home);
        root.addView(anchor, 100, 100);
        home.setContentView(root);
    }

    /** Opens the popup on the anchor and returns its rows' texts. */
    private List<String> open(Item target, boolean onHome) {
        // onHome picks the row set: true gives the home actions such as "Remove App", false gives
        // the app list actions such as "Hide App".
        AppItemPopup.showPopupWindow(home, anchor, target, null, false, onHome);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppItemPopup.popupWindow.isShowing());
        List<String> rows = new ArrayList<>();
        // Rows are read as TextViews in child order, which is the order the assertions compare
        // against.
        for (int i = 0; i < rows().getChildCount(); i++) rows.add(((TextView) rows().getChildAt(i)).getText().toString());
        return rows;
    }

    private RecyclerView rows() {
        return AppItemPopup.popupWindow.getContentView().findViewById(R.id.popup_window_app_item_rcView);
    }

    /**
     * Idles after the click so dialogs and other work posted by the tap exist before the asserts.
     * A missing label fails the test.
     */
    private void tap(String label) {
        for (int i = 0; i < rows().getChildCount(); i++) {
            TextView row = (TextView) rows().getChildAt(i);
            if (row.getText().toString().equals(label)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private View inLatestDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void appOnHomeActionsReachHome() {
        // "Edit Home Screen" both closes the popup and clears AppItemPopup.popupWindow to null.
        assertEquals(Arrays.asList("Edit", "App Info", "Share App", "Edit Home Screen", "Remove App"), open(item, true));
        tap("Edit Home Screen");
        assertNull(AppItemPopup.popupWindow);

        open(item, true);
        tap("Edit");
        // calls collects across both taps, so this asserts both the order and that each tap
        // reached Home exactly once.
        assertEquals(Arrays.asList("editHome", "editItem"), home.calls);
    }

    @Test
    public void renamedFolderIsStored() {
        Item folder = new Item(null, Item.Type.GROUP, "Work", null, null, null);
        // The folder is stored on desktop page 0 first, so the rename has a stored item to update.
        DataManager.getInstance().moveItem(folder, 0, ItemLocation.Desktop);
        open(folder, true);
        tap("Rename");
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.getCustomView()).setText("Projects");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The label is read back from DataManager rather than from the folder object, which shows
        // the rename was stored.
        assertEquals("Projects", DataManager.getInstance().getItems(ItemLocation.Desktop).get(0).getLabel());
    }

    @Test
    public void appInfoOpensTheSystemDetails() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.AppInfo";
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", PKG, null));
        // Registers an activity for the details intent so that it resolves in Robolectric's
        // package manager.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(details, settings);

        open(item, true);
        tap("App Info");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + PKG, started.getDataString());
    }

    @Test
    public void removeDialogRemovesFromHomeUninstallsOrRefusesSystemApps() throws Exception {
        DataManager.getInstance().moveItem(item, 0, ItemLocation.Desktop);
        AppItemView icon = new AppItemView(home);
        icon.setTag(item);
        // The icon carries the item as its tag, and the page's child count shows whether the icon
        // was taken off.
        page.addView(icon);

        open(item, true);
        tap("Remove App");
        assertEquals("Remove \"Notes\"?", ((TextView) inLatestDialog(R.id.tvTitle)).getText().toString());
        inLatestDialog(R.id.tvRemove).performClick();
        assertTrue(DataManager.getInstance().getItems(ItemLocation.Desktop).isEmpty());
        assertEquals(0, page.getChildCount());
        ActivityTracker.getInstance(context).refresh();
        // "Remove" only takes the item off home; the package stays installed and listed.
        assertNotNull("removed from home, still listed", ActivityTracker.getInstance(context).findByPackageName(PKG));

        open(item, true);
        tap("Remove App");
        // "Delete" on an ordinary app starts ACTION_DELETE for its package URI.
        inLatestDialog(R.id.tvDelete).performClick();
        Intent delete = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + PKG, delete.getDataString());

        PackageInfo system = new PackageInfo();
        system.packageName = "org.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = "org.example.system";
        // FLAG_SYSTEM marks the package as a system app, so "Delete" must start nothing and show
        // the refusal toast instead.
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).installPackage(system);
        open(new Item(null, Item.Type.APP, "Phone", null, "org.example.system", "org.example.system.Main"), true);
        tap("Remove App");
        inLatestDialog(R.id.tvDelete).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("This app cannot be uninstalled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideAppHidesItFromTheAppList() {
        // The app list row set swaps Edit for "Add to Home Screen" and ends in "Uninstall" rather
        // than "Remove App".
        assertEquals(Arrays.asList("Add to Home Screen", "App Info", "Share App", "Hide App", "Uninstall"), open(item, false));
        tap("Hide App");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The hidden set is keyed by the package and class pair. The app also leaves the tracker's
        // list without a refresh in this test, and the list is reloaded through Home.
        assertTrue(DataManager.getInstance().getHiddenApps().contains(new ComponentName(PKG, CLS)));
        assertNull(ActivityTracker.getInstance(context).findByPackageName(PKG));
        assertTrue(home.calls.contains("reloadApps"));
    }

    @Test
    public void addToHomeStoresTheItemVisible() {
        open(item, false);
        tap("Add to Home Screen");
        // The item is stored first on the desktop under the same id and also handed to the
        // replaced addItemToHome.
        assertEquals(item.getId(), DataManager.getInstance().getItems(ItemLocation.Desktop).get(0).getId());
        assertEquals(item, addedToHome);
        assertEquals("Added to the Home Screen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreLink() {
        open(item, false);
        tap("Share App");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that inner intent carries the
        // store link as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(AppItemPopup.popupWindow != null && AppItemPopup.popupWindow.isShowing());
    }
}
