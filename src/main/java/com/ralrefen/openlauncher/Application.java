/*
 * Acts as the process-wide application object for a launcher. At startup it sets the singleton,
 * installs the event bus, opens the database, picks default desktop rows and an icon size,
 * registers broadcast and telephony listeners, and checks subscriptions. The listeners write
 * shared fields (battery level, charging flag, signal level, headset state) on a background
 * executor and then ask the home status bar and the overlay lock screen, notification center and
 * control center to redraw from them. It also builds RemoteViews for the battery, photo and
 * weather home-screen widgets. On request, it removes and re-adds the matching widget views on the
 * desktop pages and slide menu 2000 ms later. Most of this code reads the static instance, so it
 * must run after onCreate has set it.
 */
package com.ralrefen.openlauncher;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherDetailNewActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.model.WeatherData;
import com.ralrefen.openlauncher.service.OverlayService;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.util.ArrayUtils;
import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import locale.LocaleContextHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

import base.BaseApplication;

import common.AppUtils;
import common.BackgroundExecutor;
import common.Logger;
import common.Metrics;

import helper.ScreenStateHelper;
import weather.WeatherCache;

import db.DatabaseHelper;

import org.greenrobot.eventbus.EventBus;

import startup.StartupInitializer;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.AppState;
import app.controlcenter.DateHelper;
import util.Definitions.ItemLocation;
import app.controlcenter.EventBusIndex;
import app.controlcenter.LabelInfo;
import app.controlcenter.OverlayHelper;
import app.controlcenter.PackageAddedReceiver;

/**
 * Lives for the whole process. The static instance gives the receivers, listeners, widget updaters
 * and other classes one shared object that holds the device-state fields and the cell geometry.
 */
public class Application extends BaseApplication {
    /**
     * Assigned in onCreate and never cleared. getInstance() returns null before that, so code that
     * runs earlier than onCreate must not call the widget updaters, which use this field.
     */
    private static Application instance;
    /**
     * Cell size and padding in pixels. In this class they are only read, to size photo widget
     * bitmaps. They default to 0, and then the photo size comes out as 0 or negative.
     */
    public int cellWidth;
    public int cellHeight;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Set in onCreate even when create() or open() throws. A failure is only logged, so a holder
     * of this reference can't assume the database opened.
     */
    public DatabaseHelper dbHelper;
    public boolean pendingUpdate = false;
    public Bitmap cacheBitmap1;
    public Bitmap cacheBitmap2;
    public Bitmap cacheBitmap3;
    public Bitmap cacheBitmap4;

    /**
     * Taken at the very start of onCreate, before super.onCreate(), so logActivityTime measures
     * from the earliest point this class sees.
     */
    private long startTime = 0;

