package app.controlcenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = base.BaseApplication.class)
public class FirstSplashSettingsTest {

    @Test
    public void firstSplashOnlyUntilReset() {
        FirstSplashSettings settings = FirstSplashSettings.getInstance();
        assertTrue(settings.isFirstSplash());

        settings.resetFirstSplash();

        assertFalse(FirstSplashSettings.getInstance().isFirstSplash());
    }
}
