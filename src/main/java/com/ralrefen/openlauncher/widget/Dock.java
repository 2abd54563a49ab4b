/*
 * Shows stored launcher items in a one-row grid as wide as the desktop column setting and takes in
 * items dragged from the desktop or the app drawer. When one of its own items starts dragging,
 * setLastItem keeps the item and view and takes the view out. onDrag turns widgets away, passes
 * drops to handleDrop, and rebuilds the row from storage if a drag ends with that view still held.
 * A drop first tries an empty cell under the point; failing that, it hands the item and the cell's
 * occupant to Desktop.acceptDrop. Touches set the application's pendingUpdate flag on press and
 * clear it on release, cancel or a move past 50 pixels.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.Iterator;
import java.util.List;

import app.controlcenter.AppSettings;
import app.controlcenter.DataManager;
import util.Definitions.ItemLocation;
import app.controlcenter.DragItemHolder;
import app.controlcenter.ItemTypeHolder;
import app.controlcenter.LauncherUtils;
import app.icon.ItemViewFactory;
import listener.ItemDropTarget;
import listener.SwipeListener;
import common.AppUtils;
import common.Logger;

public class Dock extends CellContainer implements View.OnDragListener, ItemDropTarget {
    /**
     * The view of a dock item being dragged. setLastItem sets it; clearDragState and cancelDrag
     * clear it. If it is still set at ACTION_DRAG_ENDED, the dock reloads.
     */
    public View dragView;
    public Item dragItem;
    /**
     * Press position from ACTION_DOWN, used to measure how far a later move has gone.
     */
    private float downX;
    private float downY;
    /**
     * May be null; on release or cancel it is asked to show page 0.
     */
    private SwipeListener swipeListener;

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty group is deleted from storage and not shown. Any other item goes through addItem.
     */
    private boolean addDockItem(Item item) {
        if (item.getType() == Item.Type.GROUP && item.getGroupItems().size() == 0) {
            DataManager.getInstance().deleteItem(item, false);
            return false;
        }
        return addItem(item, 0);
    }

    /**
     * Example: press at (100,200), move to (160,210): the x change of 60 is over 50, so
     * pendingUpdate is cleared. A move to (130,230) changes each axis by 30 and leaves it set.
     */
    private void handleTouch(MotionEvent e, boolean onTouchEvent) {
        boolean hadMove = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                Application.getInstance().pendingUpdate = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swipeListener != null)
                    swipeListener.setCurrentPage(0, false);
                Application.getInstance().pendingUpdate = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float absDeltaX = Math.abs(e.getX() - downX);
                float absDeltaY = Math.abs(e.getY() - downY);
                if (absDeltaX > 50 || absDeltaY > 50) {
                    hadMove = true;
                }

                if (hadMove)
                    Application.getInstance().pendingUpdate = false;
                break;
        }
    }

    /**
     * The page argument is not used; the item's page is always set to 0. The view goes at the
     * item's stored x, y and spans. If no view can be created, the item is deleted from storage
     * and false is returned.
     */
    public boolean addItem(Item item, int page) {
        item.setPage(0);
        View tempView = ItemViewFactory.createView(getContext(), item, AppSettings.getInstance().isAlwaysDisabled(), this, AppSettings.getInstance().getIconSize());
        if (tempView == null) {
            DataManager.getInstance().deleteItem(item, true);
            return false;
        }
        placeView(tempView, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        return true;
    }

    /**
     * Turns a pixel point into cell params for the item's span. A null result adds nothing. The
     * new x and y are written into the item before the view is created, so the item keeps them
     * even when creation fails. Exceptions are logged and give false.
     */
    public boolean addItemToPoint(final Item item, int x, int y) {
        try {
            CellLayoutParams p = pointToCellParams(x, y, item.getSpanX(), item.getSpanY());
            if (p != null) {
                item.setX(p.x);
                item.setY(p.y);
                View v = ItemViewFactory.createView(getContext(), item, AppSettings.getInstance().isAlwaysDisabled(), this, AppSettings.getInstance().getIconSize());
                if (v != null) {
                    v.setLayoutParams(p);
                    addView(v);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("addItemToPoint dock", e);
        }
        return false;
    }

    /**
     * Same as addItemToPoint but with the dock variant of the point-to-cell mapping; handleDropAt
     * uses it.
     */
    public boolean addItemToDockPoint(final Item item, int x, int y) {
        try {
            CellLayoutParams p = pointToDockCellParams(x, y, item.getSpanX(), item.getSpanY());
            if (p != null) {
                item.setX(p.x);
                item.setY(p.y);
                View v = ItemViewFactory.createView(getContext(), item, AppSettings.getInstance().isAlwaysDisabled(), this, AppSettings.getInstance().getIconSize());
                if (v != null) {
                    v.setLayoutParams(p);
                    addView(v);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("addItemToPointForDock", e);
        }
        return false;
    }

    public void clearDragState() {
        dragItem = null;
        dragView = null;
    }

    public void reloadItems() {
        // The grid is resized to the column setting and one row before views are removed and
        // rebuilt.
        int w = AppSettings.getInstance().getDesktopColumns();
        updateGrid(w, 1);
        List<Item> items = DataManager.getInstance().getItems();
        removeAllViews();
        // Walks the whole stored item list. Only items with x below the column count and y of 0
        // are shown. Example: with 5 columns, an item at (4,0) is added; items at (5,0) or (2,1)
        // are skipped.
        for (Item item : items) {
            if (item.getX() < w && item.getY() == 0) {
                addDockItem(item);
            }
        }
    }

    /** The package's items leave the dock; a folder keeps what is left of it (see CellContainer). */
    public void removeItemsByPackage(String packageName) {
        removeItemsByPackage(packageName, 0, ItemLocation.Dock);
    }

    /**
     * Removes every top-level shortcut with the given shortcut id, and the same shortcuts inside
     * folders. A folder that lost entries is rebuilt at page 0 in the dock location.
     */
    public void removeShortcutItems(Item item) {
        List<View> itemsToRemove = getAllCells();

        for (View v : itemsToRemove) {
            if (v instanceof AppItemView) {
                Item cellItem = ((AppItemView) v).getItem();
                if (cellItem != null) {
                    if (cellItem.getType() == Item.Type.SHORTCUT && cellItem.idShortcut.equals(item.idShortcut)) {
                        removeView(v);
                    } else if (cellItem.getType() == Item.Type.GROUP) {
                        List<Item> groupItems = cellItem.getGroupItems();
                        boolean needUpdate = false;
                        // An explicit iterator lets entries be removed from the group list during
                        // the loop.
                        for (Iterator<Item> iterator = groupItems.iterator(); iterator.hasNext(); ) {
                            Item itemInGroup = iterator.next();
                            if (itemInGroup.getType() == Item.Type.SHORTCUT && itemInGroup.idShortcut.equals(item.idShortcut)) {
                                iterator.remove();
                                needUpdate = true;
                            }
                        }
                        if (needUpdate) rebuildGroup(v, cellItem, 0, ItemLocation.Dock);
                    }
                }
            }
        }
    }

    public void cancelDrag() {
        // Does nothing unless a drag of a dock item is in progress; otherwise it detaches the held
        // view and forgets it.
        if (dragView != null) {
            detachView(dragView);
            dragItem = null;
            dragView = null;
        }
    }

    /**
     * Reads the item from the drag event. Returns false for a null item. The local state must be
     * an ItemTypeHolder, or the cast fails.
     */
    public boolean handleDrop(DragEvent event) {
        Item item = (Item) DragItemHolder.fromDragEvent(event);
        if (item == null) return false;
        item.setPage(0);
        Logger.info("drop item to dock " + item.getLabel() + "  " + event.getX() + "-" + event.getY());

        // Items from the app drawer are reset before placement.
        if (((ItemTypeHolder) event.getLocalState()).itemType == ItemTypeHolder.ItemType.APP_DRAWER) item.reset();
        // On success the desktop and slide menu are refreshed and the item is stored in the dock
        // at page 0. Storage is updated only after its view is added.
        if (addItemToPoint(item, (int) event.getX(), (int) event.getY())) {
            Home.instance.desktop.resetDesktop();
            Home.instance.dock.clearDragState();
            Home.instance.slideMenuNew.getSmChild().refresh();
            item.setPage(0);
            item.setLocation(ItemLocation.Dock.ordinal());
            DataManager.getInstance().moveItem(item, 0, ItemLocation.Dock);
            return true;
        } else {
            // No free cell: finds the view in the cell under the point and, if there is one, lets
            // Desktop.acceptDrop merge or swap with it, using the view's tag as its item.
            CellLayoutParams cellLayoutParams = getCellParams((int) event.getX(), (int) event.getY(), item.getSpanX(), item.getSpanY(), false);
            View tempView = getViewAt(cellLayoutParams);

            if (tempView != null) {
                if (Desktop.acceptDrop(Home.instance, item, (Item) tempView.getTag(), tempView, this, 0, ItemLocation.Dock, this)) {
                    Home.instance.desktop.resetDesktop();
                    Home.instance.dock.clearDragState();
                    Home.instance.slideMenuNew.getSmChild().refresh();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works like handleDrop, but the item comes from DragItemHolder's current entry, the point is
     * given by the caller and the dock variants of the cell math are used.
     */
    public boolean handleDropAt(DragEvent event, int x, int y) {
        Item item = (Item) DragItemHolder.fromCurrent();
        if (item == null) return false;

        if (((ItemTypeHolder) event.getLocalState()).itemType == ItemTypeHolder.ItemType.APP_DRAWER) item.reset();
        if (addItemToDockPoint(item, x, y)) {
            Home.instance.desktop.resetDesktop();
            Home.instance.dock.clearDragState();
            Home.instance.slideMenuNew.getSmChild().refresh();
            item.setPage(0);
            item.setLocation(ItemLocation.Dock.ordinal());
            DataManager.getInstance().moveItem(item, 0, ItemLocation.Dock);
            return true;
        } else {
            CellLayoutParams cellLayoutParams = getDockCellParams(x, y, item.getSpanX(), item.getSpanY(), false);
            View tempView = getViewAt(cellLayoutParams);

            if (tempView != null) {
                if (Desktop.acceptDrop(Home.instance, item, (Item) tempView.getTag(), tempView, this, 0, ItemLocation.Dock, this)) {
                    Home.instance.desktop.resetDesktop();
                    Home.instance.dock.clearDragState();
                    Home.instance.slideMenuNew.getSmChild().refresh();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void removeDraggedView(View view) {
        removeView(view);
    }

    @Override
    public boolean addItemAtPosition(Item item, int x, int y) {
        item.setX(x);
        item.setY(y);
        View view = ItemViewFactory.createView(getContext(), item, AppSettings.getInstance().isAlwaysDisabled(), this, AppSettings.getInstance().getIconSize());
        if (view != null) {
            placeView(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
            return true;
        }
        return false;
    }


    @Override
    public void updateMargins() {
        try {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                if (AppSettings.getInstance().isDesktopFullscreen())
                    layoutParams.setMargins(AppSettings.getInstance().getHorizontalPadding(), 0, AppSettings.getInstance().getHorizontalPadding(), AppUtils.dpToPx(getContext(), 12));
                else
                    layoutParams.setMargins(AppSettings.getInstance().getHorizontalPadding(), 0, AppSettings.getInstance().getHorizontalPadding(), 0);
                setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            Logger.error("set margin dock", e);
        }
        // The drag listener is registered here, so onDrag receives nothing until updateMargins has
        // run.
        setOnDragListener(this);
        super.updateMargins();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Widgets can't be dropped onto the dock
                try {
                    // Returning false here turns the drag away, so no drop reaches this view. If
                    // the cast fails, the exception is swallowed and the drag is accepted.
                    if (((ItemTypeHolder) event.getLocalState()).itemType == ItemTypeHolder.ItemType.WIDGET) return false;
                } catch (Exception e) {
                }
                return true;
            case DragEvent.ACTION_DROP:
                // Returns true whether or not handleDrop placed the item.
                handleDrop(event);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                // A dock item that nothing took goes back to its cell, as stored.
                if (dragView != null) {
                    clearDragState();
                    reloadItems();
                }
                return true;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only records touch state; interception is left to the parent class.
        handleTouch(event, false);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dh = ViewGroup.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int iconSize = AppSettings.getInstance().getIconSize();
        // Height is the icon size plus 46dp when isAlwaysDisabled is true, otherwise 32dp.
        // Example: icon size 100 at density 2 gives 100 + 64 = 164.
        dh = iconSize + (AppSettings.getInstance().isAlwaysDisabled() ? LauncherUtils.dpToPx(46, getContext()) : LauncherUtils.dpToPx(32, getContext()));
        // Written into the layout params as well, so the parent lays the dock out at this height.
        getLayoutParams().height = dh;
        int dw = ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        setMeasuredDimension(dw, dh);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event, true);
        return super.onTouchEvent(event);
    }


    @Override
    public void setLastItem(Object... valueData) {
        Item item = (Item) valueData[0];
        View view = (View) valueData[1];
        dragView = view;
        dragItem = item;
        removeView(dragView);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
