/*
 * Lets the user choose one of this app's own widget providers and add a new widget of it to the
 * desktop or the slide menu. start packs the target into the intent, the location as an enum
 * ordinal plus a page, and placeAndFinish reads both back. add allocates an id from
 * WidgetContainer's shared host, then either places the widget at once or parks the id in
 * pendingId until the system bind screen answers in onActivityResult. Placing hands the bound id
 * to WidgetContainer.place on the running Home and closes the picker.
 */
package com.ralrefen.openlauncher.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.fragment.FragmentWidgetPreview;
import com.ralrefen.openlauncher.widget.WidgetContainer;

import java.util.ArrayList;
import java.util.List;

import app.controlcenter.AppSettings;
import util.Definitions.ItemLocation;

/**
 * Adding a widget: a pager of the launcher's widget providers, one FragmentWidgetPreview each
 * (with a swipe hint the first times); Add binds a new widget of the shown provider (asking the
 * user when the launcher may not bind by itself) and puts it where the edit started.
 */
public class WidgetPickerActivity extends AppCompatActivity {
    /**
     * Keys shared by start and placeAndFinish; the location travels as an ordinal, so it is read
     * back through ItemLocation.values() in the same enum order.
     */
    private static final String EXTRA_LOCATION = "location";
    private static final String EXTRA_PAGE = "page";
    private static final int REQUEST_BIND = 1;
    /**
     * Filled once in onCreate and indexed by pager position, so the adapter's count and add's
     * lookup of the current page agree.
     */
    private final List<AppWidgetProviderInfo> providers = new ArrayList<>();
    private ViewPager pager;
    /** The widget id waiting for the user's bind permission. */
    private int pendingId = -1;

    /** Opens the picker; the widget goes to the location (Desktop page or SlideMenu). */
    public static void start(Context context, ItemLocation location, int page) {
        context.startActivity(new Intent(context, WidgetPickerActivity.class)
                .putExtra(EXTRA_LOCATION, location.ordinal()).putExtra(EXTRA_PAGE, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_picker);
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(getApplicationContext()).getInstalledProviders()) {
            // Only providers from this app's own package are kept; with none the pager is empty
            // and add returns without allocating an id.
            if (info.provider.getPackageName().equals(getPackageName())) providers.add(info);
        }
        pager = findViewById(R.id.widget_picker_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                FragmentWidgetPreview preview = new FragmentWidgetPreview();
                preview.setWidgetInfo(providers.get(position));
                return preview;
            }

            @Override
            public int getCount() {
                return providers.size();
            }
        });
        View hint = findViewById(R.id.widget_picker_tvHint);
        // The hint needs at least two pages to swipe between, and AppSettings decides whether it
        // is still due.
        hint.setVisibility(providers.size() > 1 && AppSettings.getInstance().shouldShowSwipeToMoreWidgets() ? View.VISIBLE : View.GONE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The visibility check makes the swipe counter go up at most once per opening, on
                // the first page change.
                if (hint.getVisibility() != View.VISIBLE) return;
                AppSettings.getInstance().incrementSwipeToMoreWidgets();
                hint.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.widget_picker_tvCancel).setOnClickListener(v -> finish());
        findViewById(R.id.widget_picker_tvAdd).setOnClickListener(v -> add());
    }

    private void add() {
        if (providers.isEmpty()) return;
        AppWidgetProviderInfo info = providers.get(pager.getCurrentItem());
        int id = WidgetContainer.getHost(this).allocateAppWidgetId();
        // When the launcher may bind by itself the widget is placed at once; otherwise the id
        // waits in pendingId and the system asks the user.
        if (AppWidgetManager.getInstance(getApplicationContext()).bindAppWidgetIdIfAllowed(id, info.provider)) {
            placeAndFinish(id);
            return;
        }
        pendingId = id;
        startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider), REQUEST_BIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pendingId of -1 means no bind request is outstanding, and clearing it before acting
        // means a repeated result does nothing.
        if (requestCode != REQUEST_BIND || pendingId == -1) return;
        int id = pendingId;
        pendingId = -1;
        if (resultCode == RESULT_OK) {
            placeAndFinish(id);
        } else {
            // A declined bind frees the allocated id again.
            WidgetContainer.getHost(this).deleteAppWidgetId(id);
        }
    }

    private void placeAndFinish(int id) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetInfo(id);
        // Without a running Home or a provider bound to the id nothing is placed, but the picker
        // still closes.
        if (Home.instance != null && info != null) {
            // Missing extras fall back to the desktop, page 0.
            ItemLocation location = ItemLocation.values()[getIntent().getIntExtra(EXTRA_LOCATION, ItemLocation.Desktop.ordinal())];
            WidgetContainer.place(Home.instance, id, info.provider, location, getIntent().getIntExtra(EXTRA_PAGE, 0));
        }
        finish();
    }
}
