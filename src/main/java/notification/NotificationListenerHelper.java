package notification;

import android.app.Activity;
import android.widget.Toast;

import com.launcher.launcher2022.R;

/**
 * Prepares the user for the system's notification-access screen: it says which entry to switch on.
 */
public class NotificationListenerHelper {
    private final Activity activity;

    public NotificationListenerHelper(Activity activity) {
        this.activity = activity;
    }

    /** Called just before the notification-access settings open. */
    public void prepareRequest() {
        Toast.makeText(activity, activity.getString(R.string.permission_notification_toast, activity.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
    }
}
