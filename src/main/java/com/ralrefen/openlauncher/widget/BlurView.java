package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * SKELETON (contract only): a blurred backdrop. The home part replaces this body.
 */
public class BlurView extends View {
    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateBlur() {
    }

    public void setRender(boolean render) {
    }
}
