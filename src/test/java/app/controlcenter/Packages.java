/*
 * Adds a package, a labelled activity and a MAIN/LAUNCHER intent filter to Robolectric's shadow
 * package manager, so launcher queries treat the package as launchable. remove undoes the same
 * three steps in reverse order. broadcast builds a package: URI intent for a given action.
 */
package app.controlcenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

/**
 * Installs and removes launchable test packages in Robolectric's package manager.
 */
public class Packages {
    public static void install(Context context, String packageName, String className, String label) throws Exception {
        // Uses CATEGORY_UNDEFINED as the category, which leaves the app without a declared one.
        install(context, packageName, className, label, ApplicationInfo.CATEGORY_UNDEFINED);
    }

    /** The same, for an app that declares a category (the App Library groups by it). */
    public static void install(Context context, String packageName, String className, String label, int category) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.category = category;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = className;
        activity.nonLocalizedLabel = label;
        // The activity shares the package's ApplicationInfo, so the category can also be read
        // through the activity.
        activity.applicationInfo = packageInfo.applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without this filter the activity would exist but would not match a MAIN/LAUNCHER query,
        // and the app would not be listed.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, className), filter);
    }

    public static void remove(Context context, String packageName, String className) {
        ComponentName component = new ComponentName(packageName, className);
        // Removes the filter, then the activity, then the package, in the reverse order of
        // install.
        shadowOf(context.getPackageManager()).clearIntentFilterForActivity(component);
        shadowOf(context.getPackageManager()).removeActivity(component);
        shadowOf(context.getPackageManager()).removePackage(packageName);
    }

    /** The broadcast PackageAddedReceiver forwards for this action and package. */
    public static Intent broadcast(String action, String packageName) {
        // For example "org.example.notes" gives the data string "package:org.example.notes".
        return new Intent(action, Uri.fromParts("package", packageName, null));
    }
}
