package listener;

import android.view.View;

import com.ralrefen.openlauncher.model.Item;

import app.controlcenter.LastItemListener;

/**
 * A container that items are dragged onto: it remembers the dragged item and view, takes an item
 * at a cell, and gives up the view that was dragged away.
 */
public interface ItemDropTarget extends LastItemListener {
    void removeDraggedView(View view);

    boolean addItemAtPosition(Item item, int x, int y);
}
