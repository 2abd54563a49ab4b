/*
 * Saves a 512×512 bitmap as a custom icon under an id, then loads it back by the same id. It
 * checks that the loaded drawable reports the configured icon size from AppSettings, not the
 * bitmap's own size.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.controlcenter.AppSettings;
import app.controlcenter.LauncherUtils;

@RunWith(RobolectricTestRunner.class)
public class CustomIconTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the AppSettings singleton so that getInstance builds it again from this test's
        // preferences.
        AppSettings.instance = null;
    }

    @Test
    public void changedIconIsLoadedAtTheIconSize() {
        Bitmap picked = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        LauncherUtils.saveIcon(context, picked, "77");
        // saveIcon writes icons/<id>.png inside the app's files directory; a non-empty file shows
        // that the PNG was written before it is loaded.
        assertTrue(new File(context.getFilesDir(), "icons/77.png").length() > 0);

        Drawable icon = LauncherUtils.loadIconDrawable(context, "77");
        int size = AppSettings.getInstance().getIconSize();
        assertEquals(size, icon.getIntrinsicWidth());
        assertEquals(size, icon.getIntrinsicHeight());
    }
}
