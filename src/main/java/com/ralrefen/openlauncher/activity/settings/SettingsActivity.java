/*
 * Builds the settings list at runtime. Five fixed rows come from three parallel arrays, then one
 * row is added for each more-apps entry and each game entry in the app's BaseConfig. Each fixed
 * row opens its own screen with the isSettings extra set. The more-apps heading is shown only when
 * at least one such row was added.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huyanh.base.dao.BaseConfig;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivity;
import com.ralrefen.openlauncher.customview.SettingsMoreAppsItem;

import app.controlcenter.ControlCenterConstants.SettingType;
import base.BaseActivity;
import base.BaseApplication;

import static app.controlcenter.ControlCenterConstants.iconResIds;

/**
 * The launcher's settings screen (also its own entry in the app list): one row per settings screen,
 * with the icon of its SettingType, then the "more apps" rows of the config.
 */
public class SettingsActivity extends BaseActivity {
    /**
     * TYPES, TITLES and SCREENS are parallel: index i gives the icon, the title and the target
     * screen of row i, so all three must keep the same length and order. For example, index 1 is
     * the theme row, which opens SelectThemeActivity.
     */
    private static final SettingType[] TYPES = {SettingType.CC, SettingType.THEME, SettingType.DESKTOP, SettingType.FONT_STYLE, SettingType.WEATHER};
    private static final int[] TITLES = {R.string.settings_title_cc, R.string.settings_title_theme, R.string.settings_title_desktop, R.string.settings_title_fonts, R.string.settings_title_weather};
    private static final Class<?>[] SCREENS = {SettingsControlCenter.class, SelectThemeActivity.class, SettingsDesktop.class, SettingsFonts.class, SettingsWeather.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        LinearLayout llRows = findViewById(R.id.activity_settings_llRows);
        for (int i = 0; i < TYPES.length; i++) {
            // Inflated with llRows as the parent but not attached, so the row gets llRows' layout
            // params and is added by hand at the end of the loop.
            View row = getLayoutInflater().inflate(R.layout.activity_settings_item, llRows, false);
            ((ImageView) row.findViewById(R.id.activity_settings_item_ivIcon)).setImageResource(iconResIds[TYPES[i].ordinal()]);
            ((TextView) row.findViewById(R.id.activity_settings_item_tvTitle)).setText(TITLES[i]);
            // A fresh Intent is made for each row and captured by that row's listener, so each row
            // opens its own screen.
            Intent intent = new Intent(this, SCREENS[i]);
            // the theme picker applies from here instead of finishing the first run
            intent.putExtra("isSettings", true);
            row.setOnClickListener(v -> startActivity(intent));
            llRows.addView(row);
        }

        LinearLayout llMoreApps = findViewById(R.id.activity_settings_llMoreApps);
        BaseConfig config = ((BaseApplication) getApplication()).getBaseConfig();
        // More-apps rows are added before game rows, and each group keeps the config's order.
        for (BaseConfig.more_apps app : config.getMore_apps()) {
            SettingsMoreAppsItem item = new SettingsMoreAppsItem(this);
            item.setItem(app);
            llMoreApps.addView(item);
        }
        for (BaseConfig.ig_games game : config.getIg_games()) {
            SettingsMoreAppsItem item = new SettingsMoreAppsItem(this);
            item.setItem(game);
            llMoreApps.addView(item);
        }
        // Counts the rows just added: with no entries in either list, the heading is hidden.
        findViewById(R.id.activity_settings_tvMoreApps).setVisibility(llMoreApps.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
