package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.view.View;

import com.ralrefen.openlauncher.model.Item;

/**
 * SKELETON (contract only): an item's icon with its label. The desktop part replaces this body.
 */
public class AppItemView extends View {
    /** Space above the icon inside the view, in pixels. */
    public static int iconTopPadding = 0;

    public AppItemView(Context context) {
        super(context);
    }

    public Item getItem() {
        return (Item) getTag();
    }
}
