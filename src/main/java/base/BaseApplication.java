package base;

import android.app.Application;
import android.content.Context;

/**
 * The base library's Application: the process-wide instance and the screen size.
 */
public class BaseApplication extends Application {
    private static BaseApplication baseInstance;

    public static BaseApplication getInstance() {
        return baseInstance;
    }

    public static BaseApplication getBaseInstance() {
        return baseInstance;
    }

    public static Context getContext() {
        return baseInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseInstance = this;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Called when the app's state (for instance a purchase) has changed; subclasses react to it.
     */
    public void onAppStateChanged() {
    }
}
