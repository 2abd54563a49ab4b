package app.icon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Constructs a drawable wrapper with a custom size.
 */
public class BoundedDrawable extends Drawable {
    /**
     * -1 means the size is not known yet. It is then taken from the first bounds the drawable
     * receives.
     */
    public int size = -1;
    // Paint for this drawable
    private final Paint paint;
    private Drawable drawable;
    private Rect bounds;

    /**
     * Constructs a bounded drawable with a set drawable and size.
     *
     * @param drawable The drawable to use.
     * @param size     The size to use.
     */
    public BoundedDrawable(Drawable drawable, int size) {
        this.drawable = drawable;
        this.size = size;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // While size is -1, this rect is inverted until onBoundsChange replaces it.
        bounds = new Rect(0, 0, this.size, this.size);

    }

    @Override
    public void draw(Canvas canvas) {
        drawable.setBounds(bounds);
        drawable.setFilterBitmap(true);
        drawable.setAlpha(paint.getAlpha());
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only the first bounds are used, and only their width, because the drawable is square.
        // Later bounds changes leave the size and the drawing rect unchanged.
        if (size == -1) {
            size = bounds.right - bounds.left;
            this.bounds = new Rect(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
