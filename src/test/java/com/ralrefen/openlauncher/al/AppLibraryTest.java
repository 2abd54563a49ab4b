/*
 * Robolectric checks of AppLibrary, first on a plain activity and then inside Home. setUp resets
 * the settings singletons and installs eight fake apps: five in the game category and three in the
 * social one. It then refreshes ActivityTracker and lays out a library built on that activity.
 * Each check drives the views by dispatching touches through press, which also advances the main
 * looper. Launches are read through started, which first waits for the BackgroundExecutor queue.
 */
package com.ralrefen.openlauncher.al;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppItemPopup;
import app.controlcenter.AppSettings;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.Packages;
import app.icon.FolderIconDrawable;
import common.BackgroundExecutor;

/**
 * The App Library in an activity and in Home: category folders, the A-Z list, its search and
 * letter strip, launching and hiding an app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class AppLibraryTest {
    /**
     * Twice the system long-press timeout, so a press held this long is past the long-press
     * threshold with room to spare; press with 0 is a plain tap.
     */
    private static final long HOLD = 2L * ViewConfiguration.getLongPressTimeout();
    private AppCompatActivity activity;
    private AppLibrary library;

    @Before
    public void setUp() {
        // Drops the static settings instance that an earlier check in the same JVM may have left
        // behind.
        AppSettings.instance = null;
        FirstSplashSettings.getInstance().resetFirstSplash(); // past the first run: Home shows itself
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Chess and Checkers share a first letter, as do Atlas and Anchor, which the letter-header
        // check relies on; five games reach the five-app folder case.
        for (String label : new String[]{"Chess", "Checkers", "Go", "Poker", "Sudoku"}) {
            install(label, ApplicationInfo.CATEGORY_GAME);
        }
        for (String label : new String[]{"Atlas", "Anchor", "Bus"}) {
            install(label, ApplicationInfo.CATEGORY_SOCIAL);
        }
        // Refreshed after installing, so the tracker's app list holds the new packages before the
        // library is built.
        ActivityTracker.getInstance(activity).refresh();
        Application.getInstance().cellHeight = 400;
        library = new AppLibrary(activity, null);
        activity.setContentView(library);
        // A RecyclerView binds only rows that have been laid out; without this pass
        // findViewHolderForAdapterPosition returns null.
        layOut();
    }

    private void install(String label, int category) {
        String pkg = "org.example." + label.toLowerCase();
        Packages.install(activity, pkg, pkg + ".Main", label, category);
    }

    private void layOut() {
        layOut(activity, 2340);
    }

    /**
     * Forces the decor view to exactly 1080 by height pixels; a short height leaves rows off
     * screen, which the letter-strip check needs.
     */
    private static void layOut(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    @Test
    public void categoryOfFiveOrMoreAppsShowsTheFolderIconInTheFourthSlot() {
        // Position 0 is Games with five apps, position 1 is Social with three; slot index 3 holds
        // a FolderIconDrawable only for the larger category, and the smaller one leaves it empty.
        RecyclerView list = library.rcView;
        View games = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Games", ((TextViewExt) games.findViewById(R.id.tvName)).getText().toString());
        CategoryFolder folder = games.findViewById(R.id.categoryFolder);
        assertTrue(((ImageView) folder.getChildAt(3)).getDrawable() instanceof FolderIconDrawable);

        View other = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Social & Communication", ((TextViewExt) other.findViewById(R.id.tvName)).getText().toString());
        CategoryFolder small = other.findViewById(R.id.categoryFolder);
        assertNull(((ImageView) small.getChildAt(3)).getDrawable());

        // Expected result: the panel opens with one child in ccScroll for each of the five games.
        press(folder.getChildAt(3), 0); // a tap where the tile shows its fourth icon
        assertEquals(View.VISIBLE, library.flPanel.getVisibility());
        assertEquals(5, library.ccScroll.getChildCount());
    }

    @Test
    public void azListHasALetterHeaderOnTheFirstAppOfEachLetter() {
        // Focusing search switches the list to an ALSearchAdapter; the second layOut binds its
        // rows.
        library.etSearch.requestFocus();
        layOut();

        RecyclerView list = library.rcView;
        ALSearchAdapter adapter = (ALSearchAdapter) list.getAdapter();
        List<String> withHeader = new ArrayList<>();
        // In A-Z order Anchor precedes Atlas and Checkers precedes Chess, so Atlas and Chess are
        // the two that carry no header; containsAll leaves room for other apps, such as the
        // launcher's own entry.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TextViewExt header = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvHeader);
            if (header.getVisibility() == View.VISIBLE) {
                withHeader.add(adapter.getApps().get(i).getLabel());
                assertEquals(adapter.getApps().get(i).getFirstChar(), header.getText().toString());
            }
        }
        assertTrue(withHeader.containsAll(Arrays.asList("Anchor", "Bus", "Checkers", "Go", "Poker", "Sudoku")));
        assertFalse(withHeader.contains("Atlas"));
        assertFalse(withHeader.contains("Chess"));
    }

    @Test
    public void searchFiltersAsOneTypesClearEmptiesItAndCancelReturnsToTheFolders() {
        library.etSearch.requestFocus();
        library.etSearch.setText("S");
        ALSearchAdapter adapter = (ALSearchAdapter) library.rcView.getAdapter();
        // "S" picks each label with an s in any case: Atlas, Bus, Checkers, Chess, Sudoku and the
        // launcher's own "Launcher settings"; Go, Poker and Anchor have none.
        assertEquals(Arrays.asList("Atlas", "Bus", "Checkers", "Chess", "Launcher settings", "Sudoku"), labels(adapter.getApps()));
        assertEquals(View.VISIBLE, library.searchIvClose.getVisibility());

        // With the text emptied, the list is expected to show every tracked app again and the
        // close icon to be gone.
        library.searchIvClose.performClick();
        assertEquals("", library.etSearch.getText().toString());
        assertEquals(ActivityTracker.getInstance(activity).getApps().size(), adapter.getItemCount());
        assertEquals(View.GONE, library.searchIvClose.getVisibility());

        // Cancel leaves search: the category adapter is back and the cancel button and letter
        // strip are hidden.
        library.tvCancel.performClick();
        assertTrue(library.rcView.getAdapter() instanceof ALCategoryAdapter);
        assertEquals(View.GONE, library.tvCancel.getVisibility());
        assertEquals(View.GONE, library.fastScrollView.getVisibility());
    }

    @Test
    public void touchingALetterOfTheStripScrollsTheListToItsFirstApp() {
        library.etSearch.requestFocus();
        // At 700 px the list cannot show every row, so scrolling to C changes the first visible
        // item.
        layOut(activity, 700);
        FastScrollView strip = library.fastScrollView;
        // The strip draws one letter per text line; the middle of C's line, found from the
        // Layout's line top and bottom plus the top padding, is where the touch lands.
        List<String> letters = Arrays.asList(strip.getText().toString().split("\n"));
        int line = letters.indexOf("C"); // touched where the strip draws it
        float y = strip.getTotalPaddingTop() + (strip.getLayout().getLineTop(line) + strip.getLayout().getLineBottom(line)) / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // A second layout pass applies the scroll that the touch requested before the first
        // visible position is read.
        layOut(activity, 700);

        LinearLayoutManager manager = (LinearLayoutManager) library.rcView.getLayoutManager();
        // Checkers sorts before Chess, so it is the first C app.
        assertEquals("Checkers", ((ALSearchAdapter) library.rcView.getAdapter()).getApps()
                .get(manager.findFirstVisibleItemPosition()).getLabel());
    }

    @Test
    public void inHomeATapLaunchesAnAppAndHidingItInItsPopupRemovesItHere() throws Exception {
        // Home builds its own AppLibrary, which is shown and laid out at full height here.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        AppLibrary library = home.appLibrary;
        library.setVisibility(View.VISIBLE);
        layOut(home, 2340);
        // holding a folder's icon opens its popup; lifting the finger launches nothing
        CategoryFolder folder = library.rcView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.categoryFolder);
        // Held on the first folder's first icon for HOLD milliseconds.
        press(folder.getChildAt(0), HOLD);
        assertTrue(AppItemPopup.popupWindow.isShowing());
        assertNull(started(home));

        library.etSearch.requestFocus();
        layOut(home, 2340);
        ALSearchAdapter adapter = (ALSearchAdapter) library.rcView.getAdapter();
        // The row is found at Chess's index in the adapter's current list, not at a fixed
        // position.
        View chess = library.rcView.findViewHolderForAdapterPosition(labels(adapter.getApps()).indexOf("Chess"))
                .itemView.findViewById(R.id.rlApp);

        chess.performClick();
        assertEquals("org.example.chess.Main", started(home).getComponent().getClassName());

        // A long press on an A-Z row must also open the popup and queue no launch.
        press(chess, HOLD);
        assertTrue(AppItemPopup.popupWindow.isShowing());
        assertNull(started(home));
        RecyclerView rows = AppItemPopup.popupWindow.getContentView().findViewById(R.id.popup_window_app_item_rcView);
        // Each popup row is a TextView; only the one reading Hide App is clicked, then the
        // confirmation dialog's positive button, and idle runs what that posts.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().equals("Hide App")) row.performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Chess is gone and the adapter's count still equals the tracker's, so the tracker dropped
        // it as well.
        assertFalse(labels(adapter.getApps()).contains("Chess"));
        assertEquals(ActivityTracker.getInstance(home).getApps().size(), adapter.getItemCount());
    }

    /** A finger put on the window at the view's centre and lifted after millis. */
    private static void press(View view, long millis) {
        // The view's window position plus half its size gives its centre in window coordinates;
        // dispatching to the root runs the whole hierarchy's touch handling. Advancing the looper
        // between down and up lets a pending long-press callback fire when millis passes the
        // timeout.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started, once the launches queued on the background thread have run. */
    private static Intent started(Activity activity) throws Exception {
        // Waits up to ten seconds for a countdown task queued on BackgroundExecutor behind any
        // launch work, failing if it never runs, then idles the main looper so what that work
        // posted is handled.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so a later call yields the next
        // launch or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> labels(List<App> apps) {
        List<String> labels = new ArrayList<>();
        for (App app : apps) labels.add(app.getLabel());
        return labels;
    }
}
