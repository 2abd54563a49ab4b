package listener;

import android.service.notification.StatusBarNotification;

/**
 * A notification of the notification centre was tapped.
 */
public interface NotificationClickListener {
    void onNotificationClick(StatusBarNotification sbn);
}
