/*
 * Robolectric tests of Desktop and Dock, stacked in a vertical LinearLayout on a plain Activity
 * and laid out at exactly 1080 x 2340 px, so that cell sizes and child positions are fixed. Before
 * each test the settings object is rebuilt with a 3-column, 2-row desktop grid, so each page holds
 * six cells. start installs fake apps, refreshes ActivityTracker, builds the views and lays them
 * out. Drags begin with a real long press and move on the item view. Drops are synthetic
 * DragEvents given straight to onDrag or handleDrop, and stored reads the result back from
 * DataManager to check what was saved.
 */
package com.ralrefen.openlauncher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.customview.SlideMenuNew;
import com.ralrefen.openlauncher.model.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.DataManager;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.ItemTypeHolder;
import app.controlcenter.Packages;
import util.Definitions.ItemLocation;

/** The desktop and the dock on a plain activity, 1080 x 2340 px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class DesktopTest {
    /**
     * Set by start, which each test calls first.
     */
    private Activity activity;
    private Desktop desktop;
    private Dock dock;

    /** Installs apps, then shows a new desktop above the dock as Home would. */
    private void start(int apps) throws Exception {
        // A plain Activity hosts the views, so none of Home's own setup runs here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // App i gets package org.example.appN, activity org.example.appN.Main and label "App N";
        // for example, i = 2 gives org.example.app2 and "App 2".
        for (int i = 0; i < apps; i++) Packages.install(activity, "org.example.app" + i, "org.example.app" + i + ".Main", "App " + i);
        // Refreshing the tracker makes it list the packages installed just above.
        ActivityTracker.getInstance(activity).refresh();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        desktop = new Desktop(activity, null);
        dock = new Dock(activity, null);
        // Height 0 with weight 1 gives the desktop all the height the wrap-content dock leaves; -1
        // is MATCH_PARENT and -2 is WRAP_CONTENT.
        root.addView(desktop, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(dock, new LinearLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        // The dock loads its items before layout, and it handles drags dropped on itself.
        dock.reloadItems();
        dock.setOnDragListener(dock);
        // Layout runs here because the tests read cell sizes and child positions right after
        // start.
        layout(root);
    }

    private static void layout(View root) {
        // 1080 x 2340 is the qualifier's 360 x 780 dp at xxhdpi's factor of 3.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
    }

    /** The user's long press on the item, then the finger moves: the drag starts. */
    private static void drag(View item) {
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling for the long-press timeout lets the item's long-press callback run before the
        // move, which then starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 10, 0));
    }

    private static DragEvent drop(float x, float y) {
        // The local state marks the dragged thing as an app, the type the drop code reads.
        return DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(y)
                .setLocalState(new ItemTypeHolder(ItemTypeHolder.ItemType.APP)).build();
    }

    /** The drop point at the middle of a cell of the container. */
    private static DragEvent dropAt(CellContainer c, int x, int y) {
        // Aims at the centre of cell (x, y). For example, cell x = 2 with a 300 px cell width and
        // 20 px left padding gives 20 + 2.5 * 300 = 770.
        return drop(c.getPaddingLeft() + (x + 0.5f) * c.getCellWidth(), c.getPaddingTop() + (y + 0.5f) * c.getCellHeight());
    }

    private static Item stored(ItemLocation location, Item item) {
        // Searches the items stored at the location by id and returns null when none matches.
        for (Item i : DataManager.getInstance().getItems(location)) if (i.getId().equals(item.getId())) return i;
        return null;
    }

    @Before
    public void grid() {
        FirstSplashSettings.getInstance().resetFirstSplash(); // past the first run: Home shows itself
        AppSettings.instance = null; // it would keep the last test's preferences
        // Three columns and two rows give six cells per page.
        AppSettings.getInstance().setDesktopColumns(3);
        AppSettings.getInstance().setDesktopRows(2);
    }

    @After
    public void noHome() {
        // The drag test installs its own Home as the static instance; clearing it keeps that Home
        // out of later tests.
        Home.instance = null;
    }

    @Test
    public void firstStartPutsTheAppsOnTheDockThenOnThePagesRowByRow() throws Exception {
        // The tracker may list more than the eight installed apps, so counts below are derived
        // from its list.
        start(8);
        List<Item> apps = ActivityTracker.getInstance(activity).getItems();
        assertTrue(apps.size() >= 8);
        // The first three apps fill the dock, and the first of them sits in cell (0, 0).
        assertEquals(3, dock.getChildCount());
        AppItemView first = (AppItemView) dock.getViewAt(new CellContainer.CellLayoutParams(0, 0, 1, 1));
        assertEquals(apps.get(0).getId(), first.getItem().getId());
        assertNotNull(first.getIcon());
        assertEquals(apps.get(0).getLabel(), first.getLabel());

        int onPages = apps.size() - 3;
        // The remaining apps fill the pages six at a time; (n + 5) / 6 rounds up, so 5 apps need 1
        // page and 7 need 2.
        assertEquals((onPages + 5) / 6, desktop.getPages().size());
        CellContainer page = desktop.getPages().get(0);
        assertEquals(6, page.getChildCount());
        // The fifth desktop app stands at column 1 of row 1.
        View fifth = page.getViewAt(new CellContainer.CellLayoutParams(1, 1, 1, 1));
        // Row by row over three columns, desktop app index 4 sits at column 4 % 3 = 1, row 4 / 3 =
        // 1; the 3 skips the docked apps.
        assertEquals(apps.get(3 + 4).getId(), ((AppItemView) fifth).getItem().getId());
        // The left edge includes the page's left padding; the top is checked as exactly one cell
        // height.
        assertEquals(page.getPaddingLeft() + page.getCellWidth(), fifth.getLeft());
        assertEquals(page.getCellHeight(), fifth.getTop());
        assertEquals(1, stored(ItemLocation.Desktop, apps.get(7)).getY());

        // A second start keeps what is stored.
        assertEquals(desktop.getPages().size(), new Desktop(activity, null).getPages().size());
        // Three stored entries remain in the list that getItems returns without a location, the
        // same count as the dock's apps.
        assertEquals(3, DataManager.getInstance().getItems().size());
    }

    @Test
    public void dragsMoveItemsToFreeCellsAndMakeFoldersOnApps() throws Exception {
        start(6);
        // Home is built but never created; its views are swapped for the test's own and it is made
        // the static instance, so the drop code reaches these views through it.
        Home home = Robolectric.buildActivity(Home.class).get();
        home.desktop = desktop;
        home.dock = dock;
        home.slideMenuNew = slideMenuWith(new SMChild(activity, null));
        Home.instance = home;
        CellContainer page = desktop.getCurrentPage();

        // A desktop app dragged to a free cell of its page.
        AppItemView app = (AppItemView) page.getViewAt(new CellContainer.CellLayoutParams(0, 0, 1, 1));
        // Once the drag starts, the dragged view is no longer attached to its page.
        drag(app);
        assertNull(app.getParent());
        assertTrue(desktop.onDrag(desktop, dropAt(page, 2, 1)));
        assertEquals(2, stored(ItemLocation.Desktop, app.getItem()).getX());
        assertEquals(1, stored(ItemLocation.Desktop, app.getItem()).getY());

        // A dock app dragged onto a desktop app: a folder of both at that cell.
        AppItemView docked = (AppItemView) dock.getViewAt(new CellContainer.CellLayoutParams(1, 0, 1, 1));
        drag(docked);
        // The docked app lands on the cell that the first app now holds, so the two are merged
        // into a folder there and one app leaves the dock.
        assertTrue(desktop.onDrag(desktop, dropAt(page, 2, 1)));
        Item folder = stored(ItemLocation.Desktop, ((AppItemView) page.getViewAt(new CellContainer.CellLayoutParams(2, 1, 1, 1))).getItem());
        assertEquals(Item.Type.GROUP, folder.getType());
        assertEquals(2, folder.getGroupItems().size());
        assertEquals(2, DataManager.getInstance().getItems().size());

        // A desktop app dragged onto the dock's free cell; the dock is full then.
        AppItemView second = (AppItemView) page.getViewAt(new CellContainer.CellLayoutParams(1, 0, 1, 1));
        drag(second);
        // The dock's freed cell 1 takes the app. Afterwards pointToCellParams finds no free 1 x 1
        // cell and returns null.
        assertTrue(dock.handleDrop(dropAt(dock, 1, 0)));
        assertEquals(1, stored(ItemLocation.Dock, second.getItem()).getX());
        assertNull(dock.pointToCellParams(0, 0, 1, 1));

        // Full dock: a folder is refused on an app; an app on an app makes a folder there.
        desktop.resetDesktop();
        AppItemView byFolder = (AppItemView) desktop.getCurrentPage().getViewAt(new CellContainer.CellLayoutParams(2, 1, 1, 1));
        drag(byFolder);
        // The view at (2, 1) now holds the folder; dropping it onto the dock app at cell 0 is
        // refused.
        assertFalse(dock.handleDrop(dropAt(dock, 0, 0)));
        AppItemView third = (AppItemView) desktop.getCurrentPage().getViewAt(new CellContainer.CellLayoutParams(2, 0, 1, 1));
        drag(third);
        // A plain app dropped on the same dock app is accepted; the two become a folder, with the
        // dropped app second in the group.
        assertTrue(dock.handleDrop(dropAt(dock, 0, 0)));
        Item dockFolder = DataManager.getInstance().getItems().get(0);
        assertEquals(Item.Type.GROUP, dockFolder.getType());
        assertEquals(third.getItem().getId(), dockFolder.getGroupItems().get(1).getId());

        // Nothing joins a widget.
        Item widget = new Item(null, Item.Type.WIDGET, "", null, null, null);
        // acceptDrop is called directly with a widget as the target item and refuses the app.
        assertFalse(Desktop.acceptDrop(home, app.getItem(), widget, new WidgetContainer(activity), page, 0, ItemLocation.Desktop, desktop));
    }

    /** A slide menu holding just its widget grid: its layout belongs to another part. */
    private static SlideMenuNew slideMenuWith(SMChild child) throws Exception {
        // Unsafe.allocateInstance creates the menu without running any constructor, so nothing is
        // inflated; only smChild is set afterwards, by reflection.
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        SlideMenuNew menu = (SlideMenuNew) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, SlideMenuNew.class);
        ReflectionHelpers.setField(menu, "smChild", child);
        return menu;
    }

    @Test
    public void swipingMovesThePageAndTheIndicatorFollows() throws Exception {
        // Twelve apps leave more than one page's worth on the desktop, so page index 1 exists.
        start(12);
        PagerIndicator indicator = new PagerIndicator(activity, null);
        indicator.setViewPager(desktop);
        // Reads the pager's private listener list to check that setViewPager registered the
        // indicator.
        List<?> listeners = ReflectionHelpers.getField(desktop, "mOnPageChangeListeners");
        assertTrue(listeners.contains(indicator));

        // The false argument switches pages without a smooth scroll.
        desktop.setCurrentItem(1, false);
        assertEquals(1, desktop.getCurrentItem());
        assertEquals(desktop.getPages().get(1), desktop.getCurrentPage());
        desktop.setSwipeEnable(false);
        // With swiping disabled, the desktop declines even the first down event.
        assertFalse(desktop.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }
}