    /**
     * Logs the tracker's item count, the tag and the milliseconds since onCreate began. Example:
     * startTime 1000 and now 3500, with 12 tracked items and tag "home", logs "12 home: 2500".
     */
    public void logActivityTime(Activity activity, String tag) {
        long endTime = System.currentTimeMillis();
        Logger.log(ActivityTracker.getInstance(activity).getItems().size() + " " + tag + ": " + (endTime - startTime));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Application getInstance() {
        return instance;
    }

    /**
     * The order matters. startTime is taken first, and instance is set before the initializer, the
     * settings lookups and the receivers, so anything they call that reaches getInstance() gets
     * this object.
     */
    public void onCreate() {
        startTime = System.currentTimeMillis();
        super.onCreate();
        instance = this;

        // Runs right after instance is set and before the first AppSettings lookups below.
        StartupInitializer.initialize(Application.this);

        // EventBus throws if a default bus was already installed. The exception is logged and not
        // rethrown, so startup goes on. Later EventBus.getDefault() calls then use whichever
        // default bus exists.
        try {
            EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        } catch (Exception e) {
            Logger.error("installDefaultEventBus", e);
        }

        // create() is called before open(). A failure in either is logged, and startup continues
        // with dbHelper set.
        dbHelper = new DatabaseHelper(getApplicationContext());
        try {
            dbHelper.create();
            dbHelper.open();
        } catch (Exception e) {
            Logger.error("creat, open db", e);
        }

        // -1 is the fallback when no row count is stored, so this runs only until a value is
        // saved. A screen at least twice as tall as it is wide gets 6 rows and any other gets 5.
        // Example: 2400/1080 = 2.22 gives 6, and 1920/1080 = 1.78 gives 5.
        if (AppSettings.getInstance().getInt(R.string.pref_key__desktop_rows, -1) == -1) {
            if (((float) getScreenHeight() / getScreenWidth()) >= 2f) {
                AppSettings.getInstance().setDesktopRows(6);
            } else {
                AppSettings.getInstance().setDesktopRows(5);
            }
        }

        // Half of one column's width, then scaled by the percent setting, in integer math. This is
        // recomputed on every start. Example: width 1080 and 4 columns give 1080/4/2 = 135. With
        // 80 percent, 135*80/100 = 108. resetAppState uses the same formula.
        int iconSizeW = getScreenWidth() / AppSettings.getInstance().getDesktopColumns() / 2;
        AppSettings.getInstance().setIconSize(iconSizeW * AppSettings.getInstance().getPercentIconSize() / 100);

        // One receiver handles screen on and off, battery, headset and minute ticks.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away, and batteryLevel is filled soon after startup.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(screenReceiver, intentFilter);

        // Package broadcasts carry a package: data URI, so the filter must declare that scheme or
        // they would not match. Added and fully removed packages go to PackageAddedReceiver, not
        // to screenReceiver.
        IntentFilter intentFilterPackage = new IntentFilter();
        intentFilterPackage.addDataScheme("package");
        intentFilterPackage.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilterPackage.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        BroadcastReceiver removeReceiver = new PackageAddedReceiver();
        registerReceiver(removeReceiver, intentFilterPackage);

        // Signal strength and call state changes are delivered to phoneStateListener, which feeds
        // signalLevel and the lock screen hiding during calls.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE);
        // Runs last, after the settings and receivers are in place. It does nothing unless Metrics
        // asks for a check.
        verifyPurchases();
    }

    /**
     * Written by the battery branch of screenReceiver on a background thread and read by the
     * status bar, the overlays and the battery widgets. batteryLevel stays 0 until the first
     * battery broadcast and becomes -1 if that broadcast lacks the level extra.
     */
    public int batteryLevel;
    public boolean batteryCharging;

    /**
     * signalLevel is written by handleSignalStrength and read by the status bar and overlays
     * through their updateSignal calls. headsetState keeps the headset broadcast's "state" extra,
     * 0 for unplugged and 1 for plugged, and stays -1 until the first plug broadcast arrives.
     */
    public int signalLevel = 0, headsetState = -1;
    /**
     * onReceive only hands the intent to BackgroundExecutor, so every branch of handleBroadcast,
     * including the calls into status bar and overlay views, runs off the main thread.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        // Dispatches on the action string. Each branch catches and logs its own exceptions, so one
        // failing update doesn't stop the rest of the app.
        private void handleBroadcast(Intent intent, Context context) {
            // A switch on a null String throws, so intents without an action stop here.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED: {
                    try {
                        // The raw EXTRA_LEVEL is stored. It is not divided by EXTRA_SCALE, and the
                        // widgets and status bar show it directly as a percent.
                        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // Full counts as charging, so the charging icon stays on while the phone
                        // is plugged in at 100 percent. Discharging or unknown status gives false.
                        batteryCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
                    } catch (Exception e) {
                        Logger.error("broadcastReceiver", e);
                    }

                    // Each overlay part may be null, for example when that overlay is not shown,
                    // so each is checked on its own and only existing parts redraw.
                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.lockScreen != null)
                            OverlayService.overlayService.lockScreen.updateBattery();
                        if (OverlayService.overlayService.notificationCenter != null)
                            OverlayService.overlayService.notificationCenter.updateBattery();
                        if (OverlayService.overlayService.controlCenter != null)
                            OverlayService.overlayService.controlCenter.updateBattery();
                    }

                    if (Home.instance != null && Home.instance.getStatusBar() != null)
                        Home.instance.getStatusBar().updateBattery();
                    // null means every placed battery widget of all three sizes is rebuilt. false
                    // skips the delayed reinsertion of views on the home screen, so this runs on
                    // every battery broadcast without relayout.
                    updateBatteryWidgets(null, false);
                    break;
                }

                case Intent.ACTION_HEADSET_PLUG: {
                    try {
                        // An intent without the "state" extra stores -1, the same value as before
                        // any plug event.
                        headsetState = intent.getIntExtra("state", -1);
                        if (Home.instance != null)
                            Home.instance.getStatusBar().updateHeadset();
                    } catch (Exception e) {
                        Logger.error("ACTION_HEADSET_PLUG", e);
                    }
                    break;
                }

                // Runs once a minute. It gathers the time, network, airplane and Bluetooth state
                // once, then pushes the same values to the status bar and to each overlay part.
                case Intent.ACTION_TIME_TICK: {
                    try {
                        //Time
                        String time = AppUtils.formatTime(System.currentTimeMillis(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm");
                        //Signal / wifi strength
                        int signalLevel = 0;
                        String mobileNetwork = "";
                        int signalType = -1;//0 wifi, 1 mobile, -1 unknown
                        // Wi-Fi is checked first, so a device connected to both reports type 0
                        // with the Wi-Fi level and no network name.
                        if (isWifiConnected()) {
                            signalType = 0;
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            int numberOfLevels = 4;
                            // With 4 levels the result falls in 0..3.
                            signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
                        } else if (isMobileDataConnected()) {
                            signalType = 1;
                            mobileNetwork = DateHelper.getMobileNetworkName(getApplicationContext());//Mobile Network
                        }
                        //Flight mode
                        boolean flightMode = Settings.Global.getInt(getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1) == 1;//enable if = 1
                        //Bluetooth mode
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        boolean bluetoothMode = false;
                        if (bluetoothAdapter != null)
                            bluetoothMode = bluetoothAdapter.isEnabled();

                        //Update status bar
                        if (Home.instance != null && Home.instance.getStatusBar() != null) {
                            // GPS state is only needed by the status bar, so it is read only when
                            // the status bar exists. Any exception while reading it leaves
                            // gpsEnable false.
                            LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                            boolean gpsEnable = false;
                            try {
                                gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            } catch (Exception e) {
                            }

                            Home.instance.getStatusBar().updateStatus(time, signalType, mobileNetwork, signalLevel, gpsEnable, bluetoothMode, flightMode);
                        }

                        //Update overlay lock, notification, control center
                        String date = DateHelper.getDayOfWeek() + ", " + DateHelper.getMonthName() + " " + DateHelper.getDayOfMonth();

                        if (OverlayService.overlayService != null) {
                            if (OverlayService.overlayService.lockScreen != null) {
                                // A visible lock screen gets the new values directly. Otherwise
                                // OverlayHelper.refresh is called instead of updating the hidden
                                // view.
                                if (OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                                    OverlayService.overlayService.lockScreen.updateTime(time, date, signalType, signalLevel, mobileNetwork, bluetoothMode, flightMode);
                                } else {
                                    OverlayHelper.refresh(Application.this);
                                }
                            }

                            // The notification center and control center are only updated while
                            // the screen is on. The control center is also skipped unless it is
                            // visible.
                            if (OverlayService.isScreenOn(getApplicationContext())) {
                                if (OverlayService.overlayService.notificationCenter != null) {
                                    OverlayService.overlayService.notificationCenter.updateTime(time, date, signalType, signalLevel, mobileNetwork, bluetoothMode, flightMode);
                                }

                                if (OverlayService.overlayService.controlCenter != null) {
                                    if (OverlayService.overlayService.controlCenter.getVisibility() == View.VISIBLE) {
                                        OverlayService.overlayService.controlCenter.updateNetwork(signalType, mobileNetwork, signalLevel, flightMode);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("tik tak overlay service", e);
                    }
                    break;
                }

                // These actions are not in screenReceiver's filter. The package receiver
                // registered in onCreate handles them, so nothing is done here.
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_FULLY_REMOVED: {
                    break;
                }

                // After the cases above, only screen on and screen off reach this branch from the
                // registered filter.
                default: {
                    AppState.screenStateChanged = true;
                    Logger.debug("action on/off: " + intent.getAction());
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // Handling is asynchronous, so the screen state is checked again. If the
                        // screen turned back on before this ran, the screen-off handling in
                        // ScreenStateHelper is skipped.
                        if (!OverlayService.isScreenOn(context)) {
                            ScreenStateHelper.onScreenOff();
                        }
                        if (OverlayService.overlayService != null) {
                            // The lock overlay is added while the screen is off, so it is already
                            // there when the screen turns on. The keyguard state at that moment is
                            // stored through setLsSystem.
                            if (AppSettings.getInstance().isLockScreenEnable()) {
                                OverlayService.overlayService.addLockScreen(false);
                                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                                if (keyguardManager.isKeyguardLocked()) {
                                    //it is locked
                                    AppSettings.getInstance().setLsSystem(true);
                                } else {
                                    //it is not locked
                                    AppSettings.getInstance().setLsSystem(false);
                                }
                            }
                        }
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        // When the screen turns on in any orientation other than portrait, the
                        // lock overlay is removed and unlocked instead of being shown.
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                            if (OverlayService.overlayService != null) {
                                OverlayService.overlayService.removeLockScreen();
                                OverlayService.overlayService.unLockScreen();
                            }
                        }

                        if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                            OverlayService.overlayService.lockScreen.onScreenOn();
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // onReceive runs on the main thread and returns at once. The context and intent are
            // captured for the background task.
            BackgroundExecutor.execute(() -> handleBroadcast(intent, context));
        }
    };

    /** Handles a time tick now, so the status bar and the overlays show the current state. */
    public void refreshStatus() {
        // The synthetic intent goes through onReceive, so the work is also queued on
        // BackgroundExecutor and may finish after this method returns.
        screenReceiver.onReceive(this, new Intent(Intent.ACTION_TIME_TICK));
    }

    /**
     * Set only when a ringing or active call hid a visible lock screen. The idle state reads it to
     * decide whether to add the lock screen again.
     */
    public boolean interruptedByCall = false;
    /**
     * Callbacks arrive through the TelephonyManager.listen registration in onCreate. Signal work
     * is moved to BackgroundExecutor, but call-state handling runs on the callback thread.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // A ringing call hides a visible lock screen so the call UI can be seen, and
                // records that the call caused it.
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.info("TelephonyManager.CALL_STATE_RINGING");
                    if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                        if (OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                            interruptedByCall = true;
                            OverlayService.overlayService.lockScreen.setVisibility(View.GONE);
                            ScreenStateHelper.onLockScreenHidden();
                        }
                    }
                    break;
                // Answering or dialing hides the lock screen the same way. A lock screen already
                // hidden while ringing is not visible here, so the flag from ringing stays set.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.info("TelephonyManager.CALL_STATE_OFFHOOK");
                    if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                        if (OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                            interruptedByCall = true;
                            OverlayService.overlayService.lockScreen.setVisibility(View.GONE);
                            ScreenStateHelper.onLockScreenHidden();
                        }
                    }
                    break;
                // Back to idle, the lock screen is added again only if a call hid it and the lock
                // screen setting is still on. The flag is cleared in every case, so the next call
                // starts fresh.
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.info("TelephonyManager.CALL_STATE_IDLE");
                    if (interruptedByCall && AppSettings.getInstance().isLockScreenEnable()) {
                        if (OverlayService.overlayService != null)
                            OverlayService.overlayService.addLockScreen(true);
                    }
                    interruptedByCall = false;
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

        // Writes the shared signalLevel field first, then asks the status bar and each existing
        // overlay part to redraw from it.
        private void handleSignalStrength(SignalStrength signalStrength) {
            try {
                // SignalStrength.getLevel() exists from M on; its level, 0 included, is used.
                boolean levelRead = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        signalLevel = signalStrength.getLevel();
                        levelRead = true;
                    } catch (Exception e) {
                    }
                }
                // Fallback mapping from the GSM strength scale to bars: 4..10 is 1, 11..17 is 2,
                // 18..24 is 3, 25..31 is 4, 99 is 4, and anything else is 0. It runs when
                // getLevel() is missing (below M) or failed.
                if (!levelRead) {
                    // Fall back to mapping the GSM signal strength to 0..4 bars
                    int strength = signalStrength.getGsmSignalStrength();
                    if ((strength >= 4 && strength <= 31)) {
                        if (strength <= 10) {
                            signalLevel = 1;
                        } else if (strength <= 17) {
                            signalLevel = 2;
                        } else if (strength <= 24) {
                            signalLevel = 3;
                        } else {
                            signalLevel = 4;
                        }
                    } else if (strength == 99) {
                        signalLevel = 4;
                    } else {
                        signalLevel = 0;
                    }
                }

                // These updateSignal calls take no argument, so they must run after signalLevel is
                // written above.
                if (Home.instance != null && Home.instance.getStatusBar() != null)
                    Home.instance.getStatusBar().updateSignal();

                if (OverlayService.overlayService != null) {
                    if (OverlayService.overlayService.lockScreen != null)
                        OverlayService.overlayService.lockScreen.updateSignal();
                    if (OverlayService.overlayService.controlCenter != null)
                        OverlayService.overlayService.controlCenter.updateSignal();
                    if (OverlayService.overlayService.notificationCenter != null)
                        OverlayService.overlayService.notificationCenter.updateSignal();
                }
            } catch (Exception e) {
                Logger.error("onSignalStrengthsChanged", e);
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // The SignalStrength object is handed to the executor, and the mapping and view
            // updates run later on that thread.
            super.onSignalStrengthsChanged(signalStrength);
            BackgroundExecutor.execute(() -> handleSignalStrength(signalStrength));
        }
    };

    /**
     * Counts connecting as connected. getNetworkInfo returns null when the device has no mobile
     * network type, and the resulting exception is swallowed, so the answer is false.
     */
    public boolean isMobileDataConnected() {
        boolean isMobileConnected = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            isMobileConnected = mobileInfo.isConnectedOrConnecting();
        } catch (Exception e) {
        }

        return isMobileConnected;
    }

