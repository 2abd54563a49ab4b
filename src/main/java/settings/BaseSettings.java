/*
 * Wraps one SharedPreferences file with typed getters and putters. Each resource-id overload turns
 * the id into its text and calls the string-key overload, so both forms reach the same entry.
 * Writes use apply, so they go to disk in the background without blocking, while a read that
 * follows already sees the new value.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference store of the app's settings. Each value is kept under a key that is either given as
 * a string or named by a string resource, whose text is then the key.
 */
public class BaseSettings {
    protected final Context context;
    protected final SharedPreferences preferences;

    public BaseSettings(Context context) {
        this.context = context;
        // The same file as the framework's default shared preferences.
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Resolves the key in the context's current resources; an unknown id throws
     * Resources.NotFoundException.
     */
    private String key(int resId) {
        return context.getString(resId);
    }

    public boolean getBoolean(int resId, boolean def) {
        return getBoolean(key(resId), def);
    }

    /**
     * Returns def when the key is absent; a value stored under the key with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putBoolean(int resId, boolean value) {
        putBoolean(key(resId), value);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(int resId, int def) {
        return getInt(key(resId), def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putInt(int resId, int value) {
        putInt(key(resId), value);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(int resId, long def) {
        return getLong(key(resId), def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public void putLong(int resId, long value) {
        putLong(key(resId), value);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(int resId, String def) {
        return getString(key(resId), def);
    }

    /**
     * def, which may be null, comes back when nothing is stored.
     */
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(int resId, String value) {
        putString(key(resId), value);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The one float accessor takes only a resource key and reads the store directly instead of
     * going through a string-key overload.
     */
    public float getFloat(int resId, float def) {
        return preferences.getFloat(key(resId), def);
    }
}
