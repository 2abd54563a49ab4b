/*
 * Forwards each received broadcast to ActivityTracker's handlePackageAdded, except a package-added
 * broadcast flagged as replacing an existing install.
 */
package app.controlcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.Logger;

public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isUpdate = false;
        // If reading the action or extras fails, the error is logged and the intent is forwarded.
        try {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && intent.getExtras().getBoolean(Intent.EXTRA_REPLACING)) {
                isUpdate = true;
            }
        } catch (Exception e) {
            Logger.e("AppUpdateReceiver", e);
        }
        if (!isUpdate) {
            ActivityTracker.getInstance(context).handlePackageAdded(intent);
        }
    }

}
