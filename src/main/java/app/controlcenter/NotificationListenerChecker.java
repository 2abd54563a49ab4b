package app.controlcenter;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Tells whether the user has given this app notification-listener access.
 */
public class NotificationListenerChecker {

    /** True when this package is among the enabled notification listeners. */
    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
