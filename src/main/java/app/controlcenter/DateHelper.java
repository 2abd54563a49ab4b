package app.controlcenter;

import android.app.Notification;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.launcher.launcher2022.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the status bar, lock screen and notification centre: date parts, the mobile network
 * type, the battery icon, and which notifications are listed.
 */
public class DateHelper {

    /** "Mon" */
    public static String getDayOfWeek() {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date());
    }

    /** "June" */
    public static String getMonthName() {
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(new Date());
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The mobile data network's generation ("2G" to "5G"), or "" when it is unknown or may not be
     * read.
     */
    public static String getMobileNetworkName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type;
        try {
            type = manager.getDataNetworkType();
        } catch (SecurityException e) {
            return "";
        }
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "";
        }
    }

    /**
     * The light (white) battery icon for a level 0..100; every caller asks for the light one.
     */
    public static int getBatteryIcon(int level, boolean light) {
        int[] icons = {R.drawable.ic_battery_light_20, R.drawable.ic_battery_light_40, R.drawable.ic_battery_light_60, R.drawable.ic_battery_light_80, R.drawable.ic_battery_light_100};
        int index = Math.max(0, Math.min(level, 100) - 1) / 20;
        return icons[index];
    }

    /**
     * 0 for a notification the notification centre lists; 1 for an ongoing one that cannot be
     * cleared, 2 for a group summary, which it leaves out.
     */
    public static int getNotificationState(Context context, StatusBarNotification sbn) {
        if (!sbn.isClearable()) return 1;
        if ((sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) return 2;
        return 0;
    }
}
