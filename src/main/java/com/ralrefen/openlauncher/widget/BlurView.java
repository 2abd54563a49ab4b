package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A translucent backdrop standing in for a blur: it draws its background (set in the layout)
 * while rendering is on and nothing while it is off.
 */
public class BlurView extends View {
    private boolean render = true;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the backdrop, e.g. after what lies behind it has changed. */
    public void updateBlur() {
        invalidate();
    }

    public void setRender(boolean render) {
        this.render = render;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (render) super.draw(canvas);
    }
}
