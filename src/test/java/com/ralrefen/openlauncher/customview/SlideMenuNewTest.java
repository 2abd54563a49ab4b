/*
 * Robolectric checks of SlideMenuNew, built on a plain AppCompatActivity by show or taken from
 * Home after openSlideMenu. setUp resets the settings singletons and registers the Contacts
 * provider under the contacts authority. It then installs eleven apps, nine of which start with
 * Ca. settle waits for the BackgroundExecutor, idles the main looper and lays the window out, so
 * results computed off the UI thread are on screen before anything is asserted. handled makes an
 * intent resolvable, and next pops the last intent the activity started.
 */
package com.ralrefen.openlauncher.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.SlideMenuApplications;
import com.ralrefen.openlauncher.adapter.SlideMenuContacts;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ContactItem;
import com.ralrefen.openlauncher.widget.ScrollViewExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppItemPopup;
import app.controlcenter.AppSettings;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.Packages;
import common.BackgroundExecutor;

/**
 * The slide menu in an activity and in Home: search as you type (apps, contacts, the web, store
 * and maps rows), the idle view's suggestions and favourites, the contacts prompt, edit mode, the
 * widget area's autoscroll and the FAQ banner.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuNewTest {
    /**
     * Nine labels start with "Ca", more than the eight rows the expanded result list shows.
     */
    private static final String[] LABELS = {"Calculator", "Calendar", "Camera", "Canvas", "Cards",
            "Castle", "Catalog", "Cave", "Cargo", "Notes", "Maps"};
    private AppCompatActivity activity;

    /** The contacts provider as the menu reads it: id, name and starred; a selection means starred only. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the test fills it and the provider instance that Robolectric creates reads
         * it; setUp clears it.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.STARRED});
            for (Object[] row : rows) {
                // Any non-null selection is taken to mean starred only; contact stores starred as
                // an Integer 1 or 0, so equals(1) compares boxed Integers.
                if (selection == null || row[2].equals(1)) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppSettings.instance = null;
        FirstSplashSettings.getInstance().resetFirstSplash(); // past the first run: Home shows itself
        Contacts.rows.clear();
        // Registered before any view is built, so every contacts query reaches this class.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (String label : LABELS) {
            // The same package name serves as prefix for the main activity's class name, e.g.
            // org.example.notes.Main.
            Packages.install(activity, "org.example." + label.toLowerCase(), "org.example." + label.toLowerCase() + ".Main", label);
        }
        // The tracker's list is refreshed after all eleven installs.
        ActivityTracker.getInstance(activity).refresh();
    }

    private SlideMenuNew show() throws Exception {
        SlideMenuNew menu = new SlideMenuNew(activity, null);
        activity.setContentView(menu);
        settle();
        return menu;
    }

    private void settle() throws Exception {
        settle(activity);
    }

    /** Lets the background thread finish, then runs what it posted and lays the window out. */
    private static void settle(android.app.Activity activity) throws Exception {
        // Same wait as in the launch helper: a countdown task queued behind the pending background
        // work, with ten seconds to run.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A full 1080 by 2340 pass so newly set adapters bind rows that can be found by position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
    }

    @Test
    public void typingShowsMatchingAppsAndTappingTheFirstLaunchesIt() throws Exception {
        SlideMenuNew menu = show();
        menu.etSearch.requestFocus();
        menu.etSearch.setText("ca");
        settle();

        RecyclerView list = menu.rcApplications;
        assertEquals(View.VISIBLE, menu.svContent.getVisibility());
        // Nine apps match "ca", yet the first page shows four of them.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, menu.applicationsIvExt.getVisibility());
        // Calculator sorts first among the matches; the extension field holds the rest of its
        // label after the typed "ca", followed by " - Open ".
        assertEquals("lculator - Open ", menu.etSearchExt.getText().toString());
        // Tapping the title expands the list to eight of the nine matches.
        menu.applicationsRlTitle.performClick();
        settle();
        assertEquals(8, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.calculator.Main", started.getComponent().getClassName());

        // The keyboard's done action launches the top match too; the click's intent was already
        // popped, so next returns this one.
        menu.etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("org.example.calculator.Main", next().getComponent().getClassName());
    }

    @Test
    public void contactsMatchingTheNormalisedQueryShowFourThenEightAndATapOpensTheContact() throws Exception {
        allowContacts();
        for (int i = 1; i <= 10; i++) contact(i, "\u00c1nh " + i, false);
        contact(11, "Bob", false);
        SlideMenuNew menu = show();
        menu.etSearch.requestFocus();
        menu.etSearch.setText("anh");
        settle();

        // Four rows at first, eight once the title is tapped, in the provider's row order.
        RecyclerView list = menu.rcContacts;
        assertEquals(View.VISIBLE, menu.llContactsSearch.getVisibility());
        assertEquals("Contacts", menu.contactsTvTitle.getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());
        menu.contactsRlTitle.performClick();
        settle();
        assertEquals(8, list.getAdapter().getItemCount());
        ContactItem first = ((SlideMenuContacts) list.getAdapter()).getContacts().get(0);
        assertEquals("\u00c1nh 1", first.getName());

        // The expected URI is the contacts content URI with id 1 appended; handled makes that view
        // intent resolvable before the tap.
        Uri person = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath("1").build();
        handled(new Intent(Intent.ACTION_VIEW, person));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(person, next().getData());
    }

    @Test
    public void webStoreAndMapsRowsSearchForTheQueryAndGoogleOpensWebSearch() throws Exception {
        // Each of the three intents is made resolvable first; the store and map URIs carry the
        // query with the space encoded as %20.
        handled(new Intent(Intent.ACTION_WEB_SEARCH));
        handled(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pizza%20place")));
        handled(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=pizza%20place")).setPackage("com.google.android.apps.maps"));
        SlideMenuNew menu = show();
        menu.etSearch.requestFocus();
        menu.etSearch.setText("pizza place");
        settle();
        assertEquals(View.VISIBLE, menu.rlExt.getVisibility());

        // Web search carries the raw query text in SearchManager.QUERY, while the store and map
        // rows pass it in the URI.
        menu.rlWeb.performClick();
        Intent web = next();
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("pizza place", web.getStringExtra(SearchManager.QUERY));
        menu.rlStore.performClick();
        assertEquals("market://search?q=pizza%20place", next().getDataString());
        menu.rlMap.performClick();
        Intent map = next();
        assertEquals("geo:0,0?q=pizza%20place", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // The Google icon starts a web search as well.
        menu.ivGoogle.performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, next().getAction());
    }

    @Test
    public void idleViewListsRecentAppsFirstThenFillsToEightFromAllAppsAndStarredContacts() throws Exception {
        // Ann and Cy are starred and Bob is not, so the starred-only query returns two rows.
        allowContacts();
        contact(1, "Ann", true);
        contact(2, "Bob", false);
        contact(3, "Cy", true);
        // Notes is recorded as used a minute ago, so it is expected to lead the idle list.
        Application.getInstance().dbHelper.addApp("org.example.notes", System.currentTimeMillis() - 60_000);
        SlideMenuNew menu = show();

        SlideMenuApplications adapter = (SlideMenuApplications) menu.rcApplications.getAdapter();
        // Eight slots: Notes first, then the tracker's apps in their order with Notes skipped.
        assertEquals(8, adapter.getApps().size());
        assertEquals("Notes", adapter.getApps().get(0).getLabel());
        // then all apps in list order, without the recent one again
        App second = adapter.getApps().get(1);
        assertEquals(ActivityTracker.getInstance(activity).getApps().get(0), second);
        assertEquals(1, adapter.getApps().stream().filter(a -> a.getLabel().equals("Notes")).count());
        SlideMenuContacts contacts = (SlideMenuContacts) menu.rcContacts.getAdapter();
        // Ann and Cy, in the provider's row order, with Cy second.
        assertEquals(2, contacts.getContacts().size());
        assertEquals("Cy", contacts.getContacts().get(1).getName());
        assertEquals("Favourite contacts", menu.contactsTvTitle.getText().toString());
        // READ_CONTACTS is granted here, so no prompt is expected.
        assertEquals(View.GONE, menu.contactsPermissionLl.getVisibility());
    }

    @Test
    public void contactsPromptAsksFromHomeAndAGrantWithoutFavouritesShowsTheAddText() throws Exception {
        // Home runs without the contacts permission, so the prompt is expected to show.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.openSlideMenu(false);
        SlideMenuNew menu = home.slideMenuNew;
        menu.etSearch.requestFocus();
        settle(home);
        assertEquals(View.VISIBLE, menu.contactsPermissionLl.getVisibility());

        menu.contactsPermissionLl.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The request goes through Home's activity with request code 1256 and READ_CONTACTS.
        assertEquals(1256, request.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

        allowContacts();
        // The permission is granted before the result is delivered; rows is empty, so the prompt
        // stays with the no-favourites text and the add button.
        home.onRequestPermissionsResult(1256, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, menu.contactsPermissionLl.getVisibility());
        assertEquals("You have no favourite contacts yet", menu.contactsPermissionTvMsg.getText().toString());
        assertEquals("Add favourites", menu.contactsPermissionTvGrant.getText().toString());
    }

    @Test
    public void longPressOnAResultOpensThePopupAndOnTheMenuEntersEditMode() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.openSlideMenu(false);
        SlideMenuNew menu = home.slideMenuNew;
        menu.etSearch.requestFocus();
        menu.etSearch.setText("ca");
        settle(home);
        // held, then lifted: the popup opens and nothing is launched
        View result = menu.rcApplications.findViewHolderForAdapterPosition(0).itemView;
        // Held for twice the long-press timeout between down and up.
        touch(result, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        touch(result, MotionEvent.ACTION_UP);
        settle(home);
        assertTrue(AppItemPopup.popupWindow.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        menu.etSearch.clearFocus();
        settle(home);

        // Edit enters edit mode, with the slide menu's tutorial the first time
        menu.tvEdit.performClick();
        // The first Edit tap shows the slide menu's tutorial and clears its tutorial_id_sm_add
        // flag.
        assertTrue(home.editMode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppSettings.getInstance().shouldShowTutorial("tutorial_id_sm_add"));
        // Edit mode is switched off, so the long press below has to enter it again.
        home.toggleEditMode();
        // holding twice the long-press time enters it again (the wall clock times a short tap,
        // so the gesture ends with a cancel)
        touch(menu, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        assertTrue(home.editMode);
        touch(menu, MotionEvent.ACTION_CANCEL);
    }

    @Test
    public void draggingNearTheEdgesOfTheWidgetAreaScrollsTheMenu() throws Exception {
        // A large shared cell height, so there is content to scroll.
        Application.getInstance().cellHeight = 3000;
        SlideMenuNew menu = show();
        ScrollViewExt scroll = menu.scrollView;
        // the window's own layout pass, so the height stays what it is while scrolling
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int height = scroll.getHeight();
        // A drag sequence opens with DRAG_STARTED; the location events follow.
        menu.smChild.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());

        // Near the bottom edge, at 90% of the height, the menu scrolls down by 30. At the middle
        // nothing changes. Near the top, at 10%, it returns to 0. The 30 added to y offsets the 30
        // already scrolled, so the point stays at that fraction of the visible height.
        drag(menu, height * 0.9f);
        assertEquals(30, scroll.getScrollY());
        drag(menu, 30 + height * 0.5f);
        assertEquals(30, scroll.getScrollY());
        drag(menu, 30 + height * 0.1f);
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void faqBannerOpensTheFaqAndItsCloseHidesItForGood() throws Exception {
        SlideMenuNew menu = show();
        // The banner shows on a first build; after close, a freshly built menu keeps it hidden, so
        // the choice is stored.
        assertEquals(View.VISIBLE, menu.rlFAQ.getVisibility());
        menu.faqButton.performClick();
        assertEquals(Intent.ACTION_VIEW, next().getAction());

        menu.faqClose.performClick();
        assertEquals(View.GONE, menu.rlFAQ.getVisibility());
        assertEquals(View.GONE, show().rlFAQ.getVisibility());
    }

    private void drag(SlideMenuNew menu, float y) {
        // One location event, then a second of looper time and computeScroll so an animated scroll
        // can finish before scrollY is read.
        menu.smChild.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION).setX(10).setY(y).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.scrollView.computeScroll();
    }

    private static void touch(View view, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        // Always at 500,800 in the view's own coordinates, with down and event time equal; the
        // event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, 500, 800, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void allowContacts() {
        // Granted on the application, which both the plain activity and Home check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static void contact(long id, String name, boolean starred) {
        // Stored as an Integer 1 or 0 so the provider's equals(1) filter matches starred rows.
        Contacts.rows.add(new Object[]{id, name, starred ? 1 : 0});
    }

    /** Some app answers this intent. */
    private static void handled(Intent intent) {
        // A ResolveInfo naming an example handler activity, tied to this exact intent through the
        // package manager shadow.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.handler";
        info.activityInfo.name = "org.example.handler.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
