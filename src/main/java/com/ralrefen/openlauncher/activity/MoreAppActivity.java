/*
 * Shows one promoted entry passed in the launching intent, either a more_apps or an ig_games
 * config item, with its title and an icon loaded through Glide. When both extras are present, the
 * more_apps one supplies the icon and title. Only a more_apps entry keeps the store button, which
 * opens the store listing for its package name.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huyanh.base.dao.BaseConfig;
import com.launcher.launcher2022.R;

import base.BaseActivity;

/**
 * The "more apps" entry chosen in the settings (extra "more_app", an app not installed, or
 * "ig_game"): its icon and title; an app gets a button to its store page.
 */
public class MoreAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        findViewById(R.id.llBack).setOnClickListener(v -> onBackPressed());
        ImageView iv = findViewById(R.id.activity_more_app_iv);
        TextView tvTitle = findViewById(R.id.activity_more_app_tvTitle);
        View tvStore = findViewById(R.id.activity_more_app_tvStore);

        BaseConfig.more_apps app = (BaseConfig.more_apps) getIntent().getSerializableExtra("more_app");
        BaseConfig.ig_games game = (BaseConfig.ig_games) getIntent().getSerializableExtra("ig_game");
        // With neither extra present, the icon model is null and the title below is empty.
        String icon = app != null ? app.getIcon() : game != null ? game.getIcon() : null;
        tvTitle.setText(app != null ? app.getTitle() : game != null ? game.getTitle() : "");
        Glide.with(this).load(icon).placeholder(R.drawable.ic_android_default).into(iv);
        // An ig_games entry, or no extra at all, has no package to open, so the store button is
        // removed from the layout.
        if (app == null) {
            tvStore.setVisibility(View.GONE);
        } else {
            tvStore.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackagename()));
                // If no installed app handles the market: scheme, the same intent is pointed at
                // the https store page for the same package id instead, so startActivity gets an
                // intent that some browser can take.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackagename()));
                }
                startActivity(intent);
            });
        }
    }
}
