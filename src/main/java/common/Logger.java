/*
 * Static helpers that each pass one message to android.util.Log under the same tag. Several are
 * aliases of one level: log and info write at info, d and debug at debug, and e and error at error
 * with a throwable.
 */
package common;

import android.util.Log;

/**
 * The launcher's one log, over android.util.Log with a fixed tag.
 */
public class Logger {
    /**
     * Every entry carries this tag, so filtering the log by it shows them all.
     */
    private static final String TAG = "Launcher";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
