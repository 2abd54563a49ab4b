package com.ralrefen.openlauncher.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.SlideMenuApplications;
import com.ralrefen.openlauncher.model.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.controlcenter.ActivityTracker;
import app.controlcenter.Packages;
import common.BackgroundExecutor;

/**
 * The slide menu in an activity: search as you type, and the idle view's suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuNewTest {
    private static final String[] LABELS = {"Calculator", "Calendar", "Camera", "Canvas", "Cards",
            "Castle", "Catalog", "Cave", "Cargo", "Notes", "Maps"};
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (String label : LABELS) {
            Packages.install(activity, "org.example." + label.toLowerCase(), "org.example." + label.toLowerCase() + ".Main", label);
        }
        ActivityTracker.getInstance(activity).refresh();
    }

    private SlideMenuNew show() throws Exception {
        SlideMenuNew menu = new SlideMenuNew(activity, null);
        activity.setContentView(menu);
        settle();
        return menu;
    }

    /** Lets the background thread finish, then runs what it posted and lays the window out. */
    private void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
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
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, menu.applicationsIvExt.getVisibility());
        assertEquals("lculator - Open ", menu.etSearchExt.getText().toString());
        menu.applicationsRlTitle.performClick();
        settle();
        assertEquals(8, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.calculator.Main", started.getComponent().getClassName());
    }

    @Test
    public void idleViewListsRecentAppsFirstThenFillsToEightFromAllApps() throws Exception {
        Application.getInstance().dbHelper.addApp("org.example.notes", System.currentTimeMillis() - 60_000);
        SlideMenuNew menu = show();

        SlideMenuApplications adapter = (SlideMenuApplications) menu.rcApplications.getAdapter();
        assertEquals(8, adapter.getApps().size());
        assertEquals("Notes", adapter.getApps().get(0).getLabel());
        // then all apps in list order, without the recent one again
        App second = adapter.getApps().get(1);
        assertEquals(ActivityTracker.getInstance(activity).getApps().get(0), second);
        assertEquals(1, adapter.getApps().stream().filter(a -> a.getLabel().equals("Notes")).count());
    }
}
