package com.ralrefen.openlauncher.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.al.AppLibrary;
import com.ralrefen.openlauncher.customview.SlideMenuNew;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.ralrefen.openlauncher.widget.BlurView;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.Desktop;
import com.ralrefen.openlauncher.widget.Dock;
import com.ralrefen.openlauncher.widget.PagerIndicator;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.StatusBar;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widgets.WidgetPickerActivity;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppItemPopup;
import app.controlcenter.AppSettings;
import app.controlcenter.AppState;
import app.controlcenter.DataManager;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.LauncherUtils;
import app.icon.IconEditDialog;
import common.AppUtils;
import common.Logger;
import util.Definitions.ItemLocation;

/**
 * The launcher's home screen: status bar, desktop pages with their page dots and the dock; the
 * slide menu to the left of the first page and the App Library past the last; above them the
 * overlays of the item popup (blur, floating icon copy, widget snapshot).
 */
public class Home extends AppCompatActivity {
    /** Request codes of the contacts (slide menu) and location (weather screen) permissions. */
    public static final int REQUEST_CONTACTS = 1256;
    public static final int REQUEST_LOCATION = 1257;
    private static final int REQUEST_PICK_ICON = 1258;
    private static final int REQUEST_EDIT_WIDGET = 1259;
    private static final String TUTORIAL_EDIT = "tutorial_id_edit_mode";
    private static final String TUTORIAL_HOME_EDIT = "tutorial_id_home_edit";

    public static Home instance;

    public Desktop desktop;
    public Dock dock;
    public SlideMenuNew slideMenuNew;
    public AppLibrary appLibrary;
    public AppItemViewTiny appItemViewTiny;
    public ImageView widgetIvTmp;
    public View blurView;
    public View clDesktop;
    public View bvIndicator;
    public Drawable pickedIcon;
    public boolean darkIndicator;
    public boolean editMode;
    private StatusBar statusBar;
    private PagerIndicator indicator;
    private View tvDone;
    /** The item whose new icon is being picked. */
    private Item iconItem;
    private float downX;
    private float downY;
    private boolean swipeTaken;
    /** The apps (package/class) the home screen was last read with. */
    private Set<String> knownApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First run: the onboarding (permissions, then the theme) comes first and clears the flag.
        if (FirstSplashSettings.getInstance().isFirstSplash()) {
            startActivity(new Intent(this, com.ralrefen.openlauncher.activity.start.PermissionActivity.class));
            finish();
            return;
        }
        instance = this;
        boolean fullscreen = AppSettings.getInstance().isDesktopFullscreen();
        if (fullscreen) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        clDesktop = findViewById(R.id.home_clDesktop);
        statusBar = findViewById(R.id.home_statusBar);
        desktop = findViewById(R.id.home_desktop);
        indicator = findViewById(R.id.home_indicator);
        bvIndicator = findViewById(R.id.home_bvIndicator);
        dock = findViewById(R.id.home_dock);
        tvDone = findViewById(R.id.home_tvDone);
        appLibrary = findViewById(R.id.home_appLibrary);
        slideMenuNew = findViewById(R.id.home_slideMenu);
        blurView = findViewById(R.id.home_blurView);
        appItemViewTiny = findViewById(R.id.home_appItemViewTiny);
        widgetIvTmp = findViewById(R.id.home_widgetIvTmp);

