/*
 * Robolectric tests that bind SlideMenuSettingsAdapter and TouchAppsAdapter into a standalone
 * RecyclerView. They check that row clicks, touches and moves reach the listeners and the backing
 * data. A built SettingsActivity serves as the context for inflating rows. list() attaches the
 * adapter with a vertical LinearLayoutManager and lays it out at 1000 by 2000 px, so the rows
 * exist as children.
 */
package com.ralrefen.openlauncher.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.SlideMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import listener.SlideMenuActionListener;

/** The slide-menu section rows and the app chooser rows. */
@RunWith(RobolectricTestRunner.class)
public class ChooserRowsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void slideMenuSectionRowsReportDragAndActionAndADragAcrossRowsMovesOneRow() {
        // A mutable list is needed because moveItem reorders it in place, and the test then reads
        // it back.
        ArrayList<SlideMenuItem> items = new ArrayList<>(Arrays.asList(new SlideMenuItem(1, "Applications"), new SlideMenuItem(2, "Contacts"), new SlideMenuItem(3, "Weather")));
        SlideMenuSettingsAdapter adapter = new SlideMenuSettingsAdapter(activity, items, true);
        // Slot 0 receives the dragged holder and slot 1 the item whose action was clicked. An
        // array lets the anonymous listener write to them.
        Object[] heard = new Object[2];
        adapter.setListener(new SlideMenuActionListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                heard[0] = viewHolder;
            }

            @Override
            public void onActionClicked(SlideMenuItem item) {
                heard[1] = item;
            }
        });
        RecyclerView list = list(adapter);
        View row = list.getChildAt(1);
        assertEquals("Contacts", ((TextView) row.findViewById(R.id.activity_settings_slide_menu_tvName)).getText().toString());

        row.findViewById(R.id.activity_settings_slide_menu_ivAction).performClick();
        assertSame(items.get(1), heard[1]);
        // A single ACTION_DOWN at (1,1) on the move handle is enough to report the start of a
        // drag.
        row.findViewById(R.id.activity_settings_slide_menu_ivMove).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertSame(list.getChildViewHolder(row), heard[0]);

        // a fast drag takes the first row past two others in one step
        adapter.moveItem(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        // Laying out again applies the adapter's change notifications, so the rows shown match the
        // new order.
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < items.size(); i++) {
            assertEquals(new String[]{"Contacts", "Weather", "Applications"}[i], items.get(i).getName());
            View shown = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(items.get(i).getName(), ((TextView) shown.findViewById(R.id.activity_settings_slide_menu_tvName)).getText().toString());
        }
    }

    @Test
    public void chooserRowShowsTheAppAndReportsTheChoice() {
        App app = new App("Notes", new ColorDrawable(0xFF00FF00), "com.example.notes", "com.example.notes.Main");
        App[] chosen = new App[1];
        // The listener records the chosen app in chosen[0].
        RecyclerView list = list(new TouchAppsAdapter(activity, a -> chosen[0] = a, new ArrayList<>(Arrays.asList(app))));
        View row = list.getChildAt(0);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.touch_choose_app_item_tvLabel)).getText().toString());

        // A click anywhere on the row reports the row's own App instance.
        row.performClick();
        assertSame(app, chosen[0]);
    }
}
