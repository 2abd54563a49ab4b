/*
 * Displays one BaseTypeface.STYLE passed as the style extra. The favourite star reads and flips
 * the favourite flag in Metrics, keyed by the style's name, and redraws itself through
 * showFavorite. Apply stores the style's name as the launcher font and queues a restart before
 * finishing.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import app.controlcenter.AppSettings;
import base.BaseActivity;
import common.Metrics;

/**
 * One font (extra "style"): a sample in it, the favourite star, and Apply, which makes it the
 * launcher's font (shown after the queued restart). Returns RESULT_OK.
 */
public class SettingsFontsDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_fonts_detail);
        // Set before any user action, so the caller gets RESULT_OK whether the user applies, stars
        // or just goes back.
        setResult(RESULT_OK);
        BaseTypeface.STYLE style = (BaseTypeface.STYLE) getIntent().getSerializableExtra("style");

        TextView tvName = findViewById(R.id.activity_settings_fonts_detail_tvName);
        // Underscores in the enum name become spaces; for example, a constant A_B is shown as A B.
        tvName.setText(style.name().replace('_', ' '));
        ((TextView) findViewById(R.id.activity_settings_fonts_detail_tvSample)).setTypeface(style.getRegular());
        ImageView ivFavorite = findViewById(R.id.activity_settings_fonts_detail_ivFavorite);
        showFavorite(ivFavorite, style);
        ivFavorite.setOnClickListener(v -> {
            // Toggles the flag: the new value is the negation of the stored one, and the star is
            // then redrawn from storage.
            Metrics.getInstance().setFavoriteFont(style.name(), !Metrics.getInstance().isFavoriteFont(style.name()));
            showFavorite(ivFavorite, style);
        });
        findViewById(R.id.llBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.activity_settings_fonts_detail_tvApply).setOnClickListener(v -> {
            Metrics.getInstance().setTypefaceStyle(style.name());
            AppSettings.getInstance().setQueueRestart(true);
            finish();
        });
    }

    /**
     * A filled star when the name is a stored favourite, an outlined star otherwise.
     */
    private void showFavorite(ImageView ivFavorite, BaseTypeface.STYLE style) {
        ivFavorite.setImageResource(Metrics.getInstance().isFavoriteFont(style.name()) ? R.drawable.settings_fonts_ic_star_fill : R.drawable.settings_fonts_ic_star_border);
    }
}
