package app.controlcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.icon.RoundedIconDrawable;
import util.Definitions.ItemLocation;

/**
 * The installed launchable apps (MAIN / LAUNCHER), sorted by label, without the apps hidden with
 * visibility Gone. Package broadcasts keep the list current.
 */
public class ActivityTracker {
    private static ActivityTracker instance;

    private final Context context;
    private final List<App> apps = new ArrayList<>();

    private ActivityTracker(Context context) {
        this.context = context;
        refresh();
    }

    /** The tracker of the running application; a new application gets a new one. */
    public static synchronized ActivityTracker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ActivityTracker(appContext);
        }
        return instance;
    }

    /** Reads the app list again, e.g. after an app was hidden. */
    public void refresh() {
        List<App> found = query(null);
        synchronized (apps) {
            apps.clear();
            apps.addAll(found);
            sort();
        }
    }

    /** A copy of the list, safe to walk on any thread. */
    public ArrayList<App> getApps() {
        synchronized (apps) {
            return new ArrayList<>(apps);
        }
    }

    /** The apps as launcher items. */
    public List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        for (App app : getApps()) items.add(Item.newAppItem(app));
        return items;
    }

    /** The package's first app in list order, or null. */
    public App findByPackageName(String packageName) {
        for (App app : getApps()) {
            if (app.getPackageName().equals(packageName)) return app;
        }
        return null;
    }

    /**
     * Brings the intent's package up to date in the list. An added package is recorded as
     * recently installed. A package left without launchable apps (removed) is forgotten: its
     * recent record and its items on the desktop, dock and slide menu go too, and a folder left
     * with one member becomes that member. Home, when there, then shows the change.
     */
    public void handlePackageAdded(Intent intent) {
        Uri data = intent.getData();
        if (data == null) return;
        String packageName = data.getSchemeSpecificPart();
        List<App> found = query(packageName);
        synchronized (apps) {
            for (Iterator<App> it = apps.iterator(); it.hasNext(); ) {
                if (it.next().getPackageName().equals(packageName)) it.remove();
            }
            apps.addAll(found);
            sort();
        }
        boolean removed = !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && found.isEmpty();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Application.getInstance().dbHelper.addApp(packageName, System.currentTimeMillis());
        } else if (removed) {
            Application.getInstance().dbHelper.removeApp(packageName);
            for (ItemLocation location : ItemLocation.values()) {
                DataManager.getInstance().removeItemsForPackage(packageName, location);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Home.instance == null) return;
            if (removed) {
                Home.instance.dock.removeItemsByPackage(packageName);
                Home.instance.desktop.removeItemsByPackage(packageName);
            }
            Home.instance.reloadApps();
        });
    }

    private void sort() {
        Collections.sort(apps, Comparator.comparing(App::getLabelSearch).thenComparing(App::getLabel));
    }

    /** The launchable apps of one package, or of all when packageName is null. */
    private List<App> query(String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null) intent.setPackage(packageName);
        Set<ComponentName> hidden = DataManager.getInstance().getHiddenApps();
        List<App> found = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            String cls = info.activityInfo.name;
            if (hidden.contains(new ComponentName(pkg, cls))) continue;
            CharSequence label = info.loadLabel(pm);
            found.add(new App(label == null ? "" : label.toString(), loadIcon(info), pkg, cls));
        }
        return found;
    }

    /** The app's icon, trimmed and rounded by RoundedIconDrawable at the launcher's icon size. */
    private Drawable loadIcon(ResolveInfo info) {
        return new RoundedIconDrawable(info.loadIcon(context.getPackageManager()), AppSettings.getInstance().getIconSize());
    }
}
