package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import com.launcher.launcher2022.R;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers the launcher's screens share: time formats, search normalisation, links, sizes.
 */
public class AppUtils {

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTimeInZone(TimeZone timeZone, long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * The text as search compares it: optionally lower case and without accents (đ becomes d).
     */
    public static String normalize(String text, boolean lowerCase, boolean removeAccents) {
        String result = text;
        if (lowerCase) result = result.toLowerCase(Locale.getDefault());
        if (removeAccents) {
            result = Normalizer.normalize(result, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
                    .replace('đ', 'd').replace('Đ', 'D');
        }
        return result;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Height in pixels of a popup list of actionCount rows.
     */
    public static int measureHeight(Activity activity, int actionCount) {
        return actionCount * activity.getResources().getDimensionPixelSize(R.dimen._36sdp);
    }

    public static void vibrate(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(millis);
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("openUrl " + url, e);
        }
    }

    public static void shareLink(Activity activity, String url, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * An app that could not be started is gone: the user is told so, on the main thread (the
     * launch runs in the background).
     */
    public static void handleMissingApp(Context context, String packageName) {
        Logger.info("missing app " + packageName);
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.toast_app_uninstalled, Toast.LENGTH_SHORT).show());
    }
}
