package com.ralrefen.openlauncher.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.model.Item;

/**
 * Hosts one app widget on the desktop or the slide menu: the AppWidgetHostView of the item's
 * widgetValue (the app widget id). Its tag is the widget's Item.
 */
public class WidgetContainer extends FrameLayout {
    private static final int HOST_ID = 1024;
    private static AppWidgetHost host;

    public WidgetContainer(Context context) {
        super(context);
    }

    /** Stays empty when the widget id is bound to no provider (the widget's app was removed). */
    public WidgetContainer(Context context, Item item) {
        super(context);
        setTag(item);
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(item.widgetValue);
        if (info != null) {
            AppWidgetHostView hostView = getHost(context).createView(context, item.widgetValue, info);
            addView(hostView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The launcher's one widget host, listening for widget updates from its first use. */
    public static AppWidgetHost getHost(Context context) {
        if (host == null) {
            host = new AppWidgetHost(context.getApplicationContext(), HOST_ID);
            host.startListening();
        }
        return host;
    }
}
