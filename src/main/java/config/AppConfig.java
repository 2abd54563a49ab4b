package config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the control centre can run: it draws over other apps, which needs Android 6's overlay
 * permission model (supported) and that permission granted (enabled).
 */
public class AppConfig {
    private static AppConfig instance;
    private final Context context;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppConfig getInstance(Context context) {
        if (instance == null) instance = new AppConfig(context);
        return instance;
    }

    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isEnabled() {
        return isSupported() && Settings.canDrawOverlays(context);
    }
}
