/*
 * Turns an app icon into a square drawable of a given size, styled one of two ways depending on
 * how much transparent margin the icon has. getIconBitmap rasterises the icon and trims it, and
 * getIconDrawable then measures the margin that remains. A wide margin sets the rounded flag and
 * keeps the bitmap, which draw paints inset over a rounded rectangle in the desktop icon
 * background colour. Otherwise the bitmap is cropped if needed, scaled down to size and clipped
 * into a rounded bitmap drawable. The size comes from the constructor or, when left at -1, from
 * the first bounds the drawable receives, and processing runs at that moment.
 */
package app.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.controlcenter.AppSettings;

import com.ralrefen.openlauncher.Application;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import common.Logger;

/**
 * Constructs a bounded drawable with a custom size as a padded drawable.
 */
public class RoundedIconDrawable extends Drawable {
    /**
     * -1 means unknown; in that case onBoundsChange takes the width of the first bounds as the
     * size and processes the icon.
     */
    public int size = -1;
    // whether the icon is drawn inset on a rounded background
    private boolean rounded = false;
    /**
     * Fills the rounded rectangle behind inset icons, in the colour read from AppSettings by
     * either constructor.
     */
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Paint for this drawable
    private final Paint paint;
    /**
     * The corner radius is size divided by one of these divisors: for size 96, about 20 under the
     * iOS theme and about 41.7 otherwise. The clipped icons and the background behind inset icons
     * use the same radius.
     */
    private final float iosRadiusDivisor = 4.8f;
    private final float androidRadiusDivisor = 2.3f;
    private Drawable icon;
    /**
     * The number of pixels cut from each side of the icon in rounded mode, an eighth of size.
     */
    private int iconInset;
    /**
     * The rect that draw paints into, assigned either at construction or on the first bounds
     * change.
     */
    private Rect bounds;

    /**
     * Constructs a bounded drawable with a custom size.
     *
     * @param drawable The drawable to use.
     * @param size     The size to use.
     */
    public RoundedIconDrawable(Drawable drawable, int size) {
        this.size = size;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        backgroundPaint.setColor(AppSettings.getInstance().getDesktopBackgroundIconColor());
        bounds = new Rect(0, 0, this.size, this.size);
        iconInset = (int) (this.size * 0.125f); // 12.5% inset on each side
        Bitmap bitmap = getIconBitmap(drawable);
        // A null drawable, or one without a positive intrinsic size, yields no bitmap and is drawn
        // as given.
        if (bitmap == null) {
            this.icon = drawable;
        } else {
            icon = getIconDrawable(bitmap);
        }
    }

    /**
     * Leaves size at -1 and bounds unset, so all processing waits for onBoundsChange.
     */
    public RoundedIconDrawable(Drawable drawable) {
        this.icon = drawable;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        backgroundPaint.setColor(AppSettings.getInstance().getDesktopBackgroundIconColor());
    }

