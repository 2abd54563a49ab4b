/*
 * Lists apps in a RecyclerView grouped by first character: each row shows icon and label, a letter
 * header on the first row of a group, and a divider under rows followed by one of the same group.
 * Tapping a row launches the app, and long-pressing opens an app item popup on the home instance;
 * both then notify an optional ActionListener. Grouping compares only neighbouring rows, so
 * callers must keep the list returned by getApps ordered with equal initials adjacent.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.controlcenter.AppItemPopup;
import app.controlcenter.LauncherUtils;

public class ALSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<App> apps;
    private Context context;
    private ActionListener listener;

    public ALSearchAdapter(Context context) {
        this.apps = new ArrayList<>();
        this.context = context;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_app_library_item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        ViewHolder holder = (ViewHolder) holder0;

        // Header and divider depend on the rows before and after, so inserting or removing an item
        // also changes how its neighbours should render, and they must be rebound too.
        App app = apps.get(position);

        // With an empty label the header text is blank, yet its visibility below still depends on
        // getFirstChar, so a blank header can remain visible.
        if (TextUtils.isEmpty(app.getLabel())) {
            holder.tvHeader.setText("");
        } else {
            holder.tvHeader.setText(app.getFirstChar());
        }

        holder.ivIcon.setImageDrawable(app.getIcon());
        holder.tvLabel.setText(app.getLabel());

        // The letter header is shown only on the first app of each initial
        if (position == 0) {
            holder.tvHeader.setVisibility(View.VISIBLE);
        } else {
            // With initials A, A, B: position 0 shows its header, position 1 hides it because
            // position 0 is also A, and position 2 shows it.
            App lastApp = apps.get(position - 1);

            if (lastApp.getFirstChar().equals(app.getFirstChar())) {
                holder.tvHeader.setVisibility(View.GONE);
            } else {
                holder.tvHeader.setVisibility(View.VISIBLE);
            }
        }

        // The divider is shown only between apps sharing the same initial
        if (position == apps.size() - 1) {
            holder.line0.setVisibility(View.GONE);
        } else {
            // With initials A, A, B: position 0 shows the divider since the next row is also A,
            // position 1 hides it because B follows, and position 2 hides it as the last row.
            App nextApp = apps.get(position + 1);

            if (nextApp.getFirstChar().equals(app.getFirstChar())) {
                holder.line0.setVisibility(View.VISIBLE);
            } else {
                holder.line0.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called after a tap that launched an app, or after any long press on a row still in range,
     * whether or not a popup appeared.
     */
    public interface ActionListener {
        void onAction();
    }

    /**
     * Inner class that reads apps, context and listener at event time, so a listener set after
     * rows exist still takes effect.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.tvLabel)
        TextViewExt tvLabel;
        @BindView(R.id.tvHeader)
        TextViewExt tvHeader;
        @BindView(R.id.line0)
        View line0;
        @BindView(R.id.rlApp)
        RelativeLayout rlApp;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            rlApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored unless getBindingAdapterPosition() falls within apps. The listener hears only taps
                    // that launched something.
                    if (getBindingAdapterPosition() >= 0 && apps.size() > getBindingAdapterPosition()) {
                        LauncherUtils.launchAppWithView(context, apps.get(getBindingAdapterPosition()), ivIcon);

                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                }
            });

            // Returning true from onItemLongPress consumes the long press, so the click listener
            // does not also fire.
            rlApp.setOnLongClickListener(v -> onItemLongPress(v));
        }

        private boolean onItemLongPress(View view) {
            // Returns without notifying the listener when getBindingAdapterPosition() is outside apps.
            if (getBindingAdapterPosition() < 0) {
                return false;
            }

            if (apps.size() <= getBindingAdapterPosition()) {
                return false;
            }

            // The popup is shown only while Home.instance is set; the listener is still notified
            // and true returned when it is null.
            Home home = Home.instance;
            if (home != null) {
                AppItemPopup.showPopupWindow(home, ivIcon, Item.newAppItem(apps.get(getBindingAdapterPosition())), new AppItemPopup.Callback() {}, true, false);
            }

            if (listener != null) {
                listener.onAction();
            }

            return true;
        }
    }
}
