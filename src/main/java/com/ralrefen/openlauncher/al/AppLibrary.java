/*
 * Shows the apps from ActivityTracker in one RecyclerView that switches between two adapters: a
 * two-column grid of category folders, and a linear list while search is in use. reload refills
 * the shared apps list, groups it by each package's declared ApplicationInfo category and
 * reapplies the current query, so both adapters read the same snapshot. Focusing the search field
 * switches to the list, typing filters it, and Cancel clears the text and returns to the grid.
 * Opening a folder fills the panel grid over a mask, and a tap on the mask or the panel background
 * closes it.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.ralrefen.openlauncher.widget.BlurViewColor;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.LauncherUtils;
import category.CategoryItem;
import common.AppUtils;

/**
 * The App Library page of Home: the apps grouped in category folders (by the category each app
 * declares, the rest under "Other"); while the search field is in use, the A-Z list filtered as
 * one types, with a letter index. A folder's "more" opens the category's panel with all its apps.
 */
public class AppLibrary extends FrameLayout {
    RelativeLayout rlHeader;
    RelativeLayout rlSearch;
    FrameLayout flPanel;
    LinearLayout llPanel;
    LinearLayout llContent;
    LinearLayout llMask;
    BlurViewColor bvHeader;
    ImageView searchIvClose;
    EditTextExt etSearch;
    TextViewExt tvCancel;
    TextViewExt tvCategoryName;
    RecyclerView rcView;
    FastScrollView fastScrollView;
    CellContainerScroll ccScroll;

    private final ALCategoryAdapter categoryAdapter;
    private final ALSearchAdapter searchAdapter;
    /**
     * The snapshot that both the category grouping and the search filter read; reload replaces its
     * contents in place.
     */
    private final ArrayList<App> apps = new ArrayList<>();
    /**
     * True while the list adapter is shown, so that scrollToLetter can ignore index taps on the
     * grid.
     */
    private boolean searching;

    public AppLibrary(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_app_library, this, false);
        addView(view);
        // ButterKnife fills the view fields here, and every listener set below depends on them.
        ButterKnife.bind(this, view);

