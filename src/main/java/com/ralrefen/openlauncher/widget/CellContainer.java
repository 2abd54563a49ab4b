/*
 * Lays out item views on a grid of equal cells inside the padding; each child carries a
 * CellLayoutParams, and onMeasure and onLayout size and place it from that. No occupancy is
 * stored: occupied() rebuilds it from the children on every query, so findFreeCell, nearestFree
 * and cellAt always see the current children. Cell size comes from the measured size, so the pixel
 * lookups return null until the view has been measured. reloadPage, removeItemsByPackage and
 * rebuildGroup keep the views in step with DataManager's stored items and build views through
 * ItemViewFactory.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.controlcenter.AppSettings;
import app.controlcenter.DataManager;
import app.icon.ItemViewFactory;
import common.Logger;
import listener.ItemDropTarget;
import util.Definitions.ItemLocation;
import util.Definitions.ItemLocation.ItemVisibility;

/**
 * A grid of columnCount x rowCount cells holding item views, each at its cell and span; Dock,
 * SMChild and the desktop pages are ones. Points are in pixels of this view.
 */
public class CellContainer extends ViewGroup {
    /**
     * Used until updateGrid sets the grid; a count of 0 makes the matching cell size 0 instead of
     * dividing by zero.
     */
    protected int columnCount = 4;
    protected int rowCount = 5;

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A view's cell and span in the grid. */
    public static class CellLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Column and row of the top-left cell, with spans in cells; nothing here checks that they
         * fit the grid.
         */
        public int x;
        public int y;
        public int spanX;
        public int spanY;

        public CellLayoutParams(int x, int y, int spanX, int spanY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }

    /**
     * No free-cell check is made, so children may overlap; any layout params the view had are
     * replaced.
     */
    public void placeView(View view, int x, int y, int spanX, int spanY) {
        view.setLayoutParams(new CellLayoutParams(x, y, spanX, spanY));
        addView(view);
    }

    /** The cells taken by the children, [column][row]. */
    private boolean[][] occupied() {
        // Spans are clipped to the grid so a child outside it, as after updateGrid shrinks the
        // grid, cannot index past the array: with 4 columns, x=3 and spanX=2 mark only column 3.
        boolean[][] taken = new boolean[columnCount][rowCount];
        for (int i = 0; i < getChildCount(); i++) {
            CellLayoutParams p = (CellLayoutParams) getChildAt(i).getLayoutParams();
            for (int x = Math.max(p.x, 0); x < Math.min(p.x + p.spanX, columnCount); x++)
                for (int y = Math.max(p.y, 0); y < Math.min(p.y + p.spanY, rowCount); y++) taken[x][y] = true;
        }
        return taken;
    }

    /**
     * There is no bounds check; callers keep x+spanX <= columnCount and y+spanY <= rowCount, by
     * loop bounds in findFreeCell and nearestFree and by clamping in cellAt.
     */
    private static boolean isFree(boolean[][] taken, int x, int y, int spanX, int spanY) {
        for (int i = x; i < x + spanX; i++)
            for (int j = y; j < y + spanY; j++) if (taken[i][j]) return false;
        return true;
    }

    /** The first free place for the span, row by row, or null. */
    CellLayoutParams findFreeCell(int spanX, int spanY) {
        boolean[][] taken = occupied();
        // Rows are the outer loop, so the topmost free row wins and then its leftmost column; a
        // span larger than the grid skips the loops and gives null.
        for (int y = 0; y + spanY <= rowCount; y++)
            for (int x = 0; x + spanX <= columnCount; x++)
                if (isFree(taken, x, y, spanX, spanY)) return new CellLayoutParams(x, y, spanX, spanY);
        return null;
    }

    /** The free cell nearest to the point (pixels), or null. */
    public CellLayoutParams pointToCellParams(int x, int y, int spanX, int spanY) {
        return nearestFree(x, y, spanX, spanY, false);
    }

    /** As pointToCellParams, by the column alone: the dock is one row. */
    public CellLayoutParams pointToDockCellParams(int x, int y, int spanX, int spanY) {
        return nearestFree(x, y, spanX, spanY, true);
    }

