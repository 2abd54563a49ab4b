package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * SKELETON (contract only): the media card's backdrop. The overlay part replaces this body.
 */
public class BlurViewNotification extends View {
    public BlurViewNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOverlayColor(int color) {
    }
}
