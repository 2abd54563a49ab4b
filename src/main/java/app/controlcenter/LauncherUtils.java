/*
 * Static helpers for a home-screen app: downsampled icon decoding and storage, drawable conversion
 * and scaling, a number picker dialog, keyboard control, intent URI conversion and app launching.
 * Icons are PNG files at filesDir/icons/<id>.png, written by saveIcon and read back by
 * loadIconDrawable and loadScaledIconDrawable. Launches begin in launchApp or launchItem, which
 * build or pick an intent and pass it to launchIntentAsync; that runs startAppIntent on
 * BackgroundExecutor, which chooses a transition, sends locked apps to the passcode activity and
 * falls back to the package's launch intent. goHome likewise runs startHomeActivity off the
 * calling thread.
 */
package app.controlcenter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import app.icon.BoundedDrawable;
import common.AppUtils;
import common.BackgroundExecutor;
import common.Logger;

public class LauncherUtils {

    /**
     * The text argument is a string resource id. Toast needs a looper thread, which is why
     * startAppIntent posts this call to the main looper.
     */
    public static void showToast(Context context, int text) {
        Toast.makeText(context, context.getResources().getString(text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects options already filled by a bounds-only decode and returns a power of two. Example:
     * a 1000x800 image with a 100x100 request gives halves of 500x400, and the sample doubles 1,
     * 2, 4, 8 until 500/16 = 31 falls below 100, so the result is 8 and the decoded size is
     * 125x100, never smaller than requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size in both dimensions keep a sample of 1 and are
        // decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String pathName,
                                      int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which calculateInSampleSize reads before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null when the file is missing or cannot be decoded; the icon loaders turn that
        // null into a null drawable.
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * The dialog is not cancelable, so only the OK and Cancel views close it. The callback fires
     * only on OK, and only when the picked number differs from the initial value; for example,
     * opening at 5 and confirming 5 reports nothing.
     */
    public static void showNumberPickerDialog(Activity activity, String title, int minValue, int maxValue, int value, ValueCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.tool_dialog_number_picker, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextViewExt tvTitle = view.findViewById(R.id.tool_dialog_number_picker_tvTitle);
        tvTitle.setText(title);

        NumberPicker numberPicker = view.findViewById(R.id.tool_dialog_number_picker_numberPicker);
        numberPicker.setMaxValue(maxValue);
        numberPicker.setMinValue(minValue);

        if (value <= maxValue && value >= minValue) numberPicker.setValue(value);
        numberPicker.setValue(value);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        view.findViewById(R.id.tool_dialog_number_picker_tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compared against the captured initial value, not the picker's starting position.
                if (numberPicker.getValue() != value) {
                    if (callback != null) {
                        callback.onValueSelected(numberPicker.getValue());
                    }
                }
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.tool_dialog_number_picker_tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * A null context returns dp unchanged, as if density were 1. Otherwise the value is scaled by
     * display density and rounded, so 48 dp at density 2.75 gives 132 px.
     */
    public static int dpToPx(int dp, Context context) {
        if (context == null) {
            return dp;
        }

        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * A BitmapDrawable that has a bitmap returns that bitmap itself, shared with the drawable; any
     * other drawable is drawn into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, which report zero or a negative value, are rendered
        // into a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds stay set to the canvas size after this method returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds the same home intent that startHomeActivity uses; setPackage limits resolution to
     * this app's own home activity rather than any installed launcher.
     */
    public static Intent createHomeIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Decodes filesDir/icons/<idIcon>.png, the path saveIcon writes, at no less than the
     * configured icon size, then wraps it in a BoundedDrawable of that size. Returns null when the
     * file is missing or cannot be decoded.
     */
    public static Drawable loadIconDrawable(Context context, String idIcon) {
        Bitmap bitmapIcon = decodeSampledBitmap(context.getFilesDir() + File.separator + "icons/" + idIcon + ".png", AppSettings.getInstance().getIconSize(), AppSettings.getInstance().getIconSize());
        if (bitmapIcon != null) {
            return new BoundedDrawable(new BitmapDrawable(context.getResources(), bitmapIcon), AppSettings.getInstance().getIconSize());
        } else {
            return null;
        }
    }

    /**
     * Same as loadIconDrawable but with a caller-given size used both for sampling and for the
     * BoundedDrawable bound.
     */
    public static Drawable loadScaledIconDrawable(Context context, String idIcon, int scale) {
        Bitmap bitmapIcon = decodeSampledBitmap(context.getFilesDir() + File.separator + "icons/" + idIcon + ".png", scale, scale);
        if (bitmapIcon != null) {
            return new BoundedDrawable(new BitmapDrawable(context.getResources(), bitmapIcon), scale);
        } else {
            return null;
        }
    }

    /**
     * A null intent becomes the empty string, which uriToIntent maps back to an empty Intent.
     */
    public static String intentToUri(Intent intent) {
        if (intent == null) return "";
        return intent.toUri(0);
    }

    /**
     * Never returns null: empty input and unparsable URIs both yield an empty Intent.
     */
    public static Intent uriToIntent(String intentUri) {
        if (intentUri == null || intentUri.isEmpty())
            return new Intent();

        Intent intent = new Intent();
        try {
            // Flags of 0 match the encoding used by intentToUri.
            intent = Intent.parseUri(intentUri, 0);
        } catch (URISyntaxException ignore) {
        }
        return intent;
    }

    /**
     * Focus is cleared before the soft keyboard is hidden through the field's window token.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        if (editText.hasFocus())
            editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Runs on a BackgroundExecutor thread through launchIntentAsync. On API 23 and later, a given
     * view makes the activity reveal from the view's measured bounds, and no view selects the
     * enter_app and exit_app animations; below API 23 the options stay null and plain
     * startActivity is used.
     */
    private static void startAppIntent(View v, Context context, Intent intent) {
        try {
            ActivityOptions options = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (v != null) {
                    options = ActivityOptions.makeClipRevealAnimation(v, 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                } else {
                    options = ActivityOptions.makeCustomAnimation(context, R.anim.enter_app, R.anim.exit_app);
                }
            }

            Application app = (Application) context.getApplicationContext();
            // Locked apps are opened through the passcode screen
            if (AppSettings.getInstance().getStyleAppLock() != -1 && DataManager.getInstance().isAppLocked(intent.getComponent().getPackageName(), intent.getComponent().getClassName())) {
                Intent intentPass = new Intent(context, AppLockPassActivity.class);
                intentPass.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target component's package and class names go to the passcode activity as
                // extras.
                intentPass.putExtra("packageName", intent.getComponent().getPackageName());
                intentPass.putExtra("className", intent.getComponent().getClassName());
                if (options == null)
                    context.startActivity(intentPass);
                else
                    context.startActivity(intentPass, options.toBundle());
            } else {
                try {
                    if (options == null)
                        context.startActivity(intent);
                    else
                        context.startActivity(intent, options.toBundle());
                } catch (Exception e) {
                    // When the exact component cannot be started, the package's default launch
                    // intent is tried. If that also fails, handleMissingApp receives the package
                    // name.
                    final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(intent.getComponent().getPackageName());
                    try {
                        if (options == null)
                            context.startActivity(launchIntent);
                        else
                            context.startActivity(launchIntent, options.toBundle());
                    } catch (Exception ex) {
                        AppUtils.handleMissingApp(context, intent.getComponent().getPackageName());
                    }
                }
            }

            app.dbHelper.removeApp(intent.getComponent().getPackageName());

        } catch (final Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, R.string.toast_app_uninstalled);
                }
            });
        }
    }

    /**
     * Tries this app's own home intent first, then starts Home explicitly. A failure of that
     * second attempt is swallowed.
     */
    private static void startHomeActivity(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);

        } catch (Exception ex) {
            try {
                Intent intent = new Intent(context, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Null objects are skipped rather than logged.
     */
    public static void logObject(Object object) {
        if (object != null) {
            Logger.log(object.toString());
        }
    }

    /**
     * Uses the same filesDir/icons/<id>.png path as saveIcon and the icon loaders; the result of
     * delete is ignored.
     */
    private static void deleteIconFile(Context context, String idIcon) {
        File fileIcon = new File(context.getFilesDir() + File.separator + "icons/" + idIcon + ".png");
        if (fileIcon.exists()) {
            try {
                fileIcon.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the icons directory if needed, removes any old file and writes the bitmap as PNG.
     * The quality value of 100 has no effect for lossless PNG. Failures are only logged, tagged 1
     * for file creation and 2 for writing, so callers get no error signal.
     */
    public static void saveIcon(Context context, Bitmap bitmap, String idIcon) {
        File fileIconDir = new File(context.getFilesDir() + File.separator + "icons");
        if (!fileIconDir.exists()) {
            fileIconDir.mkdirs();
        }

        // This path must match the one read by loadIconDrawable and loadScaledIconDrawable.
        File fileIcon = new File(context.getFilesDir() + File.separator + "icons/" + idIcon + ".png");
        deleteIconFile(context, idIcon);
        try {
            fileIcon.createNewFile();
        } catch (IOException ex) {
            Logger.logError("save icon 1: " + ex.getMessage());
        }

        try {
            FileOutputStream out = new FileOutputStream(fileIcon);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Logger.logError("save icon 2: " + e.getMessage());
        }
    }

    /**
     * A null drawable or a px below 1 comes back unchanged. Otherwise the result is always square
     * px by px, so aspect ratio is not kept: a 96x48 drawable with px 64 is stretched to 64x64.
     */
    public static Drawable scaleDrawable(Drawable drawable, int px) {
        if (drawable == null || px < 1) return drawable;
        Bitmap b = LauncherUtils.drawableToBitmap(drawable);
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, px, px, true);
        return new BitmapDrawable(Application.getInstance().getResources(), bitmapResized);
    }

    /**
     * Requests focus if needed. SHOW_FORCED keeps the keyboard open until it is hidden explicitly,
     * for example by hideKeyboard.
     */
    public static void showKeyboard(Context context, EditText editText) {
        if (!editText.hasFocus())
            editText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Returns at once; the lock check, the launch, the fallbacks and any toast happen later on the
     * executor thread.
     */
    public static void launchIntentAsync(final Context context, final Intent intent, final View v) {
        BackgroundExecutor.execute(() -> startAppIntent(v, context, intent));
    }

    public static void launchApp(final Context context, final App app) {
        launchAppWithView(context, app, null);
    }

    /**
     * Targets the app's exact package and class with ACTION_MAIN. A non-null v drives the
     * clip-reveal animation in startAppIntent.
     */
    public static void launchAppWithView(final Context context, final App app, final View v) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(app.getPackageName(), app.getClassName());
        launchIntentAsync(context, intent, v);
    }

    public static void goHome(Context context) {
        BackgroundExecutor.execute(() -> startHomeActivity(context));
    }

    public static void launchItem(final Context context, Item item) {
        launchItemWithView(context, item, null);
    }

    /**
     * On API 25 and later, shortcut items are started through LauncherApps by idShortcut for the
     * current user, and any exception falls back to the item's stored intent. Other item types,
     * and older API levels, use the stored intent directly.
     */
    public static void launchItemWithView(final Context context, Item item, final View v) {
        if (item.getType() == Item.Type.SHORTCUT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                LauncherApps launcher = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                launcher.startShortcut(item.getPackageName(), item.idShortcut, null, null, android.os.Process.myUserHandle());
            } catch (Exception ignore) {
                launchIntentAsync(context, item.intent, v);
            }
        } else {
            launchIntentAsync(context, item.intent, v);
        }
    }
}
