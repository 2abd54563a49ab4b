package na;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SKELETON (contract only): spacing of a list's rows. The weather part replaces this body.
 */
public class RecyclerViewHelper {
    public static void setItemSpacing(RecyclerView recyclerView, int spacing) {
    }
}
