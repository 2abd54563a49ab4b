package settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.launcher.launcher2022.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = base.BaseApplication.class)
public class BaseSettingsTest {

    @Test
    public void aResourceKeyIsTheTextOfItsString() {
        Context context = RuntimeEnvironment.getApplication();
        BaseSettings settings = new BaseSettings(context);
        String key = context.getString(R.string.pref_key_first_splash);

        settings.putInt(R.string.pref_key_first_splash, 5);
        assertEquals(5, settings.getInt(key, 0));

        settings.putString(key, "x");
        assertEquals("x", settings.getString(R.string.pref_key_first_splash, ""));
    }
}
