package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import base.BaseApplication;
import com.huyanh.base.dao.BaseTypeface;

/**
 * The base library's own preferences (chosen font, favourite fonts, purchase flags) and the
 * system bar sizes. Subclasses keep their flags in the same store with getPref / putPref.
 */
public class Metrics {
    private static final String FILE = "base_metrics";
    private static final String KEY_FONT = "font_name";
    private static final String KEY_FAVORITE_FONTS = "favorite_fonts";
    private static final String KEY_LAST_PURCHASE_CHECK = "last_purchase_check";
    /** Purchases are queried at most once in this time. */
    private static final long PURCHASE_CHECK_INTERVAL = 6 * 60 * 60 * 1000L;
    private static final String DEFAULT_FONT = "Roboto";

    private static Metrics instance;
    // -1 until a window has reported its insets.
    private int bottomInset = -1;

    public Metrics() {
    }

    public static Metrics getInstance() {
        if (instance == null) {
            instance = new Metrics();
        }
        return instance;
    }

    // Looked up on each use, so the store always belongs to the running application.
    private SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean getPref(int resId, boolean def) {
        return preferences().getBoolean(BaseApplication.getContext().getString(resId), def);
    }

    public void putPref(int resId, boolean value) {
        putBoolean(BaseApplication.getContext().getString(resId), value);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * True when purchases have not been queried in the last six hours; a true answer counts as the
     * query, so the next one is due six hours later. It only spaces out the queries.
     */
    public boolean shouldCheckPurchases() {
        long now = System.currentTimeMillis();
        long last = preferences().getLong(KEY_LAST_PURCHASE_CHECK, 0L);
        if (last <= now && now - last < PURCHASE_CHECK_INTERVAL) {
            return false;
        }
        preferences().edit().putLong(KEY_LAST_PURCHASE_CHECK, now).apply();
        return true;
    }

    /** Name of the chosen BaseTypeface.STYLE, Roboto until one is chosen. */
    public String getFontName() {
        return preferences().getString(KEY_FONT, DEFAULT_FONT);
    }

    public void setTypefaceStyle(String styleName) {
        preferences().edit().putString(KEY_FONT, styleName).apply();
        BaseTypeface.reset();
    }

    public boolean isFavoriteFont(String styleName) {
        Set<String> favorites = preferences().getStringSet(KEY_FAVORITE_FONTS, new HashSet<String>());
        return favorites.contains(styleName);
    }

    /** Adds the style to the favourite fonts, or takes it out. */
    public void setFavoriteFont(String styleName, boolean favorite) {
        Set<String> favorites = new HashSet<>(preferences().getStringSet(KEY_FAVORITE_FONTS, new HashSet<String>()));
        if (favorite) {
            favorites.add(styleName);
        } else {
            favorites.remove(styleName);
        }
        preferences().edit().putStringSet(KEY_FAVORITE_FONTS, favorites).apply();
    }

    /** Records the bottom system inset that a window reported; 0 is recorded too. */
    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }

    /** The bottom inset last reported (0 when the bar is hidden), else the system's bar height. */
    public int getNavBarHeight() {
        if (bottomInset >= 0) {
            return bottomInset;
        }
        return systemDimension("navigation_bar_height");
    }

    public int getStatusBarHeight() {
        return systemDimension("status_bar_height");
    }

    private int systemDimension(String name) {
        Context context = BaseApplication.getContext();
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
