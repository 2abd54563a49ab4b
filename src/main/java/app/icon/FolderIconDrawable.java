/*
 * Renders a folder preview of up to four app icons laid out two by two inside a square whose side
 * is the configured icon size. The constructor picks the apps and pre-scales their icons, leaving
 * a transparent placeholder in any slot without an app. draw only positions the stored drawables,
 * so all layout values are fixed at construction.
 */
package app.icon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.model.App;

import java.util.ArrayList;
import java.util.Arrays;

import app.controlcenter.AppSettings;
import app.controlcenter.LauncherUtils;

/**
 * Draws up to four app icons in a 2x2 grid.
 */
public class FolderIconDrawable extends Drawable {
    private final Drawable[] icons = new Drawable[4];
    // Paint for this drawable
    private final Paint paint;
    private final int size;
    private final int iconSize;
    private final float padding;

    public FolderIconDrawable(ArrayList<App> apps) {
        // A single transparent ColorDrawable instance fills every slot until an app icon replaces
        // it.
        Arrays.fill(icons, new ColorDrawable(Color.TRANSPARENT));
        this.size = AppSettings.getInstance().getIconSize();
        // With an icon size of 100, padding is 10 and each cell is 45, so two cells plus one gap
        // span 45 + 10 + 45 = 100 exactly.
        padding = size / 10.0f;
        iconSize = (int) (padding * 4.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        ArrayList<App> folderApps = new ArrayList<>();
        // Collection starts at index 3, so the first three apps are skipped. Because the size
        // check follows the add, up to five apps are gathered, and only the first four are used
        // below.
        for (int i = 3; i < apps.size(); ++i) {
            folderApps.add(apps.get(i));
            if (folderApps.size() > 4) {
                break;
            }
        }

        for (int i = 0; i < icons.length; ++i) {
            if (i < folderApps.size()) {
                // Each icon is scaled to the cell size once here rather than on every draw.
                icons[i] = LauncherUtils.scaleDrawable(folderApps.get(i).getIcon(), iconSize);
            }
        }
    }

    private void drawIcon(Canvas canvas, Drawable drawable, float x1, float y1, float x2, float y2, Paint paint) {
        // Float corners are truncated to whole pixels.
        drawable.setBounds((int) x1, (int) y1, (int) x2, (int) y2);
        drawable.setFilterBitmap(true);
        drawable.setAlpha(paint.getAlpha());
        drawable.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Cells sit at offset 0 or iconSize + padding on each axis; for size 100 the bottom-right
        // cell covers 55..100 both ways.
        if (icons[0] != null) {
            drawIcon(canvas, icons[0], 0, 0, iconSize, iconSize, paint);
        }
        if (icons[1] != null) {
            drawIcon(canvas, icons[1], iconSize + padding, 0, iconSize + padding + iconSize, iconSize, paint);
        }
        if (icons[2] != null) {
            drawIcon(canvas, icons[2], 0, iconSize + padding, iconSize, iconSize + padding + iconSize, paint);
        }
        if (icons[3] != null) {
            drawIcon(canvas, icons[3], iconSize + padding, iconSize + padding, iconSize + padding + iconSize, iconSize + padding + iconSize, paint);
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
