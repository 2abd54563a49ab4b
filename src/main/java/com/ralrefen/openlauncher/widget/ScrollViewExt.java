package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * SKELETON (contract only): a ScrollView whose scrolling can be switched off. The slide-menu part
 * replaces this body.
 */
public class ScrollViewExt extends ScrollView {
    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
    }
}
