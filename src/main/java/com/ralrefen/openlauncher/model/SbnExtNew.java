/*
 * Wraps one or more StatusBarNotification objects as a single list item with a title, message, app
 * icon and picture. All of these are taken from the first held notification. The notification
 * constructor and addSbn call initInfo, which fills each cache through its getter. A getter only
 * works while its field is null, so later notifications never replace values already cached.
 * addSbn switches the type to GROUP once two or more notifications are held and keeps the newest
 * post time. The type-only constructors make items with an empty list.
 */
package com.ralrefen.openlauncher.model;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

import base.BaseApplication;

import common.Logger;

import app.controlcenter.ActivityTracker;

public class SbnExtNew {
    /**
     * NOTIFICATION is the default and GROUP is set by addSbn. TITLE_GROUP and TITLE_OLD are only
     * assigned through a constructor or setType.
     */
    public enum ITEM_TYPE {
        NOTIFICATION,
        GROUP,
        TITLE_GROUP,
        TITLE_OLD,
    }

    /**
     * Index 0 is the only entry read by the icon, title and message getters.
     */
    private ArrayList<StatusBarNotification> list = new ArrayList<>();
    private String title;
    private String msg;
    private Drawable icon;
    private Drawable iconSmall;
    private String packageName = "";
    /**
     * Stays 0 below API 18, because post time is only read on API 18 and above.
     */
    private long postTime = 0;
    private ITEM_TYPE type = ITEM_TYPE.NOTIFICATION;

    public SbnExtNew(ITEM_TYPE type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public SbnExtNew(ITEM_TYPE type) {
        this.type = type;
    }

    public SbnExtNew(StatusBarNotification sbn) {
        list.add(sbn);
        // Below API 18, packageName stays "" and postTime stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.packageName = sbn.getPackageName();
            this.postTime = sbn.getPostTime();
        }
        this.type = ITEM_TYPE.NOTIFICATION;

        initInfo();
    }

    /**
     * A failed title or message lookup stores "", so it is not retried. A failed icon lookup
     * leaves null, so the next call tries again.
     */
    private void initInfo() {
        getIcon();
        getTitle();
        getMsg();
        getIconSmall();
    }

    public void addSbn(StatusBarNotification sbn) {
        list.add(sbn);
        // Example: an item built from one notification has size 1; adding a second gives size 2,
        // which makes it GROUP. On an item built with the type-only constructor, the first add
        // leaves size 1 and the type unchanged.
        if (list.size() > 1) {
            type = ITEM_TYPE.GROUP;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (TextUtils.isEmpty(packageName))
                this.packageName = sbn.getPackageName();
            // Example: stored 1000 and incoming 900 keeps 1000, so postTime is the newest time
            // among those added.
            if (sbn.getPostTime() > this.postTime)
                this.postTime = sbn.getPostTime();
        }
        // On an empty item, getTitle or getMsg called before this point have already cached "",
        // and that empty value then stays.
        initInfo();
    }

    public Drawable getIcon() {
        if (icon == null) {
            try {
                // The icon known to ActivityTracker comes first, with the PackageManager
                // application icon as the fallback. Any exception is logged and leaves icon null.
                App app = ActivityTracker.getInstance(BaseApplication.getContext()).findByPackageName(list.get(0).getPackageName());

                if (app != null) {
                    icon = app.getIcon();
                }

                if (icon == null) {
                    icon = BaseApplication.getContext().getPackageManager().getApplicationIcon(list.get(0).getPackageName());
                }
            } catch (Exception e) {
                Logger.e("sbn getIcon", e);
            }
        }
        return icon;
    }

    public Drawable getIconSmall() {
        if (iconSmall == null) {
            try {
                // On API 23 and above this is the notification's large icon; below that it is the
                // EXTRA_PICTURE bitmap from extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Icon ic = list.get(0).getNotification().getLargeIcon();
                    if (ic != null)
                        iconSmall = ic.loadDrawable(BaseApplication.getContext());
                    else
                        iconSmall = null;
                } else {
                    Bundle bundle = list.get(0).getNotification().extras;

                    if (bundle.containsKey(Notification.EXTRA_PICTURE)) {
                        iconSmall = new BitmapDrawable((Bitmap) bundle.get(Notification.EXTRA_PICTURE));
                    } else {
                        iconSmall = null;
                    }
                }
            } catch (Exception e) {
                Logger.e("sbn getIcon small", e);
            }
        }
        return iconSmall;
    }

    public ArrayList<StatusBarNotification> getList() {
        return list;
    }

    /**
     * Makes a new single-notification item for each held notification, each with its own lookups,
     * post time and NOTIFICATION type.
     */
    public ArrayList<SbnExtNew> getListSbnExtNew() {
        ArrayList<SbnExtNew> listRes = new ArrayList<>();
        for (StatusBarNotification sbn : this.getList()) {
            listRes.add(new SbnExtNew(sbn));
        }

        return listRes;
    }

    public String getMsg() {
        if (msg == null) {
            try {
                Bundle bundle = list.get(0).getNotification().extras;
                // The null default keeps a missing extra as null, so the isEmpty check moves on to
                // the big text on API 21 and above.
                msg = Objects.toString(bundle.getCharSequence(Notification.EXTRA_TEXT), null);
                if (TextUtils.isEmpty(msg) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    msg = Objects.toString(bundle.getCharSequence(Notification.EXTRA_BIG_TEXT), null);
                }
            } catch (Exception e) {
                Logger.e("sbn getMsg", e);
            }

            if (msg == null) {
                msg = "";
            }
        }
        return msg;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getTitle() {
        if (title == null) {
            try {
                Bundle bundle = list.get(0).getNotification().extras;

                title = Objects.toString(bundle.getCharSequence(Notification.EXTRA_TITLE), null);
                if (TextUtils.isEmpty(title)) {
                    title = Objects.toString(bundle.getCharSequence(Notification.EXTRA_TITLE_BIG), null);
                }

                if (TextUtils.isEmpty(title)) {
                    PackageManager packageManager = BaseApplication.getContext().getPackageManager();
                    // Last fallback is the app label. If the package is not found, an exception is
                    // logged and the title becomes "".
                    ApplicationInfo ai = packageManager.getApplicationInfo(list.get(0).getPackageName(),
                            PackageManager.GET_META_DATA);
                    title = (String) packageManager.getApplicationLabel(ai);
                }
            } catch (Exception e) {
                Logger.e("sbn getTitle", e);
            }

            if (title == null) {
                title = "";
            }
        }
        return title;
    }

    public ITEM_TYPE getType() {
        return type;
    }

    /**
     * Swaps the list without changing the type, postTime or cached fields, which still reflect the
     * old first notification.
     */
    public void setList(ArrayList<StatusBarNotification> list) {
        this.list = list;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setType(ITEM_TYPE type) {
        this.type = type;
    }
}
