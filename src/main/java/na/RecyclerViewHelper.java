package na;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a list's rows.
 */
public class RecyclerViewHelper {
    /** Puts spacing pixels between consecutive rows (none before the first). */
    public static void setItemSpacing(RecyclerView recyclerView, int spacing) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) > 0) outRect.top = spacing;
            }
        });
    }
}
