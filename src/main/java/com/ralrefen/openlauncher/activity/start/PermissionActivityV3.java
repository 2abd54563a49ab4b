/*
 * Walks the user through two system permissions, overlay drawing and then notification-listener
 * access, one step at a time, and hands off to SelectThemeActivity once neither is missing.
 * checkPermissionState picks the step and clears the shared proceedAllowed flag.
 * updatePermissionUi runs that check one second after each resume and fades between steps, while
 * showPermissionStep fills in the views and button handlers. After a settings tap, an app-ops
 * watcher (overlay) or a 500 ms poller (listener) starts a fresh instance of this screen once the
 * grant appears. When everything is already granted and proceedAllowed still holds, onCreate goes
 * straight home without any layout.
 */
package com.ralrefen.openlauncher.activity.start;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import notification.NotificationListenerHelper;

import common.Logger;

import app.controlcenter.NotificationListenerChecker;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.LauncherUtils;

/**
 * Onboarding screen that asks for the overlay permission and then notification-listener access,
 * one step at a time. When nothing is missing it hands off to SelectThemeActivity.
 */
public class PermissionActivityV3 extends AppCompatActivity {
    /**
     * Length in milliseconds of each fade; a step change fades out and then in, so it takes 1200
     * ms in all.
     */
    private final int animDuration = 600;

    /**
     * Static, so every instance shares it and it outlives a single screen within the process. It
     * starts true, so a first launch with everything granted skips this screen. Example: the
     * poller restarts this screen after the listener is granted; the new onCreate sees state 0 but
     * the flag false, so it shows the layout, and onResume's check then moves on to theme
     * selection.
     */
    private static boolean proceedAllowed = true;

    /**
     * -1 matches no step, so the first check in updatePermissionUi always counts as a change and
     * shows a step.
     */
    private int permissionState = -1;
    /**
     * Created in onCreate only when the layout is shown, and set to null in onDestroy.
     */
    private Handler handler;
    /**
     * The overlay watcher registered from the overlay step's button; kept so the next tap or
     * onDestroy can stop it.
     */
    private AppOpsManager.OnOpChangedListener opsChangedListener;
    // The check that onResume queues; a later resume replaces a pending one
    private final Runnable delayedCheck = () -> updatePermissionUi();
    //region Bind views
    @BindView(R.id.activity_permission_rlAll)
    RelativeLayout rlAll;
    @BindView(R.id.activity_permission_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.activity_permission_ivHelp)
    ImageView ivHelp;
    @BindView(R.id.activity_permission_ivHelp1)
    ImageView ivHelp1;
    @BindView(R.id.activity_permission_tvMsg)
    TextViewExt tvMsg;
    @BindView(R.id.activity_permission_tvOk)
    TextViewExt tvOk;
    @BindView(R.id.activity_permission_pb)
    ProgressBar pb;
    @BindView(R.id.activity_permission_tvSkip)
    TextViewExt tvSkip;

    //endregion

