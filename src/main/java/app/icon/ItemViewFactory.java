package app.icon;

import android.content.Context;
import android.view.View;

import com.ralrefen.openlauncher.model.Item;

import listener.ItemDropTarget;

/**
 * SKELETON (contract only): builds the view of an item (app, shortcut, folder, widget). The
 * desktop part replaces this body.
 */
public class ItemViewFactory {

    /** The item's view, or null when it cannot be built. */
    public static View createView(Context context, Item item, boolean disabled, ItemDropTarget owner, int iconSize) {
        return null;
    }
}
