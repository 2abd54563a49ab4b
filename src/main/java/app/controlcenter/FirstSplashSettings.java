/*
 * Singleton recording whether the first splash is still pending, stored as a boolean preference
 * through the getPref and putPref methods it inherits from Metrics.
 */
package app.controlcenter;

import com.launcher.launcher2022.R;
import common.Metrics;

public class FirstSplashSettings extends Metrics {
    private static FirstSplashSettings instance;

    public static FirstSplashSettings getInstance() {
        if (instance == null) {
            instance = new FirstSplashSettings();
        }
        return instance;
    }

    public boolean isFirstSplash() {
        // Defaults to true while the key is unset, so it stays true until resetFirstSplash stores
        // false.
        return getPref(R.string.pref_key_first_splash, true);
    }

    public void resetFirstSplash() {
        putPref(R.string.pref_key_first_splash, false);
    }
}
