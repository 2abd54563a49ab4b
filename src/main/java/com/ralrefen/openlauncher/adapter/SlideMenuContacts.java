/*
 * Lists contacts in a RecyclerView, up to four rows or up to eight when expanded. Each row has a
 * name and a round photo loaded by Glide, or the first letter of the name when the photo fails to
 * load. Tapping a row opens the contact through an ACTION_VIEW intent on its person URI and then
 * notifies the listener. Callers fill the list through getContacts and must refresh the adapter
 * themselves, while toggleExpanded refreshes it on its own.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.ContactItem;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.ContactsListener;

import common.Logger;

import app.controlcenter.AppSettings;

public class SlideMenuContacts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ContactItem> contacts = new ArrayList<>();

    private Context context;

    private ContactsListener listener;
    private boolean expanded = false;

    public SlideMenuContacts(Context context) {
        this.context = context;
    }

    /**
     * Flips between the 4-row and 8-row cap, redraws every row and returns the new state.
     */
    public boolean toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
        return expanded;
    }

    /**
     * Returns the adapter's own list. Edits appear only after the caller notifies the adapter.
     */
    public ArrayList<ContactItem> getContacts() {
        return contacts;
    }

    public void setListener(ContactsListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // With 6 contacts this shows 4 rows collapsed and 6 expanded. With 12 contacts it shows 4
        // and 8.
        if (expanded)
            return contacts.size() < 8 ? contacts.size() : 8;
        else
            return contacts.size() < 4 ? contacts.size() : 4;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ContactItem contact = contacts.get(position);
        viewHolder.tvLabel.setText(contact.getName());
        // Glide crops the thumbnail to a circle and delivers the result later, through one of the
        // callbacks below. Those callbacks switch the row between the photo view and the letter
        // view.
        com.bumptech.glide.Glide.with(context).load(contact.getUriThumbnail())
                .apply(
                        new RequestOptions().circleCrop()
                                .placeholder(R.drawable.ic_person_white_48dp)
                )
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // without a photo, show the first letter of the name instead
                        viewHolder.tvIcon.setVisibility(View.VISIBLE);
                        try {
                            // An empty or null name throws here. The catch then blanks the letter.
                            viewHolder.tvIcon.setText(contact.getName().substring(0, 1));
                        } catch (Exception e) {
                            viewHolder.tvIcon.setText("");
                        }
                        // Clearing the image removes any photo this view kept from an earlier
                        // bind.
                        viewHolder.ivIcon.setImageDrawable(null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                        // Hides the letter so only the photo shows, which undoes a failed load
                        // from an earlier bind of this holder.
                        viewHolder.tvIcon.setVisibility(View.GONE);
                        viewHolder.ivIcon.setImageDrawable(resource);
                    }
                });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_slide_menu_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_slide_menu_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.view_slide_menu_item_tvIcon)
        TextViewExt tvIcon;
        @BindView(R.id.view_slide_menu_item_tvLabel)
        TextViewExt tvLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both -1 and the upper bound are checked, because the holder may be unbound
                    // or the list may be shorter than when the row was drawn.
                    if (getBindingAdapterPosition() >= 0 && contacts.size() > getBindingAdapterPosition()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, contacts.get(getBindingAdapterPosition()).getUriPerson());
                        // resolveActivity returns null when no app handles the URI. In that case
                        // the startActivity call, which would throw ActivityNotFoundException, is
                        // skipped.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                    // The listener runs on every tap, even when nothing was opened.
                    if (listener != null) {
                        listener.onTouch();
                    }
                }
            });

            // Binding must come before the sizing below, because that code reads ivIcon and
            // tvIcon.
            ButterKnife.bind(this, itemView);

            try {
                // Gives the photo and the letter the same width and height from AppSettings, so
                // both fill the same square.
                RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
                photoParams.width = AppSettings.getInstance().getIconSize();
                photoParams.height = AppSettings.getInstance().getIconSize();
                ivIcon.setLayoutParams(photoParams);

                RelativeLayout.LayoutParams letterParams = (RelativeLayout.LayoutParams) tvIcon.getLayoutParams();
                letterParams.width = AppSettings.getInstance().getIconSize();
                letterParams.height = AppSettings.getInstance().getIconSize();
                tvIcon.setLayoutParams(letterParams);
            } catch (Exception e) {
                // If either view's layout params are not RelativeLayout.LayoutParams, the cast
                // throws and the error is logged. If that failure happens on the letter view, the
                // photo has already been resized.
                Logger.e("ViewHolder", e);
            }
        }
    }
}
