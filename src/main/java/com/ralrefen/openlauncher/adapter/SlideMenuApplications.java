/*
 * Shows up to four apps in a RecyclerView, or up to eight when expanded, each with an icon and a
 * label. Tapping a row launches the app and long-pressing opens the app item popup. Callers fill
 * the apps list through getApps. The expanded and highlightFirst flags decide how many rows appear
 * and whether the first row gets the open background. Both flag methods refresh every row, so
 * onBindViewHolder runs again with the new state.
 */
package com.ralrefen.openlauncher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.OnApplicationsTouchListener;

import app.controlcenter.AppItemPopup;
import app.controlcenter.LauncherUtils;

public class SlideMenuApplications extends RecyclerView.Adapter<SlideMenuApplications.AppSearchViewHolder> {
    private ArrayList<App> apps = new ArrayList<>();
    private Context context;
    private boolean expanded = false;

    private OnApplicationsTouchListener searchListener;
    private boolean highlightFirst;

    public SlideMenuApplications(Context context) {
        this.context = context;
    }

    /**
     * Flips between the four-row and eight-row cap, redraws every row and returns the new state,
     * where true means expanded.
     */
    public boolean toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
        return expanded;
    }

    /**
     * Returns the adapter's own list, so callers edit it in place. The rows change only after a
     * notify call, such as the ones the flag methods make.
     */
    public ArrayList<App> getApps() {
        return apps;
    }

    /**
     * Redraws every row so the first row's background follows the new value.
     */
    public void setHighlightFirst(boolean highlightFirst) {
        this.highlightFirst = highlightFirst;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AppSearchViewHolder holder, int position) {
        App app = apps.get(position);
        holder.appItemViewTiny.setApp(app);
        holder.tvLabel.setText(app.getLabel());

        // only the first entry gets the "open" background, and only while the flag is off
        if (highlightFirst || position != 0)
            holder.rlIcon.setBackground(null);
        else if (Application.getInstance().shouldUseIosTheme())
            holder.rlIcon.setBackgroundResource(R.drawable.home_search_app_open_bg_ios);
        else
            holder.rlIcon.setBackgroundResource(R.drawable.home_search_app_open_bg_android);
    }

    @NonNull
    @Override
    public AppSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_search_applications_item, parent, false));
    }

    public void setSearchListener(OnApplicationsTouchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public int getItemCount() {
        // The cap never exceeds the list size. With 10 apps this gives 4 rows collapsed and 8
        // expanded, and with 3 apps it gives 3 either way. Apps past the cap stay in the list but
        // are never bound.
        return expanded ? Math.min(apps.size(), 8) : Math.min(apps.size(), 4);
    }

    class AppSearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_search_applications_item_icon)
        RelativeLayout rlIcon;
        @BindView(R.id.home_search_applications_item_ivIcon)
        AppItemViewTiny appItemViewTiny;
        @BindView(R.id.home_search_applications_item_tvLabel)
        TextViewExt tvLabel;

        public AppSearchViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getBindingAdapterPosition returns -1 when the holder has no adapter
                    // position, and the list can shrink under a shown row. Both bounds are
                    // therefore checked before get.
                    if (apps.size() > getBindingAdapterPosition() && getBindingAdapterPosition() >= 0) {
                        App app = apps.get(getBindingAdapterPosition());
                        LauncherUtils.launchApp(context, app);

                        // The listener runs only after a launch, not on a tap that falls out of
                        // range.
                        if (searchListener != null)
                            searchListener.onTouch();
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (apps.size() > getBindingAdapterPosition() && getBindingAdapterPosition() >= 0) {
                        // Home is told before the popup opens. If there is no Home instance, the
                        // popup still opens.
                        if (Home.instance != null)
                            Home.instance.prepareItemPopup();
                        App app = apps.get(getBindingAdapterPosition());
                        // This cast assumes the adapter was built with an Activity context. Any
                        // other Context makes it throw.
                        Activity activity = (Activity) context;
                        AppItemPopup.showPopupWindow(activity, view, Item.newAppItem(app), new AppItemPopup.Callback() {
                            @Override
                            public void onItemRemoved(Item item) {
                                // Only item removal is reported back to Home.
                                if (Home.instance != null)
                                    Home.instance.onItemPopupAction(true);
                            }
                        }, true, false);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // launch the app.
                    return true;
                }
            });

            ButterKnife.bind(this, itemView);
        }
    }
}
