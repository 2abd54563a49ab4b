/*
 * Keeps the launcher's persistent settings as typed get/set pairs over the key/value store from
 * BaseSettings, with each key taken from a string resource. One shared instance is created lazily
 * by getInstance with the Application context. Some keys append an id or package name to a prefix
 * resource, which gives one entry per widget, app slot, touch action, tutorial or package. Several
 * counters gate one-off hints: a should... method compares a count to a limit and a matching
 * increment... method raises it, while the consume... and flashlight methods read and update in a
 * single call. A few getters derive values instead of only reading them: layout padding from
 * screen width, column count and icon size, and defaults from the theme config or the system clock
 * format.
 */
package app.controlcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.launcher.launcher2022.R;

import base.BaseApplication;
import androidx.core.content.ContextCompat;
import settings.BaseSettings;
import util.Definitions.ItemLocation;

public class AppSettings extends BaseSettings {

    /**
     * Shared instance. It stays null until the first getInstance call assigns it.
     */
    public static AppSettings instance;

    /**
     * Private, so instances come only from getInstance. The context goes to BaseSettings, and the
     * inherited context field is what the prefix-key methods below use to resolve key text.
     */
    private AppSettings(Context context) {
        super(context);
    }

    /**
     * Builds the instance on the first call with Application's instance as context, then returns
     * that same object on every later call.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(Application.getInstance());
        }
        return instance;
    }



    // A tutorial counts as pending until setTutorialShown() stores false for its key.
    public boolean shouldShowTutorial(String tutorialKey) {
        // The key is the tutorial prefix text followed by the caller's key, so each tutorial has
        // its own flag. A key that was never written reads true.
        return getBoolean(BaseApplication.getInstance().getString(R.string.pref_key_tutorial_) + tutorialKey, true);
    }
    public void setTutorialShown(String tutorialKey) {
        putBoolean(BaseApplication.getInstance().getString(R.string.pref_key_tutorial_) + tutorialKey, false);
    }



    public void setEnableHomeBar(boolean enabled) {
        putBoolean(R.string.pref_key__enable_home_bar, enabled);
    }

    /**
     * Defaults to true, so the home bar counts as enabled until false is stored. The notification
     * center, search bar and contact search flags follow the same rule.
     */
    public boolean isEnableHomeBar() {
        return getBoolean(R.string.pref_key__enable_home_bar, true);
    }

    public void setTouchPositionX(int touchPositionX) {
        putInt(R.string.pref_key__touch_position_x, touchPositionX);
    }

    public boolean isShowMore() {
        return getBoolean(R.string.pref_key_sh_show_more, false);
    }

    public void setEnableNotificationCenter(boolean enabled) {
        putBoolean(R.string.pref_key__enable_notification_center, enabled);
    }

    public boolean isEnableNotificationCenter() {
        return getBoolean(R.string.pref_key__enable_notification_center, true);
    }

    public void setTouchPositionY(int touchPositionY) {
        putInt(R.string.pref_key__touch_position_y, touchPositionY);
    }

    public void setEnableSearchBar(boolean enabled) {
        putBoolean(R.string.pref_key__enable_search_bar, enabled);
    }

    public boolean isEnableSearchBar() {
        return getBoolean(R.string.pref_key__enable_search_bar, true);
    }

    // Returns the stored flag and clears it, so it is true only once.
    public boolean consumeHelpCc() {
        boolean value = getBoolean(R.string.pref_key_help_cc, true);
        putBoolean(R.string.pref_key_help_cc, false);
        return value;
    }

    public void setEnableSearchContacts(boolean enabled) {
        putBoolean(R.string.pref_key__enable_search_contacts, enabled);
    }

    public boolean isEnableSearchContacts() {
        return getBoolean(R.string.pref_key__enable_search_contacts, true);
    }

    public String getAppDefault(int id) {
        // The key is the app-default prefix text followed by the id in decimal, so id 3 and id 30
        // are separate entries. An empty string comes back for a slot with no package stored.
        return getString(context.getString(R.string.pref_key__app_default_) + id, "");
    }

