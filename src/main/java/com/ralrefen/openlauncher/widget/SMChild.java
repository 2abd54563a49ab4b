package com.ralrefen.openlauncher.widget;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;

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
        updateGrid(AppSettings.getInstance().getDesktopColumns(), Math.max(1, nextFreeRow()));
        requestLayout();
    }

    /** The first row below every item. */
    int nextFreeRow() {
        int rows = 0;
        for (View view : getAllCells()) {
            if (view.getTag() instanceof Item) {
                Item item = (Item) view.getTag();
                rows = Math.max(rows, item.getY() + item.getSpanY());
            }
        }
        return rows;
    }

    /**
     * Rebuilds the views from the stored SlideMenu items. The first time ever it first stores
     * the default widgets: weather 4x2 on top, battery and photos 2x2 below.
     */
    public void refresh() {
        if (AppSettings.getInstance().nextSmchildAddWidgetDefault(true) == 0) {
            addDefaultWidget(Weather21Provider.class, 0, 0);
            addDefaultWidget(Battery11Provider.class, 0, 2);
            addDefaultWidget(Photo11Provider.class, 2, 2);
        }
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

    /** Stores a widget of the provider at the cell, when the launcher may bind it. */
    private void addDefaultWidget(Class<?> provider, int x, int y) {
        ComponentName component = new ComponentName(getContext(), provider);
        int id = WidgetContainer.bindNew(getContext(), component);
        if (id == -1) return;
        Item item = new Item(null, Item.Type.WIDGET, "", null, component.getPackageName(), component.getClassName());
        item.widgetValue = id;
        int[] spans = WidgetContainer.spans(component);
        item.setSpanX(spans[0]);
        item.setSpanY(spans[1]);
        item.setX(x);
        item.setY(y);
        DataManager.getInstance().moveItem(item, 0, ItemLocation.SlideMenu);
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
