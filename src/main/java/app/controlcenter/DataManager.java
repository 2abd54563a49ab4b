package app.controlcenter;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import base.BaseApplication;
import util.Definitions.ItemLocation;
import util.Definitions.ItemLocation.ItemVisibility;

/**
 * The launcher's items on the desktop pages, the dock and the slide menu, kept in SQLite. A
 * folder's members are rows that name the folder as their parent and are read and written with
 * it. Also keeps which apps are locked.
 */
public class DataManager {
    private static final String ITEMS = "item";
    private static final String LOCKED = "locked_app";
    private static final String[] COLUMNS = {"id", "type", "label", "intent", "package", "class", "id_shortcut",
            "x", "y", "span_x", "span_y", "page", "desktop", "state", "widget_value"};
    private static DataManager instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private DataManager(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "items.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + ITEMS + " (id INTEGER PRIMARY KEY, type INTEGER, label TEXT, intent TEXT,"
                        + " package TEXT, class TEXT, id_shortcut TEXT, x INTEGER, y INTEGER, span_x INTEGER,"
                        + " span_y INTEGER, page INTEGER, desktop INTEGER, state INTEGER, widget_value INTEGER,"
                        + " parent INTEGER, position INTEGER)");
                db.execSQL("CREATE TABLE " + LOCKED + " (package TEXT, class TEXT, PRIMARY KEY (package, class))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The manager of the running application; a new application gets a new one. */
    public static synchronized DataManager getInstance() {
        Context context = BaseApplication.getContext();
        if (instance == null || instance.context != context) {
            instance = new DataManager(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** The dock's visible items. */
    public List<Item> getItems() {
        return getItems(ItemLocation.Dock);
    }

    /** The visible items at a location, by page, row and column; folders come with their members. */
    public List<Item> getItems(ItemLocation location) {
        return read("parent IS NULL AND desktop = ? AND state = ?",
                new String[]{String.valueOf(location.ordinal()), String.valueOf(ItemVisibility.Visible.ordinal())}, "page, y, x");
    }

    private List<Item> read(String selection, String[] args, String order) {
        List<Item> items = new ArrayList<>();
        try (Cursor c = db().query(ITEMS, COLUMNS, selection, args, null, null, order)) {
            while (c.moveToNext()) {
                Intent intent = c.isNull(3) ? null : LauncherUtils.uriToIntent(c.getString(3));
                Item item = new Item(c.getInt(0), Item.Type.values()[c.getInt(1)], c.getString(2), intent, c.getString(4), c.getString(5));
                item.idShortcut = c.getString(6);
                item.setX(c.getInt(7));
                item.setY(c.getInt(8));
                item.setSpanX(c.getInt(9));
                item.setSpanY(c.getInt(10));
                item.setPage(c.getInt(11));
                item.setLocation(c.getInt(12));
                item.setState(c.getInt(13));
                item.widgetValue = c.getInt(14);
                items.add(item);
            }
        }
        for (Item item : items) {
            if (item.getType() == Item.Type.GROUP) {
                item.getGroupItems().addAll(read("parent = ? AND state = ?",
                        new String[]{String.valueOf(item.getId()), String.valueOf(ItemVisibility.Visible.ordinal())}, "position"));
            }
        }
        return items;
    }

    /** Writes the item under parent (null at top level) and rewrites a folder's members. */
    private void save(SQLiteDatabase db, Item item, Integer parent, int position) {
        ContentValues v = new ContentValues();
        v.put("id", item.getId());
        v.put("type", item.getType().ordinal());
        v.put("label", item.getLabel());
        v.put("intent", item.intent == null ? null : LauncherUtils.intentToUri(item.intent));
        v.put("package", item.getPackageName());
        v.put("class", item.getClassName());
        v.put("id_shortcut", item.idShortcut);
        v.put("x", item.getX());
        v.put("y", item.getY());
        v.put("span_x", item.getSpanX());
        v.put("span_y", item.getSpanY());
        v.put("page", item.getPage());
        v.put("desktop", item.getLocation());
        v.put("state", item.getState());
        v.put("widget_value", item.widgetValue);
        v.put("parent", parent);
        v.put("position", position);
        db.insertWithOnConflict(ITEMS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (item.getType() == Item.Type.GROUP) {
            db.delete(ITEMS, "parent = ?", new String[]{String.valueOf(item.getId())});
            int i = 0;
            for (Item member : item.getGroupItems()) {
                // Members take the folder's place, so removals by location reach them too.
                member.setLocation(item.getLocation());
                member.setPage(item.getPage());
                save(db, member, item.getId(), i++);
            }
        }
    }

    /** Saves the item where it is: a folder member stays in its folder. */
    private void saveInPlace(Item item) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            Integer parent = null;
            int position = 0;
            try (Cursor c = db.query(ITEMS, new String[]{"parent", "position"}, "id = ?",
                    new String[]{String.valueOf(item.getId())}, null, null, null)) {
                if (c.moveToFirst() && !c.isNull(0)) {
                    parent = c.getInt(0);
                    position = c.getInt(1);
                }
            }
            save(db, item, parent, position);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Saves the item with the given visibility (an ItemVisibility ordinal). */
    public void updateItem(Item item, int state) {
        item.setState(state);
        saveInPlace(item);
    }

    /** Saves the item, and a folder's members, at the top level of a page of the location. */
    public void moveItem(Item item, int page, ItemLocation location) {
        item.setPage(page);
        item.setLocation(location.ordinal());
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            save(db, item, null, 0);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Visible shows the item; Delete takes it off the home screen, the app stays installed and
     * listed; Gone also hides the app from the app lists. An item not stored yet is stored.
     */
    public void setItemVisibility(Item item, ItemVisibility visibility) {
        updateItem(item, visibility.ordinal());
    }

    /**
     * Deletes the item. A folder's members go with it when deleteSubItems is true; otherwise the
     * caller re-saves those it keeps (the others are no longer read).
     */
    public void deleteItem(Item item, boolean deleteSubItems) {
        String[] id = {String.valueOf(item.getId())};
        db().delete(ITEMS, "id = ?", id);
        if (deleteSubItems) db().delete(ITEMS, "parent = ?", id);
    }

    /** Deletes the package's apps and shortcuts at the location, folder members included. */
    public void removeItemsForPackage(String packageName, ItemLocation location) {
        db().delete(ITEMS, "package = ? AND desktop = ? AND type IN (?, ?)", new String[]{packageName,
                String.valueOf(location.ordinal()), String.valueOf(Item.Type.APP.ordinal()), String.valueOf(Item.Type.SHORTCUT.ordinal())});
    }

    /** The components of the apps hidden with visibility Gone. */
    public Set<ComponentName> getHiddenApps() {
        Set<ComponentName> hidden = new HashSet<>();
        try (Cursor c = db().query(ITEMS, new String[]{"package", "class"}, "type = ? AND state = ?",
                new String[]{String.valueOf(Item.Type.APP.ordinal()), String.valueOf(ItemVisibility.Gone.ordinal())}, null, null, null)) {
            while (c.moveToNext()) hidden.add(new ComponentName(c.getString(0), c.getString(1)));
        }
        return hidden;
    }

    public boolean isAppLocked(String packageName, String className) {
        try (Cursor c = db().query(LOCKED, new String[]{"package"}, "package = ? AND class = ?",
                new String[]{packageName, className}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    /** Locked apps open through the passcode screen. */
    public void setAppLocked(String packageName, String className, boolean locked) {
        if (locked) {
            ContentValues v = new ContentValues();
            v.put("package", packageName);
            v.put("class", className);
            db().insertWithOnConflict(LOCKED, null, v, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            db().delete(LOCKED, "package = ? AND class = ?", new String[]{packageName, className});
        }
    }
}