    private CellLayoutParams nearestFree(int px, int py, int spanX, int spanY, boolean columnOnly) {
        int cw = getCellWidth(), ch = getCellHeight();
        // Before the first measure the cells have no size, so no point can be mapped.
        if (cw <= 0 || ch <= 0) return null;
        boolean[][] taken = occupied();
        CellLayoutParams best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int y = 0; y + spanY <= rowCount; y++) {
            for (int x = 0; x + spanX <= columnCount; x++) {
                if (!isFree(taken, x, y, spanX, spanY)) continue;
                // The distance runs from the point to the centre of the candidate span: padding
                // 20, cw 100, x=1 and spanX 2 give a centre of 20 + 2*100 = 220. The squared
                // distance suffices for comparing, and the strict < below keeps the first
                // candidate in scan order on ties.
                double dx = getPaddingLeft() + (x + spanX / 2.0) * cw - px;
                // With columnOnly every row ties on dy, so within the nearest column the topmost
                // free row wins.
                double dy = columnOnly ? 0 : getPaddingTop() + (y + spanY / 2.0) * ch - py;
                double distance = dx * dx + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new CellLayoutParams(x, y, spanX, spanY);
                }
            }
        }
        return best;
    }

    /** The cell under the point (pixels), free or not; with onlyFree, null when it is taken. */
    public CellLayoutParams getCellParams(int x, int y, int spanX, int spanY, boolean onlyFree) {
        return cellAt(x, y, spanX, spanY, onlyFree, false);
    }

    public CellLayoutParams getDockCellParams(int x, int y, int spanX, int spanY, boolean onlyFree) {
        return cellAt(x, y, spanX, spanY, onlyFree, true);
    }

    private CellLayoutParams cellAt(int px, int py, int spanX, int spanY, boolean onlyFree, boolean columnOnly) {
        int cw = getCellWidth(), ch = getCellHeight();
        // A span larger than the grid fits nowhere, so null.
        if (cw <= 0 || ch <= 0 || spanX > columnCount || spanY > rowCount) return null;
        // Integer division gives the column under the point, then clamping keeps the span inside:
        // with 4 columns and spanX 2, a point in column 3 gives x=2, and a point in the left
        // padding gives 0.
        int x = Math.max(0, Math.min((px - getPaddingLeft()) / cw, columnCount - spanX));
        // columnOnly pins the row to 0.
        int y = columnOnly ? 0 : Math.max(0, Math.min((py - getPaddingTop()) / ch, rowCount - spanY));
        if (onlyFree && !isFree(occupied(), x, y, spanX, spanY)) return null;
        return new CellLayoutParams(x, y, spanX, spanY);
    }

    /** The child covering the params' cell, or null. */
    public View getViewAt(CellLayoutParams params) {
        if (params == null) return null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams p = (CellLayoutParams) child.getLayoutParams();
            // Only the params' top-left cell is tested against each child's span; the params' own
            // span is ignored, and on overlap the earliest child wins.
            if (params.x >= p.x && params.x < p.x + p.spanX && params.y >= p.y && params.y < p.y + p.spanY) return child;
        }
        return null;
    }

    /**
     * Children are not moved; those now outside the grid keep their params and are clipped by
     * occupied() until something such as Desktop.resetDesktop moves them.
     */
    public void updateGrid(int columns, int rows) {
        columnCount = columns;
        rowCount = rows;
        requestLayout();
    }

    public List<View> getAllCells() {
        List<View> views = new ArrayList<>();
        // A new list is returned, so callers may remove views while iterating it, as
        // removeItemsByPackage does.
        for (int i = 0; i < getChildCount(); i++) views.add(getChildAt(i));
        return views;
    }

    public void detachView(View view) {
        removeView(view);
    }

    public void updateMargins() {
        requestLayout();
    }

    int getCellWidth() {
        // Leftover pixels from the integer division go unused: width 1000 with padding 20 each
        // side and 4 columns gives 240.
        return columnCount == 0 ? 0 : (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / columnCount;
    }

    public int getCellHeight() {
        return rowCount == 0 ? 0 : (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / rowCount;
    }

    /** Rebuilds the views of the given desktop page from the stored items. */
    public void reloadPage(int page) {
        // Clearing first keeps repeated reloads from duplicating views; the parent becomes the
        // views' drop target only if it is an ItemDropTarget.
        removeAllViews();
        ItemDropTarget owner = getParent() instanceof ItemDropTarget ? (ItemDropTarget) getParent() : null;
        for (Item item : DataManager.getInstance().getItems(ItemLocation.Desktop)) {
            // The page number must match this page's index in the stored items.
            if (item.getPage() != page) continue;
            View view = ItemViewFactory.createView(getContext(), item, AppSettings.getInstance().isAlwaysDisabled(), owner, AppSettings.getInstance().getIconSize());
            if (view != null) placeView(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        }
    }

    /**
     * Storage entries for the package at the location are removed first, then the matching views
     * of this page (the dock or a desktop page). Groups are rebuilt from what remains in them.
     */
    public void removeItemsByPackage(String packageName, int page, ItemLocation location) {
        Logger.debug(location + " removeItemUninstall " + packageName);
        // Storage is cleaned before the views; folder members are handled separately below, one by
        // one.
        DataManager.getInstance().removeItemsForPackage(packageName, location);

        // Views are removed while looping, so the copy from getAllCells is iterated.
        List<View> itemsToRemove = getAllCells();

        for (View v : itemsToRemove) {
            if (v instanceof AppItemView) {
                Item item = ((AppItemView) v).getItem();
                if (item != null) {
                    // A folder is never removed for the package itself; only its matching members
                    // are deleted from storage and its list, and it is rebuilt only if at least
                    // one left.
                    if (item.getType() == Item.Type.GROUP) {
                        List<Item> groupItems = item.getGroupItems();
                        boolean needUpdate = false;
                        for (Iterator<Item> iterator = groupItems.iterator(); iterator.hasNext(); ) {
                            Item itemInGroup = iterator.next();
                            if (packageName.equals(itemInGroup.getPackageName())) {
                                DataManager.getInstance().deleteItem(itemInGroup, false);
                                iterator.remove();
                                needUpdate = true;
                            }
                        }
                        if (needUpdate) rebuildGroup(v, item, page, location);
                        continue;
                    }
                    // Only AppItemView children are looked at; other views such as widgets stay.
                    if (item.getPackageName().equals(packageName)) {
                        removeView(v);
                        DataManager.getInstance().deleteItem(item, false);
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Redraws a group after members left it, in place of its view: with none left it is deleted,
     * with one it is replaced by that member at the group's cell as a 1x1 item, else it is saved
     * and redrawn.
     */
    protected void rebuildGroup(View view, Item item, int page, ItemLocation location) {
        // The old view always goes; each branch below either deletes the group or places a fresh
        // view.
        removeView(view);
        if (item.getGroupItems().size() == 0) {
            DataManager.getInstance().deleteItem(item, false);
        } else if (item.getGroupItems().size() == 1) {
            // A group with a single entry is replaced by that entry
            DataManager.getInstance().deleteItem(item, false);
            // The group entry is deleted first, then its last member takes the group's cell,
            // forced to 1x1, and is stored at this page and location.
            Item itemLast = item.getGroupItems().get(0);
            itemLast.setX(item.getX());
            itemLast.setY(item.getY());
            itemLast.setSpanX(1);
            itemLast.setSpanY(1);
            itemLast.setPage(page);
            itemLast.setLocation(location.ordinal());
            itemLast.setState(ItemVisibility.Visible.ordinal());
            DataManager.getInstance().moveItem(itemLast, page, location);
            // The new view finds its drop target among its parents.
            View tempView = ItemViewFactory.createView(getContext(), itemLast, AppSettings.getInstance().isAlwaysDisabled(), null, AppSettings.getInstance().getIconSize());
            if (tempView != null)
                placeView(tempView, itemLast.getX(), itemLast.getY(), itemLast.getSpanX(), itemLast.getSpanY());
        } else {
            // A group with two or more members is stored again with its shortened list.
            DataManager.getInstance().moveItem(item, page, location);
            View tempView = ItemViewFactory.createView(getContext(), item, AppSettings.getInstance().isAlwaysDisabled(), null, AppSettings.getInstance().getIconSize());
            if (tempView != null)
                placeView(tempView, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params are turned into CellLayoutParams through generateLayoutParams.
        return p instanceof CellLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new CellLayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params keep none of their values: the view lands at cell 0,0 as 1x1.
        return generateDefaultLayoutParams();
    }

    /** Fills the given size; a height set in the layout params is kept when the spec is not exact. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getLayoutParams() != null && getLayoutParams().height > 0)
            height = getLayoutParams().height;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        // Cell size is read after setMeasuredDimension because getCellWidth and getCellHeight use
        // the measured size; each child is then measured exactly to its span.
        int cw = getCellWidth(), ch = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams p = (CellLayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cw * p.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch * p.spanY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = getCellWidth(), ch = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams p = (CellLayoutParams) child.getLayoutParams();
            // Positions are offset by the padding and match the measured size, so a child fills
            // exactly its span of cells.
            int left = getPaddingLeft() + p.x * cw, top = getPaddingTop() + p.y * ch;
            child.layout(left, top, left + cw * p.spanX, top + ch * p.spanY);
        }
    }
}
