package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * SKELETON (contract only): a grid of cells holding item views; Dock, SMChild and the desktop
 * pages are ones. The desktop part replaces this body.
 */
public class CellContainer extends ViewGroup {
    protected int columnCount = 4;
    protected int rowCount = 5;

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A view's cell and span in the grid. */
    public static class CellLayoutParams extends ViewGroup.LayoutParams {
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

    public void placeView(View view, int x, int y, int spanX, int spanY) {
        view.setLayoutParams(new CellLayoutParams(x, y, spanX, spanY));
        addView(view);
    }

    /** The free cell nearest to the point (pixels), or null. */
    public CellLayoutParams pointToCellParams(int x, int y, int spanX, int spanY) {
        return null;
    }

    public CellLayoutParams pointToDockCellParams(int x, int y, int spanX, int spanY) {
        return null;
    }

    /** The cell under the point (pixels), free or not. */
    public CellLayoutParams getCellParams(int x, int y, int spanX, int spanY, boolean onlyFree) {
        return null;
    }

    public CellLayoutParams getDockCellParams(int x, int y, int spanX, int spanY, boolean onlyFree) {
        return null;
    }

    public View getViewAt(CellLayoutParams params) {
        return null;
    }

    public void updateGrid(int columns, int rows) {
        columnCount = columns;
        rowCount = rows;
    }

    public List<View> getAllCells() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) views.add(getChildAt(i));
        return views;
    }

    public void detachView(View view) {
        removeView(view);
    }

    public void updateMargins() {
    }

    public int getCellHeight() {
        return rowCount == 0 ? 0 : getHeight() / rowCount;
    }

    /** Rebuilds the views of the given desktop page from the stored items. */
    public void reloadPage(int page) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
