package com.ralrefen.openlauncher.widget;

/**
 * Where an item is being dragged inside the slide menu's widget area, so the menu can scroll.
 */
public interface SMChildListener {
    void onDrag(float x, float y);
}
