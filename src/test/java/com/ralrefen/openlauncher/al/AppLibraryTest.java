package com.ralrefen.openlauncher.al;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.controlcenter.ActivityTracker;
import app.controlcenter.Packages;
import app.icon.FolderIconDrawable;

/**
 * The App Library in an activity: category folders and the A-Z list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLibraryTest {
    private AppCompatActivity activity;
    private AppLibrary library;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (String label : new String[]{"Chess", "Checkers", "Go", "Poker", "Sudoku"}) {
            install(label, ApplicationInfo.CATEGORY_GAME);
        }
        for (String label : new String[]{"Atlas", "Anchor", "Bus"}) {
            install(label, ApplicationInfo.CATEGORY_SOCIAL);
        }
        ActivityTracker.getInstance(activity).refresh();
        Application.getInstance().cellHeight = 400;
        library = new AppLibrary(activity, null);
        activity.setContentView(library);
        layOut();
    }

    private void install(String label, int category) {
        String pkg = "org.example." + label.toLowerCase();
        Packages.install(activity, pkg, pkg + ".Main", label, category);
    }

    private void layOut() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
    }

    @Test
    public void categoryOfFiveOrMoreAppsShowsTheFolderIconInTheFourthSlot() {
        RecyclerView list = library.rcView;
        View games = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Games", ((TextViewExt) games.findViewById(R.id.tvName)).getText().toString());
        CategoryFolder folder = games.findViewById(R.id.categoryFolder);
        assertTrue(((ImageView) folder.getChildAt(3)).getDrawable() instanceof FolderIconDrawable);

        View other = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Social & Communication", ((TextViewExt) other.findViewById(R.id.tvName)).getText().toString());
        CategoryFolder small = other.findViewById(R.id.categoryFolder);
        assertNull(((ImageView) small.getChildAt(3)).getDrawable());

        folder.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, library.flPanel.getVisibility());
        assertEquals(5, library.ccScroll.getChildCount());
    }

    @Test
    public void azListHasALetterHeaderOnTheFirstAppOfEachLetter() {
        library.etSearch.requestFocus();
        layOut();

        RecyclerView list = library.rcView;
        ALSearchAdapter adapter = (ALSearchAdapter) list.getAdapter();
        List<String> withHeader = new ArrayList<>();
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
}
