/*
 * Lets the user choose a theme from a ViewPager of theme pages plus a fullscreen option, using the
 * activity_select_theme_v2 layout. The isSettings intent extra switches modes. First-run mode
 * finishes setup and goes home. Settings mode shows the action bar with back, restores the saved
 * page, queues a restart and clears cached icons. On confirm, the page index becomes the theme,
 * the typeface is chosen from that index and the configured theme priority, and the fullscreen
 * flag is saved.
 */
package com.ralrefen.openlauncher.activity.start;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.dao.BaseTypeface;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.File;

import adapter.ThemeAdapter;

import base.BaseApplication;

import common.Metrics;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.FirstSplashSettings;
import app.controlcenter.LauncherUtils;

public class SelectThemeActivityV2 extends AppCompatActivity {

    //region Bind Views
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_select_theme_pb)
    ProgressBar pb;
    @BindView(R.id.tvStart)
    TextViewExt tvStart;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.activity_select_theme_cbFullscreen)
    AppCompatCheckBox cbFullscreen;
    @BindView(R.id.rlActionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.select_theme_tvMsg)
    TextViewExt tvMsg;
    //endregion

    private ThemeAdapter themeAdapter;

    /**
     * Read at confirmation for the theme priority that decides which font page 0 gets.
     */
    private BaseApplication themeApp;

    /**
     * Stays false unless the intent carries isSettings as true.
     */
    private boolean fromSettings = false;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Shows the saved theme's page; the stored theme is the page index taken from getCurrentItem
     * at confirmation.
     */
    private void restoreCurrentTheme() {
        if (vp != null) {
            vp.setCurrentItem(AppSettings.getInstance().getTheme());
        }
    }

    @SuppressLint("WrongConstant")
    private void finishSetup() {
        FirstSplashSettings.getInstance().resetFirstSplash();
        ActivityTracker.getInstance(this).refresh(); // the icons in the chosen theme's shape
        LauncherUtils.goHome(this);
    }

    @Override
    public void onBackPressed() {
        // The slide-back transition is applied only in settings mode.
        super.onBackPressed();
        if (fromSettings) {
            overridePendingTransition(R.anim.popup_in_left, R.anim.popup_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_theme_v2);

        ButterKnife.bind(this);

        themeApp = (BaseApplication) getApplication();

        cbFullscreen.setTypeface(BaseTypeface.getRegular());
        try {
            // A missing extras bundle throws here; the exception is swallowed and first-run mode
            // stays.
            fromSettings = getIntent().getExtras().getBoolean("isSettings", false);
        } catch (Exception ignored) {
        }
        // Only settings mode touches the action bar; otherwise its visibility is whatever the
        // layout sets.
        if (fromSettings) {
            tvStart.setText(getString(R.string.select_theme_apply));
            rlActionbar.setVisibility(View.VISIBLE);
            llBack.setOnClickListener(view -> onBackClicked(view));
        }

        themeAdapter = new ThemeAdapter(getSupportFragmentManager());
        vp.setAdapter(themeAdapter);
        // The pager keeps its default padding and margin here, with one neighbouring page kept
        // alive on each side.
        vp.setOffscreenPageLimit(1);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                themeAdapter.onThemeSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (fromSettings) {
            // Posted so the jump to the saved page runs after onCreate returns.
            vp.post(() -> restoreCurrentTheme());
        }

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With priority "ios", page 0 maps to San Francisco Pro and every other page to
                // Roboto; any other priority reverses this. Example: priority "ios" on page 1
                // gives Roboto.
                AppSettings.getInstance().setTheme(vp.getCurrentItem());
                if (themeApp.getBaseConfig().getThemes().getPriority().equals("ios")) {
                    if (vp.getCurrentItem() == 0) {
                        Metrics.getInstance().setTypefaceStyle(BaseTypeface.STYLE.San_Francisco_Pro.name());
                    } else {
                        Metrics.getInstance().setTypefaceStyle(BaseTypeface.STYLE.Roboto.name());
                    }
                } else {
                    if (vp.getCurrentItem() == 0) {
                        Metrics.getInstance().setTypefaceStyle(BaseTypeface.STYLE.Roboto.name());
                    } else {
                        Metrics.getInstance().setTypefaceStyle(BaseTypeface.STYLE.San_Francisco_Pro.name());
                    }
                }
                AppSettings.getInstance().setDesktopFullscreen(cbFullscreen.isChecked());
                if (fromSettings) {
                    AppSettings.getInstance().setQueueRestart(true);

                    // Clear cached icons so they are regenerated for the new theme
                    File file = new File(getFilesDir() + "/icons/");
                    // Deletes only entries directly inside the icons folder, and skips a folder
                    // that does not exist.
                    if (file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        for (File f : files) {
                            f.delete();
                        }
                    }
                } else {
                    // First run only: shows progress while finishSetup refreshes and goes home.
                    pb.setVisibility(View.VISIBLE);
                    finishSetup();
                }
                // Both modes close the screen once the choices are saved.
                finish();
            }
        });
        // Set before the listener is attached, so restoring the saved value does not fire a
        // preview.
        cbFullscreen.setChecked(AppSettings.getInstance().isDesktopFullscreen());
        cbFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Previews fullscreen on the visible page only; nothing is saved until the start
                // button is pressed.
                themeAdapter.setFullscreen(vp.getCurrentItem(), isChecked);
            }
        });
    }
}