    public void setAppDefault(int id, String packageName) {
        putString(context.getString(R.string.pref_key__app_default_) + id, packageName);
    }
    public void setFirstAddDock(boolean enabled) {
        putBoolean(R.string.pref_key_is_first_add_dock, enabled);
    }

    public void setFirstCategoryApps(boolean enabled) {
        putBoolean(R.string.pref_key_is_first_category_apps, enabled);
    }

    public void setFirstShowHomeBar(boolean enabled) {
        putBoolean(R.string.pref_key__first_show_home_bar, enabled);
    }

    public void setFirstHelpSwipe(boolean enabled) {
        putBoolean(R.string.pref_key_first_help_swipe, enabled);
    }

    public void setCcExtHome(boolean enabled) {
        putBoolean(R.string.pref_key_cc_ext_home, enabled);
    }

    /**
     * The first-run flags stored by the setFirst... setters read true until a value is written.
     * The caller must store false to stop a first-time step from repeating.
     */
    public boolean isFirstAddDock() {
        return getBoolean(R.string.pref_key_is_first_add_dock, true);
    }

    public void setVitLoKhiInit(boolean enabled) {
        putBoolean(R.string.pref_key__vit_lo_khi_init, enabled);
    }

    public void setEnableCcExt(boolean enabled) {
        putBoolean(R.string.pref_key_enable_cc_ext, enabled);
    }

    public boolean isFirstCategoryApps() {
        return getBoolean(R.string.pref_key_is_first_category_apps, true);
    }

    public void setHomeBarShadow(boolean enabled) {
        putBoolean(R.string.pref_key__home_bar_shadow, enabled);
    }

    public boolean isCcExtHome() {
        return getBoolean(R.string.pref_key_cc_ext_home, true);
    }

    public boolean isEnableCcExt() {
        return getBoolean(R.string.pref_key_enable_cc_ext, true);
    }

    public boolean isFirstHelpSwipe() {
        return getBoolean(R.string.pref_key_first_help_swipe, true);
    }

    public void setHomeBarTimeShow(int homeBarTimeShow) {
        putInt(R.string.pref_key__home_bar_time_show, homeBarTimeShow);
    }

    public void setEnableNotificationManager(boolean enabled) {
        putBoolean(R.string.pref_key__enable_notification_manager, enabled);
    }

    public void setLockScreenEnable(boolean enabled) {
        putBoolean(R.string.pref_key__lock_screen_enable, enabled);
    }

    public boolean isLockScreenEnable() {
        return getBoolean(R.string.pref_key__lock_screen_enable, true);
    }

    public void setHomeBarVibrate(boolean enabled) {
        putBoolean(R.string.pref_key__home_bar_vibrate, enabled);
    }

    public boolean isEnableNotificationManager() {
        return getBoolean(R.string.pref_key__enable_notification_manager, true);
    }

    public void setLockScreenSecurityEnable(boolean enabled) {
        putBoolean(R.string.pref_key__lock_screen_security_enable, enabled);
    }

    /**
     * Defaults to false, while the plain lock screen flag read by isLockScreenEnable defaults to
     * true.
     */
    public boolean isLockScreenSecurityEnable() {
        return getBoolean(R.string.pref_key__lock_screen_security_enable, false);
    }

    /**
     * Reads true until clearSettingsShare stores false. isSettingsFaqSmn pairs with
     * clearSettingsFaqSmn in the same way.
     */
    public boolean isSettingsShare() {
        return getBoolean(R.string.pref_key_settings_share, true);
    }

    public boolean isSettingsFaqSmn() {
        return getBoolean(R.string.pref_key_settings_faq_smn, true);
    }

    public boolean isVitLoKhiInit() {
        // Reads false until setVitLoKhiInit stores a value.
        return getBoolean(R.string.pref_key__vit_lo_khi_init, false);
    }