    /**
     * Same rules as isMobileDataConnected: connecting counts, and any exception, such as a null
     * NetworkInfo, gives false.
     */
    public boolean isWifiConnected() {
        boolean isWifiConnected = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isWifiConnected = wifiInfo.isConnectedOrConnecting();
        } catch (Exception e) {
        }

        return isWifiConnected;
    }

    /**
     * Theme 0 means the theme named by the base config's priority. With priority "ios", theme 0
     * gives true and theme 1 gives false. With any other priority it flips: theme 0 gives false
     * and theme 1 gives true. Without settings it returns true.
     */
    public boolean shouldUseIosTheme() {
        if (AppSettings.getInstance() == null) {
            return true;
        }
        if (getBaseConfig().getThemes().getPriority().equals("ios")) {
            return AppSettings.getInstance().getTheme() == 0;
        } else {
            return AppSettings.getInstance().getTheme() != 0;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        LocaleContextHelper.apply(this);
    }

    /**
     * Assumes Home.instance is non-null. resetAppState checks that before posting this call to
     * Home's UI thread.
     */
    private static void recreateHome() {
        Home.instance.recreate();
    }

    /**
     * Removing the view and adding the item back at 0 makes the slide menu build a fresh widget
     * view from the item.
     */
    private static void restoreSlideMenuItem(View v, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(v);
        Home.instance.slideMenuNew.getSmChild().addItem(item, 0);
    }

    /**
     * Runs on the desktop's UI thread after the 2000 ms delay. Each matching view is removed and
     * re-added through page.post, so the layout changes run after these loops finish. The page
     * index is looked up again when the posted task runs. The desktop and slide menu parts catch
     * their own exceptions, so a failure in one doesn't skip the other.
     */
    private void postBatteryWidgetRefresh(ArrayList<Integer> widgetIdsNeedUpdate) {
        //Update widget UI
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View v : page.getAllCells()) {
                    if (v instanceof WidgetContainer) {
                        if (v.getTag() != null && v.getTag() instanceof Item) {
                            final Item item = (Item) v.getTag();
                            // item.widgetValue is matched against the host ids collected by
                            // updateBatteryWidgets. Example: for ids [12, 40], only cells whose
                            // item holds 12 or 40 are rebuilt.
                            if (widgetIdsNeedUpdate.contains(item.widgetValue)) {
                                page.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        page.removeView(v);
                                        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetBatteries 0", e);
        }

        try {
            for (View v : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (v instanceof WidgetContainer) {
                    if (v.getTag() != null && v.getTag() instanceof Item) {
                        final Item item = (Item) v.getTag();
                        if (widgetIdsNeedUpdate.contains(item.widgetValue)) {
                            Home.instance.slideMenuNew.post(() -> {
                                restoreSlideMenuItem(v, item);
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetBatteries 1", e);
        }
    }

    /**
     * With widgetIds null, it collects every placed battery widget of the three sizes. Otherwise
     * it uses exactly the given ids. Each widget gets a fresh RemoteViews from the current battery
     * fields. When needUpdateUI is true and at least one id was found, the home views are rebuilt
     * 2000 ms later.
     */
    public void updateBatteryWidgets(int[] widgetIds, boolean needUpdateUI) {
        // Goes through getInstance(), so this must not run before onCreate has set instance.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getInstance().getApplicationContext());
        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        try {
            if (widgetIds == null) {
                // Example: two 1x1 and one 2x2 battery widgets placed give three ids, and the loop
                // below runs three times.
                int[] ids11 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery11Provider.class));
                for (int id : ids11) {
                    widgetIdsNeedUpdate.add(id);
                }

                int[] ids21 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery21Provider.class));
                for (int id : ids21) {
                    widgetIdsNeedUpdate.add(id);
                }

                int[] ids22 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery22Provider.class));
                for (int id : ids22) {
                    widgetIdsNeedUpdate.add(id);
                }
            } else {
                for (int id : widgetIds) {
                    widgetIdsNeedUpdate.add(id);
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetBatteries widgetIdsNeedUpdate", e);
        }

        for (int widgetIdNeedUpdate : widgetIdsNeedUpdate) {
            updateBatteryWidget(appWidgetManager, widgetIdNeedUpdate);
        }

        // No ids, or a caller that passed false (such as the battery broadcast), means no delayed
        // relayout.
        if (widgetIdsNeedUpdate.size() > 0 && needUpdateUI) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> postBatteryWidgetRefresh(widgetIdsNeedUpdate), 2000);
            }
        }
    }

    /**
     * The layout is chosen by the provider class. Any provider other than the 1x1 and 2x1 classes
     * gets the 2x2 layout. An unknown id makes getAppWidgetInfo return null, and the exception is
     * logged without updating anything.
     */
    private void updateBatteryWidget(AppWidgetManager appWidgetManager, int widgetId) {
        try {
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
            String providerClassName = info.provider.getClassName();
            int layoutId;
            if (providerClassName.equals(Battery11Provider.class.getName())) {
                layoutId = R.layout.widget_view_battery11;
            } else if (providerClassName.equals(Battery21Provider.class.getName())) {
                layoutId = R.layout.widget_view_battery21;
            } else {
                layoutId = R.layout.widget_view_battery22;
            }
            RemoteViews widgetView = new RemoteViews(instance.getPackageName(), layoutId);

            // The charging icon is shown while batteryCharging is true, which includes a full
            // battery.
            widgetView.setViewVisibility(R.id.widget_view_battery_ivThunder, batteryCharging ? View.VISIBLE : View.GONE);

            // Example: batteryLevel 57 shows "57%", with the icon from
            // DateHelper.getBatteryIcon(57, true).
            widgetView.setTextViewText(R.id.widget_view_battery_tvPercent, batteryLevel + "%");
            widgetView.setImageViewResource(R.id.widget_view_battery_ivPercent, DateHelper.getBatteryIcon(batteryLevel, true));

            // A click opens the system power usage screen. If no activity resolves that intent,
            // null is passed as the click intent instead.
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = null;
            if (intent.resolveActivity(instance.getPackageManager()) != null) {
                pendingIntent = PendingIntent.getActivity(instance, 0, intent, 0);
            }
            widgetView.setOnClickPendingIntent(R.id.widget_view_battery_all, pendingIntent);

            // A full update replaces everything the host held for this widget, so every view set
            // here is sent together.
            appWidgetManager.updateAppWidget(widgetId, widgetView);
        } catch (Exception e) {
            Logger.error("updateWidgetBatteries", e);
        }
    }

    /**
     * Posted by postPhotoWidgetRefresh. Removes the old container and adds the item back on the
     * same page. The page index is found when this runs.
     */
    private static void reinsertPhotoDesktopWidget(CellContainer page, View v, final Item item) {
        page.removeView(v);
        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
    }

    /**
     * Posted by postPhotoWidgetRefresh. Re-adds the slide menu item at 0 after removing its old
     * view.
     */
    private static void reinsertPhotoSlideWidget(View v, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(v);
        Home.instance.slideMenuNew.getSmChild().addItem(item, 0);
    }

    /**
     * Works like postBatteryWidgetRefresh for photo widgets. It runs on the UI thread 2000 ms
     * after updatePhotoWidgets, and each reinsertion is posted so it runs after the loops.
     */
    private static void postPhotoWidgetRefresh(ArrayList<Integer> widgetIdsNeedUpdate) {
        //Update widget UI
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View v1 : page.getAllCells()) {
                    if (v1 instanceof WidgetContainer) {
                        if (v1.getTag() != null && v1.getTag() instanceof Item) {
                            final Item item = (Item) v1.getTag();
                            if (widgetIdsNeedUpdate.contains(item.widgetValue)) {
                                page.post(() -> reinsertPhotoDesktopWidget(page, v1, item));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 2", e);
        }

        try {
            for (View v1 : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (v1 instanceof WidgetContainer) {
                    if (v1.getTag() != null && v1.getTag() instanceof Item) {
                        final Item item = (Item) v1.getTag();
                        if (widgetIdsNeedUpdate.contains(item.widgetValue)) {
                            Home.instance.slideMenuNew.post(() -> reinsertPhotoSlideWidget(v1, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 3", e);
        }
    }

    /**
     * Four steps. It maps placed items by widget id, picks which photo widgets to update, reads
     * the newest gallery image as a fallback, then for each widget sets a click intent at once and
     * loads a sized, rounded bitmap with Glide, which is sent later as a partial update.
     * Optionally it rebuilds the home views 2000 ms later.
     */
    public void updatePhotoWidgets(int[] widgetIds, boolean needUpdateUI) {
        // Keyed by item.widgetValue. Slide menu items are put after desktop items, so if one id
        // appears in both, the slide menu item wins.
        HashMap<Integer, Item> itemsByWidgetId = new HashMap<>();
        //get widget values
        try {
            // Without Home the map stays empty. Every widget then uses its provider's default span
            // and no stored photo.
            if (Home.instance != null) {
                for (CellContainer page : Home.instance.desktop.getPages()) {
                    for (View v : page.getAllCells()) {
                        if (v instanceof WidgetContainer) {
                            WidgetContainer widgetContainer = (WidgetContainer) v;
                            if (widgetContainer.getTag() != null && widgetContainer.getTag() instanceof Item) {
                                final Item item = (Item) widgetContainer.getTag();
                                itemsByWidgetId.put(item.widgetValue, item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 0", e);
        }

        try {
            if (Home.instance != null) {
                for (View v : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                    if (v instanceof WidgetContainer) {
                        WidgetContainer widgetContainer = (WidgetContainer) v;
                        if (widgetContainer.getTag() != null && widgetContainer.getTag() instanceof Item) {
                            final Item item = (Item) widgetContainer.getTag();
                            itemsByWidgetId.put(item.widgetValue, item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos 1", e);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.this);
        ArrayList<Integer> widgetIdsNeedUpdate = new ArrayList<>();
        try {
            // Same id selection as the battery widgets: null means all three photo providers,
            // otherwise exactly the given ids.
            if (widgetIds == null) {
                int[] ids11 = appWidgetManager.getAppWidgetIds(new ComponentName(Application.this, Photo11Provider.class));
                for (int id : ids11) {
                    widgetIdsNeedUpdate.add(id);
                }

                int[] ids21 = appWidgetManager.getAppWidgetIds(new ComponentName(Application.this, Photo21Provider.class));
                for (int id : ids21) {
                    widgetIdsNeedUpdate.add(id);
                }

                int[] ids22 = appWidgetManager.getAppWidgetIds(new ComponentName(Application.this, Photo22Provider.class));
                for (int id : ids22) {
                    widgetIdsNeedUpdate.add(id);
                }
            } else {
                for (int id : widgetIds) {
                    widgetIdsNeedUpdate.add(id);
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos widgetIdsNeedUpdate", e);
        }

        //Database
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED};
        ContentResolver cr = getContentResolver();
        // Sorted by DATE_ADDED descending, so the first row is the newest image.
        // try-with-resources closes the cursor even when a widget update throws.
        try (Cursor cursor = cr.query(externalContentUri, projection, "", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                // The whole per-widget loop is inside this check. If the gallery is empty, or the
                // query fails, no photo widget gets a click intent or a bitmap.
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    for (int widgetId : widgetIdsNeedUpdate) {
                        int minW, minH;
                        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
                        // An id with no provider info is skipped without any update.
                        if (info == null) {
                            continue;
                        }
                        try {
                            int spanX, spanY;
                            // Default spans by provider: 2x2 for the 1x1 class, 4x2 for the 2x1
                            // class, 4x4 for any other. A placed item's own spans replace them.
                            if (info.provider.getClassName().equals(Photo11Provider.class.getName())) {
                                spanX = 2;
                                spanY = 2;
                            } else if (info.provider.getClassName().equals(Photo21Provider.class.getName())) {
                                spanX = 4;
                                spanY = 2;
                            } else {
                                spanX = 4;
                                spanY = 4;
                            }
                            Item item = itemsByWidgetId.get(widgetId);
                            if (item != null) {
                                spanX = item.spanX;
                                spanY = item.spanY;
                            }
                            // Slide-menu cells lose a quarter of the top and bottom padding per
                            // row, then half of each once. Example with cellHeight 200, paddingTop
                            // and paddingBottom 16, spanY 4: 4 * (200 - 4 - 4) - 8 - 8 = 752, where
                            // the desktop branch gives 4 * 200 - 32 = 768. For spanY 2 both branches
                            // give the same height. The divisions are integer divisions, so
                            // padding values not divisible by 4 are truncated.
                            if (item != null && item.getLocation() == ItemLocation.SlideMenu.ordinal()) {
                                // Width uses the same formula in both branches. Example: cellWidth
                                // 270, spanX 2, paddingLeft and paddingRight 16 give 2*270 - 16 -
                                // 16 = 508.
                                minW = spanX * getInstance().cellWidth - getInstance().paddingLeft - getInstance().paddingRight;
                                minH = spanY * (getInstance().cellHeight - getInstance().paddingTop / 4 - getInstance().paddingBottom / 4) - getInstance().paddingTop / 2 - getInstance().paddingBottom / 2;
                            } else {
                                minW = spanX * getInstance().cellWidth - getInstance().paddingLeft - getInstance().paddingRight;
                                minH = spanY * getInstance().cellHeight - getInstance().paddingTop - getInstance().paddingBottom;
                            }
                        } catch (Exception e) {
                            Logger.error("widget gen w h", e);
                            // If the span math throws, the size falls back to the provider's
                            // declared minimum size minus the padding.
                            minW = info.minWidth - getInstance().paddingLeft - getInstance().paddingRight;
                            minH = info.minHeight - getInstance().paddingTop - getInstance().paddingBottom;
                        }

                        // Order matters here. The click intent below takes photoUri from the photo id
                        // before photoUri is replaced by the stored path further down. So the click
                        // target and the loaded image can come from two different settings. A
                        // photo id of -1 means none is stored, and the newest gallery image is
                        // used.
                        Uri photoUri = null;
                        Item item = itemsByWidgetId.get(widgetId);
                        if (item != null) {
                            long photoId = AppSettings.getInstance().getDataWidgetPhotoNew(item.widgetValue);
                            if (photoId != -1) {
                                photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId);
                            }
                        }

                        RemoteViews widgetView = new RemoteViews(instance.getPackageName(), R.layout.widget_view_photo);

                        //Intent
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Each PendingIntent is created with request code 0 and no flags. Intents
                        // that differ only in data are still distinct for PendingIntent matching,
                        // so widgets with different photo URIs keep separate click targets, while
                        // widgets with the same URI share one.
                        intent.setDataAndType(photoUri == null ? uri : photoUri, "image/*");
                        PendingIntent pendingIntent = PendingIntent.getActivity(instance, 0, intent, 0);
                        widgetView.setOnClickPendingIntent(R.id.widget_view_photo_iv, pendingIntent);
                        // This first update sets only the click target. The bitmap arrives later
                        // in onResourceReady as a partial update, which keeps the click.
                        appWidgetManager.updateAppWidget(widgetId, widgetView);

                        if (item != null) {
                            // A non-empty stored path string is parsed as a URI and takes priority
                            // for the image that is loaded. Otherwise photoUri stays as the
                            // id-based URI or null, and null falls back to the newest image.
                            String photoPath = AppSettings.getInstance().getDataWidgetPhoto(item.widgetValue);
                            if (!TextUtils.isEmpty(photoPath)) {
                                photoUri = Uri.parse(photoPath);
                            }
                        }

                        // override() makes Glide decode to the computed widget size in pixels. The
                        // transform then center-crops to that box and rounds the corners by the
                        // _16sdp dimension with no margin.
                        RequestBuilder<Bitmap> builder = Glide
                                .with(instance)
                                .asBitmap()
                                .load(photoUri == null ? uri : photoUri)
                                .override(minW, minH);
                        builder = builder.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(instance.getResources().getDimensionPixelSize(R.dimen._16sdp), 0)));

                        // Glide calls the target on the main thread once the bitmap is ready,
                        // after this method has returned. Each widget's load is independent, so
                        // results can arrive in any order.
                        builder.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    RemoteViews widgetView = new RemoteViews(instance.getPackageName(), R.layout.widget_view_photo);
                                    widgetView.setImageViewBitmap(R.id.widget_view_photo_iv, resource);
                                    appWidgetManager.partiallyUpdateAppWidget(widgetId, widgetView);
                                } catch (Exception e) {
                                    Logger.error("updateWidgetPhotos", e);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetPhotos", e);
        }

        // Same delayed rebuild as the battery widgets. It runs even if some Glide loads have not
        // finished yet.
        if (widgetIdsNeedUpdate.size() > 0 && needUpdateUI) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> postPhotoWidgetRefresh(widgetIdsNeedUpdate), 2000);
            }
        }
    }

    /**
     * Posted from postWeather11Refresh. Replaces the container on its page with a fresh one built
     * from the item.
     */
    private static void reinsertWeather11DesktopWidget(CellContainer page, View v, Item item) {
        page.removeView(v);
        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
    }

    /**
     * Posted from postWeather11Refresh. Rebuilds the slide menu entry at 0.
     */
    private static void reinsertWeather11SlideWidget(View v, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(v);
        Home.instance.slideMenuNew.getSmChild().addItem(item, 0);
    }

    /**
     * Matches cells against the int[] of ids with ArrayUtils.contains, then posts a reinsertion
     * for each match, first on the desktop pages and then in the slide menu. Each part catches its
     * own exceptions.
     */
    private static void postWeather11Refresh(int[] widgetIds) {
        //Update widget UI
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View v1 : page.getAllCells()) {
                    if (v1 instanceof WidgetContainer) {
                        if (v1.getTag() != null && v1.getTag() instanceof Item) {
                            final Item item = (Item) v1.getTag();
                            if (ArrayUtils.contains(widgetIds, item.widgetValue)) {
                                page.post(() -> reinsertWeather11DesktopWidget(page, v1, item));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers11 1", e);
        }

        try {
            for (View v1 : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (v1 instanceof WidgetContainer) {
                    if (v1.getTag() != null && v1.getTag() instanceof Item) {
                        final Item item = (Item) v1.getTag();
                        if (ArrayUtils.contains(widgetIds, item.widgetValue)) {
                            Home.instance.slideMenuNew.post(() -> reinsertWeather11SlideWidget(v1, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers11 2", e);
        }
    }

    /**
     * Same as postWeather11Refresh, for the 2x1 weather widgets.
     */
    private static void postWeather21Refresh(int[] widgetIds) {
        //Update widget UI
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View v1 : page.getAllCells()) {
                    if (v1 instanceof WidgetContainer) {
                        if (v1.getTag() != null && v1.getTag() instanceof Item) {
                            final Item item = (Item) v1.getTag();
                            if (ArrayUtils.contains(widgetIds, item.widgetValue)) {
                                page.post(() -> reinsertWeather21DesktopWidget(page, v1, item));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers21 1", e);
        }

        try {
            for (View v1 : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (v1 instanceof WidgetContainer) {
                    if (v1.getTag() != null && v1.getTag() instanceof Item) {
                        final Item item = (Item) v1.getTag();
                        if (ArrayUtils.contains(widgetIds, item.widgetValue)) {
                            Home.instance.slideMenuNew.post(() -> reinsertWeather21SlideWidget(v1, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers21 2", e);
        }
    }

    /**
     * Posted from postWeather21Refresh. Replaces the container on its page.
     */
    private static void reinsertWeather21DesktopWidget(CellContainer page, View v, Item item) {
        page.removeView(v);
        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
    }

    /**
     * Posted from postWeather21Refresh. Rebuilds the slide menu entry at 0.
     */
    private static void reinsertWeather21SlideWidget(View v, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(v);
        Home.instance.slideMenuNew.getSmChild().addItem(item, 0);
    }

    /**
     * Posted from postWeather22Refresh. Replaces the container on its page.
     */
    private static void reinsertWeather22DesktopWidget(CellContainer page, View v, Item item) {
        page.removeView(v);
        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
    }

    /**
     * Posted from postWeather22Refresh. Rebuilds the slide menu entry at 0.
     */
    private static void reinsertWeather22SlideWidget(View v, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(v);
        Home.instance.slideMenuNew.getSmChild().addItem(item, 0);
    }

    /**
     * Same as postWeather11Refresh, for the 2x2 weather widgets.
     */
    private static void postWeather22Refresh(int[] widgetIds) {
        //Update widget UI
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View v1 : page.getAllCells()) {
                    if (v1 instanceof WidgetContainer) {
                        if (v1.getTag() != null && v1.getTag() instanceof Item) {
                            final Item item = (Item) v1.getTag();
                            if (ArrayUtils.contains(widgetIds, item.widgetValue)) {
                                page.post(() -> reinsertWeather22DesktopWidget(page, v1, item));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers22 1", e);
        }

        try {
            for (View v1 : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (v1 instanceof WidgetContainer) {
                    if (v1.getTag() != null && v1.getTag() instanceof Item) {
                        final Item item = (Item) v1.getTag();
                        if (ArrayUtils.contains(widgetIds, item.widgetValue)) {
                            Home.instance.slideMenuNew.post(() -> reinsertWeather22SlideWidget(v1, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("updateWidgetWeathers22 2", e);
        }
    }

    /**
     * Brings the app in line with changed settings. It clears the queued restart, recomputes the
     * icon size with the onCreate formula (1080 px, 4 columns, 80 percent gives 108), resets fonts
     * and the activity tracker, recreates Home on its UI thread and resets the overlay service.
     */
    public void resetAppState() {
        AppSettings.getInstance().setQueueRestart(false);
        AppSettings.getInstance().setIconSize(getScreenWidth() / AppSettings.getInstance().getDesktopColumns() / 2 * AppSettings.getInstance().getPercentIconSize() / 100);
        BaseTypeface.reset();
        ActivityTracker.getInstance(this).refresh(); // the icons in the new theme's shape and size

        if (Home.instance != null) {
            Home.instance.runOnUiThread(() -> recreateHome());
        }

        OverlayService.resetService();
    }

    @Override
    public void onAppStateChanged() {
        super.onAppStateChanged();
        EventBus.getDefault().post(new LabelInfo("action_visible_or_gone_ccext", false));
    }

    /**
     * Only runs when Metrics asks for a check. After the billing connection succeeds, it queries
     * subscriptions, clears both premium flags, sets a true flag for every product in the result,
     * and acknowledges purchases not yet acknowledged. Example: one purchase of
     * "subs_premium_year" ends with month false and year true.
     */
    public void verifyPurchases() {
        if (Metrics.getInstance().shouldCheckPurchases()) {
            Logger.debug("updatePurchase");
            final BillingClient billingClient = BillingClient.newBuilder(this)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            Logger.debug("onPurchasesUpdated --------");
                        }
                    })
                    .enablePendingPurchases()
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The billing client is ready. You can query purchases here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Both flags are cleared before the loop, so a subscription
                                    // that is no longer returned ends as false. If the query
                                    // itself fails, nothing is cleared.
                                    Metrics.getInstance().putBoolean("subs_premium_month", false);
                                    Metrics.getInstance().putBoolean("subs_premium_year", false);
                                    for (Purchase purchase : list) {
                                        for (String s : purchase.getSkus()) {
                                            // Each product id of the purchase becomes a true flag
                                            // under its own name, including ids other than the two
                                            // cleared above.
                                            Metrics.getInstance().putBoolean(s, true);
                                        }
                                        if (!purchase.isAcknowledged()) {
                                            // acknowledge purchase
                                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                                            // The acknowledgement result is ignored. A failure
                                            // shows up again as unacknowledged on the next check.
                                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // This method is called when the billing service disconnects.
                }
            });
        }
    }

    /**
     * Refreshes every placed weather widget of all three sizes from the cached data, without
     * rebuilding the home views.
     */
    public void updateWeatherWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.this);
        int[] widgetIds11 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather11Provider.class));
        updateWeather11Widgets(widgetIds11, false);

        int[] widgetIds21 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather21Provider.class));
        updateWeather21Widgets(widgetIds21, false);

        int[] widgetIds22 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather22Provider.class));
        updateWeather22Widgets(widgetIds22, false);
    }

    /**
     * Reads the cached current weather once and builds each widget from it. widgetIds must not be
     * null. A null cache shows the no-data view while the click intent is still set. Each widget
     * catches its own exception, so one failure doesn't stop the rest.
     */
    public void updateWeather11Widgets(int[] widgetIds, boolean needUpdateUI) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.this);
        WeatherData.CurrentData currentData = WeatherCache.getCurrentWeather(instance);
        for (int widgetId : widgetIds) {
            try {
                RemoteViews widgetView = new RemoteViews(instance.getPackageName(), R.layout.widget_view_weather11);

                if (currentData == null) {
                    widgetView.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    widgetView.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    widgetView.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    widgetView.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);

                    widgetView.setTextViewText(R.id.widget_view_weather_tvLocation, currentData.getName());
                    // The degree sign is appended to the value as returned, so its text form
                    // depends on the getter's type.
                    widgetView.setTextViewText(R.id.widget_view_weather_tvTemp, currentData.getMain().getTemp() + "°");
                    // Only the first weather entry is used, for the icon, the background and the
                    // description.
                    widgetView.setImageViewResource(R.id.widget_view_weather_ivStatus, currentData.getWeather().get(0).getIcon());
                    widgetView.setInt(R.id.widget_view_weather_all, "setBackgroundResource", currentData.getWeather().get(0).getBG());
                    try {
                        // Capitalizes the first letter, so "light rain" becomes "Light rain". An
                        // empty description makes substring throw, which is caught here, so the
                        // status text keeps whatever the layout had.
                        widgetView.setTextViewText(R.id.widget_view_weather_tvStatus,
                                currentData.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + currentData.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers11 0", e);
                    }
                    // Example: max 25 and min 17 give "H:25° L:17°".
                    widgetView.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + currentData.getMain().getTemp_max() + "° L:" + currentData.getMain().getTemp_min() + "°");
                }
                // Every weather widget gets the same intent with request code 0, so they share one
                // PendingIntent that opens the weather detail screen.
                Intent resultIntent = new Intent(instance, WeatherDetailNewActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(instance, 0, resultIntent, 0);
                widgetView.setOnClickPendingIntent(R.id.widget_view_weather_all, resultPendingIntent);

                appWidgetManager.updateAppWidget(widgetId, widgetView);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers11", e);
            }
        }

        //Refresh UI
        if (needUpdateUI) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> postWeather11Refresh(widgetIds), 2000);
            }
        }
    }

    /**
     * Like the 1x1 version, but it needs both the current weather and the forecast. If either is
     * missing, the no-data view is shown. Up to six hourly slots are filled and empty slots are
     * cleared.
     */
    public void updateWeather21Widgets(int[] widgetIds, boolean needUpdateUI) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.this);
        WeatherData.CurrentData currentData = WeatherCache.getCurrentWeather(instance);
        WeatherData.Forecast forecastData = WeatherCache.getCachedForecast(instance);
        for (int widgetId : widgetIds) {
            try {
                RemoteViews widgetView = new RemoteViews(instance.getPackageName(), R.layout.widget_view_weather21);

                if (currentData == null || forecastData == null) {
                    widgetView.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    widgetView.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    widgetView.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    widgetView.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);

                    widgetView.setTextViewText(R.id.widget_view_weather_tvLocation, currentData.getName());
                    widgetView.setTextViewText(R.id.widget_view_weather_tvTemp, currentData.getMain().getTemp() + "°");
                    widgetView.setImageViewResource(R.id.widget_view_weather_ivStatus, currentData.getWeather().get(0).getIcon());
                    widgetView.setInt(R.id.widget_view_weather_all, "setBackgroundResource", currentData.getWeather().get(0).getBG());
                    try {
                        widgetView.setTextViewText(R.id.widget_view_weather_tvStatus,
                                currentData.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + currentData.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers21 0", e);
                    }
                    widgetView.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + currentData.getMain().getTemp_max() + "° L:" + currentData.getMain().getTemp_min() + "°");

                    //Hourly
                    forecastData.dropPast();
                    ArrayList<WeatherData.Hourly> hourlyArrayList = forecastData.getHourlies();
                    if (hourlyArrayList.size() > 0) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(0);
                        // The forecast's time zone offset in seconds becomes milliseconds for
                        // SimpleTimeZone, and dt in seconds becomes milliseconds. "kk" gives the
                        // hour. Example: an entry at 13:00 UTC with offset 3600 shows "14".
                        widgetView.setTextViewText(R.id.widget_view_weather_hour0_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        // Slots with no entry get empty texts and image resource -1. Entries after
                        // the sixth are not shown.
                        widgetView.setTextViewText(R.id.widget_view_weather_hour0_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 1) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour1_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour1_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 2) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(2);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour2_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour2_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 3) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(3);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour3_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour3_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 4) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(4);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour4_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour4_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 5) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(5);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour5_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour5_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, "");
                    }
                }
                Intent resultIntent = new Intent(instance, WeatherDetailNewActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(instance, 0, resultIntent, 0);
                widgetView.setOnClickPendingIntent(R.id.widget_view_weather_all, resultPendingIntent);

                appWidgetManager.updateAppWidget(widgetId, widgetView);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers21", e);
            }
        }

        //Refresh UI
        if (needUpdateUI) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> postWeather21Refresh(widgetIds), 2000);
            }
        }
    }

    /**
     * Like the 2x1 version, with five daily slots added below the six hourly ones. Each daily row
     * is hidden when no entry exists for it.
     */
    public void updateWeather22Widgets(int[] widgetIds, boolean needUpdateUI) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.this);
        WeatherData.CurrentData currentData = WeatherCache.getCurrentWeather(instance);
        WeatherData.Forecast forecastData = WeatherCache.getCachedForecast(instance);
        for (int widgetId : widgetIds) {
            try {
                RemoteViews widgetView = new RemoteViews(instance.getPackageName(), R.layout.widget_view_weather22);

                if (currentData == null || forecastData == null) {
                    widgetView.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    widgetView.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    widgetView.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    widgetView.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);

                    widgetView.setTextViewText(R.id.widget_view_weather_tvLocation, currentData.getName());
                    widgetView.setTextViewText(R.id.widget_view_weather_tvTemp, currentData.getMain().getTemp() + "°");
                    widgetView.setImageViewResource(R.id.widget_view_weather_ivStatus, currentData.getWeather().get(0).getIcon());
                    widgetView.setInt(R.id.widget_view_weather_all, "setBackgroundResource", currentData.getWeather().get(0).getBG());
                    try {
                        widgetView.setTextViewText(R.id.widget_view_weather_tvStatus,
                                currentData.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + currentData.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.error("updateWidgetWeathers22 0", e);
                    }
                    widgetView.setTextViewText(R.id.widget_view_weather_tvMaxMin, "H:" + currentData.getMain().getTemp_max() + "° L:" + currentData.getMain().getTemp_min() + "°");

                    //Hourly
                    forecastData.dropPast();
                    ArrayList<WeatherData.Hourly> hourlyArrayList = forecastData.getHourlies();
                    if (hourlyArrayList.size() > 0) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(0);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour0_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour0_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 1) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour1_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour1_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 2) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(2);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour2_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour2_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 3) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(3);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour3_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour3_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 4) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(4);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour4_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour4_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, "");
                    }
                    if (hourlyArrayList.size() > 5) {
                        WeatherData.Hourly hourly = hourlyArrayList.get(5);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour5_tvTime, (AppUtils.formatTimeInZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk")));
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, hourly.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, hourly.getMain().getTemp() + "°");
                    } else {
                        widgetView.setTextViewText(R.id.widget_view_weather_hour5_tvTime, "");
                        widgetView.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, -1);
                        widgetView.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, "");
                    }

                    //Daily
                    ArrayList<WeatherData.Daily> dailyArrayList = forecastData.getDailies();
                    // One calendar in the forecast's own offset is reused for each daily slot, so
                    // day names follow that location's date, not the device's.
                    Calendar timeZoneCalendar = Calendar.getInstance(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"));
                    if (dailyArrayList.size() > 0) {
                        WeatherData.Daily daily = dailyArrayList.get(0);
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily0, View.VISIBLE);
                        timeZoneCalendar.setTimeInMillis(daily.getDt() * 1000L);
                        // The full weekday name in the device locale, for example "Tuesday" in
                        // English.
                        widgetView.setTextViewText(R.id.widget_view_weather_daily0_tvDay, timeZoneCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        widgetView.setImageViewResource(R.id.widget_view_weather_daily0_ivStatus, daily.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_daily0_tvTmpMax, daily.getTemp().getMax() + "°");
                        widgetView.setTextViewText(R.id.widget_view_weather_daily0_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        // Missing days hide the whole row instead of blanking its texts, as the
                        // hourly slots do.
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily0, View.GONE);
                    }
                    if (dailyArrayList.size() > 1) {
                        WeatherData.Daily daily = dailyArrayList.get(1);
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily1, View.VISIBLE);
                        timeZoneCalendar.setTimeInMillis(daily.getDt() * 1000L);
                        widgetView.setTextViewText(R.id.widget_view_weather_daily1_tvDay, timeZoneCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        widgetView.setImageViewResource(R.id.widget_view_weather_daily1_ivStatus, daily.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_daily1_tvTmpMax, daily.getTemp().getMax() + "°");
                        widgetView.setTextViewText(R.id.widget_view_weather_daily1_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily1, View.GONE);
                    }
                    if (dailyArrayList.size() > 2) {
                        WeatherData.Daily daily = dailyArrayList.get(2);
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily2, View.VISIBLE);
                        timeZoneCalendar.setTimeInMillis(daily.getDt() * 1000L);
                        widgetView.setTextViewText(R.id.widget_view_weather_daily2_tvDay, timeZoneCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        widgetView.setImageViewResource(R.id.widget_view_weather_daily2_ivStatus, daily.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_daily2_tvTmpMax, daily.getTemp().getMax() + "°");
                        widgetView.setTextViewText(R.id.widget_view_weather_daily2_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily2, View.GONE);
                    }
                    if (dailyArrayList.size() > 3) {
                        WeatherData.Daily daily = dailyArrayList.get(3);
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily3, View.VISIBLE);
                        timeZoneCalendar.setTimeInMillis(daily.getDt() * 1000L);
                        widgetView.setTextViewText(R.id.widget_view_weather_daily3_tvDay, timeZoneCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        widgetView.setImageViewResource(R.id.widget_view_weather_daily3_ivStatus, daily.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_daily3_tvTmpMax, daily.getTemp().getMax() + "°");
                        widgetView.setTextViewText(R.id.widget_view_weather_daily3_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily3, View.GONE);
                    }
                    if (dailyArrayList.size() > 4) {
                        WeatherData.Daily daily = dailyArrayList.get(4);
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily4, View.VISIBLE);
                        timeZoneCalendar.setTimeInMillis(daily.getDt() * 1000L);
                        widgetView.setTextViewText(R.id.widget_view_weather_daily4_tvDay, timeZoneCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        widgetView.setImageViewResource(R.id.widget_view_weather_daily4_ivStatus, daily.getWeather().get(0).getIcon());
                        widgetView.setTextViewText(R.id.widget_view_weather_daily4_tvTmpMax, daily.getTemp().getMax() + "°");
                        widgetView.setTextViewText(R.id.widget_view_weather_daily4_tvTmpMin, daily.getTemp().getMin() + "°");
                    } else {
                        widgetView.setViewVisibility(R.id.widget_view_weather_daily4, View.GONE);
                    }
                }
                Intent resultIntent = new Intent(instance, WeatherDetailNewActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(instance, 0, resultIntent, 0);
                widgetView.setOnClickPendingIntent(R.id.widget_view_weather_all, resultPendingIntent);

                appWidgetManager.updateAppWidget(widgetId, widgetView);
            } catch (Exception e) {
                Logger.error("updateWidgetWeathers22", e);
            }
        }

        //Refresh UI
        if (needUpdateUI) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> postWeather22Refresh(widgetIds), 2000);
            }
        }
    }
}
