/*
 * Reserves a strip above each list row except the one at adapter position 0 and fills it with the
 * white30 colour, so lines appear only between rows. getItemOffsets opens the gap and onDraw
 * paints exactly that gap, both using the shared height and paint.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;

import common.AppUtils;

/**
 * A thin divider line between the rows of a vertical list.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();

    public ItemSpacingDecoration(Context context) {
        // One dp in pixels, but never below one pixel, so a density whose rounding gives 0 still
        // shows a line.
        height = Math.max(1, AppUtils.dpToPx(context, 1));
        paint.setColor(ContextCompat.getColor(context, R.color.white30));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 gets no offset, so no line sits above the first row; a view without an
        // adapter position reports NO_POSITION (-1) and gets none either.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = height;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) > 0) {
                // Covers the height pixels just above the child's top, which is the same gap that
                // getItemOffsets added.
                canvas.drawRect(child.getLeft(), child.getTop() - height, child.getRight(), child.getTop(), paint);
            }
        }
    }
}
