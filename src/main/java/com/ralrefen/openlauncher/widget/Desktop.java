package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.List;

import app.controlcenter.LastItemListener;
import util.Definitions.ItemLocation;

/**
 * SKELETON (contract only): the desktop, a pager of CellContainer pages. The desktop part
 * replaces this body.
 */
public class Desktop extends ViewPager {
    private final List<CellContainer> pages = new ArrayList<>();

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops an item on the item shown by targetView: on an app it makes a folder, on a folder it
     * joins it. Returns whether the drop was taken.
     */
    public static boolean acceptDrop(Home home, Item dropped, Item target, View targetView, CellContainer parent,
                                     int page, ItemLocation location, LastItemListener callback) {
        return false;
    }

    public List<CellContainer> getPages() {
        return pages;
    }

    public CellContainer getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(getCurrentItem());
    }

    public boolean addItemToPage(Item item, int page) {
        return false;
    }

    public boolean addItemToHome(Item item) {
        return false;
    }

    public void refreshPages() {
    }

    public void resetDesktop() {
    }

    public void removeShortcut(Item item) {
    }

    public void removeWidget(Item item) {
    }

    public void setSwipeEnable(boolean enable) {
    }
}
