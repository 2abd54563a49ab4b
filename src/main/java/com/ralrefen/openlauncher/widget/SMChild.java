package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.Item;

import java.util.List;
import java.util.Objects;

import app.controlcenter.AppSettings;
import app.controlcenter.DataManager;
import app.icon.ItemViewFactory;
import listener.ItemDropTarget;
import util.Definitions.ItemLocation;

/**
 * The slide menu's grid of widgets and items (location SlideMenu). It grows to hold every row, so
 * it sits in the menu's scroll view, and reports drags over it so the menu can scroll.
 */
public class SMChild extends CellContainer implements ItemDropTarget {
    private SMChildListener listener;

    public SMChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDragListener(this::onDragOver);
        refresh();
    }

    public void setSmChildListener(SMChildListener listener) {
        this.listener = listener;
    }

    /** Columns as on the desktop; rows enough for the lowest item. */
    public void updateLayout() {
        int rows = 1;
        for (View view : getAllCells()) {
            if (view.getTag() instanceof Item) {
                Item item = (Item) view.getTag();
                rows = Math.max(rows, item.getY() + item.getSpanY());
            }
        }
        updateGrid(AppSettings.getInstance().getDesktopColumns(), rows);
        requestLayout();
    }

    /** Rebuilds the views from the stored SlideMenu items. */
    public void refresh() {
        removeAllViews();
        List<Item> items = DataManager.getInstance().getItems(ItemLocation.SlideMenu);
        for (Item item : items) addItem(item, 0);
        updateLayout();
    }

    /** Adds the item's view at its cell; the menu has one page, so page is always 0. */
    public void addItem(Item item, int page) {
        View view = ItemViewFactory.createView(getContext(), item, AppSettings.getInstance().isAlwaysDisabled(), this, AppSettings.getInstance().getIconSize());
        if (view == null) return;
        view.setTag(item);
        placeView(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
    }

    public void removeWidget(Item item) {
        for (View view : getAllCells()) {
            if (view.getTag() instanceof Item && Objects.equals(((Item) view.getTag()).getId(), item.getId())) {
                removeView(view);
            }
        }
        updateLayout();
    }

    @Override
    public void removeDraggedView(View view) {
        removeView(view);
    }

    @Override
    public boolean addItemAtPosition(Item item, int x, int y) {
        item.setX(x);
        item.setY(y);
        addItem(item, 0);
        return true;
    }

    @Override
    public void setLastItem(Object... item) {
    }

    private boolean onDragOver(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION && listener != null) {
            listener.onDrag(event.getX(), event.getY());
        }
        return event.getAction() == DragEvent.ACTION_DRAG_STARTED || event.getAction() == DragEvent.ACTION_DRAG_LOCATION;
    }

    @Override
    public int getCellHeight() {
        return Application.getInstance().cellHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getCellHeight() * rowCount);
    }
}
