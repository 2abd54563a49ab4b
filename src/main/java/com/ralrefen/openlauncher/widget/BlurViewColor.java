package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * SKELETON (contract only): a colour-tinted backdrop panel; subclasses set up in initView. The
 * App Library part replaces this body.
 */
public class BlurViewColor extends FrameLayout {
    public BlurViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
    }
}
