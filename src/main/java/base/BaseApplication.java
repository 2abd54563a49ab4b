package base;

import android.app.Application;
import android.content.Context;

import com.huyanh.base.dao.BaseConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import common.Logger;

import org.json.JSONException;

/**
 * The base library's Application: the process-wide instance, the screen size and the config
 * shipped in assets/config.json.
 */
public class BaseApplication extends Application {
    private static final String CONFIG_ASSET = "config.json";
    private static BaseApplication baseInstance;
    private BaseConfig baseConfig;

    public static BaseApplication getInstance() {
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

    /**
     * The config read from assets/config.json on first use; the defaults of BaseConfig if the file
     * is missing or unreadable.
     */
    public synchronized BaseConfig getBaseConfig() {
        if (baseConfig == null) {
            try (InputStream in = getAssets().open(CONFIG_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                baseConfig = BaseConfig.fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Logger.error("read " + CONFIG_ASSET, e);
                baseConfig = new BaseConfig();
            }
        }
        return baseConfig;
    }
}