    public void clearSettingsShare() {
         putBoolean(R.string.pref_key_settings_share, false);
    }

    public void clearSettingsFaqSmn() {
        putBoolean(R.string.pref_key_settings_faq_smn, false);
    }

    public void setShowBatteryPercent(boolean enabled) {
        putBoolean(R.string.pref_key__show_battery_percent, enabled);
    }

    // Returns the stored flag for this widget and clears it, so it is true only once.
    public boolean consumeFirstResizeWidget(int widgetId) {
        boolean value = getBoolean(BaseApplication.getInstance().getString(R.string.pref_key_first_resize_widget_) + widgetId, true);
        putBoolean(BaseApplication.getInstance().getString(R.string.pref_key_first_resize_widget_) + widgetId, false);
        return value;
    }

    public boolean isFirstShowHomeBar() {
        return getBoolean(R.string.pref_key__first_show_home_bar, true);
    }

    public void setNotificationShowPermissionRequest(boolean value) {
        putBoolean(R.string.pref_key__notification_show_permission_request, value);
    }

    public boolean isNotificationShowPermissionRequest() {
        return getBoolean(R.string.pref_key__notification_show_permission_request, true);
    }

    public boolean isQueueRestart() {
        // Reads the flag that setQueueRestart commits. It is false when nothing has been stored.
        return getBoolean(R.string.pref_key__queue_restart, false);
    }

    public void setLsSystem(boolean enabled) {
        putBoolean(R.string.pref_key_ls_system, enabled);
    }

    public boolean isLsSystem() {
        return getBoolean(R.string.pref_key_ls_system, false);
    }

    public int nextSmchildAddWidgetDefault(boolean increment) {
        // Returns the value from before any increment. For example, with 0 stored, a call with
        // increment true returns 0 and leaves 1 stored, so the next call returns 1.
        int value = getInt(R.string.pref_key_smchild_add_widget_default, 0);
        if (increment) {
            putInt(R.string.pref_key_smchild_add_widget_default, value + 1);
        }
        return value;
    }

    public void setSmchildAddWidgetDefault(int value) {
        // Overwrites the counter that nextSmchildAddWidgetDefault reads, so storing 0 starts the
        // sequence over.
        putInt(R.string.pref_key_smchild_add_widget_default, value);
    }

    public int getMoreAppCount(String packageName) {
        // Per-package counter under the more-app prefix followed by the package name. It reads 0
        // for a package never counted.
        return getInt(context.getString(R.string.pref_key__more_app_) + packageName, 0);
    }

    public void incrementMoreApp(String packageName) {
        // Read-then-write through getMoreAppCount: a stored 4 becomes 5, and the first call for a
        // new package stores 1.
        putInt(context.getString(R.string.pref_key__more_app_) + packageName, getMoreAppCount(packageName) + 1);
    }

    public long getTimeLastPopupSplash() {
        // Reads 0L when no popup time has been stored.
        return getLong(R.string.pref_key_time_last_popup_splash, 0L);
    }

    public void setTimeLastPopupSplash(long value) {
        putLong(R.string.pref_key_time_last_popup_splash, value);
    }

    public void setApplockPin4digit(boolean enabled) {
        putBoolean(R.string.pref_key__applock_pin_4digit, enabled);
    }

    public boolean isApplockPin4digit() {
        return getBoolean(R.string.pref_key__applock_pin_4digit, false);
    }

    public void setLcPin4digit(boolean enabled) {
        putBoolean(R.string.pref_key__lc_pin_4digit, enabled);
    }

    public boolean isLcPin4digit() {
        return getBoolean(R.string.pref_key__lc_pin_4digit, false);
    }

    public void setPositionWallpaperLs(int value) {
        putInt(R.string.pref_key_position_wallpaper_ls, value);
    }

