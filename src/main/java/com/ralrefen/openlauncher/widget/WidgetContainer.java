package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * SKELETON (contract only): hosts one app widget; its tag is the widget's Item. The widgets part
 * replaces this body.
 */
public class WidgetContainer extends FrameLayout {
    public WidgetContainer(Context context) {
        super(context);
    }
}
