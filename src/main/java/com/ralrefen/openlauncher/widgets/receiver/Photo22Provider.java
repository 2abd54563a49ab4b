package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralrefen.openlauncher.Application;

/**
 * The photo home-screen widget, large (4x4 cells). Application fills its RemoteViews; the placed
 * host views are rebuilt afterwards.
 */
public class Photo22Provider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Application.getInstance().updatePhotoWidgets(appWidgetIds, true);
    }
}
