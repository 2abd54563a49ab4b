/*
 * Shows slide menu sections as rows, each with an icon, a name, an action button and a drag
 * handle. The removable flag is fixed at construction. It decides whether the action button shows
 * remove or add, and whether the handle shows an image. Pressing the handle asks the listener to
 * start a drag, and tapping the action button passes that row's item to the listener. moveItem
 * reorders the list the adapter shares with its caller.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SlideMenuItem;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.SlideMenuActionListener;

public class SlideMenuSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SlideMenuItem> items = new ArrayList<>();
    private Context context;
    private boolean removable = true;

    private SlideMenuActionListener listener;

    public SlideMenuSettingsAdapter(Context context, ArrayList<SlideMenuItem> items, boolean removable) {
        this.context = context;
        // Keeps the caller's list rather than a copy, so moveItem reorders the caller's list as
        // well.
        this.items = items;
        this.removable = removable;
    }

    /**
     * Removes the item at from's position and inserts it at to's position. Moving from 1 to 3 in
     * [A, B, C, D] gives [A, C, D, B], which matches notifyItemMoved(1, 3). Both holders must be
     * bound, since a position of -1 makes remove throw.
     */
    public void moveItem(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getBindingAdapterPosition();
        int toPosition = to.getBindingAdapterPosition();
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setListener(SlideMenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SlideMenuItem item = items.get(position);
        viewHolder.tvName.setText(item.getName());
        // Ids 1, 2 and 3 get the apps, contacts and weather icons. Any other id gets the launcher
        // icon.
        switch (item.getId()) {
            case 1:
                viewHolder.ivIcon.setImageResource(R.drawable.slide_menu_icon_apps);
                break;
            case 2:
                viewHolder.ivIcon.setImageResource(R.drawable.slide_menu_icon_contacts);
                break;
            case 3:
                viewHolder.ivIcon.setImageResource(R.mipmap.ic_ios_weather);
                break;
            default:
                viewHolder.ivIcon.setImageResource(R.mipmap.ic_app_launcher);
                break;
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_slide_menu_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_slide_menu_icon)
        ImageView ivIcon;
        @BindView(R.id.activity_settings_slide_menu_tvName)
        TextViewExt tvName;
        @BindView(R.id.activity_settings_slide_menu_ivAction)
        ImageView ivAction;
        @BindView(R.id.activity_settings_slide_menu_ivMove)
        ImageView ivMove;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivMove.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only the initial press starts a drag. Move and up events are ignored here.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.onStartDrag(ViewHolder.this);
                        }
                    }
                    // Returning false leaves the event unconsumed, so other handlers still receive
                    // it.
                    return false;
                }
            });
            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bounds check guards against -1 for an unbound holder and against a list
                    // that has shrunk.
                    if (getBindingAdapterPosition() >= 0 && items.size() > getBindingAdapterPosition()) {
                        if (listener != null) {
                            listener.onActionClicked(items.get(getBindingAdapterPosition()));
                        }
                    }
                }
            });

            // removable is read each time a holder is created. It is set only in the constructor,
            // so every holder matches.
            if (removable) {
                ivAction.setImageResource(R.drawable.slide_menu_settings_iv_remove);
            } else {
                ivAction.setImageResource(R.drawable.slide_menu_settings_iv_add);
                // With no handle image the grip is not drawn, but the touch listener above stays
                // attached.
                ivMove.setImageDrawable(null);
            }
        }
    }
}
