package startup;

import android.content.Context;

import app.controlcenter.ActivityTracker;
import common.BackgroundExecutor;

/**
 * Work started with the process: the installed apps are read in the background, so the first
 * screens find the list ready.
 */
public class StartupInitializer {

    public static void initialize(final Context context) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ActivityTracker.getInstance(context);
            }
        });
    }
}