        categoryAdapter = new ALCategoryAdapter(context);
        categoryAdapter.setCategoryFolderListener((v, item) -> openCategory(item));
        searchAdapter = new ALSearchAdapter(context);
        // A tap or long press in the list puts the keyboard away; the list stays, so a popup
        // keeps the row it points at.
        searchAdapter.setListener(() -> LauncherUtils.hideKeyboard(getContext(), etSearch));
        showList(false);

        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            // Focus only ever switches to the list; going back to the grid happens through
            // endSearch.
            if (hasFocus) showList(true);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // Clearing the text fires afterTextChanged, so filter runs with an empty query and hides
        // this button.
        searchIvClose.setOnClickListener(v -> etSearch.setText(""));
        tvCancel.setOnClickListener(v -> endSearch());
        fastScrollView.setFastScrollViewListener(this::scrollToLetter);
        llMask.setOnClickListener(v -> closeCategory());
        flPanel.setOnClickListener(v -> closeCategory());
        // This empty listener takes taps on the panel content, so they do not reach flPanel and
        // close it.
        llPanel.setOnClickListener(v -> {
        });
        // reload comes after the listeners because its filter call uses etSearch and
        // searchIvClose.
        reload(true);
    }

    /** Reads the apps again; with true the category rows are also built anew (sizes may have changed). */
    public void reload(boolean all) {
        apps.clear();
        apps.addAll(ActivityTracker.getInstance(getContext()).getApps());
        categoryAdapter.getItems().clear();
        categoryAdapter.getItems().addAll(buildCategories());
        // Emptying the recycled pool makes the grid build fresh holders rather than rebind ones
        // cached with old sizes.
        if (all) rcView.getRecycledViewPool().clear();
        categoryAdapter.notifyDataSetChanged();
        fastScrollView.refreshLetters();
        // Reapplying the current query keeps the search list in step with the new snapshot.
        filter(etSearch.getText().toString());
    }

    private ArrayList<CategoryItem> buildCategories() {
        PackageManager pm = getContext().getPackageManager();
        TreeMap<Integer, ArrayList<App>> byCategory = new TreeMap<>();
        for (App app : apps) {
            int category = ApplicationInfo.CATEGORY_UNDEFINED;
            try {
                // A package that cannot be found keeps CATEGORY_UNDEFINED and ends up under Other.
                category = pm.getApplicationInfo(app.getPackageName(), 0).category;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // Undefined (-1) goes last, under "Other".
            int key = category == ApplicationInfo.CATEGORY_UNDEFINED ? Integer.MAX_VALUE : category;
            // The TreeMap orders folders by category constant, for example CATEGORY_GAME (0)
            // before CATEGORY_AUDIO (1). Within a folder, apps keep the tracker's order.
            byCategory.computeIfAbsent(key, k -> new ArrayList<>()).add(app);
        }
        ArrayList<CategoryItem> categories = new ArrayList<>();
        for (Map.Entry<Integer, ArrayList<App>> entry : byCategory.entrySet()) {
            // The Other name is also used when getCategoryTitle has no title for a category value.
            CharSequence title = entry.getKey() == Integer.MAX_VALUE ? null : ApplicationInfo.getCategoryTitle(getContext(), entry.getKey());
            String name = title == null ? getContext().getString(R.string.app_library_other) : title.toString();
            categories.add(new CategoryItem(name, entry.getValue()));
        }
        return categories;
    }

    /** The A-Z list (search) or the category folders, two to a row. */
    private void showList(boolean search) {
        searching = search;
        if (search) {
            rcView.setLayoutManager(new LinearLayoutManager(getContext()));
            rcView.setAdapter(searchAdapter);
        } else {
            rcView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rcView.setAdapter(categoryAdapter);
        }
        fastScrollView.setVisibility(search ? VISIBLE : GONE);
        tvCancel.setVisibility(search ? VISIBLE : GONE);
    }

    private void filter(String query) {
        // The query is normalised with the same flags as App's labelSearch, so contains compares
        // like with like.
        String q = AppUtils.normalize(query, true, true);
        searchAdapter.getApps().clear();
        for (App app : apps) {
            // The match can fall anywhere in the label: the query "ma" keeps any app whose
            // normalised label contains "ma", not only labels that start with it.
            if (app.getLabelSearch().contains(q)) searchAdapter.getApps().add(app);
        }
        searchAdapter.notifyDataSetChanged();
        searchIvClose.setVisibility(query.isEmpty() ? GONE : VISIBLE);
    }

    private void endSearch() {
        etSearch.setText("");
        LauncherUtils.hideKeyboard(getContext(), etSearch);
        // The list is left only after the text is cleared, so the grid returns with the search
        // field empty.
        showList(false);
    }

    private void scrollToLetter(String letter) {
        if (!searching) return;
        // Scrolls to the first app with that index letter, and does nothing if none has it. For
        // example, "M" over [Camera, Maps, Music] brings Maps (index 1) to the top.
        for (int i = 0; i < searchAdapter.getApps().size(); i++) {
            if (searchAdapter.getApps().get(i).getFirstChar().equals(letter)) {
                ((LinearLayoutManager) rcView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /** Shows every app of the category in the panel's grid; a tap launches it and closes the panel. */
    private void openCategory(CategoryItem item) {
        tvCategoryName.setText(item.getName());
        ccScroll.removeAllViews();
        int columns = AppSettings.getInstance().getDesktopColumns();
        // The row count rounds up: 10 apps in 4 columns give (10 + 3) / 4 = 3 rows.
        ccScroll.updateGrid(columns, (item.getApps().size() + columns - 1) / columns);
        for (int i = 0; i < item.getApps().size(); i++) {
            App app = item.getApps().get(i);
            AppItemViewTiny icon = new AppItemViewTiny(getContext(), null);
            icon.setApp(app);
            icon.setOnClickListener(v -> {
                LauncherUtils.launchAppWithView(getContext(), app, v);
                closeCategory();
            });
            // App i goes to column i % columns and row i / columns, so i = 5 with 4 columns lands
            // at column 1, row 1.
            ccScroll.placeView(icon, i % columns, i / columns, 1, 1);
        }
        llMask.setVisibility(VISIBLE);
        flPanel.setVisibility(VISIBLE);
    }

    private void closeCategory() {
        // The icons stay in ccScroll after closing; openCategory clears them before it fills the
        // panel again.
        flPanel.setVisibility(GONE);
        llMask.setVisibility(GONE);
    }
}
