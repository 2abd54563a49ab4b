/*
 * Lists apps, each with an icon and a label, so the user can pick one. A tap on a row passes that
 * App to the TouchAppListener given at construction. The rows follow the caller's list exactly,
 * with no cap, filtering or sorting.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.App;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.TouchAppListener;

public class TouchAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<App> apps = new ArrayList<>();
    private TouchAppListener listener;

    public TouchAppsAdapter(Context context, TouchAppListener listener, ArrayList<App> items) {
        this.context = context;
        // Holds the caller's list by reference, so later edits to it appear after a notify call.
        this.apps = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        App item = apps.get(position);
        viewHolder.tvLabel.setText(item.getLabel());
        // Sets the App's own Drawable directly instead of loading it, so the icon appears without
        // any asynchronous step.
        viewHolder.ivIcon.setImageDrawable(item.getIcon());
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.touch_choose_app_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.touch_choose_app_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.touch_choose_app_item_tvLabel)
        TextViewExt tvLabel;

        private ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing if the listener is null or the position is -1 or past the
                    // end of the list.
                    if (listener != null && apps.size() > getBindingAdapterPosition() && getBindingAdapterPosition() >= 0) {
                        listener.onAppSelected(apps.get(getBindingAdapterPosition()));
                    }
                }
            });

            // Binding after setting the click listener is fine, because the listener never reads
            // the bound views.
            ButterKnife.bind(this, itemView);
        }
    }
}
