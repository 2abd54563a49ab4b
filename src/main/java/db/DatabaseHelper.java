package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.LocationWeather;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.controlcenter.ActivityTracker;

/**
 * The launcher's SQLite store: saved weather locations and the recently installed apps that have
 * not been opened yet. The location record "1", the device's own position, is always present.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DEVICE_LOCATION_ID = "1";
    /** How long an installed app stays recent if it is not opened. */
    static final long RECENT_WINDOW = TimeUnit.DAYS.toMillis(3);

    private static final String LOCATIONS = "location_weather";
    private static final String RECENT = "recent_app";
    private static final String[] LOCATION_COLUMNS = {"id", "name", "latitude", "longitude", "address"};

    private final Context context;
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, "launcher.db", null, 1);
        this.context = context.getApplicationContext();
    }

    /** Builds the schema if the database file is new. */
    public void create() {
        getWritableDatabase();
    }

    public void open() {
        db = getWritableDatabase();
    }

    private SQLiteDatabase db() {
        if (db == null || !db.isOpen()) db = getWritableDatabase();
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + LOCATIONS + " (id TEXT PRIMARY KEY, name TEXT, latitude TEXT, longitude TEXT, address TEXT)");
        db.execSQL("CREATE TABLE " + RECENT + " (package TEXT PRIMARY KEY, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            LocationWeather device = new LocationWeather(DEVICE_LOCATION_ID, context.getString(R.string.weather_location_device), "", "", "");
            db.insertWithOnConflict(LOCATIONS, null, values(device), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private static ContentValues values(LocationWeather location) {
        ContentValues values = new ContentValues();
        values.put("id", location.getId());
        values.put("name", location.getName());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("address", location.getAddress());
        return values;
    }

    private static List<LocationWeather> readLocations(Cursor cursor) {
        List<LocationWeather> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(new LocationWeather(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Null when no location has this id. */
    public LocationWeather getLocationWeather(String id) {
        List<LocationWeather> list = readLocations(db().query(LOCATIONS, LOCATION_COLUMNS, "id = ?", new String[]{id}, null, null, null));
        return list.isEmpty() ? null : list.get(0);
    }

    /** All saved locations, the device's first, then in the order they were added. */
    public List<LocationWeather> getLocationWeathers() {
        List<LocationWeather> list = readLocations(db().query(LOCATIONS, LOCATION_COLUMNS, null, null, null, null, "rowid"));
        for (int i = 0; i < list.size(); i++) {
            if (DEVICE_LOCATION_ID.equals(list.get(i).getId())) list.add(0, list.remove(i));
        }
        return list;
    }

    /** Updates the location with the same id in place, or adds it at the end. */
    public void saveLocationWeather(LocationWeather location) {
        if (db().update(LOCATIONS, values(location), "id = ?", new String[]{location.getId()}) == 0) {
            db().insert(LOCATIONS, null, values(location));
        }
    }

    /** The device's location "1" is never deleted. */
    public void deleteLocationWeather(LocationWeather location) {
        if (DEVICE_LOCATION_ID.equals(location.getId())) return;
        db().delete(LOCATIONS, "id = ?", new String[]{location.getId()});
    }

    /** Records that the package was installed at this time; it counts as recent until opened. */
    public void addApp(String packageName, long time) {
        ContentValues values = new ContentValues();
        values.put("package", packageName);
        values.put("time", time);
        db().insertWithOnConflict(RECENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The package is no longer recent: it was opened or uninstalled. */
    public void removeApp(String packageName) {
        db().delete(RECENT, "package = ?", new String[]{packageName});
    }

    /**
     * Apps installed in the three days before now and not opened since, newest first, at most
     * limit of them (all when limit is null). Packages with no launchable app are left out.
     */
    public List<App> getRecentApps(long now, Integer limit) {
        List<App> apps = new ArrayList<>();
        Cursor cursor = db().query(RECENT, new String[]{"package"}, "time > ? AND time <= ?",
                new String[]{String.valueOf(now - RECENT_WINDOW), String.valueOf(now)}, null, null, "time DESC");
        try {
            ActivityTracker tracker = ActivityTracker.getInstance(context);
            while (cursor.moveToNext() && (limit == null || apps.size() < limit)) {
                App app = tracker.findByPackageName(cursor.getString(0));
                if (app != null) apps.add(app);
            }
        } finally {
            cursor.close();
        }
        return apps;
    }
}