    /**
     * Returns null for a null drawable or one without positive intrinsic width and height.
     * Otherwise it returns the drawable's bitmap with a uniform transparent border trimmed.
     */
    private Bitmap getIconBitmap(Drawable drawable) {
        if ((drawable != null) && (drawable.getIntrinsicWidth() > 0) && (drawable.getIntrinsicHeight() > 0)) {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Drawables other than BitmapDrawable are rendered at their intrinsic size into a
                // new ARGB_8888 bitmap.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            try {
                // trim the transparent margin, measured from each edge along the center lines
                int minWH = (bitmap.getWidth() < bitmap.getHeight()) ? bitmap.getWidth() : bitmap.getHeight();
                // The same index is used as the column for the top and bottom scans and as the row
                // for the side scans; it is the centre only along the smaller dimension.
                int iconX1 = minWH / 2 - 1;
                int inset = 0;
                int i;
                // cara atas
                for (i = 0; i < iconX1; ++i) {
                    // A pixel value of 0 is fully transparent. The first non-zero pixel marks the
                    // icon edge, and inset is set one short of it.
                    if (bitmap.getPixel(iconX1, i) != 0) {
                        inset = i - 1;
                        break;
                    }
                }
                // cara kanan
                for (i = 0; i < iconX1; ++i) {
                    if (bitmap.getPixel(bitmap.getWidth() - 1 - i, iconX1) != 0) {
                        // Later sides can only lower inset, so the crop is the smallest margin of
                        // the four. For 100x100, hits at 10, 6, 12 and 8 give 9, 5, 11 and 7, so
                        // inset is 5.
                        if (i - 1 < inset)
                            inset = i - 1;
                        break;
                    }
                }
                // cara bawah
                for (i = 0; i < iconX1; ++i) {
                    if (bitmap.getPixel(iconX1, bitmap.getHeight() - 1 - i) != 0) {
                        if (i - 1 < inset)
                            inset = i - 1;
                        break;
                    }
                }
                // cara kiri.
                for (i = 0; i < iconX1; ++i) {
                    if (bitmap.getPixel(i, iconX1) != 0) {
                        if (i - 1 < inset)
                            inset = i - 1;
                        break;
                    }
                }

                // A hit at the very edge makes inset -1, and a top scan with no hit leaves it at
                // 0; in both cases nothing is cropped. Otherwise the same amount is cut from all
                // four sides, so 100x100 with inset 5 becomes 90x90.
                if (inset > 0) {
                    bitmap = Bitmap.createBitmap(bitmap, inset, inset,
                            bitmap.getWidth() - 2 * inset, bitmap.getHeight() - 2 * inset);
                }
            } catch (Exception e) {
                // On failure the bitmap is returned without the crop.
                Logger.e("getIconBitmap", e);
            }

            return bitmap;
        }
        return null;
    }

    /**
     * Sets rounded and returns the bitmap unchanged when its margin is wide; otherwise it returns
     * a rounded bitmap drawable with bounds of size by size. Expects size to be known already.
     */
    private Drawable getIconDrawable(Bitmap bitmap) {

        try {
            // measure the transparent margin
            int minWH = (bitmap.getWidth() < bitmap.getHeight()) ? bitmap.getWidth() : bitmap.getHeight();
            int iconX1 = minWH / 2 - 1;
            int iconY1 = minWH / 2 - 1;
            // iconX2 ends as the largest index still transparent along any corner diagonal, and
            // iconY2 as the largest along the middle lines scanned in from the edges.
            int iconX2 = 0;
            int iconY2 = 0;
            // cara kiri atas
            int i;
            // This first loop includes iconX1 itself, while the others stop one short.
            for (i = 0; i <= iconX1; ++i) {
                if (bitmap.getPixel(i, i) != 0)
                    break;
                if (iconX2 < i)
                    iconX2 = i;
            }
            // cara kanan atas
            for (i = 0; i < iconX1; ++i) {
                if (bitmap.getPixel(bitmap.getWidth() - 1 - i, i) != 0)
                    break;
                if (iconX2 < i)
                    iconX2 = i;
            }
            // cara kanan bawah
            for (i = 0; i < iconX1; ++i) {
                if (bitmap.getPixel(bitmap.getWidth() - 1 - i, bitmap.getHeight() - 1 - i) != 0)
                    break;
                if (iconX2 < i)
                    iconX2 = i;
            }
            // cara kiri bawah
            for (i = 0; i < iconX1; ++i) {
                if (bitmap.getPixel(i, bitmap.getHeight() - 1 - i) != 0)
                    break;
                if (iconX2 < i)
                    iconX2 = i;
            }

            // cara atas
            for (i = 0; i < iconY1; ++i) {
                if (bitmap.getPixel(iconX1, i) != 0)
                    break;
                if (iconY2 < i)
                    iconY2 = i;
            }
            // cara kanan
            for (i = 0; i < iconY1; ++i) {
                if (bitmap.getPixel(bitmap.getWidth() - 1 - i, iconY1) != 0)
                    break;
                if (iconY2 < i)
                    iconY2 = i;
            }
            // cara bawah
            for (i = 0; i < iconY1; ++i) {
                if (bitmap.getPixel(iconX1, bitmap.getHeight() - 1 - i) != 0)
                    break;
                if (iconY2 < i)
                    iconY2 = i;
            }
            // cara kiri.
            for (i = 0; i < iconY1; ++i) {
                if (bitmap.getPixel(i, iconY1) != 0)
                    break;
                if (iconY2 < i)
                    iconY2 = i;
            }

            // icons with a wide transparent margin are drawn inset on a rounded background
            if ((((float) iconX2) / (bitmap.getWidth() - 1) >= 42f / 334f)
                    || (((float) iconY2) / (bitmap.getWidth() - 1) > 40f / 380f)) {
                // For a bitmap 100 pixels wide, w - 1 is 99. A corner run of 13 gives 13/99, which
                // is above 42/334 and selects this path; a middle-line run of 11 gives 11/99,
                // above 40/380, which selects it too. Both ratios divide by the width.
                rounded = true;
            } else {
                RoundedBitmapDrawable resultDrawable;
                // Smaller margins are still cut away when iconY2 exceeds width/96 or iconX2
                // exceeds 9% of the width. For width 96 with iconX2 = 5 and iconY2 = 2, deltaInset
                // is (int)(7 times 0.7) = 4, so the crop is 88x88.
                if ((iconY2 > bitmap.getWidth() / 96f) || (iconX2 > bitmap.getWidth() * 0.09f)) {
                    int deltaInset = (int) ((iconX2 + iconY2) * 0.7f);
                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, deltaInset, deltaInset,
                            bitmap.getWidth() - 2 * deltaInset, bitmap.getHeight() - 2 * deltaInset);
                    // Bitmaps larger than size in either dimension are scaled to exactly size by
                    // size; smaller ones keep their own dimensions and are not enlarged.
                    if ((bitmap.getWidth() > size) || (bitmap.getHeight() > size)) {
                        resultDrawable = RoundedBitmapDrawableFactory.create(Application.getInstance().getResources(),
                                Bitmap.createScaledBitmap(croppedBitmap, size, size, true));
                    } else {
                        resultDrawable = RoundedBitmapDrawableFactory.create(Application.getInstance().getResources(),
                                croppedBitmap);
                    }
                } else {
                    if ((bitmap.getWidth() > size) || (bitmap.getHeight() > size)) {
                        resultDrawable = RoundedBitmapDrawableFactory.create(Application.getInstance().getResources(),
                                Bitmap.createScaledBitmap(bitmap, size, size, true));
                    } else {
                        resultDrawable = RoundedBitmapDrawableFactory.create(Application.getInstance().getResources(),
                                bitmap);
                    }
                }

                // corner radius depends on the theme
                if (Application.getInstance().shouldUseIosTheme()) {
                    resultDrawable.setCornerRadius(size / iosRadiusDivisor);
                } else {
                    resultDrawable.setCornerRadius(size / androidRadiusDivisor);
                }
                // draw later replaces these bounds with this drawable's rect.
                resultDrawable.setBounds(0, 0, size, size);

                return resultDrawable;
            }
        } catch (Exception e) {
            Logger.e("getIconDrawable", e);
        }
        // Reached in rounded mode and after any exception. In the exception case rounded may still
        // be false, and the plain bitmap is then drawn edge to edge.
        return new BitmapDrawable(Application.getInstance().getResources(), bitmap);
    }

    @Override
    public void draw(Canvas canvas) {

        if (rounded) {
            // draw background for rounded icon
            if (Application.getInstance().shouldUseIosTheme()) {
                // The background uses the same theme radius as the clipped icons, so both styles
                // share one outline.
                canvas.drawRoundRect(new RectF(bounds), size / iosRadiusDivisor, size / iosRadiusDivisor, backgroundPaint);
            } else {
                canvas.drawRoundRect(new RectF(bounds), size / androidRadiusDivisor, size / androidRadiusDivisor, backgroundPaint);
            }

            // apply icon padding
            if (icon != null) {
                // Each side moves in by iconInset; for size 96 the rect 0..96 becomes 12..84.
                icon.setBounds(bounds.left + iconInset, bounds.top + iconInset,
                        bounds.right - iconInset, bounds.bottom - iconInset);
            }
        } else {
            // no padding
            if (icon != null) {
                icon.setBounds(bounds);
            }
        }

        if (icon != null) {
            icon.setFilterBitmap(true);
            // The alpha passed on is the paint's, which this class never changes because setAlpha
            // is empty.
            icon.setAlpha(paint.getAlpha());
            icon.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only the first bounds count here. Once size is known, later bound changes keep the size,
        // the inset and the processed icon.
        if (size == -1) {
            size = bounds.right - bounds.left;
            // Stores the rect passed in rather than a copy.
            this.bounds = bounds;
            iconInset = (int) (size * 0.125f); // 12.5% inset on each side
            Bitmap bitmap = getIconBitmap(icon);
            if (bitmap == null) {
                // Without a bitmap, the original drawable is kept as it is.
                return;
            }
            icon = getIconDrawable(bitmap);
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
        // Reports -1 until a size is known.
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
