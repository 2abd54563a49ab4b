package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetProvider;

/**
 * SKELETON (contract only): the battery home-screen widget, size 2x1. The widgets part replaces
 * this body.
 */
public class Battery21Provider extends AppWidgetProvider {
}