    // Polls until the notification listener is enabled, then restarts this screen
    private Runnable permissionPoller = new Runnable() {
        // Below Lollipop it does nothing and stops. It posts itself again only while access is
        // still off, so once the listener is enabled it starts one new instance and ends the
        // chain.
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (NotificationListenerChecker.isNotificationListenerEnabled(PermissionActivityV3.this)) {
                    Intent intent = new Intent(PermissionActivityV3.this, PermissionActivityV3.class);
                    startActivity(intent);
                } else {
                    handler.postDelayed(permissionPoller, 500);
                }
            }
        }
    };

    // 0 = all granted, 1 = overlay permission missing, 2 = notification listener missing
    private int checkPermissionState() {
        // Overlay is checked before the listener. With both missing the state is 1, and the
        // listener step appears only after overlay is granted. Each missing permission clears
        // proceedAllowed, so a later onCreate shows this screen instead of going home.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                proceedAllowed = false;
                return 1;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!NotificationListenerChecker.isNotificationListenerEnabled(this)) {
                proceedAllowed = false;
                return 2;
            }
        }
        return 0;
    }

    /**
     * Values other than 1 and 2 leave the views as they are. It is only called while rlAll is
     * fully transparent, so the swap is not seen.
     */
    private void showPermissionStep() {
        switch (permissionState) {
            case 1:
                // Empty text hides the skip option on the overlay step, so the overlay cannot be
                // passed over from here.
                tvSkip.setText("");
                tvTitle.setText(getString(R.string.permision_activity_draw_title));
                ivHelp.setImageResource(R.drawable.permission_draw);
                ivHelp1.setImageResource(R.drawable.permission_draw_1);
                tvMsg.setText(getString(R.string.permision_activity_draw_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Opens the system overlay settings page scoped to this package. The
                            // resolveActivity check avoids starting it when nothing handles the
                            // intent, but the watcher below is registered either way.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 1252);
                            }
                            // A tap replaces an earlier tap's watcher; onDestroy stops the last one.
                            if (opsChangedListener != null) {
                                ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(opsChangedListener);
                            }
                            // Fires on changes to the watched op; a new instance starts only once
                            // canDrawOverlays reports the grant.
                            opsChangedListener = new AppOpsManager.OnOpChangedListener() {
                                @Override
                                public void onOpChanged(String op, String packageName) {
                                    if (Settings.canDrawOverlays(PermissionActivityV3.this)) {
                                        Intent i = new Intent(PermissionActivityV3.this, PermissionActivityV3.class);
                                        startActivity(i);
                                    }
                                }
                            };
                            AppOpsManager opsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                            // Watches the overlay op for this package only.
                            opsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), opsChangedListener);
                        }
                    }
                });
                break;
            case 2:
                // The skip link appears only on the listener step, so the listener is the one
                // permission the user can pass over.
                tvSkip.setText(getString(R.string.permision_activity_skip_v3));
                tvSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(PermissionActivityV3.this,
                                SelectThemeActivity.class);
                        // Set back to true as on the normal success path before leaving for theme
                        // selection.
                        proceedAllowed = true;
                        startActivity(i);
                        finish();
                    }
                });
                tvTitle.setText(getString(R.string.permision_activity_notification_title));
                ivHelp.setImageResource(R.drawable.permission_notification);
                ivHelp1.setImageResource(R.drawable.permission_notification_1);
                tvMsg.setText(getString(R.string.permision_activity_notification_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            if (i.resolveActivity(getPackageManager()) != null) {
                                // prepareRequest runs just before the settings page opens, and
                                // only when that page can be resolved.
                                NotificationListenerHelper notificationListenerHelper = new NotificationListenerHelper(PermissionActivityV3.this);
                                notificationListenerHelper.prepareRequest();
                                startActivity(i);
                            }
                            // Removing before posting keeps a single poll chain however often the
                            // button is tapped; the handler is null only after onDestroy.
                            if (handler != null) {
                                handler.removeCallbacks(permissionPoller);
                                handler.post(permissionPoller);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * A result of 0 leaves for theme selection. Otherwise it hides the progress bar and switches
     * steps only when the state differs from the one shown.
     */
    private void updatePermissionUi() {
        if (checkPermissionState() == 0) {
            Intent i = new Intent(this, SelectThemeActivity.class);
            proceedAllowed = true;
            startActivity(i);
            finish();
        } else {
            // Exceptions from the view and animation work are logged under the onResume tag
            // instead of ending the screen.
            try {
                pb.setVisibility(View.GONE);
                // Re-animates only when the step changed. Returning with the same permission still
                // missing leaves the shown step untouched. Every check also clears proceedAllowed
                // while something is missing.
                if (permissionState != checkPermissionState()) {
                    permissionState = checkPermissionState();
                    // Fully transparent content is filled and faded in directly. Visible content
                    // fades out first and is refilled in the end callback.
                    if (rlAll.getAlpha() == 0f) {
                        showPermissionStep();
                        // setListener(null) clears the fade-out listener, which the view's
                        // animator would otherwise keep and run again after the fade-in, refilling
                        // the views.
                        rlAll.animate().setDuration(animDuration).alpha(1f).setListener(null).start();
                    } else {
                        rlAll.animate().setDuration(animDuration).alpha(0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showPermissionStep();
                                rlAll.animate().setDuration(animDuration).alpha(1f).setListener(null).start();
                            }
                        }).start();
                    }
                }
            } catch (Exception e) {
                Logger.error("onResume", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When everything is granted and proceeding is still allowed, go home without any UI.
        // Returning before setContentView leaves handler and the bound views null, which the null
        // checks in onResume and onDestroy rely on.
        if (checkPermissionState() == 0 && proceedAllowed) {
            finishSetup();
            finish();
            return;
        }

        // onResume and the poller rely on this handler being non-null whenever the layout exists.
        handler = new Handler();
        setContentView(R.layout.activity_permission_v3);

        // Fills the @BindView fields through PermissionActivityV3_ViewBinding; it must follow
        // setContentView so the ids can be found.
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the four runtime permissions is missing, all four are requested together
            // under request code 1253. The overlay and listener steps go on without waiting for
            // the answer.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.MEDIA_CONTENT_CONTROL) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.MEDIA_CONTENT_CONTROL}, 1253);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the overlay watcher so it cannot start this screen after this instance is gone.
        if (opsChangedListener != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(opsChangedListener);
        }
        if (handler != null) {
            // Drops pending poller posts and the check so neither runs after the activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null progress bar means onCreate returned before setContentView, so there is nothing
        // to show or check.
        if (pb == null) {
            return;
        }
        pb.setVisibility(View.VISIBLE);
        // The progress bar stays visible for the one-second wait. Removing first means repeated
        // resumes schedule only one check.
        handler.removeCallbacks(delayedCheck);
        handler.postDelayed(delayedCheck, 1000);
    }

    /**
     * Only onCreate's shortcut calls this; it resets the first-splash setting and then sends the
     * user home.
     */
    @SuppressLint("WrongConstant")
    private void finishSetup() {
        FirstSplashSettings.getInstance().resetFirstSplash();
        LauncherUtils.goHome(this);
    }
}
