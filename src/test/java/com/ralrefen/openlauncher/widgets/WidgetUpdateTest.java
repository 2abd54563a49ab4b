/*
 * Robolectric tests of the launcher's home-screen widgets. place registers a provider with the
 * shadowed AppWidgetManager, binds an id and delivers ACTION_APPWIDGET_UPDATE straight to the
 * provider's onReceive, then returns the view the shadow built from the RemoteViews the provider
 * pushed. tap clicks a view, runs the looper and pops the activity that was started. Hosting tests
 * go through WidgetContainer's host, a real Home activity, the widget picker and the item popup,
 * and check what DataManager stored. Before each test the settings object is dropped and the
 * first-run state is reset. Photos answers MediaStore image queries from a static row list.
 */
package com.ralrefen.openlauncher.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherDetailNewActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather22Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.controlcenter.AppItemPopup;
import app.controlcenter.AppSettings;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.DataManager;
import util.Definitions.ItemLocation;
import weather.WeatherCache;

/**
 * Home-screen widgets: the system's update reaches the provider and Application fills the
 * RemoteViews; the launcher hosts them on the desktop and the slide menu, adds them through its
 * picker, refreshes and removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateTest {
    /**
     * installProviders registers the providers in this order. The picker test expects page 7,
     * Weather21Provider's index here, to be labelled "Weather (medium)".
     */
    private static final Class<?>[] PROVIDERS = {Battery11Provider.class, Battery21Provider.class, Battery22Provider.class,
            Photo11Provider.class, Photo21Provider.class, Photo22Provider.class,
            Weather11Provider.class, Weather21Provider.class, Weather22Provider.class};
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    /**
     * The shadow records installed providers and bound ids, and builds a view for each id from the
     * RemoteViews it receives.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void setUp() {
        // The next getInstance builds a new settings object, so values stored by an earlier test,
        // such as a widget's chosen photo, are not seen.
        AppSettings.instance = null;
        FirstSplashSettings.getInstance().resetFirstSplash(); // past the first run: Home shows itself
    }

    /** Places a widget of the provider under id and sends it the system's update. */
    private View place(AppWidgetProvider provider, int id) {
        // Only the provider component is set, which is enough for the manager to link the id to
        // the provider.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider.getClass());
        widgets.addInstalledProvider(info);
        widgets.bindAppWidgetId(id, info.provider);
        // The update names only this id, so the provider fills just this one widget.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Calling place again with the same id sends a new update and returns the re-rendered
        // view.
        return widgets.getViewFor(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the activity its PendingIntent started. */
    private Intent tap(View view) {
        // The click fires the PendingIntent set on the view; idling runs any work it posted before
        // the started activity is read.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void batteryWidgetShowsTheLevelAndChargingMarkAndOpensBatteryUsage() {
        // Registers an activity for the power-usage intent so that an intent for it can resolve.
        ResolveInfo usage = new ResolveInfo();
        usage.activityInfo = new ActivityInfo();
        usage.activityInfo.packageName = "com.android.settings";
        usage.activityInfo.name = "com.android.settings.PowerUsage";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), usage);
        // The provider reads these Application fields when it fills the view. For example, a level
        // of 57 gives "57%" and the 60 icon, and not charging hides the thunder mark.
        app.batteryLevel = 57;
        app.batteryCharging = false;
        View view = place(new Battery21Provider(), 7);
        assertEquals("57%", text(view, R.id.widget_view_battery_tvPercent));
        assertEquals(View.GONE, view.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());
        assertEquals(R.drawable.ic_battery_light_60,
                shadowOf(((ImageView) view.findViewById(R.id.widget_view_battery_ivPercent)).getDrawable()).getCreatedFromResId());
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(view.findViewById(R.id.widget_view_battery_all)).getAction());

        // Charging is turned on and the update sent again, so the new view shows the thunder mark.
        app.batteryCharging = true;
        view = place(new Battery21Provider(), 7);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());
    }

    @Test
    public void weatherWidgetShowsNoDataUntilWeatherIsCachedThenTheCachedWeatherAndOpensTheDetails() {
        View view = place(new Weather11Provider(), 8);
        // With nothing cached, only the no-data text is shown and the content block is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_view_weather_tvNoData).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widget_view_weather_content).getVisibility());

        // Stores the current weather without a forecast.
        storeWeather(null);
        view = place(new Weather11Provider(), 8);
        assertEquals(View.GONE, view.findViewById(R.id.widget_view_weather_tvNoData).getVisibility());
        // The JSON's 31.4 shows as 31°, 33.6 as H:34° and 26 as L:26°, and "light rain" is shown
        // capitalised.
        assertEquals("Hanoi", text(view, R.id.widget_view_weather_tvLocation));
        assertEquals("31°", text(view, R.id.widget_view_weather_tvTemp));
        assertEquals("Light rain", text(view, R.id.widget_view_weather_tvStatus));
        assertEquals("H:34° L:26°", text(view, R.id.widget_view_weather_tvMaxMin));
        assertEquals(WeatherDetailNewActivity.class.getName(),
                tap(view.findViewById(R.id.widget_view_weather_all)).getComponent().getClassName());
    }

    private void storeWeather(String forecast) {
        WeatherCache.store(app, new LocationWeather("1", "Hanoi", "21.03", "105.85", ""),
                "{\"name\":\"Hanoi\",\"main\":{\"temp\":31.4,\"temp_min\":26,\"temp_max\":33.6},"
                        + "\"weather\":[{\"id\":500,\"description\":\"light rain\"}]}", forecast);
    }

    /** Each provider gets its own layout: battery sizes differ, weather 21 adds hours, 22 days too. */
    @Test
    public void eachSizeShowsWhatItsLayoutHolds() {
        // The 1x1 and 2x2 battery layouts differ in the size of the percentage text, 22 px against
        // 40 px.
        assertEquals(22f, ((TextView) place(new Battery11Provider(), 1).findViewById(R.id.widget_view_battery_tvPercent)).getTextSize(), 0.1f);
        assertEquals(40f, ((TextView) place(new Battery22Provider(), 2).findViewById(R.id.widget_view_battery_tvPercent)).getTextSize(), 0.1f);

        // Seconds since the epoch; the hourly entry is one hour ahead and the daily entry one day
        // ahead, so both are in the future.
        long now = System.currentTimeMillis() / 1000;
        String weather = ", \"weather\": [{\"id\": 500}]";
        storeWeather("{\"timezone\": 0, \"hourly\": [{\"dt\": " + (now + 3600) + ", \"main\": {\"temp\": 29}" + weather + "}],"
                + " \"daily\": [{\"dt\": " + (now + 86400) + ", \"temp\": {\"min\": 24, \"max\": 32}" + weather + "}]}");
        View medium = place(new Weather21Provider(), 3);
        assertEquals("29°", text(medium, R.id.widget_view_weather_hour0_tvTemp));
        // Only one hour is given, so the second hour's text stays empty.
        assertEquals("", text(medium, R.id.widget_view_weather_hour1_tvTemp));
        // The medium layout has no daily rows at all; the large one shows the first and hides the
        // rest.
        assertNull(medium.findViewById(R.id.widget_view_weather_daily0));
        View large = place(new Weather22Provider(), 4);
        assertEquals("29°", text(large, R.id.widget_view_weather_hour0_tvTemp));
        assertEquals(View.VISIBLE, large.findViewById(R.id.widget_view_weather_daily0).getVisibility());
        assertEquals("32°", text(large, R.id.widget_view_weather_daily0_tvTmpMax));
        assertEquals(View.GONE, large.findViewById(R.id.widget_view_weather_daily1).getVisibility());
    }

    /** MediaStore's image rows, newest first; the images' bytes are registered with the resolver. */
    public static class Photos extends ContentProvider {
        /**
         * Each row is {id, date}; the list is static, so it lasts across tests until cleared.
         */
        static final List<long[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // addRow below gives four values, so the projection must name exactly four columns or
            // MatrixCursor rejects the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other URI gets an empty cursor with the requested columns.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return cursor;
            List<long[]> sorted = new ArrayList<>(rows);
            // Sorted by date, newest first. For example, dates 100, 300 and 200 for ids 1, 2 and 3
            // come back as ids 2, 3, 1.
            sorted.sort((a, b) -> Long.compare(b[1], a[1]));
            for (long[] row : sorted) cursor.addRow(new Object[]{row[0], "photo" + row[0] + ".png", 100, row[1]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the PNG type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The nine providers as the system lists them. */
    private void installProviders() throws Exception {
        for (Class<?> provider : PROVIDERS) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, provider);
            // The receiver info comes from the package manager, so each provider has to be
            // declared as a receiver; every provider uses the same preview image.
            info.providerInfo = app.getPackageManager().getReceiverInfo(info.provider, 0);
            info.previewImage = R.drawable.widget_preview_weather;
            widgets.addInstalledProvider(info);
        }
    }

    /** Binds a widget of the provider as the launcher does and puts it on the first page. */
    private Item hostOnDesktop(Home home, int id, Class<?> provider) throws Exception {
        installProviders();
        // Binding is allowed and the host hands out the given id, so bindNew returns it. The
        // widget then goes onto desktop page 0.
        widgets.setAllowedToBindAppWidgets(true);
        shadowOf(WidgetContainer.getHost(app)).setAppWidgetIdToAllocate(id);
        ComponentName component = new ComponentName(app, provider);
        assertEquals(id, WidgetContainer.bindNew(app, component));
        return WidgetContainer.place(home, id, component, ItemLocation.Desktop, 0);
    }

    /** A partial update changes the widget's view as it stands (Robolectric has none). */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // reapply applies the actions to the widget's existing view in place, keeping that
            // view object.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    @Test
    @Config(shadows = PartialUpdates.class)
    public void photoWidgetShowsAndOpensTheNewestPhotoOrTheOneStoredForIt() throws Exception {
        widgets.setAlwaysRecreateViewsDuringUpdate(true); // a full update replaces the view and what it did
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 64 x 48 PNG once and serves the same bytes for images 2 and 3.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (String id : new String[]{"2", "3"}) {
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), () -> new ByteArrayInputStream(png.toByteArray()));
        }
        // The rows are static, so they are cleared before this test adds its own.
        Photos.rows.clear();
        Photos.rows.add(new long[]{1, 100});
        Photos.rows.add(new long[]{2, 300});
        Photos.rows.add(new long[]{3, 200});
        // Registered under MediaStore's authority, so the resolver sends image queries to Photos.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        // Photo widgets are drawn for a widget hosted by a real Home, so Home is set up and the
        // widget placed before the update.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        hostOnDesktop(home, 9, Photo21Provider.class);
        // The expected bitmap fills four cells by two, minus the padding. For example, a 120 px
        // cell with 10 px padding on each side gives a width of 4 * 120 - 20 = 460.
        int width = 4 * app.cellWidth - app.paddingLeft - app.paddingRight;
        int height = 2 * app.cellHeight - app.paddingTop - app.paddingBottom;

        app.updatePhotoWidgets(new int[]{9}, false);
        ImageView photo = widgets.getViewFor(9).findViewById(R.id.widget_view_photo_iv);
        // The photo arrives from work off the main thread, so the loop idles the looper and also
        // sleeps in real time, for at most 100 rounds.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
        // With nothing stored for the widget, it shows and opens the newest image, id 2.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), tap(photo).getData());

        // Storing photo 3 for widget 9 makes the next update open that image even though 2 is
        // newer.
        AppSettings.getInstance().setDataWidgetPhotoNew(9, 3);
        app.updatePhotoWidgets(new int[]{9}, false);
        Intent opened = tap(widgets.getViewFor(9).findViewById(R.id.widget_view_photo_iv));
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3"), opened.getData());
    }

    private static WidgetContainer widgetOn(CellContainer page) {
        // Returns the first widget container on the page, or null when there is none.
        for (View view : page.getAllCells()) if (view instanceof WidgetContainer) return (WidgetContainer) view;
        return null;
    }

    /** The edit mode's "+" opens the picker; Add puts the shown widget on the page; update; remove. */
    @Test
    public void widgetIsAddedRefreshedAndRemoved() throws Exception {
        installProviders();
        widgets.setAllowedToBindAppWidgets(true);
        // The next widget id the host allocates is 5.
        shadowOf(WidgetContainer.getHost(app)).setAppWidgetIdToAllocate(5);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Edit mode shows the add-widget button that opens the picker.
        home.editHome();
        View add = home.findViewById(R.id.home_tvAddWidget);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();

        // The picker is built from the intent that Home started.
        WidgetPickerActivity picker = Robolectric.buildActivity(WidgetPickerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = picker.findViewById(R.id.widget_picker_pager);
        // One pager page per installed provider. The hint is visible at first and hidden once the
        // page changes.
        assertEquals(PROVIDERS.length, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.widget_picker_tvHint).getVisibility());
        pager.setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, picker.findViewById(R.id.widget_picker_tvHint).getVisibility());
        String label = null;
        // The label is read from the one resumed fragment, which is expected to be the page on
        // screen.
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) label = text(fragment.getView(), R.id.fragment_widget_preview_tvLabel);
        }
        assertEquals("Weather (medium)", label);
        picker.findViewById(R.id.widget_picker_tvAdd).performClick();
        assertTrue(picker.isFinishing());

        CellContainer page = home.desktop.getCurrentPage();
        WidgetContainer placed = widgetOn(page);
        Item item = (Item) placed.getTag();
        // The stored item holds the bound id and the medium weather widget's 4 x 2 span.
        assertEquals(5, item.widgetValue);
        assertEquals(4, item.getSpanX());
        assertEquals(2, item.getSpanY());
        assertEquals(5, ((AppWidgetHostView) placed.getChildAt(0)).getAppWidgetId());
        assertEquals(item.getId(), DataManager.getInstance().getItems(ItemLocation.Desktop).stream()
                .filter(i -> i.getType() == Item.Type.WIDGET).findFirst().get().getId());

        // After the refresh and 2.1 s of idling, the page holds a new container for the same
        // stored item.
        app.updateWeather21Widgets(new int[]{5}, true);
        idle(2100);
        WidgetContainer refreshed = widgetOn(page);
        assertNotSame(placed, refreshed);
        assertEquals(item.getId(), ((Item) refreshed.getTag()).getId());

        long now = SystemClock.uptimeMillis();
        // A down event with no up, held for a second, counts as a long press and opens the item
        // popup.
        refreshed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        RecyclerView rows = AppItemPopup.popupWindow.getContentView().findViewById(R.id.popup_window_app_item_rcView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicks the row labelled "Remove Widget".
            if (((TextView) rows.getChildAt(i)).getText().toString().equals("Remove Widget")) rows.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(widgetOn(page));
        // The widget is gone from both the page and the stored desktop items.
        assertTrue(DataManager.getInstance().getItems(ItemLocation.Desktop).stream().noneMatch(i -> i.getType() == Item.Type.WIDGET));
    }

    /** The first slide menu ever gets weather, battery and photos; later ones add none. */
    @Test
    public void slideMenuPlacesItsDefaultWidgetsOnce() {
        widgets.setAllowedToBindAppWidgets(true);
        // Every widget id the host allocates in this test is 11.
        shadowOf(WidgetContainer.getHost(app)).setAppWidgetIdToAllocate(11);
        // The first Home setup places the default widgets; the second Home's slide menu must show
        // only those three.
        Robolectric.buildActivity(Home.class).setup();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        List<String> shown = new ArrayList<>();
        for (View view : home.slideMenuNew.getSmChild().getAllCells()) {
            Item item = (Item) view.getTag();
            assertTrue(view instanceof WidgetContainer);
            // Builds a key from the class name without its package, the position and the span; for
            // example, Weather21Provider at (0, 0) spanning 4 x 2 gives "Weather21Provider@0,0
            // 4x2".
            shown.add(item.getClassName().replaceAll(".*\\.", "") + "@" + item.getX() + "," + item.getY() + " " + item.getSpanX() + "x" + item.getSpanY());
        }
        assertEquals(List.of("Weather21Provider@0,0 4x2", "Battery11Provider@0,2 2x2", "Photo11Provider@2,2 2x2"), shown);
    }
}