        // The own status bar stands in for the system one hidden in fullscreen.
        statusBar.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
        clDesktop.setBackgroundColor(AppSettings.getInstance().getDesktopBackgroundColor());
        indicator.setVisibility(AppSettings.getInstance().isDesktopShowPositionIndicator() ? View.VISIBLE : View.INVISIBLE);
        indicator.setViewPager(desktop);
        // The light pill behind the dots shows while they are held.
        ((BlurView) bvIndicator).setRender(false);
        indicator.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            ((BlurView) bvIndicator).setRender(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
            return false;
        });
        dock.setSwipeListener((page, smooth) -> desktop.setCurrentItem(page, smooth));
        tvDone.setOnClickListener(v -> toggleEditMode());
        findViewById(R.id.home_tvAddWidget).setOnClickListener(v -> addWidget());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                stepBack();
            }
        });

        // The desktop reads its pages when inflated; the dock is read here.
        dock.updateMargins();
        dock.reloadItems();
        // The dots' size is known once the indicator is laid out: it is measured again then.
        indicator.post(indicator::requestLayout);
        OverlayService.startIfEnabled(this);
        knownApps = appKeys();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WidgetContainer.getHost(this).startListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) return; // left for the first run in onCreate
        AppState.homeInFront = true;
        Application.getInstance().onAppStateChanged();
        // A settings screen queued a restart for a change that needs one.
        if (AppSettings.getInstance().isQueueRestart()) {
            Application.getInstance().resetAppState();
        } else if (!appKeys().equals(knownApps)) {
            // apps were installed or removed meanwhile
            reloadApps();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppState.homeInFront = false;
        Application.getInstance().onAppStateChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WidgetContainer.getHost(this).stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    /** HOME pressed while home is shown: back to the plain desktop. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dismissPopups();
        if (slideMenuNew.getVisibility() == View.VISIBLE) closeSlideMenu(true);
        if (appLibrary.getVisibility() == View.VISIBLE) closeAppLibrary();
        if (editMode) toggleEditMode();
    }

    /** Back closes one thing at a time: popup, slide menu, App Library, edit mode. */
    private void stepBack() {
        if (AppItemPopup.popupWindow != null) {
            dismissPopups();
        } else if (slideMenuNew.getVisibility() == View.VISIBLE) {
            closeSlideMenu(true);
        } else if (appLibrary.getVisibility() == View.VISIBLE) {
            closeAppLibrary();
        } else if (editMode) {
            toggleEditMode();
        }
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * A horizontal swipe right on the first page opens the slide menu, left on the last page the
     * App Library; right on the App Library closes it. The slide menu follows its own swipes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                swipeTaken = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (swipeTaken || AppItemPopup.popupWindow != null || slideMenuNew.getVisibility() == View.VISIBLE
                        || Math.abs(dx) < AppUtils.dpToPx(this, 48) || Math.abs(dx) < 2 * Math.abs(dy)) {
                    break;
                }
                swipeTaken = true;
                int lastPage = desktop.getAdapter() == null ? 0 : desktop.getAdapter().getCount() - 1;
                if (appLibrary.getVisibility() == View.VISIBLE) {
                    if (dx > 0) closeAppLibrary();
                } else if (dx > 0 && desktop.getCurrentItem() == 0) {
                    openSlideMenu(true);
                } else if (dx < 0 && desktop.getCurrentItem() >= lastPage) {
                    openAppLibrary();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int screenWidth() {
        return clDesktop.getWidth() > 0 ? clDesktop.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    public void openSlideMenu(boolean animate) {
        boolean wasHidden = slideMenuNew.getVisibility() != View.VISIBLE;
        slideMenuNew.animate().setListener(null).cancel();
        if (wasHidden) {
            hideAppLibrary();
            slideMenuNew.setVisibility(View.VISIBLE);
            slideMenuNew.setRender(true);
            slideMenuNew.onShown();
            slideMenuNew.refreshRecent();
        }
        if (animate) {
            if (wasHidden) slideMenuNew.setTranslationX(-screenWidth());
            slideMenuNew.animate().translationX(0).setDuration(250).start();
        } else {
            helper.ScreenStateHelper.applyTranslation(slideMenuNew, 0);
        }
    }

    public void closeSlideMenu(boolean animate) {
        slideMenuNew.animate().setListener(null).cancel();
        slideMenuNew.cancelLongPressAction();
        slideMenuNew.clearSearch();
        if (!animate) {
            helper.ScreenStateHelper.applyTranslation(slideMenuNew, -screenWidth());
            hideSlideMenu();
            return;
        }
        slideMenuNew.animate().translationX(-screenWidth()).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                slideMenuNew.animate().setListener(null);
                hideSlideMenu();
            }
        }).start();
    }

    private void hideSlideMenu() {
        slideMenuNew.setVisibility(View.GONE);
        slideMenuNew.setRender(false);
    }

    private void openAppLibrary() {
        appLibrary.animate().setListener(null).cancel();
        appLibrary.setTranslationX(screenWidth());
        appLibrary.setVisibility(View.VISIBLE);
        appLibrary.animate().translationX(0).setDuration(250).start();
    }

    private void closeAppLibrary() {
        appLibrary.animate().translationX(screenWidth()).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                appLibrary.animate().setListener(null);
                hideAppLibrary();
            }
        }).start();
    }

    private void hideAppLibrary() {
        appLibrary.setVisibility(View.GONE);
    }

    /** From the item popup's "Edit home" and the page dots' long press. */
    public void editHome() {
        if (!editMode && !toggleEditMode()) showTutorial(TUTORIAL_HOME_EDIT);
    }

    /**
     * Enters or leaves edit mode; while in it a Done button shows. Returns false when edit mode
     * was entered for the first time, so a tutorial may show.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        tvDone.setVisibility(editMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_tvAddWidget).setVisibility(tvDone.getVisibility());
        if (editMode && AppSettings.getInstance().shouldShowTutorial(TUTORIAL_EDIT)) {
            AppSettings.getInstance().setTutorialShown(TUTORIAL_EDIT);
            return false;
        }
        return true;
    }

    /** Shows the tutorial once per id. */
    public void showTutorial(String tutorialId) {
        if (!AppSettings.getInstance().shouldShowTutorial(tutorialId)) return;
        AppSettings.getInstance().setTutorialShown(tutorialId);
        new AlertDialog.Builder(this)
                .setTitle(R.string.home_tutorial_title)
                .setMessage(R.string.home_tutorial_msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The edit mode's "+": the widget picker, for the open slide menu or the current page. */
    public void addWidget() {
        boolean menu = slideMenuNew.getVisibility() == View.VISIBLE;
        WidgetPickerActivity.start(this, menu ? ItemLocation.SlideMenu : ItemLocation.Desktop, desktop.getCurrentItem());
    }

    /** Opens the widget's own settings screen, when it has one. */
    public void editWidget(int widgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
        if (info == null || info.configure == null) return;
        try {
            WidgetContainer.getHost(this).startAppWidgetConfigureActivityForResult(this, widgetId, 0, REQUEST_EDIT_WIDGET, null);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error("editWidget", e);
        }
    }

    /** Asks for the app's or shortcut's new label, stores it and redraws the item. */
    public void editItem(Item item) {
        IconEditDialog.editItem(item, this, label -> {
            item.setLabel(label);
            DataManager.getInstance().updateItem(item, item.getState());
            updateItemView(item);
        });
    }

    /** Lets the user pick an image as the item's icon; see onActivityResult. */
    public void changeItemIcon(Item item) {
        iconItem = item;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(pick, getString(R.string.home_pick_icon)), REQUEST_PICK_ICON);
        } catch (ActivityNotFoundException e) {
            iconItem = null;
            Logger.error("changeItemIcon", e);
        }
    }

    /**
     * A picked image previews in the label dialog; when that closes the image is saved as the
     * item's icon with the label, and the item redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_ICON) return;
        final Item item = iconItem;
        iconItem = null;
        if (item == null || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        final Bitmap bitmap = decodeIcon(data.getData());
        if (bitmap == null) return;
        pickedIcon = new BitmapDrawable(getResources(), bitmap);
        IconEditDialog.editItemLabel(item, this, label -> {
            item.setLabel(label);
            LauncherUtils.saveIcon(this, bitmap, String.valueOf(item.getId()));
            DataManager.getInstance().updateItem(item, item.getState());
            updateItemView(item);
        }, true);
    }

    /** The image scaled down near the icon size, or null when it cannot be read. */
    private Bitmap decodeIcon(Uri uri) {
        int size = Math.max(1, AppSettings.getInstance().getIconSize());
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = LauncherUtils.calculateInSampleSize(options, size, size);
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Logger.error("decodeIcon", e);
            return null;
        }
    }

    /** Rebuilds, from storage, the desktop pages and the dock that show the item or its folder. */
    public void updateItemView(Item item) {
        List<CellContainer> pages = desktop.getPages();
        for (int i = 0; i < pages.size(); i++) {
            if (shows(pages.get(i), item)) pages.get(i).reloadPage(i);
        }
        if (shows(dock, item)) dock.reloadItems();
    }

    private static boolean shows(CellContainer container, Item item) {
        for (View view : container.getAllCells()) {
            if (!(view.getTag() instanceof Item)) continue;
            Item shown = (Item) view.getTag();
            if (shown.getId().equals(item.getId())) return true;
            if (shown.getType() == Item.Type.GROUP) {
                for (Item member : shown.getGroupItems()) {
                    if (member.getId().equals(item.getId())) return true;
                }
            }
        }
        return false;
    }

    public void deleteWidget(int widgetId) {
        WidgetContainer.getHost(this).deleteAppWidgetId(widgetId);
    }

    /** Fades the popup's blur out. */
    public void hideBlur() {
        blurView.animate().setListener(null).cancel();
        blurView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                blurView.animate().setListener(null);
                blurView.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Reads the desktop pages, the dock and the App Library again; apps installed since the last
     * read are first put on the desktop.
     */
    public void reloadApps() {
        for (App app : ActivityTracker.getInstance(this).getApps()) {
            if (!knownApps.contains(key(app))) desktop.addItemToHome(Item.newAppItem(app));
        }
        knownApps = appKeys();
        desktop.resetDesktop();
        dock.reloadItems();
        appLibrary.reload(false);
        indicator.requestLayout();
    }

    private Set<String> appKeys() {
        Set<String> keys = new HashSet<>();
        for (App app : ActivityTracker.getInstance(this).getApps()) keys.add(key(app));
        return keys;
    }

    private static String key(App app) {
        return app.getPackageName() + "/" + app.getClassName();
    }

    /** Before a popup opens from the slide menu: no other popup, no pending edit-mode press. */
    public void prepareItemPopup() {
        dismissPopups();
        resetIdleState();
    }

    /** After a popup action on a search result the search is cleared, its results being stale. */
    public void onItemPopupAction(boolean fromSearch) {
        if (fromSearch) slideMenuNew.clearSearch();
    }

    public void onIndicatorLongPress() {
        editHome();
    }

    public void dismissPopups() {
        AppItemPopup.dismissPopup();
    }

    /** Drops the slide menu's pending long press (which would enter edit mode). */
    public void resetIdleState() {
        slideMenuNew.cancelLongPressAction();
    }

    /** The slide menu has entered edit mode by a long press. */
    public void onSlideMenuLongPress() {
        dismissPopups();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        if (requestCode == REQUEST_CONTACTS) {
            slideMenuNew.hideContactsPermission();
            slideMenuNew.refreshRecent();
        } else if (requestCode == REQUEST_LOCATION) {
            // The weather screen reads the new location on its next resume.
            AppSettings.getInstance().setWeatherForceUpdate(true);
        }
    }
}
