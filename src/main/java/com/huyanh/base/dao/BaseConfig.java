package com.huyanh.base.dao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app's config as shipped in assets/config.json: the preferred theme, and the apps and games
 * shown in the "more apps" rows of the settings.
 */
public class BaseConfig {
    private Themes themes = new Themes();
    private ArrayList<more_apps> more_apps = new ArrayList<>();
    private ArrayList<ig_games> ig_games = new ArrayList<>();

    /** Reads a config; members left out of the text keep their defaults. */
    public static BaseConfig fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        BaseConfig config = new BaseConfig();
        JSONObject themes = root.optJSONObject("themes");
        if (themes != null) {
            config.themes.priority = themes.optString("priority", config.themes.priority);
            config.themes.full_screen = themes.optInt("full_screen", config.themes.full_screen);
        }
        JSONArray apps = root.optJSONArray("more_apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            config.more_apps.add(new more_apps(app.getString("title"), app.getString("icon"), app.getString("packagename")));
        }
        JSONArray games = root.optJSONArray("ig_games");
        for (int i = 0; games != null && i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            config.ig_games.add(new ig_games(game.getString("title"), game.getString("icon")));
        }
        return config;
    }

    public Themes getThemes() {
        return themes;
    }

    public ArrayList<more_apps> getMore_apps() {
        return more_apps;
    }

    public ArrayList<ig_games> getIg_games() {
        return ig_games;
    }

    /** Theme defaults: priority "ios" puts the iOS style first; full_screen 1 starts fullscreen. */
    public static class Themes {
        private String priority = "android";
        private int full_screen = 0;

        public String getPriority() {
            return priority;
        }

        public int getFull_screen() {
            return full_screen;
        }
    }

    /** An app to suggest; it opens when installed. The icon is a URI that Glide loads. */
    public static class more_apps implements Serializable {
        private final String title;
        private final String icon;
        private final String packagename;

        public more_apps(String title, String icon, String packagename) {
            this.title = title;
            this.icon = icon;
            this.packagename = packagename;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getPackagename() {
            return packagename;
        }
    }

    /** A game to suggest. The icon is a URI that Glide loads. */
    public static class ig_games implements Serializable {
        private final String title;
        private final String icon;

        public ig_games(String title, String icon) {
            this.title = title;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }
}
