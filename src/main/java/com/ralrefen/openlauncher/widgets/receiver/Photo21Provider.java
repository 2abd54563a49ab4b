package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetProvider;

/**
 * SKELETON (contract only): the photo home-screen widget, size 2x1. The widgets part replaces
 * this body.
 */
public class Photo21Provider extends AppWidgetProvider {
}
