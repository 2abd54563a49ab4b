/*
 * A cell grid whose height follows its row count instead of the parent's offer. Each row takes the
 * app-wide cell height, plus the status bar height and a fixed dimension, and the side padding
 * comes from AppSettings.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.launcher.launcher2022.R;

import common.Metrics;

import app.controlcenter.AppSettings;

public class CellContainerScroll extends CellContainer {
    public CellContainerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(AppSettings.getInstance().getHorizontalPadding(), 0, AppSettings.getInstance().getHorizontalPadding(), 0);
    }

    @Override
    public int getCellHeight() {
        return Application.getInstance().cellHeight;
    }

    /**
     * With a cell height of 120, 5 rows, a 60 px status bar and _12sdp resolving to 24 px, the
     * height is 600 + 60 + 24 = 684. Until both the cell height and rowCount are positive, the
     * superclass measurement is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getCellHeight() > 0 && rowCount > 0) {
            setMeasuredDimension(
                    View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    (getCellHeight() * rowCount) + Metrics.getInstance().getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen._12sdp)
            );
        }
    }
}
