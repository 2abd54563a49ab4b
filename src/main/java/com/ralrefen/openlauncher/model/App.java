package com.ralrefen.openlauncher.model;

import android.graphics.drawable.Drawable;

import java.util.Locale;
import java.util.Objects;

import common.AppUtils;

/**
 * An installed app's launchable activity: its label, icon and component. Two apps are equal when
 * package and class match.
 */
public class App {
    private final String label;
    private final String labelSearch;
    private final Drawable icon;
    private final String packageName;
    private final String className;

    public App(String label, Drawable icon, String packageName, String className) {
        this.label = label == null ? "" : label;
        this.labelSearch = AppUtils.normalize(this.label, true, true);
        this.icon = icon;
        this.packageName = packageName;
        this.className = className;
    }

    public String getLabel() {
        return label;
    }

    /** The label as search compares it; lower case without accents, as the search query is normalised. */
    public String getLabelSearch() {
        return labelSearch;
    }

    /** The index letter of the app list: the label's first letter in upper case, else "#". */
    public String getFirstChar() {
        if (labelSearch.isEmpty() || !Character.isLetter(labelSearch.charAt(0))) return "#";
        return labelSearch.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof App)) return false;
        App app = (App) o;
        return Objects.equals(packageName, app.packageName) && Objects.equals(className, app.className);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, className);
    }
}
