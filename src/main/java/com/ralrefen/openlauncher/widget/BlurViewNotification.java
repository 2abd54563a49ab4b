package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The media card's backdrop: a rounded panel in the overlay colour NHeader picks for the
 * wallpaper. An overlay window cannot read what lies behind it, so nothing is blurred.
 */
public class BlurViewNotification extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlurViewNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 14 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }
}
