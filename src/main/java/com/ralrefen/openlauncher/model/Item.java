package com.ralrefen.openlauncher.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.controlcenter.ActivityTracker;
import app.controlcenter.LauncherUtils;
import base.BaseApplication;
import util.Definitions.ItemLocation;

/**
 * A launcher item: an app, a shortcut, a folder (group) or a widget, with its cell, page,
 * location and visibility. Location and visibility are ItemLocation / ItemVisibility ordinals.
 */
public class Item {
    public enum Type {
        APP, SHORTCUT, GROUP, WIDGET
    }

    private static final Random random = new Random();

    private final Integer id;
    private final Type type;
    private String label;
    private final String packageName;
    private final String className;
    private final List<Item> groupItems = new ArrayList<>();
    private int x;
    private int y;
    private int page;
    private int location = ItemLocation.Desktop.ordinal();
    private int state = ItemLocation.ItemVisibility.Visible.ordinal();

    public Intent intent;
    public String idShortcut;
    public int widgetValue;
    public int spanX = 1;
    public int spanY = 1;

    /** An id of null gets a new random one; a missing package or class is kept as "". */
    public Item(Integer id, Type type, String label, Intent intent, String packageName, String className) {
        this.id = id != null ? id : random.nextInt();
        this.type = type;
        this.label = label;
        this.intent = intent;
        this.packageName = packageName == null ? "" : packageName;
        this.className = className == null ? "" : className;
    }

    /**
     * The app's item. Its id comes from the component, so an app has one id wherever it shows.
     */
    public static Item newAppItem(App app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app.getPackageName(), app.getClassName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        int id = (app.getPackageName() + "/" + app.getClassName()).hashCode();
        return new Item(id, Type.APP, app.getLabel(), intent, app.getPackageName(), app.getClassName());
    }

    /** Back to a visible 1x1 item at the first cell of page 0, as when taken from the app drawer. */
    public void reset() {
        x = 0;
        y = 0;
        page = 0;
        spanX = 1;
        spanY = 1;
        state = ItemLocation.ItemVisibility.Visible.ordinal();
    }

    /**
     * The icon saved for this item (filesDir/icons/&lt;id&gt;.png) if there is one, else the
     * installed app's icon; null when neither exists.
     */
    public Drawable getIconNew() {
        Context context = BaseApplication.getContext();
        if (new File(context.getFilesDir(), "icons/" + id + ".png").exists()) {
            Drawable icon = LauncherUtils.loadIconDrawable(context, String.valueOf(id));
            if (icon != null) return icon;
        }
        if (packageName.isEmpty()) return null;
        App found = null;
        for (App app : ActivityTracker.getInstance(context).getApps()) {
            if (packageName.equals(app.getPackageName()) && (found == null || app.getClassName().equals(className))) {
                found = app;
            }
        }
        return found == null ? null : found.getIcon();
    }

    public Integer getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    /** The folder's members; the list is live, callers add and remove through it. */
    public List<Item> getGroupItems() {
        return groupItems;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getSpanX() {
        return spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
