package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetProvider;

/**
 * SKELETON (contract only): the weather home-screen widget, size 2x2. The widgets part replaces
 * this body.
 */
public class Weather22Provider extends AppWidgetProvider {
}
