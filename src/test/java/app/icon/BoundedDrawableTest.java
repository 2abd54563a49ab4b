/*
 * Checks, by drawing into a 100×100 ARGB bitmap, that BoundedDrawable paints its wrapped colour
 * only over a square from the top-left corner, whatever bounds it is given. The square's side
 * comes from the constructor. When the test passes -1 instead, the side comes from the first
 * setBounds call. Each test compares the pixel just inside the square with the one just outside
 * it.
 */
package app.icon;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class BoundedDrawableTest {

    /**
     * Each test draws into a fresh ARGB_8888 bitmap, which starts fully transparent, so any pixel
     * the drawable does not paint reads as Color.TRANSPARENT.
     */
    private static Bitmap draw(BoundedDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsAtItsFixedSizeWhateverTheBounds() {
        BoundedDrawable drawable = new BoundedDrawable(new ColorDrawable(Color.RED), 20);
        drawable.setBounds(0, 0, 100, 100);

        Bitmap bitmap = draw(drawable);

        assertEquals(20, drawable.getIntrinsicWidth());
        // With size 20 the painted square covers pixels 0 to 19. So (19,19) is the last red pixel
        // and (20,20) the first one left untouched, even though the bounds reach 100.
        assertEquals(Color.RED, bitmap.getPixel(19, 19));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 20));
    }

    @Test
    public void unknownSizeIsTakenFromTheFirstBoundsOnly() {
        BoundedDrawable drawable = new BoundedDrawable(new ColorDrawable(Color.BLUE), -1);
        drawable.setBounds(0, 0, 30, 30);
        // Only the first bounds, 30×30, fix the size; this later 80×80 call must not change it. So
        // pixel 29 is blue and pixel 30 stays transparent.
        drawable.setBounds(0, 0, 80, 80);

        Bitmap bitmap = draw(drawable);

        assertEquals(30, drawable.getIntrinsicHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(29, 29));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 30));
    }
}
