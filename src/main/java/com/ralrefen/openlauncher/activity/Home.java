package com.ralrefen.openlauncher.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrefen.openlauncher.al.AppLibrary;
import com.ralrefen.openlauncher.customview.SlideMenuNew;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.ralrefen.openlauncher.widget.Desktop;
import com.ralrefen.openlauncher.widget.Dock;
import com.ralrefen.openlauncher.widget.StatusBar;

/**
 * SKELETON (contract only): the launcher's home screen. The home part replaces this body.
 */
public class Home extends AppCompatActivity {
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

    public StatusBar getStatusBar() {
        return statusBar;
    }

    public void editHome() {
    }

    public void editWidget(int widgetId) {
    }

    public void editItem(Item item) {
    }

    public void updateItemView(Item item) {
    }

    public void deleteWidget(int widgetId) {
    }

    public void hideBlur() {
    }

    public void reloadApps() {
    }

    public void prepareItemPopup() {
    }

    public void onItemPopupAction(boolean fromSearch) {
    }

    public void changeItemIcon(Item item) {
    }

    public void onIndicatorLongPress() {
    }

    /** Returns false when edit mode was entered for the first time, so a tutorial may show. */
    public boolean toggleEditMode() {
        editMode = !editMode;
        return true;
    }

    public void showTutorial(String tutorialId) {
    }

    public void dismissPopups() {
    }

    public void resetIdleState() {
    }

    public void onSlideMenuLongPress() {
    }

    public void openSlideMenu(boolean animate) {
    }

    public void closeSlideMenu(boolean animate) {
    }
}
