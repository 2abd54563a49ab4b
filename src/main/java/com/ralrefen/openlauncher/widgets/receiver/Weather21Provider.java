package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetProvider;

/**
 * SKELETON (contract only): the weather home-screen widget, size 2x1. The widgets part replaces
 * this body.
 */
public class Weather21Provider extends AppWidgetProvider {
}
