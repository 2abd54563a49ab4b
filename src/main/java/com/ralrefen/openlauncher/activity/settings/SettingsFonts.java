/*
 * Lists the available typefaces in a RecyclerView with the current font moved to the top, and
 * opens a detail screen for the font the user taps. The adapter wraps the shared styles list, so
 * every rebuild clears and refills that same list and then notifies the adapter. A star button
 * switches between all fonts and only those Metrics marks as favourites. Returning from the detail
 * screen rebuilds the list for the current mode and lifts the current font again.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.AdapterSettingsFonts;
import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import base.BaseActivity;

import listener.FontClickListener;

import common.Metrics;

public class SettingsFonts extends BaseActivity {
    /**
     * Created in setupAdapter; onActivityResult checks it for null before touching the list.
     */
    private AdapterSettingsFonts adapter;

    /**
     * The adapter receives the styles field itself, and every later clear-and-refill relies on it
     * being the same instance.
     */
    private void setupAdapter() {
        styles.addAll(BaseTypeface.getAlls());
        BaseTypeface.STYLE style = BaseTypeface.STYLE.Roboto;
        // If Metrics' font name matches no style name, Roboto is used. The remove and add(0) move
        // the match to index 0; a current font at index 7, for example, ends up first, and the
        // fonts before it shift down by one.
        for (int i = 0; i < styles.size(); i++) {
            if (Metrics.getInstance().getFontName().equals(styles.get(i).name())) {
                style = styles.get(i);
                break;
            }
        }
        styles.remove(style);
        styles.add(0, style);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterSettingsFonts(this, styles, new FontClickListener() {
            @Override
            public void onStyleClick(BaseTypeface.STYLE style) {
                Intent intent = new Intent(SettingsFonts.this, SettingsFontsDetail.class);
                intent.putExtra("style", style);
                // Enum constants are Serializable, so the STYLE can be passed as an extra.
                // onActivityResult does not check request code 1234 and refreshes the list on any
                // return.
                startActivityForResult(intent, 1234);
            }
        });
        // Declares that the RecyclerView's own size does not depend on its contents, so item
        // changes do not resize the view itself.
        rcView.setHasFixedSize(true);
        rcView.setAdapter(adapter);
    }

    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_fonts_ivFavorite)
    ImageView ivFavorite;
    @BindView(R.id.activity_settings_fonts_rcView)
    RecyclerView rcView;

    /**
     * Chooses between favourites only and all fonts. It is toggled by ivFavorite and read when the
     * list is rebuilt after the detail screen.
     */
    private boolean favoritesOnly = false;
    private java.util.ArrayList<BaseTypeface.STYLE> styles = new java.util.ArrayList<>();

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches keep the getAlls order and do not lift the current font; that move
                // happens only at setup and after the detail screen.
                favoritesOnly = !favoritesOnly;
                if (favoritesOnly) {
                    ivFavorite.setImageResource(R.drawable.settings_fonts_ic_star_fill);
                    styles.clear();
                    java.util.List<BaseTypeface.STYLE> allStyles = BaseTypeface.getAlls();
                    for(int i=0; i<allStyles.size(); i++){
                        if(Metrics.getInstance().isFavoriteFont(allStyles.get(i).name())){
                            styles.add(allStyles.get(i));
                        }
                    }
                    // The same list instance is refilled, so notifyDataSetChanged is enough for
                    // the adapter to show the new contents.
                    adapter.notifyDataSetChanged();
                } else {
                    ivFavorite.setImageResource(R.drawable.settings_fonts_ic_star_border);
                    styles.clear();
                    styles.addAll(BaseTypeface.getAlls());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // adapter is null only before setupAdapter has run, and the refresh is skipped in that
        // case.
        if (adapter != null) {
            if(favoritesOnly){
                styles.clear();
                java.util.List<BaseTypeface.STYLE> allStyles = BaseTypeface.getAlls();
                for(int i=0; i<allStyles.size(); i++){
                    if(Metrics.getInstance().isFavoriteFont(allStyles.get(i).name())){
                        styles.add(allStyles.get(i));
                    }
                }
            }
            else{
                styles.clear();
                styles.addAll(BaseTypeface.getAlls());
            }
            BaseTypeface.STYLE style = BaseTypeface.STYLE.Roboto;
            for (int i = 0; i < styles.size(); i++) {
                if (Metrics.getInstance().getFontName().equals(styles.get(i).name())) {
                    style = styles.get(i);
                    break;
                }
            }
            // Only a font already listed moves to the top: with favourites only on and a current
            // font that is not a favourite, nothing is inserted.
            if (styles.remove(style)) {
                styles.add(0, style);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_fonts);
        ButterKnife.bind(this);
        setupAdapter();
        setupListeners();
    }
}
