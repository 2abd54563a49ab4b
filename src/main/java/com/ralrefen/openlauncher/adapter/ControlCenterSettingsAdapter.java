/*
 * Converts between the stored, comma-joined tile keys and lists of tile indexes: getTiles parses
 * the stored string and setTiles writes one back. An instance shows a list owned by the caller,
 * takes each row's icon and name from arrays indexed by tile, and reports action taps and drag
 * moves to the Listener, which keeps the lists and storage in step. The same class serves both
 * lists; the shown flag picks the action icon and whether the drag handle is visible.
 */
package com.ralrefen.openlauncher.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.customview.ControlCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.controlcenter.AppSettings;
import app.controlcenter.ControlCenterConstants;

/**
 * A list of control-centre tiles in the control-centre settings: the shown ones (dragged to reorder,
 * "-" hides one) or the hidden ones ("+" shows one). A tile is its index in TILE_KEYS; the order is stored
 * as the keys the control centre reads.
 */
public class ControlCenterSettingsAdapter extends RecyclerView.Adapter<ControlCenterSettingsAdapter.ViewHolder> {
    /** The control centre's tiles, by the keys it reads them under. */
    public static final String[] TILE_KEYS = ControlCenter.DEFAULT_TILES.split(",");

    /**
     * onOrderChanged follows each drag swap; onAction receives the tile, not the position, of the
     * row whose action button was tapped.
     */
    public interface Listener {
        void onOrderChanged();

        void onAction(int tile);
    }

    /**
     * Shared with the caller, which changes it in onAction and then notifies; onItemMove swaps
     * entries in place.
     */
    private final ArrayList<Integer> tiles;
    private final boolean shown;
    private final Listener listener;

    public ControlCenterSettingsAdapter(ArrayList<Integer> tiles, boolean shown, Listener listener) {
        this.tiles = tiles;
        this.shown = shown;
        this.listener = listener;
    }

    /** The shown tiles in their order, as stored in AppSettings. */
    public static ArrayList<Integer> getTiles() {
        // Each key is trimmed and looked up in TILE_KEYS; unknown keys are dropped and a key
        // stored twice appears twice. For example, stored "a, x, b" with keys [a, b, c] gives [0,
        // 2].
        ArrayList<Integer> tiles = new ArrayList<>();
        for (String key : AppSettings.getInstance().getString(R.string.pref_key_cc_items, ControlCenter.DEFAULT_TILES).split(",")) {
            int tile = Arrays.asList(TILE_KEYS).indexOf(key.trim());
            if (tile >= 0) tiles.add(tile);
        }
        return tiles;
    }

    /**
     * The inverse of getTiles: for example, [2, 0] with keys [a, b, c] is stored as "c,a", with no
     * spaces.
     */
    public static void setTiles(ArrayList<Integer> tiles) {
        ArrayList<String> keys = new ArrayList<>();
        for (int tile : tiles) keys.add(TILE_KEYS[tile]);
        AppSettings.getInstance().putString(R.string.pref_key_cc_items, android.text.TextUtils.join(",", keys));
    }

    /** Called by ControlCenterItemTouchCallback while a row is dragged over another. */
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Positions are read when the move happens; while a row is not bound, its position is
        // NO_POSITION, and then nothing moves.
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (from < 0 || to < 0) return;
        // Each call swaps just these two rows. notifyItemMoved lets the drag go on without a full
        // rebind, and the listener then saves the new order.
        Collections.swap(tiles, from, to);
        notifyItemMoved(from, to);
        listener.onOrderChanged();
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_slide_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int tile = tiles.get(position);
        // iconResIds and cc_tile_names are both indexed by tile, so each must follow the order of
        // TILE_KEYS.
        holder.ivIcon.setImageResource(ControlCenterConstants.iconResIds[tile]);
        holder.tvName.setText(holder.itemView.getResources().getStringArray(R.array.cc_tile_names)[tile]);
        holder.ivAction.setImageResource(shown ? R.drawable.slide_menu_settings_iv_remove : R.drawable.slide_menu_settings_iv_add);
        // INVISIBLE keeps the handle's space, so rows in both lists line up.
        holder.ivMove.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon, ivAction, ivMove;
        final TextView tvName;

        @SuppressLint("ClickableViewAccessibility")
        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.activity_settings_slide_menu_icon);
            tvName = itemView.findViewById(R.id.activity_settings_slide_menu_tvName);
            ivAction = itemView.findViewById(R.id.activity_settings_slide_menu_ivAction);
            ivMove = itemView.findViewById(R.id.activity_settings_slide_menu_ivMove);
            // The tile at the current position is passed rather than the position, because the
            // listener moves tiles between the two lists by value.
            ivAction.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position >= 0) listener.onAction(tiles.get(position));
            });
        }
    }
}
