/*
 * Static helpers that read control-center state from the shared AppConfig instance and check
 * whether the device runs Android 6.0 (API 23) or later.
 */
package app.controlcenter;

import android.content.Context;
import android.os.Build;
import config.AppConfig;

public class DeviceUtils {

    public static boolean isCcEnabled(Context context) {
        return AppConfig.getInstance(context).isSupported();
    }

    /**
     * Unlike isCcEnabled, this asks isEnabled rather than isSupported, and returns false on any
     * exception.
     */
    public static boolean isCcEnabledSafe(Context context) {
        try {
            return AppConfig.getInstance(context).isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