    public void resetFlashlightHelpCounters() {
        // Zeroes both counters that the flashlight help checks raise, so those hints show again
        // from their first count.
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, 0);
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, 0);
    }

    public void setTouchPackageName(int id, String packageName) {
        // Uses the same prefix-plus-id key as getTouchPackageName.
        putString(context.getString(R.string.pref_key__touch_package_name_child_) + id, packageName);
    }

    public void setAppLockUsingFingerprint(int value) {
        putInt(R.string.pref_key__app_lock_using_fingerprint, value);
    }

    public boolean shouldShowToastRecorderHelp() {
        // Only reads the count. It stays true until incrementToastRecorder has run three times:
        // counts 0, 1 and 2 pass, and 3 fails.
        return getInt(R.string.pref_key_cc_toast_recorder, 0) < 3;
    }

    public void incrementToastRecorder() {
        // Read-modify-write that starts from 0 when the key is unset.
        putInt(R.string.pref_key_cc_toast_recorder, getInt(R.string.pref_key_cc_toast_recorder, 0) + 1);
    }

    public boolean isAlwaysEnabled() {
        // Returns a constant and reads no stored setting. isAlwaysDisabled does the same with
        // false.
        return true;
    }

    public boolean isAlwaysDisabled() {
        return false;
    }

    public void setTheme(int theme) {
        putInt(R.string.pref_key__theme, theme);
    }

    public int getTheme() {
        // Reads theme 0 when none has been stored.
        return getInt(R.string.pref_key__theme, 0);
    }

    public void setDarkWallpaper(boolean value) {
        putBoolean(R.string.pref_key__dark_wallpaper, value);
    }

    public boolean isDarkWallpaper() {
        return getBoolean(R.string.pref_key__dark_wallpaper, true);
    }

    public void setDesktopFullscreen(boolean value) {
        putBoolean(R.string.pref_key__desktop_fullscreen, value);
    }

    public boolean isDesktopFullscreen() {
        // When nothing is stored, the default comes from the theme config in Application's base
        // config: true only when its full_screen value equals 1. Once a value has been set, the
        // stored value is used instead.
        return getBoolean(R.string.pref_key__desktop_fullscreen, Application.getInstance().getBaseConfig().getThemes().getFull_screen() == 1);
    }

    public void setDesktopShowPositionIndicator(boolean value) {
        putBoolean(R.string.pref_key__desktop_show_position_indicator, value);
    }

    public boolean isDesktopShowPositionIndicator() {
        return getBoolean(R.string.pref_key__desktop_show_position_indicator, true);
    }

    public void setDesktopColumns(int value) {
        putInt(R.string.pref_key__desktop_columns, value);
    }

    public int getDesktopColumns() {
        // The default grid is 4 columns. getDesktopRows defaults to 6 rows.
        return getInt(R.string.pref_key__desktop_columns, 4);
    }

    public void setDesktopRows(int value) {
        putInt(R.string.pref_key__desktop_rows, value);
    }

    public int getDesktopRows() {
        return getInt(R.string.pref_key__desktop_rows, 6);
    }

    public void setDesktopShowLabel(boolean value) {
        putBoolean(R.string.pref_key__desktop_show_label, value);
    }

    public boolean isDesktopShowLabel() {
        return getBoolean(R.string.pref_key__desktop_show_label, true);
    }

    public void setDesktopBackgroundColor(int value) {
        putInt(R.string.pref_key__desktop_background_color, value);
    }

    public int getDesktopBackgroundColor() {
        return getInt(R.string.pref_key__desktop_background_color, 0);
    }

    public int getDesktopBackgroundIconColor() {
        // When unset, the default is resolved from a color resource on every call.
        return getInt(R.string.pref_key__desktop_background_icon_color, ContextCompat.getColor(context, R.color.default_background_icon));
    }

    public void setTouchAnimation(boolean touchAnimation) {
        putBoolean(R.string.pref_key__touch_animation, touchAnimation);
    }

    public boolean isTouchAnimation() {
        // The touch animation, save-position and move-to-edge flags all default to true.
        return getBoolean(R.string.pref_key__touch_animation, true);
    }

    public void setTouchSavePosition(boolean touchSavePosition) {
        putBoolean(R.string.pref_key__touch_save_position, touchSavePosition);
    }

    public boolean isTouchSavePosition() {
        return getBoolean(R.string.pref_key__touch_save_position, true);
    }

    public void setTouchMoveToEdge(boolean touchMoveToEdge) {
        putBoolean(R.string.pref_key__touch_move_to_edge, touchMoveToEdge);
    }

    public boolean isTouchMoveToEdge() {
        return getBoolean(R.string.pref_key__touch_move_to_edge, true);
    }

    public String getTouchPackageName(int id) {
        // Returns an empty string when no package has been stored for the id.
        return getString(context.getString(R.string.pref_key__touch_package_name_child_) + id, "");
    }

    public int getTouchCustomAction(int id) {
        // Slot 0 defaults to action 1, and every other slot defaults to 0. With nothing stored,
        // getTouchCustomActionLabel(0) therefore gives the open-menu label, while
        // getTouchCustomActionLabel(2) gives the none label.
        if (id == 0) {
            return getInt(context.getString(R.string.pref_key__touch_custom_action_) + id, 1);
        }
        return getInt(context.getString(R.string.pref_key__touch_custom_action_) + id, 0);
    }

    public void setTouchCustomAction(int id, int action) {
        putInt(context.getString(R.string.pref_key__touch_custom_action_) + id, action);
    }

    public float getTouchPanelAlpha() {
        // Both alpha getters return 100.0F when unset and return the stored float as it is
        // otherwise.
        return getFloat(R.string.pref_key__touch_panel_alpha, 100.0F);
    }

    public float getTouchAlpha() {
        return getFloat(R.string.pref_key__touch_alpha, 100.0F);
    }

    public int getWhite30Color() {
        // Nothing is stored here; the color resource is resolved on each call.
        return ContextCompat.getColor(BaseApplication.getInstance(), R.color.white30);
    }

    public int getHorizontalPadding() {
        // Splits the space left after the icons into columns + 1 gaps and halves it, using integer
        // division. Example: width 1080, 4 columns and icon size 135 give (1080 - 540) / 5 / 2 =
        // 54.
        return (BaseApplication.getInstance().getScreenWidth() - getDesktopColumns() * getIconSize()) / (getDesktopColumns() + 1) / 2;
    }

    public int getCellSpacing() {
        // Five sixths of the horizontal padding, rounded down: a padding of 54 gives 270 / 6 = 45.
        return  (getHorizontalPadding() * 5) / 6;
    }

    public int getStatusDialogRate() {
        return getInt(R.string.pref_key_status_dialog_rate, 0);
    }

    public void setStatusDialogRate(int value) {
        putInt(R.string.pref_key_status_dialog_rate, value);
    }

    public void incrementStatusDialogRate() {
        // Reads the current value through getStatusDialogRate and stores it plus one, so an unset
        // key becomes 1.
        putInt(R.string.pref_key_status_dialog_rate, getStatusDialogRate()+1);
    }

    public void setIconSize(int homeIconSize) {
        putInt(R.string.pref_key__icon_size, homeIconSize);
    }

    public int getIconSize() {
        // The default icon size is 135. getIconSizeSmall and the padding calculations depend on
        // it.
        return getInt(R.string.pref_key__icon_size, 135);
    }

    public float getUnitSize() {
        // Derived from a dimension resource divided by 5; nothing is stored for this value.
        return Application.getInstance().getResources().getDimension(R.dimen._44ssp) / 5.0F;
    }

    public int getIconSizeSmall() {
        // Scales the icon size by 0.93 and truncates it: 135 gives 125.55, which becomes 125.
        return (int) (getIconSize() * 0.93f);
    }

    public String getLocationLast() {
        // The location id is kept as a string, and "1" is returned when unset.
        return getString(R.string.pref_key__location_last_long, "1");
    }

    public void setLocationLast(String id) {
        putString(R.string.pref_key__location_last_long, id);
    }

    // Falls back to the default location "1" when the stored one no longer exists.
    public LocationWeather getLocationWeather() {
        LocationWeather locationWeather = Application.getInstance().dbHelper.getLocationWeather(getLocationLast());
        if (locationWeather == null) {
            // The reset is stored, so later calls look up "1" directly. Callers get whatever that
            // second lookup returns.
            setLocationLast("1");
            locationWeather = Application.getInstance().dbHelper.getLocationWeather("1");
        }
        return locationWeather;
    }

    public int getWeatherUnits() {
        // Weather units default to 0, and the force-update flag defaults to false.
        return getInt(R.string.pref_key__weather_units, 0);
    }

    public void setWeatherUnits(int value) {
        putInt(R.string.pref_key__weather_units, value);
    }

    public boolean isWeatherForceUpdate() {
        return getBoolean(R.string.pref_key__weather_force_update, false);
    }

    public void setWeatherForceUpdate(boolean value) {
        putBoolean(R.string.pref_key__weather_force_update, value);
    }

    public int getWeatherDelayTime() {
        // Reads 60 when no delay has been stored.
        return getInt(R.string.pref_key__weather_delay_time, 60);
    }

    public void setWeatherDelayTime(int value) {
        putInt(R.string.pref_key__weather_delay_time, value);
    }

    public String getPassAppLock() {
        return getString(R.string.pref_key__pass_app_lock, "");
    }

    public void setPassAppLock(String value) {
        putString(R.string.pref_key__pass_app_lock, value);
    }

    public void setStyleAppLock(int value) {
        putInt(R.string.pref_key__style_app_lock, value);
    }

    public int getStyleAppLock() {
        // Reads -1 when no style has been stored.
        return getInt(R.string.pref_key__style_app_lock, -1);
    }

    public void setShowAppLockSlideMenu(boolean value) {
        putBoolean(R.string.pref_key__show_app_lock_slie_menu, value);
    }

    public String getDataWidgetPhoto(int id) {
        // Per-widget entry under the photo prefix plus the id. It reads an empty string when
        // unset.
        return getString(BaseApplication.getInstance().getString(R.string.pref_key_data_widget_photo_) + id, "");
    }

    public void setDataWidgetPhoto(int id, String photo) {
        putString(BaseApplication.getInstance().getString(R.string.pref_key_data_widget_photo_) + id, photo);
    }

    public long getDataWidgetPhotoNew(long id) {
        // The getter takes a long and the setter an int, but both append the id as decimal text.
        // So setDataWidgetPhotoNew(5, ...) and getDataWidgetPhotoNew(5L) reach the same key. It
        // reads -1L when unset.
        return getLong(BaseApplication.getInstance().getString(R.string.pref_key_data_widget_photo_new_) + id, -1L);
    }

    public void setDataWidgetPhotoNew(int id, long newImg) {
        putLong(BaseApplication.getInstance().getString(R.string.pref_key_data_widget_photo_new_) + id, newImg);
    }

    public int getFolderNamePosition() {
        // Starts at 1. incrementFolderNamePosition stores the current value plus one.
        return getInt(R.string.pref_key__folder_name_position, 1);
    }

    public void incrementFolderNamePosition() {
        putInt(R.string.pref_key__folder_name_position, getFolderNamePosition() + 1);
    }

    public int getTouchPositionX() {
        return getInt(R.string.pref_key__touch_position_x, 0);
    }

    public int getTouchPositionY() {
        // Default touch position is x 0 and y 400.
        return getInt(R.string.pref_key__touch_position_y, 400);
    }

    public String getTouchCustomActionLabel(int id) {
        // Codes 0 to 9 map to string resources, and any other stored code gives an empty string.
        // The code comes from getTouchCustomAction, so the slot-dependent defaults apply here too.
        switch (getTouchCustomAction(id)) {
            case 0:
                return Application.getInstance().getString(R.string.settings_touch_custom_action_none);
            case 1:
                return Application.getInstance().getString(R.string.settings_touch_custom_action_open_menu);
            case 2:
                return Application.getInstance().getString(R.string.touch_panel_home);
            case 3:
                return Application.getInstance().getString(R.string.settings_touch_custom_action_back);
            case 4:
                return Application.getInstance().getString(R.string.touch_panel_recent);
            case 5:
                return Application.getInstance().getString(R.string.touch_panel_notification);
            case 6:
                return Application.getInstance().getString(R.string.settings_title_cc);
            case 7:
                return Application.getInstance().getString(R.string.touch_panel_devices_power);
            case 8:
                return Application.getInstance().getString(R.string.touch_panel_devices_screenshot);
            case 9:
                return Application.getInstance().getString(R.string.touch_panel_devices_lock);
            default:
                return "";
        }
    }

    public void setEnableAudioRecorder(boolean value) {
        putBoolean(R.string.pref_key__enable_audio_recorder, value);
    }

    public boolean isEnableAudioRecorder() {
        return getBoolean(R.string.pref_key__enable_audio_recorder, true);
    }

    public void setUse24hTimeFormat(boolean value) {
        putBoolean(R.string.pref_key__use_24h_time_format, value);
    }

    public boolean isUse24hTimeFormat() {
        // When unset, follows the system 24-hour setting at the time of the call. Once a value is
        // stored, that value is used.
        return getBoolean(R.string.pref_key__use_24h_time_format, DateFormat.is24HourFormat(Application.getInstance()));
    }

    public void setEffectDesktop(int effectDesktop) {
        putInt(R.string.pref_key_effect_desktop, effectDesktop);
    }

    // Resets a stored effect index that is out of range back to the first effect.
    public int getEffectDesktop() {
        int effectDesktop = getInt(R.string.pref_key_effect_desktop, 0);
        // Example: with 5 entries in ItemLocation.effects, a stored 7 is rewritten to 0 and 0 is
        // returned.
        if (effectDesktop >= ItemLocation.effects.length) {
            setEffectDesktop(0);
            return 0;
        }
        return effectDesktop;
    }

    public void setPercentIconSize(int percentIconSize) {
        putInt(R.string.pref_key__percent_icon_size, percentIconSize);
    }

    public int getPercentIconSize() {
        // Reads 120 when no percentage has been stored.
        return getInt(R.string.pref_key__percent_icon_size, 120);
    }

    public void setToastPopupAppItem(int toastPopupAppItem) {
        putInt(R.string.pref_key__toast_popup_app_item, toastPopupAppItem);
    }

    public int getToastPopupAppItem() {
        return getInt(R.string.pref_key__toast_popup_app_item, 0);
    }

    public void setLockScreenSecurityStyle(int value) {
        putInt(R.string.pref_key__lock_screen_security_style, value);
    }

    public int getLockScreenSecurityStyle() {
        int value = getInt(R.string.pref_key__lock_screen_security_style, -1);
        // Only 0 and 1 pass through; any other stored value reads as -1. For example, a stored 2
        // returns -1, and so does an unset key.
        return value != 0 && value != 1 ? -1 : value;
    }

    public void setEnableControlCenter(boolean enabled) {
        putBoolean(R.string.pref_key__enable_control_center, enabled);
    }

    public boolean isEnableControlCenter() {
        // Control center defaults to enabled, and the on/off-annoying flag defaults to false.
        return getBoolean(R.string.pref_key__enable_control_center, true);
    }

    public void setOnOffAnnoying(boolean annoying) {
        putBoolean(R.string.pref_key__on_off_annoying, annoying);
    }

    public boolean isOnOffAnnoying() {
        return getBoolean(R.string.pref_key__on_off_annoying, false);
    }
    public void setVersionDb(int value) {
        putInt(R.string.pref_key__version_db, value);
    }
    public int getVersionDb() {
        // Reads version 1 when none has been stored.
        return getInt(R.string.pref_key__version_db, 1);
    }

    public void setContentPasscode(String value) {
        putString(R.string.pref_key__content_passcode, value);
    }

    public String getContentPasscode() {
        return getString(R.string.pref_key__content_passcode, "");
    }

    public void setSafeInsetLeft(int insetLeft) {
        putInt(R.string.pref_key__safe_inset_left, insetLeft);
    }

    public int getSafeInsetLeft() {
        // Both safe insets read 0 when unset.
        return getInt(R.string.pref_key__safe_inset_left, 0);
    }

    public void setSafeInsetRight(int insetRight) {
        putInt(R.string.pref_key__safe_inset_right, insetRight);
    }

    public int getSafeInsetRight() {
        return getInt(R.string.pref_key__safe_inset_right, 0);
    }

    public int getAppLockUsingFingerprint() {
        // Reads -1 when no value has been stored.
        return getInt(R.string.pref_key__app_lock_using_fingerprint, -1);
    }

    // Written synchronously so the value is stored before a restart.
    @SuppressLint("ApplySharedPref")
    public void setQueueRestart(boolean value) {
        // Goes straight to the preferences editor and resolves the key text itself instead of
        // using putBoolean. commit blocks until the write is done.
        preferences.edit().putBoolean(
                context.getString(R.string.pref_key__queue_restart),
                value).commit();
    }

    public boolean shouldShowToastVolumeHelp() {
        // Same pattern as the recorder hint: true while incrementToastVolume has run fewer than
        // three times.
        return getInt(R.string.pref_key_cc_toast_volume, 0) < 3;
    }

    public void incrementToastVolume() {
        putInt(R.string.pref_key_cc_toast_volume, getInt(R.string.pref_key_cc_toast_volume, 0) + 1);
    }

    public boolean shouldShowLsDialog() {
        // True until incrementLsDialogShow has run three times.
        return getInt(R.string.pref_key_ls_dialog_show, 0) < 3;
    }

    public void incrementLsDialogShow() {
        putInt(R.string.pref_key_ls_dialog_show, getInt(R.string.pref_key_ls_dialog_show, 0) + 1);
    }

    public boolean shouldShowFlashlightOkHelp() {
        // Raises the count on every call, whatever the result. The first two calls (counts 0 and
        // 1) return true, and the third returns false.
        int count = getInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, 0);
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, count + 1);
        return count < 2;
    }

    public boolean shouldShowFlashlightCancelHelp() {
        // Same as the OK hint but with a limit of 3, so the first three calls return true.
        int count = getInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, 0);
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, count + 1);
        return count < 3;
    }
    public boolean shouldShowSwipeToMoreWidgets() {
        // A lower limit of 2: true until incrementSwipeToMoreWidgets has run twice.
        return getInt(R.string.pref_key__swipe_to_more_widgets, 0) < 2;
    }

    public void incrementSwipeToMoreWidgets() {
        putInt(R.string.pref_key__swipe_to_more_widgets, getInt(R.string.pref_key__swipe_to_more_widgets, 0) + 1);
    }

    public int getHomeBarTimeShow() {
        // The home bar time and style both read 0 when unset.
        return getInt(R.string.pref_key__home_bar_time_show, 0);
    }

    public int getStyleHomeBar() {
        return getInt(R.string.pref_key__style_home_bar, 0);
    }

    public void setStyleHomeBar(int styleHomeBar) {
        putInt(R.string.pref_key__style_home_bar, styleHomeBar);
    }

    public boolean isHomeBarShadow() {
        // Shadow and vibration for the home bar both default to true.
        return getBoolean(R.string.pref_key__home_bar_shadow, true);
    }

    public boolean isHomeBarVibrate() {
        return getBoolean(R.string.pref_key__home_bar_vibrate, true);
    }
}
