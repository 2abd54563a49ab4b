package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrefen.openlauncher.model.Item;

/**
 * SKELETON (contract only): the slide menu's grid of widgets. The slide-menu part replaces this
 * body.
 */
public class SMChild extends CellContainer {
    public SMChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmChildListener(SMChildListener listener) {
    }

    public void updateLayout() {
    }

    public void refresh() {
    }

    public void addItem(Item item, int index) {
    }

    public void removeWidget(Item item) {
    }
}
