/*
 * Runs the weather detail, place list, place search and weather settings activities against a
 * local WeatherServer started once for the whole class. Before each test, the server preference is
 * pointed at that server, the device place with id "1" gets fixed coordinates, and a Paris place
 * is saved, so every test starts with two places. Replies arrive from network threads, so waitFor
 * polls a condition while idling the main looper. Dialogs are recorded by ShadowDialog and cleared
 * after each test.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.settings.SettingsWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.controlcenter.AppSettings;
import l2.WeatherPagerAdapter;
import weatherserver.WeatherServer;

/** The weather screens against the stand-in weather server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
    private static WeatherServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started with port 0, and its address is only ever read back through
        // server.url(), never hard-coded.
        server = WeatherServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // A fresh AppSettings for each test keeps one test's server address and last place from
        // carrying over.
        AppSettings.instance = null;
        app = Application.getInstance();
        AppSettings.getInstance().putString(R.string.pref_key__weather_server, server.url());
        // The device place must already exist from the Application's start, or this line throws;
        // its coordinates are set and saved back.
        LocationWeather device = app.dbHelper.getLocationWeather("1");
        device.setLatitude("59.91");
        device.setLongitude("10.75");
        app.dbHelper.saveLocationWeather(device);
        // Paris is saved under the id Paris-IDF-FR, and the list and detail tests count it as the
        // second place.
        app.dbHelper.saveLocationWeather(new LocationWeather("Paris-IDF-FR", "Paris", "48.8566", "2.3522", "Paris, IDF, FR"));
    }

    @After
    public void closeDialogs() {
        // Resetting keeps getLatestDialog from returning a dialog left by an earlier test.
        ShadowDialog.reset();
    }

    /**
     * Polls up to 2000 times, 10 ms apart, which is about 20 seconds in all. It idles the main
     * looper after each sleep so that results posted from network threads run. The final assert
     * fails with "timed out" if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsOnePagePerPlaceOpenAtTheLastOneWithServerWeather() throws Exception {
        // Without these grants the activity asks for location with a dialog instead, as the next
        // test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The last chosen place is Paris, so the pager should open on page 1, after the device
        // page at 0.
        AppSettings.getInstance().setLocationLast("Paris-IDF-FR");
        WeatherDetailNewActivity activity = Robolectric.buildActivity(WeatherDetailNewActivity.class).setup().get();
        // The adapter is set asynchronously, so the test waits for it before counting pages.
        waitFor(() -> activity.viewPager.getAdapter() != null);

        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.pagerIndicator.getVisibility());
        View page = ((WeatherPagerAdapter) activity.viewPager.getAdapter()).getPages().get(1).getView();
        // Each page is filled from the server asynchronously. The test first waits for the place
        // name, then expects the temperature as an optional minus, digits and a degree sign, and
        // the wind in m/s.
        waitFor(() -> text(page, R.id.activity_weather_detail_tvLocation).equals("Paris"));
        assertTrue(text(page, R.id.activity_weather_detail_tvTemp).matches("-?\\d+°"));
        assertTrue(text(page, R.id.activity_weather_detail_wind_tvContent).endsWith("m/s"));
        RecyclerView daily = page.findViewById(R.id.activity_weather_detail_rcDaily);
        // The daily forecast holds seven rows once its adapter is set and filled.
        waitFor(() -> daily.getAdapter() != null && daily.getAdapter().getItemCount() == 7);

        // Each click is checked through the next started intent: the settings icon opens
        // SettingsWeather and the location icon opens WeatherLocationActivity.
        activity.findViewById(R.id.activity_weather_detail_ivSettings).performClick();
        assertEquals(SettingsWeather.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.activity_weather_detail_ivLocation).performClick();
        assertEquals(WeatherLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLocationPermissionTheAskDialogClosesOnNo() {
        WeatherDetailNewActivity activity = Robolectric.buildActivity(WeatherDetailNewActivity.class).setup().get();

        // No permission was granted, so the latest dialog is the location prompt, and answering No
        // finishes the activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDownShowsTheErrorDialogUnlessWeatherIsCached() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The server preference is replaced by an address the test expects loading to fail on, so
        // the error dialog appears.
        AppSettings.getInstance().putString(R.string.pref_key__weather_server, "http://127.0.0.1:1");
        WeatherDetailNewActivity activity = Robolectric.buildActivity(WeatherDetailNewActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.weather_detail_dialog_error_msg), text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The dialog's negative button opens the system wireless settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowDialog.reset();
        // Once weather is cached for the device place, a second call to showLocationErrorDialog
        // shows no dialog at all.
        weather.WeatherCache.store(app, app.dbHelper.getLocationWeather("1"), "{name: 'Oslo', main: {temp: 3},"
                + " weather: [{id: 800, description: 'clear sky'}]}", null);
        activity.showLocationErrorDialog();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void placesListSelectsDeletesAndAddsFromSearch() {
        WeatherLocationActivity activity = Robolectric.buildActivity(WeatherLocationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_weather_location_rcView);
        // The two places from setup are listed with the device place first; its delete icon is
        // hidden, so it cannot be removed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.weather_location_item_ivDelete).getVisibility());

        // Deleting Paris removes it from the database and from the adapter at once, with no
        // waiting.
        list.getChildAt(1).findViewById(R.id.weather_location_item_ivDelete).performClick();
        assertNull(app.dbHelper.getLocationWeather("Paris-IDF-FR"));
        assertEquals(1, list.getAdapter().getItemCount());

        // The add icon starts WeatherSearchLocation for a result. Returning RESULT_OK with a
        // SearchLocation in the data extra saves it under an id of city, state and country joined
        // by dashes: Oslo, an empty state and NO give Oslo--NO.
        activity.findViewById(R.id.activity_weather_location_ivAdd).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherSearchLocation.class.getName(), search.getComponent().getClassName());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data",
                new SearchLocation("Oslo", "", "NO", "59.9139", "10.7522", "Oslo, NO")));
        assertEquals("59.9139", app.dbHelper.getLocationWeather("Oslo--NO").getLatitude());

        // Layout is forced so that the RecyclerView binds the added row before child 1, now Oslo,
        // is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Tapping a place stores its id as the last place and closes the list with RESULT_OK.
        list.getChildAt(1).performClick();
        assertEquals("Oslo--NO", AppSettings.getInstance().getLocationLast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchListsCitiesPicksOneAndSaysWhenNoneIsFound() throws Exception {
        WeatherSearchLocation activity = Robolectric.buildActivity(WeatherSearchLocation.class).setup().get();
        RecyclerView list = activity.rcView;

        activity.etSearch.setText("zzz");
        // A query with no matches shows the no-data text and hides the progress bar once the reply
        // is in.
        activity.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.tvNoData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.pb.getVisibility());

        activity.etSearch.setText("spring");
        activity.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The second query yields two cities, and the list is laid out so their rows exist; the
        // second row's address reads city, state and country joined by commas.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.tvNoData.getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Springfield, MO, US", text(list.getChildAt(1), R.id.weather_location_item_tvAddress));
        list.getChildAt(1).performClick();

        // The picked place comes back as a Serializable under the data extra, with state and
        // latitude kept as strings.
        SearchLocation picked = (SearchLocation) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("MO", picked.getState());
        assertEquals("37.209", picked.getCoord_lat());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchBackCancels() {
        WeatherSearchLocation activity = Robolectric.buildActivity(WeatherSearchLocation.class).setup().get();
        // Back finishes the search with RESULT_CANCELED and no result data.
        activity.findViewById(R.id.activity_search_location_ivBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsWriteUnitsAndForceUpdateAndAnswerOk() {
        SettingsWeather activity = Robolectric.buildActivity(SettingsWeather.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.settings_weather_fahrenheit)).setChecked(true);
        // Checking Fahrenheit stores weather units 1, and the force-update button sets the flag;
        // the result is already RESULT_OK without leaving the screen.
        activity.findViewById(R.id.settings_weather_force_update).performClick();

        assertEquals(1, AppSettings.getInstance().getWeatherUnits());
        assertTrue(AppSettings.getInstance().isWeatherForceUpdate());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(activity.findViewById(R.id.settings_weather_delay_tv));
        // The delay text must be filled in when the screen starts, not left empty.
        assertFalse(((TextView) activity.findViewById(R.id.settings_weather_delay_tv)).getText().toString().isEmpty());
    }
}
