/*
 * Shows the caller's list of STYLE values, each name drawn in its own regular typeface. The check
 * mark compares each style's name with Metrics' current font name at bind time, so a new choice
 * shows only after the rows are rebound. Taps go through the holder to the FontClickListener, with
 * the style at the holder's current position.
 */
package com.ralrefen.openlauncher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import common.Metrics;
import listener.FontClickListener;

/**
 * The font list: each font's name in its own typeface, a check mark on the chosen one. It shows the
 * caller's list, which the caller changes and then notifies.
 */
public class AdapterSettingsFonts extends RecyclerView.Adapter<AdapterSettingsFonts.ViewHolder> {
    private final Activity activity;
    /**
     * Held by reference, not copied; the caller owns the list and must notify after changing it.
     */
    private final ArrayList<BaseTypeface.STYLE> styles;
    private final FontClickListener listener;

    public AdapterSettingsFonts(Activity activity, ArrayList<BaseTypeface.STYLE> styles, FontClickListener listener) {
        this.activity = activity;
        this.styles = styles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_settings_fonts_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseTypeface.STYLE style = styles.get(position);
        holder.tvName.setText(style.name().replace('_', ' '));
        holder.tvName.setTypeface(style.getRegular());
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or not
        // they are checked.
        holder.ivCheck.setVisibility(style.name().equals(Metrics.getInstance().getFontName()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Not static, because its click handler reads the adapter's styles and listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.activity_settings_fonts_item_tvName);
            ivCheck = itemView.findViewById(R.id.activity_settings_fonts_item_ivCheck);
            itemView.setOnClickListener(v -> {
                // A negative position (NO_POSITION) means the row is not bound to a current
                // position, so the tap is ignored.
                int position = getBindingAdapterPosition();
                if (position >= 0) listener.onStyleClick(styles.get(position));
            });
        }
    }
}
