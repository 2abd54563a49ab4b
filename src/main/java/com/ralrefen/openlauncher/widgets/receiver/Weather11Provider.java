package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetProvider;

/**
 * SKELETON (contract only): the weather home-screen widget, size 1x1. The widgets part replaces
 * this body.
 */
public class Weather11Provider extends AppWidgetProvider {
}
