package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetProvider;

/**
 * SKELETON (contract only): the photo home-screen widget, size 2x2. The widgets part replaces
 * this body.
 */
public class Photo22Provider extends AppWidgetProvider {
}
