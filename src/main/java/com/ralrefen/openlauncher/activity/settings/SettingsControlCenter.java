/*
 * Keeps two tile lists that together hold every index of TILE_KEYS once. The shown list is read
 * from storage in its stored order, and the more list holds the remaining tiles in index order.
 * Both adapters share one listener: it moves a tile between the lists when its action button is
 * tapped, or saves after a drag. Every save writes the shown order back and queues a restart. The
 * view fields are filled by ButterKnife.bind, so nothing may use them before that call.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.adapter.ControlCenterSettingsAdapter;

import java.util.ArrayList;

import app.controlcenter.AppSettings;
import app.controlcenter.ControlCenterItemTouchCallback;
import base.BaseActivity;
import butterknife.ButterKnife;

/**
 * Control-centre settings: on/off, the order of its tiles (drag) and which are shown, and the
 * options of its edge handle. Every change is stored at once and queues a restart, which resets
 * the overlay.
 */
public class SettingsControlCenter extends BaseActivity {
    /**
     * ButterKnife sets these from the layout, which is why they are not private.
     */
    LinearLayout llBack;
    SwitchCompat swEnable;
    RecyclerView rcView;
    RecyclerView rcMore;
    TextViewExt tvMore;
    RelativeLayout rlEnableCCExt;
    AppCompatCheckBox rlEnableCCExtCb;
    RelativeLayout rlCCExtHome;
    AppCompatCheckBox rlCCExtHomeCb;

    /**
     * Read once when the activity is created; this same list object is shownAdapter's data, so
     * changes made to it here are what that adapter shows.
     */
    private final ArrayList<Integer> shown = ControlCenterSettingsAdapter.getTiles();
    /**
     * Filled in onCreate with the tiles missing from shown, in index order; it is moreAdapter's
     * data.
     */
    private final ArrayList<Integer> more = new ArrayList<>();
    private ControlCenterSettingsAdapter shownAdapter, moreAdapter;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_control_center);
        ButterKnife.bind(this);

        llBack.setOnClickListener(v -> onBackPressed());
        // Each switch and checkbox is set from AppSettings before its listener is attached, so the
        // initial setChecked neither writes a value nor queues a restart.
        swEnable.setChecked(AppSettings.getInstance().isEnableControlCenter());
        swEnable.setOnCheckedChangeListener((b, checked) -> {
            AppSettings.getInstance().setEnableControlCenter(checked);
            AppSettings.getInstance().setQueueRestart(true);
        });
        rlEnableCCExtCb.setChecked(AppSettings.getInstance().isEnableCcExt());
        rlEnableCCExtCb.setOnCheckedChangeListener((b, checked) -> {
            AppSettings.getInstance().setEnableCcExt(checked);
            AppSettings.getInstance().setQueueRestart(true);
        });
        // Tapping anywhere on the row toggles the checkbox, which then runs the listener above.
        rlEnableCCExt.setOnClickListener(v -> rlEnableCCExtCb.toggle());
        rlCCExtHomeCb.setChecked(AppSettings.getInstance().isCcExtHome());
        rlCCExtHomeCb.setOnCheckedChangeListener((b, checked) -> {
            AppSettings.getInstance().setCcExtHome(checked);
            AppSettings.getInstance().setQueueRestart(true);
        });
        rlCCExtHome.setOnClickListener(v -> rlCCExtHomeCb.toggle());

        // For example, with five keys and shown [2, 0], more becomes [1, 3, 4].
        for (int tile = 0; tile < ControlCenterSettingsAdapter.TILE_KEYS.length; tile++) {
            if (!shown.contains(tile)) more.add(tile);
        }
        ControlCenterSettingsAdapter.Listener listener = new ControlCenterSettingsAdapter.Listener() {
            @Override
            public void onOrderChanged() {
                save();
            }

            @Override
            public void onAction(int tile) {
                // remove(Integer) removes by value, while remove(int) would remove by position. A
                // tile found in shown is hidden by moving it to more; otherwise it came from more
                // and is appended to the end of shown.
                if (shown.remove(Integer.valueOf(tile))) {
                    more.add(tile);
                } else {
                    more.remove(Integer.valueOf(tile));
                    shown.add(tile);
                }
                // Both lists change size, so both adapters are refreshed in full.
                shownAdapter.notifyDataSetChanged();
                moreAdapter.notifyDataSetChanged();
                save();
            }
        };
        shownAdapter = new ControlCenterSettingsAdapter(shown, true, listener);
        moreAdapter = new ControlCenterSettingsAdapter(more, false, listener);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(shownAdapter);
        // Only the shown list gets drag support; the hidden list can only be changed with its "+"
        // buttons.
        new ItemTouchHelper(new ControlCenterItemTouchCallback(shownAdapter)).attachToRecyclerView(rcView);
        rcMore.setLayoutManager(new LinearLayoutManager(this));
        rcMore.setAdapter(moreAdapter);
        // The hidden-tiles heading appears only while more has tiles; save repeats this check
        // after each change.
        tvMore.setVisibility(more.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the shown order as keys, queues a restart so the control centre reloads it, and
     * updates the heading.
     */
    private void save() {
        ControlCenterSettingsAdapter.setTiles(shown);
        AppSettings.getInstance().setQueueRestart(true);
        tvMore.setVisibility(more.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
