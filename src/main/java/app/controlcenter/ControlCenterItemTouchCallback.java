/*
 * Lets a RecyclerView's items be reordered by long-press dragging up or down, forwarding each move
 * to the settings adapter, with swiping turned off. An ItemTouchHelper built with this callback
 * calls getMovementFlags to learn the allowed directions, then onMove each time a dragged item
 * passes another.
 */
package app.controlcenter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.ControlCenterSettingsAdapter;

public class ControlCenterItemTouchCallback extends ItemTouchHelper.Callback {
    private ControlCenterSettingsAdapter adapter;

    public ControlCenterItemTouchCallback(ControlCenterSettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical dragging only, no swiping
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (adapter != null) {
            adapter.onItemMove(source, target);
        }
        // Returning true tells ItemTouchHelper the move happened, even when no adapter received
        // it.
        return true;
    }

    /**
     * Left empty because the swipe flags are 0 and swiping is disabled below, so no swipe reaches
     * this method.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
