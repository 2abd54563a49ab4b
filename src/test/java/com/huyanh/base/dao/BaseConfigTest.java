package com.huyanh.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import base.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = base.BaseApplication.class)
public class BaseConfigTest {

    @Test
    public void shippedConfigIsLoadedAndItsIconsAreShipped() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        BaseConfig config = app.getBaseConfig();

        assertEquals("ios", config.getThemes().getPriority());
        assertEquals(0, config.getThemes().getFull_screen());
        assertEquals("com.android.calculator2", config.getMore_apps().get(0).getPackagename());
        assertEquals(1, config.getIg_games().size());
        // Every icon is a file:///android_asset/ URI of a shipped asset.
        String[] icons = {config.getMore_apps().get(0).getIcon(), config.getIg_games().get(0).getIcon()};
        for (String icon : icons) {
            String path = Uri.parse(icon).getPath().substring("/android_asset/".length());
            try (InputStream in = app.getAssets().open(path)) {
                assertTrue(in.read() >= 0);
            }
        }
    }

    @Test
    public void leftOutMembersKeepTheirDefaults() throws Exception {
        BaseConfig config = BaseConfig.fromJson("{\"themes\": {\"full_screen\": 1}}");

        assertEquals("android", config.getThemes().getPriority());
        assertEquals(1, config.getThemes().getFull_screen());
        assertTrue(config.getMore_apps().isEmpty());
    }
}
