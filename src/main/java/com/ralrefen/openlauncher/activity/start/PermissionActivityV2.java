/*
 * Runs the same two-step grant flow as PermissionActivity, asking first for drawing over other
 * apps and then for notification listener access, using the activity_permission_v2 layout and
 * moving on to SelectThemeActivityV2. onResume queues checkPermissionStateAndAnimate after one
 * second. That method reads the missing grant from checkPermissionState and cross-fades rlAll to
 * the page built by showPermissionPage. A grant made in settings is caught by the overlay app-op
 * watcher or the 500 ms listener poll, which starts a fresh instance whose check then proceeds.
 * The skip link is wired inside the listener page instead of in onCreate. The static
 * proceedAllowed flag decides whether a fully granted launch in onCreate goes straight home.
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

public class PermissionActivityV2 extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind through PermissionActivityV2_ViewBinding; these stay null when
     * onCreate returns before binding.
     */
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

    /**
     * Static, so it is shared by every instance of this class: a missing grant clears it and only
     * moving on to SelectThemeActivityV2 sets it. An instance relaunched after a grant therefore
     * shows its page instead of going home.
     */
    private static boolean proceedAllowed = true;
    /**
     * -1 until the first page is shown, so the first check always counts as a change.
     */
    private int permissionState = -1;

    private Handler handler;
    private AppOpsManager.OnOpChangedListener overlayWatcher;
    // The check that onResume queues; a later resume replaces a pending one.
    private final Runnable delayedCheck = this::checkPermissionStateAndAnimate;
    /**
     * Milliseconds for each fade half, so a page swap takes 1200 ms in all.
     */
    private final int animationDuration = 600;

    // 0: everything granted, 1: overlay permission missing, 2: notification listener access missing
    private int checkPermissionState() {
        // The overlay grant is checked first, so it wins when both are missing. Below M overlay
        // counts as granted, and below LOLLIPOP so does the listener.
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
     * Only 1 and 2 change the views; any other permissionState leaves the page as it is.
     */
    private void showPermissionPage() {
        switch (permissionState) {
            case 1:
                // Unlike the listener page, this case binds no skip click listener.
                tvSkip.setText("");
                tvTitle.setText(getString(R.string.permision_activity_draw_title));
                ivHelp.setImageResource(R.drawable.permission_draw);
                ivHelp1.setImageResource(R.drawable.permission_draw_1);
                tvMsg.setText(getString(R.string.permision_activity_draw_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The activity is started only if some activity resolves the intent;
                            // the watcher is registered regardless.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 1252);
                            }
                            AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                            // Watch the overlay app-op so a grant in settings immediately starts a
                            // fresh instance.
                            // A tap replaces an earlier tap's watcher; onDestroy stops the last one.
                            if (overlayWatcher != null) {
                                manager.stopWatchingMode(overlayWatcher);
                            }
                            manager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), overlayWatcher = new AppOpsManager.OnOpChangedListener() {
                                @Override
                                public void onOpChanged(String op, String packageName) {
                                    // The callback runs for any change to the op, so
                                    // canDrawOverlays confirms an actual grant before a new
                                    // instance is launched.
                                    if (Settings.canDrawOverlays(PermissionActivityV2.this)) {
                                        Intent intent = new Intent(PermissionActivityV2.this, PermissionActivityV2.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case 2:
                // The skip link gets its text and click listener only here, and it leads to
                // SelectThemeActivityV2 with proceedAllowed set, without the listener grant.
                tvSkip.setText(getString(R.string.permision_activity_skip_v3));
                tvSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PermissionActivityV2.this, SelectThemeActivityV2.class);
                        proceedAllowed = true;
                        startActivity(intent);
                        finish();
                    }
                });

                tvTitle.setText(getString(R.string.permision_activity_notification_title));
                ivHelp.setImageResource(R.drawable.permission_notification);
                ivHelp1.setImageResource(R.drawable.permission_notification_1);
                tvMsg.setText(getString(R.string.permision_activity_notification_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                // prepareRequest is called only when a settings screen will open.
                                new NotificationListenerHelper(PermissionActivityV2.this).prepareRequest();
                                startActivity(intent);
                            }
                            // Null after onDestroy. Removing before posting leaves a single
                            // polling loop however often OK is tapped.
                            if (handler != null) {
                                handler.removeCallbacks(checkPermissionRunnable);
                                handler.post(checkPermissionRunnable);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Queued by onResume. With every grant present it leaves for theme selection. Otherwise it
     * rebuilds the page only when the missing grant changed, for example from 1 to 2 once overlay
     * has been granted in settings.
     */
    private void checkPermissionStateAndAnimate() {
        if (checkPermissionState() == 0) {
            Intent intent = new Intent(PermissionActivityV2.this, SelectThemeActivityV2.class);
            proceedAllowed = true;
            startActivity(intent);
            finish();
            return;
        }

        try {
            pb.setVisibility(View.GONE);
            // The state is re-read rather than reused from the line above.
            if (permissionState != checkPermissionState()) {
                permissionState = checkPermissionState();
                // At alpha 0 (first show) the page is filled and faded in; otherwise it fades out,
                // is refilled in onAnimationEnd, and fades back in.
                if (rlAll.getAlpha() == 0f) {
                    showPermissionPage();
                    rlAll.animate().setDuration(animationDuration).alpha(1f).setListener(null).start();
                } else {
                    rlAll.animate().setDuration(animationDuration).alpha(0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showPermissionPage();
                            rlAll.animate().setDuration(animationDuration).alpha(1f).setListener(null).start();
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            // View errors are logged and swallowed instead of crashing the activity.
            Logger.e("onResume", e);
        }
    }

    /**
     * Re-checks listener access every 500 ms; once it is enabled, it starts a new instance and
     * stops posting itself. Below LOLLIPOP it neither checks nor reposts.
     */
    private Runnable checkPermissionRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (NotificationListenerChecker.isNotificationListenerEnabled(PermissionActivityV2.this)) {
                    Intent intent = new Intent(PermissionActivityV2.this, PermissionActivityV2.class);
                    PermissionActivityV2.this.startActivity(intent);
                } else {
                    handler.postDelayed(PermissionActivityV2.this.checkPermissionRunnable, 500);
                }
            }
        }
    };

    /**
     * Reached only from onCreate when every grant is present and proceedAllowed is set: it resets
     * the first-splash setting and goes home.
     */
    @SuppressLint("WrongConstant")
    private void finishSetup() {
        FirstSplashSettings.getInstance().resetFirstSplash();
        LauncherUtils.goHome(PermissionActivityV2.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves before the views and handler are set up, so later lifecycle methods must tolerate
        // those nulls.
        if (checkPermissionState() == 0 && proceedAllowed) {
            finishSetup();
            finish();
            return;
        }

        handler = new Handler();

        setContentView(R.layout.activity_permission_v2);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All four permissions are requested together when any single one is missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.MEDIA_CONTENT_CONTROL) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.MEDIA_CONTENT_CONTROL}, 1253);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the last overlay watcher so it cannot launch instances after this one is
        // destroyed.
        if (overlayWatcher != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(overlayWatcher);
        }
        if (handler != null) {
            // Remove the polling runnable and check so neither can fire after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pb is null only after the early return in onCreate, which also leaves handler null.
        if (pb == null) return;

        pb.setVisibility(View.VISIBLE);
        // Each resume drops any pending check and queues a new one, showing the spinner for one
        // second first.
        handler.removeCallbacks(delayedCheck);
        handler.postDelayed(delayedCheck, 1000);
    }
}
