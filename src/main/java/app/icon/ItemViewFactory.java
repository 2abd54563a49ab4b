package app.icon;

import android.content.Context;
import android.view.View;

import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.WidgetContainer;

import listener.ItemDropTarget;

/**
 * Builds the view of an item: an AppItemView for an app, a shortcut or a folder, a
 * WidgetContainer tagged with the item for a widget.
 */
public class ItemViewFactory {

    /** The item's view, or null when it cannot be shown (an app or shortcut without icon). */
    public static View createView(Context context, Item item, boolean disabled, ItemDropTarget owner, int iconSize) {
        if (item.getType() == Item.Type.WIDGET) {
            WidgetContainer widget = new WidgetContainer(context);
            widget.setTag(item);
            return widget;
        }
        AppItemView view = new AppItemView(context, item, iconSize, owner);
        if (item.getType() != Item.Type.GROUP && view.getIcon() == null) return null;
        view.setEnabled(!disabled);
        return view;
    }
}
