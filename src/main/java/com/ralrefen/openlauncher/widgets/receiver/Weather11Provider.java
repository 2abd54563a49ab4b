package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralrefen.openlauncher.Application;

/**
 * The weather home-screen widget, small (2x2 cells). Application fills its RemoteViews; the placed
 * host views are rebuilt afterwards.
 */
public class Weather11Provider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Application.getInstance().updateWeather11Widgets(appWidgetIds, true);
    }
}
