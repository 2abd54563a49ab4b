/*
 * Walks the user through two special grants before setup goes on: drawing over other apps, then
 * notification listener access. onResume shows the spinner, and one second later
 * checkPermissionStateAndAnimate asks checkPermissionState which grant is still missing. It then
 * fades rlAll out and back in with the matching page from showPermissionPage. Tapping OK opens the
 * system settings screen for that grant. An app-op watcher for the overlay grant, or a 500 ms poll
 * for listener access, starts a fresh instance once the grant lands, and that instance's next
 * check moves on to SelectThemeActivity. The static proceedAllowed flag links instances and
 * decides in onCreate whether a fully granted launch goes straight home.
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

public class PermissionActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills these views, so they stay null when onCreate returns
     * early; onResume uses a null pb to detect that case.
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
     * Static, so it outlives any single instance: every check that finds a grant missing clears
     * it, and only the paths into SelectThemeActivity set it again. A fresh instance started after
     * a grant sees false in onCreate and shows its page instead of jumping home.
     */
    private static boolean proceedAllowed = true;
    /**
     * The page currently shown; -1 means none yet, so the first check always differs and always
     * builds and fades in a page.
     */
    private int permissionState = -1;

    private Handler handler;
    private AppOpsManager.OnOpChangedListener overlayWatcher;
    // The check that onResume queues; a later resume replaces a pending one.
    private final Runnable delayedCheck = this::checkPermissionStateAndAnimate;
    /**
     * Milliseconds for each half of the fade, so a page switch takes 600 out plus 600 in.
     */
    private final int animationDuration = 600;

    // 0: everything granted, 1: overlay permission missing, 2: notification listener access missing
    private int checkPermissionState() {
        // Overlay is tested before the listener, so with both missing the result is 1, and the
        // listener page appears only after the overlay grant. Below M the overlay counts as
        // granted, and below LOLLIPOP the listener does too, so old devices get 0.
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
     * Fills the shared views for permissionState and rebinds tvOk's click listener; any other
     * value, including -1 or 0, leaves the views as they are.
     */
    private void showPermissionPage() {
        switch (permissionState) {
            case 1:
                // The overlay page offers no skip, so the link is hidden; case 2 shows it again.
                tvSkip.setVisibility(View.GONE);
                tvTitle.setText(getString(R.string.permision_activity_draw_title));
                ivHelp.setImageResource(R.drawable.permission_draw);
                ivHelp1.setImageResource(R.drawable.permission_draw_1);
                tvMsg.setText(getString(R.string.permision_activity_draw_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The package URI opens the overlay screen for this app; the activity
                            // starts only when something resolves the intent, but the watcher
                            // below is registered either way.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 1252);
                            }
                            AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                            // A tap replaces an earlier tap's watcher; onDestroy stops the last one.
                            if (overlayWatcher != null) {
                                manager.stopWatchingMode(overlayWatcher);
                            }
                            // onOpChanged fires on any change to the overlay op, so
                            // canDrawOverlays checks that the change is a grant before a new
                            // instance of this activity is started.
                            manager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), overlayWatcher = new AppOpsManager.OnOpChangedListener() {
                                @Override
                                public void onOpChanged(String op, String packageName) {
                                    if (Settings.canDrawOverlays(PermissionActivity.this)) {
                                        Intent intent = new Intent(PermissionActivity.this, PermissionActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case 2:
                tvSkip.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.permision_activity_notification_title));
                ivHelp.setImageResource(R.drawable.permission_notification);
                ivHelp1.setImageResource(R.drawable.permission_notification_1);
                tvMsg.setText(getString(R.string.permision_activity_notification_msg));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // prepareRequest runs only when a settings screen will actually open.
                            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                new NotificationListenerHelper(PermissionActivity.this).prepareRequest();
                                startActivity(intent);
                            }
                            // handler is null after onDestroy; removing before posting keeps one
                            // polling loop even when OK is tapped repeatedly.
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
     * Runs from delayedCheck after each resume. With every grant present it moves to theme
     * selection. Otherwise it swaps pages only when the missing grant changed: for example,
     * granting overlay and returning turns state 1 into 2 and triggers a fade.
     */
    private void checkPermissionStateAndAnimate() {
        if (checkPermissionState() == 0) {
            Intent intent = new Intent(PermissionActivity.this, SelectThemeActivity.class);
            proceedAllowed = true;
            startActivity(intent);
            finish();
            return;
        }

        try {
            pb.setVisibility(View.GONE);
            // The state is read again here rather than cached, and the 1 or 2 returned becomes the
            // new page.
            if (permissionState != checkPermissionState()) {
                permissionState = checkPermissionState();
                // A hidden container (first show) is filled and then faded in; a visible one fades
                // out first and is refilled in onAnimationEnd, so the text never changes while it
                // is on screen.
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
            // Failures while updating the views are logged and swallowed rather than ending the
            // activity.
            Logger.e("onResume", e);
        }
    }

    /**
     * Polls listener access every 500 ms after OK is tapped; once access is granted it starts a
     * new instance and stops reposting. Below LOLLIPOP it does nothing and never reposts.
     */
    private Runnable checkPermissionRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (NotificationListenerChecker.isNotificationListenerEnabled(PermissionActivity.this)) {
                    Intent intent = new Intent(PermissionActivity.this, PermissionActivity.class);
                    PermissionActivity.this.startActivity(intent);
                } else {
                    handler.postDelayed(PermissionActivity.this.checkPermissionRunnable, 500);
                }
            }
        }
    };

    /**
     * Used only when a launch finds every grant present while proceedAllowed is still set: it
     * resets the first-splash setting and sends the user to the home screen.
     */
    @SuppressLint("WrongConstant")
    private void finishSetup() {
        FirstSplashSettings.getInstance().resetFirstSplash();
        LauncherUtils.goHome(PermissionActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before the views are bound or the handler is created, so onResume and onDestroy
        // must cope with a null pb and a null handler.
        if (checkPermissionState() == 0 && proceedAllowed) {
            finishSetup();
            finish();
            return;
        }

        handler = new Handler();

        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);

        // If any one of the four permissions is missing, all four are requested in one call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

        // The skip link is visible only on the listener page; it goes to theme selection with
        // proceedAllowed set, without the listener grant.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PermissionActivity.this, SelectThemeActivity.class);
                proceedAllowed = true;
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the last overlay watcher so it cannot start new instances after this one is gone.
        if (overlayWatcher != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(overlayWatcher);
        }
        if (handler != null) {
            // Drops the pending polling runnable and check so neither can run after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pb is null only when onCreate returned early; handler is null then too, so this guard
        // covers both.
        if (pb == null) return;

        pb.setVisibility(View.VISIBLE);
        // The check is queued again on each resume, for example after returning from a settings
        // screen, with one second of spinner before it runs.
        handler.removeCallbacks(delayedCheck);
        handler.postDelayed(delayedCheck, 1000);
    }
}
