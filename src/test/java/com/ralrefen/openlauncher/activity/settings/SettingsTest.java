/*
 * Robolectric tests that drive the settings screens by clicking their views, then check which
 * activity each click starts and what AppSettings, Metrics and ControlCenterSettingsAdapter hold
 * afterwards. Each test builds its activity with setup(). AppSettings.instance is cleared before
 * and after every test, so no test reads another's stored values. The lay helper gives a
 * RecyclerView a fixed size, so its rows exist as child views before they are clicked.
 */
package com.ralrefen.openlauncher.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.MoreAppActivity;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivity;
import com.ralrefen.openlauncher.adapter.ControlCenterSettingsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.controlcenter.AppSettings;
import common.Metrics;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application, used here only to look up strings for comparison with the text
     * shown on screen.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetSettings() {
        AppSettings.instance = null; // the singleton would keep this test's preferences
    }

    @Before
    public void setUp() {
        // Clearing before the test as well covers any instance left by a test class that does not
        // reset it.
        AppSettings.instance = null;
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out, so getChildAt would
     * return null without this. The height of 4000 px is large enough to bind every row these
     * lists show at once.
     */
    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndMoreAppsShowTheChosenOne() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup rows = settings.findViewById(R.id.activity_settings_llRows);
        // The five rows are expected in the same order as the screens array below.
        assertEquals(5, rows.getChildCount());

        // Entry i is the activity that row i must start.
        Class<?>[] screens = {SettingsControlCenter.class, SelectThemeActivity.class, SettingsDesktop.class, SettingsFonts.class, SettingsWeather.class};
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own click.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The default of false makes an intent without the extra fail.
            assertTrue(intent.getBooleanExtra("isSettings", false));
        }

        // config.json: one app (not installed here) and one game
        ViewGroup more = settings.findViewById(R.id.activity_settings_llMoreApps);
        assertEquals(2, more.getChildCount());
        // Child 1 is the game entry from the config.
        more.getChildAt(1).performClick();
        Intent game = shadowOf(settings).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), game.getComponent().getClassName());

        // The intent from the click is fed to MoreAppActivity to check what that screen shows for
        // the chosen entry.
        MoreAppActivity moreApp = Robolectric.buildActivity(MoreAppActivity.class, game).setup().get();
        assertEquals("Sudoku", ((TextView) moreApp.findViewById(R.id.activity_more_app_tvTitle)).getText().toString());
        assertEquals(View.GONE, moreApp.findViewById(R.id.activity_more_app_tvStore).getVisibility());
    }

    @Test
    public void desktopPickersKeepTheirRangesAndStoreTheChoice() {
        SettingsDesktop desktop = Robolectric.buildActivity(SettingsDesktop.class).setup().get();

        // The click opens a number-picker dialog, and getLatestDialog returns that dialog.
        desktop.llColumns.performClick();
        NumberPicker columns = ShadowDialog.getLatestDialog().findViewById(R.id.tool_dialog_number_picker_numberPicker);
        assertEquals(3, columns.getMinValue());
        assertEquals(6, columns.getMaxValue());
        // Choosing 6 tests the upper bound of the 3..6 range.
        columns.setValue(6);
        ShadowDialog.getLatestDialog().findViewById(R.id.tool_dialog_number_picker_tvOk).performClick();
        assertEquals(6, AppSettings.getInstance().getDesktopColumns());
        // The summary is the label, a space and the number, for example "<label> 6".
        assertEquals(context.getString(R.string.settings_desktop_columns_size) + " 6", desktop.tvColumnsExt.getText().toString());
        // Changing the column count also queues a restart.
        assertTrue(AppSettings.getInstance().isQueueRestart());

        desktop.llRows.performClick();
        NumberPicker rows = ShadowDialog.getLatestDialog().findViewById(R.id.tool_dialog_number_picker_numberPicker);
        assertEquals(4, rows.getMinValue());
        assertEquals(7, rows.getMaxValue());
        // Choosing 4 tests the lower bound of the 4..7 range.
        rows.setValue(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.tool_dialog_number_picker_tvOk).performClick();
        assertEquals(4, AppSettings.getInstance().getDesktopRows());

        // The current value is read first because the test does not assume the default. The click
        // must flip it.
        boolean labels = AppSettings.getInstance().isDesktopShowLabel();
        desktop.rlLabels.performClick();
        assertEquals(!labels, AppSettings.getInstance().isDesktopShowLabel());

        desktop.rlBackground.performClick();
        // Idling the main looper runs the pending fragment transaction before the fragment list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(desktop.getSupportFragmentManager().getFragments().size() > 0);
    }

    @Test
    public void contactSearchWithoutPermissionAsksAndStaysOnWhenDenied() {
        SettingsDesktop desktop = Robolectric.buildActivity(SettingsDesktop.class).setup().get();
        // The restart flag is cleared so the final check shows that a denied permission does not
        // queue a restart.
        AppSettings.getInstance().setQueueRestart(false);
        // This brings the option to off, whatever its stored starting value.
        if (desktop.cbSearchContacts.isChecked()) desktop.rlSearchContacts.performClick();
        assertFalse(AppSettings.getInstance().isEnableSearchContacts());

        desktop.rlSearchContacts.performClick();
        // The option turns on as soon as it is tapped, before any permission is granted, and an
        // explanatory dialog is shown.
        assertTrue(AppSettings.getInstance().isEnableSearchContacts());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button is what leads to the runtime permission request.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(desktop).getLastRequestedPermission();
        assertEquals(1256, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(request.requestedPermissions));

        // -1 is PackageManager.PERMISSION_DENIED. After the denial the option stays on, and no
        // restart is queued.
        desktop.onRequestPermissionsResult(1256, request.requestedPermissions, new int[]{-1});
        assertTrue(AppSettings.getInstance().isEnableSearchContacts());
        assertFalse(AppSettings.getInstance().isQueueRestart());
    }

    @Test
    public void fontChosenInItsDetailBecomesCurrentAndFirstInTheList() {
        SettingsFonts fonts = Robolectric.buildActivity(SettingsFonts.class).setup().get();
        RecyclerView list = fonts.findViewById(R.id.activity_settings_fonts_rcView);
        lay(list);
        // Before any choice is made, Roboto is listed first.
        assertEquals("Roboto", ((TextView) list.getChildAt(0).findViewById(R.id.activity_settings_fonts_item_tvName)).getText().toString());

        // Row 1 opens the detail screen for San_Francisco_Pro, passed as the serializable "style"
        // extra.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(fonts).getNextStartedActivity();
        assertEquals(BaseTypeface.STYLE.San_Francisco_Pro, intent.getSerializableExtra("style"));

        SettingsFontsDetail detail = Robolectric.buildActivity(SettingsFontsDetail.class, intent).setup().get();
        // The favourite is recorded in Metrics under the enum constant's name.
        detail.findViewById(R.id.activity_settings_fonts_detail_ivFavorite).performClick();
        assertTrue(Metrics.getInstance().isFavoriteFont("San_Francisco_Pro"));
        // Apply stores the font name, queues a restart and finishes the detail screen.
        detail.findViewById(R.id.activity_settings_fonts_detail_tvApply).performClick();
        assertEquals("San_Francisco_Pro", Metrics.getInstance().getFontName());
        assertTrue(AppSettings.getInstance().isQueueRestart());
        assertTrue(detail.isFinishing());

        // -1 is Activity.RESULT_OK. The list is laid out again so the rows reflect the reloaded
        // order.
        shadowOf(fonts).receiveResult(intent, -1, null);
        lay(list);
        // The list shows the display name with spaces, while Metrics stores the name with
        // underscores.
        assertEquals("San Francisco Pro", ((TextView) list.getChildAt(0).findViewById(R.id.activity_settings_fonts_item_tvName)).getText().toString());
        // The favourite filter keeps only the one font marked above.
        fonts.ivFavorite.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void controlCenterTilesReorderHideAndShowAndAreStored() {
        SettingsControlCenter cc = Robolectric.buildActivity(SettingsControlCenter.class).setup().get();
        lay(cc.rcView);
        lay(cc.rcMore);
        // All four tiles start shown, in order 0..3, so the list of hidden tiles is empty.
        assertEquals(Arrays.asList(0, 1, 2, 3), ControlCenterSettingsAdapter.getTiles());
        assertEquals(0, cc.rcMore.getAdapter().getItemCount());

        ((ControlCenterSettingsAdapter) cc.rcView.getAdapter()).onItemMove(
                cc.rcView.findViewHolderForAdapterPosition(0), cc.rcView.findViewHolderForAdapterPosition(1));
        // onItemMove swaps tiles 0 and 1 in the stored order.
        assertEquals(Arrays.asList(1, 0, 2, 3), ControlCenterSettingsAdapter.getTiles());
        // The list is laid out again so child 0 is now the row for tile 1.
        lay(cc.rcView);

        // The action on the first row hides tile 1, which removes it from the shown order.
        cc.rcView.getChildAt(0).findViewById(R.id.activity_settings_slide_menu_ivAction).performClick();
        assertEquals(Arrays.asList(0, 2, 3), ControlCenterSettingsAdapter.getTiles());
        // The preference holds the shown tiles' names, comma separated, in tile order: 0, 2, 3
        // give "wifi,camera,recorder".
        assertEquals("the order the control centre reads", "wifi,camera,recorder", AppSettings.getInstance().getString(R.string.pref_key_cc_items, ""));
        assertEquals(1, cc.rcMore.getAdapter().getItemCount());
        lay(cc.rcMore);
        // Showing the hidden tile again appends it to the end of the order rather than returning
        // it to its old place.
        cc.rcMore.getChildAt(0).findViewById(R.id.activity_settings_slide_menu_ivAction).performClick();
        assertEquals(Arrays.asList(0, 2, 3, 1), ControlCenterSettingsAdapter.getTiles());

        // The flag is cleared so the last check proves that these toggles set it.
        AppSettings.getInstance().setQueueRestart(false);
        cc.swEnable.performClick();
        assertFalse(AppSettings.getInstance().isEnableControlCenter());
        cc.rlEnableCCExt.performClick();
        assertFalse(AppSettings.getInstance().isEnableCcExt());
        // Both the main switch and the extension option end up off, and the restart is queued.
        assertTrue(AppSettings.getInstance().isQueueRestart());
    }
}
