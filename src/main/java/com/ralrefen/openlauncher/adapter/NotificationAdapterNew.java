/*
 * Feeds a RecyclerView with a header row at position 0 followed by one row per entry of sbnItems,
 * so list index i is shown at row i + 1, and each position-based handler subtracts or adds that 1.
 * buildItems turns posted StatusBarNotifications into that list: recent ones as single items
 * first, then an old-notifications title and per-app groups. Click and swipe handlers edit
 * sbnItems in place, cancel notifications through NotificationServiceCustom.myService when it is
 * set, and then notify the adapter. The header's NHeader is captured when row 0 is bound, and the
 * public header methods do nothing before that.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.controlcenter.AppSettings;
import app.controlcenter.DateHelper;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.widget.NHeader;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import listener.NotificationClickListener;

import base.BaseApplication;

import common.AppUtils;
import common.BackgroundExecutor;
import common.Logger;

public class NotificationAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static long animDuration = 120;
    /**
     * Backing list for every row except the header; handlers remove, replace and insert entries
     * here directly, so each edit must be followed by a notify call with row numbers shifted by
     * one.
     */
    public ArrayList<SbnExtNew> sbnItems = new ArrayList<>();
    private Context context;
    private PackageManager packageManager;
    private NotificationClickListener clickListener;
    /**
     * Chooses the lock or unlock icon in the header and decides whether title rows get their text
     * color set from the wallpaper setting.
     */
    private boolean unlocked = false;
    /**
     * Created without a looper argument, so it posts to the thread that built the adapter; the
     * delete-all path relies on it to get back from the background executor.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until the header row is bound, which is why every public header method checks it
     * first.
     */
    private NHeader nHeader = null;

    public NotificationAdapterNew(Context context, NotificationClickListener clickListener, boolean unlocked) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        this.clickListener = clickListener;
        this.unlocked = unlocked;
    }

    /**
     * Sorts the caller's array in place. Example: A posted 2 minutes ago, B at 20 and 30 minutes,
     * C at 40 minutes gives today [A] and groups [B with two notifications, C], returned as [A,
     * TITLE_OLD, B, C].
     */
    public static ArrayList<SbnExtNew> buildItems(StatusBarNotification[] sbns) {
        ArrayList<SbnExtNew> newItems = new ArrayList<>();

        //Sort SBNs, newest first
        Arrays.sort(sbns, new Comparator<StatusBarNotification>() {
            @Override
            public int compare(StatusBarNotification lhs, StatusBarNotification rhs) {
                // Negating Long.compare, which yields only -1, 0 or 1, turns ascending post time
                // into newest first without overflow.
                return Long.compare(lhs.getPostTime(), rhs.getPostTime()) * -1;
            }
        });

        ArrayList<SbnExtNew> today = new ArrayList<>();

        //Recent notifications stay single, those older than 15 minutes are grouped per app
        for (StatusBarNotification sbn : sbns) {
            // Only notifications for which DateHelper.getNotificationState returns 0 are listed;
            // every other state is dropped before grouping.
            if (DateHelper.getNotificationState(BaseApplication.getInstance(), sbn) != 0) continue;
            // 60 * 1000 * 15 is 900000 ms, fifteen minutes, and fits in int arithmetic.
            if (System.currentTimeMillis() - sbn.getPostTime() > 60 * 1000 * 15) {
                boolean added = false;
                // Linear search by package; because input is sorted newest first, the first
                // notification of each app creates its group and later ones are appended to it.
                for (SbnExtNew old : newItems) {
                    if (old.getPackageName().equals(sbn.getPackageName())) {
                        old.addSbn(sbn);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    newItems.add(new SbnExtNew(sbn));
                }
            } else {
                today.add(new SbnExtNew(sbn));
            }
        }

        // The old-notifications title is added only when at least one group exists, and it ends up
        // between the recent items and the groups.
        if (newItems.size() > 0) {
            today.add(new SbnExtNew(SbnExtNew.ITEM_TYPE.TITLE_OLD));
        }

        // Recent items and the optional title go in front, so the final order is recent, title,
        // groups.
        newItems.addAll(0, today);

        return newItems;
    }

    /**
     * Dereferences nHeader without a check; it is reached only through postLockState, which tests
     * nHeader first.
     */
    private void setLockState(boolean isLock) {
        nHeader.refreshMediaAsync(isLock);
    }

    private void refreshHeader() {
        nHeader.refreshPlaybackProgressAsync();
    }

    public void updateHeader() {
        if (nHeader != null && unlocked) {
            nHeader.updateColors();
        }
    }

    /**
     * Cancels every notification held by the swiped item, by key on Lollipop and later or by
     * package, tag and id before that, then removes the item. A swipe on the header gives pos -1,
     * so get throws and the outer catch logs it.
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        try {
            int pos = viewHolder.getBindingAdapterPosition() - 1;
            SbnExtNew sbnExt = sbnItems.get(pos);
            for(StatusBarNotification sbn : sbnExt.getList()) {
                if (NotificationServiceCustom.myService != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                    } else {
                        NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                    }
                }
            }
            sbnItems.remove(pos);
            try {
                //Drop a trailing title that no longer has items below it
                if (sbnItems.size() > 0) {
                    SbnExtNew sbn = sbnItems.get(sbnItems.size() - 1);
                    if (sbn.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD) {
                        sbnItems.remove(sbn);
                    }
                }
            } catch (Exception e) {
                Logger.e("onSwipe Notification Adapter 0", e);
            }
            // Several entries can vanish in one swipe, so the whole list is rebound rather than
            // notifying a single removal.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.e("onSwipe Notification Adapter", e);
        }

    }

    /**
     * Posting to the header view defers the media refresh to the UI thread after the current work;
     * before the header is bound, nothing is queued.
     */
    public void postLockState(final boolean isLock) {
        if (nHeader != null) {
            nHeader.post(() -> NotificationAdapterNew.this.setLockState(isLock));
        }
    }

    public void postHeaderRefresh() {
        if (nHeader != null) {
            nHeader.post(() -> NotificationAdapterNew.this.refreshHeader());
        }
    }

    public void setHeaderDateTime(String time, String date) {
        if (nHeader != null) {
            nHeader.setTimeAndDate(time, date);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0.
        return sbnItems.size() + 1;
    }

    @Override
    public int getItemViewType(int pos) {
        //Position 0 is the header
        if (pos == 0) {
            // -1 cannot clash with any ITEM_TYPE ordinal, which starts at 0.
            return -1;
        }

        return sbnItems.get(pos - 1).getType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the branch, and position is used only to index sbnItems
        // with the header offset.
        int viewType = holder.getItemViewType();
        try {
            if (viewType == -1) {
                HeaderHolder headHolder = (HeaderHolder) holder;
                // Keeps a reference to the bound header so the post and set methods can reach it
                // later.
                nHeader = headHolder.nHeader;

                String time = AppUtils.formatTime(System.currentTimeMillis(), !AppSettings.getInstance().isUse24hTimeFormat() ?
                        "hh:mm" : "kk:mm");
                String date = DateHelper.getDayOfWeek() + ", " + DateHelper.getMonthName() + " " +  DateHelper.getDayOfMonth();
                headHolder.nHeader.setTimeAndDate(time, date);

                if (NotificationServiceCustom.myService != null) {
                    // Skipped while the notification service is not running, so the header's media
                    // area keeps its previous state.
                    headHolder.nHeader.refreshMediaAsync(NotificationServiceCustom.myService.checkMpController());
                }

                if (unlocked) {
                    headHolder.nHeader.ivLock.setImageResource(R.drawable.control_center_ic_unlock);
                } else {
                    headHolder.nHeader.ivLock.setImageResource(R.drawable.control_center_ic_lock);
                }
            } else if (viewType == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal()) {
                ItemHolder itemHolder = (ItemHolder) holder;
                SbnExtNew sbnExt = sbnItems.get(position - 1);

                String time = AppUtils.formatTime(sbnExt.getPostTime(), !AppSettings.getInstance().isUse24hTimeFormat() ?
                        "hh:mm a" : "kk:mm");
                itemHolder.tvTime.setText(time);
                itemHolder.ivIcon.setImageDrawable(sbnExt.getIcon());

                // Holders are recycled, so both branches set visibility; otherwise a row with no
                // title could show a hidden or stale title from an earlier binding.
                if (TextUtils.isEmpty(sbnExt.getTitle())) {
                    itemHolder.tvTitle.setVisibility(View.GONE);
                } else {
                    itemHolder.tvTitle.setVisibility(View.VISIBLE);
                    itemHolder.tvTitle.setText(sbnExt.getTitle());
                }

                if (TextUtils.isEmpty(sbnExt.getMsg())) {
                    itemHolder.tvMsg.setVisibility(View.GONE);
                } else {
                    itemHolder.tvMsg.setVisibility(View.VISIBLE);
                    itemHolder.tvMsg.setText(sbnExt.getMsg());
                }

                itemHolder.ivIconSmall.setImageDrawable(sbnExt.getIconSmall());
            } else if (viewType == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
                GroupHolder groupHolder = (GroupHolder) holder;
                SbnExtNew sbnExt = sbnItems.get(position - 1);

                String time = AppUtils.formatTime(sbnExt.getPostTime(), !AppSettings.getInstance().isUse24hTimeFormat() ?
                        "hh:mm a" : "kk:mm");
                groupHolder.tvTime.setText(time);
                groupHolder.ivIcon.setImageDrawable(sbnExt.getIcon());
                if (TextUtils.isEmpty(sbnExt.getTitle())) {
                    groupHolder.tvTitle.setVisibility(View.GONE);
                } else {
                    groupHolder.tvTitle.setVisibility(View.VISIBLE);
                    groupHolder.tvTitle.setText(sbnExt.getTitle());
                }

                if (TextUtils.isEmpty(sbnExt.getMsg())) {
                    groupHolder.tvMsg.setVisibility(View.GONE);
                } else {
                    groupHolder.tvMsg.setVisibility(View.VISIBLE);
                    groupHolder.tvMsg.setText(sbnExt.getMsg());
                }

                groupHolder.ivIconSmall.setImageDrawable(sbnExt.getIconSmall());
            } else if (viewType == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) {
                TitleGroupViewHolder titleGroupViewHolder = (TitleGroupViewHolder) holder;
                try {
                    // If the label lookup fails, for example for a package that is no longer
                    // installed, the error is logged and the text keeps whatever this recycled
                    // holder last showed.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(sbnItems.get(position - 1).getPackageName(), PackageManager.GET_META_DATA);
                    String appName = (String) packageManager.getApplicationLabel(appInfo);
                    titleGroupViewHolder.tvAppName.setText(appName.toUpperCase());
                } catch (Exception e) {
                    Logger.e("titleGroupViewHolder", e);
                }

                // Text color is set only when unlocked; in the locked state the layout's own color
                // stays.
                if (unlocked) {
                    if (AppSettings.getInstance().isDarkWallpaper()) {
                        titleGroupViewHolder.tvAppName.setTextColor(Color.WHITE);
                    } else {
                        titleGroupViewHolder.tvAppName.setTextColor(ContextCompat.getColor(context, R.color.label_text_color_black));
                    }
                }
            } else if (viewType == SbnExtNew.ITEM_TYPE.TITLE_OLD.ordinal()) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                if (unlocked) {
                    if (AppSettings.getInstance().isDarkWallpaper()) {
                        titleViewHolder.tvTitle.setTextColor(Color.WHITE);
                    } else {
                        titleViewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.label_text_color_black));
                    }
                }
            }
        } catch (Exception e) {
            // Any binding failure is logged, which can leave a row partly filled from its previous
            // binding.
            Logger.e("onBindViewHolder Notification Adapter", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Types not matched here, including TITLE_OLD, fall through to the old-notifications title
        // layout.
        if (viewType == -1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_header, parent, false);
            return new HeaderHolder(v);
        } else if (viewType == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
            return new ItemHolder(v);
        } else if (viewType == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_group, parent, false);
            return new GroupHolder(v);
        } else if (viewType == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_group_title, parent, false);
            return new TitleGroupViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_title, parent, false);
        return new TitleViewHolder(v);
    }

    /**
     * Holds the header view; its empty click listener consumes taps so they do nothing.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nHeader)
        NHeader nHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Fills the @BindView fields through the matching _ViewBinding class; the fields are
            // null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for the old-notifications title, whose delete icon clears everything from that title to
     * the end of the list.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_title_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_title_ivDelete)
        ImageView ivDelete;

        public TitleViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            ButterKnife.bind(this, itemView);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                // Swaps the list contents in place so the adapter keeps the same sbnItems object,
                // then rebinds every row.
                private void refresh(ArrayList<SbnExtNew> left) {
                    sbnItems.clear();
                    sbnItems.addAll(left);
                    NotificationAdapterNew.this.notifyDataSetChanged();
                }

                //Keeps the items above the old-notifications title and cancels everything from it on
                private void deleteAll(ArrayList<SbnExtNew> items) {
                    ArrayList<SbnExtNew> left = new ArrayList<>();
                    // keep turns false at the first TITLE_OLD and never back. Example: [A,
                    // TITLE_OLD, B, C] leaves [A], while the title, B and C have their
                    // notifications cancelled.
                    boolean keep = true;
                    // Iterates over a copy; sbnItems is rewritten only by the posted refresh.
                    for (SbnExtNew old : items) {
                        if (old.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD) {
                            keep = false;
                        }
                        if (keep) {
                            left.add(old);
                        } else {
                            // A failure while cancelling one entry is logged, and the loop goes on
                            // with the next entry.
                            try {
                                for(StatusBarNotification sbn : old.getList()) {
                                    if (NotificationServiceCustom.myService != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                                        } else {
                                            NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e("ivDelete", e);
                            }
                        }
                    }

                    // deleteAll runs on a background thread, so the list the rows bind from is
                    // replaced and refreshed on the handler's thread.
                    handler.post(() -> refresh(left));
                }

                @Override
                public void onClick(View v) {
                    // Cancelling runs off the calling thread on a copy taken here; sbnItems is
                    // replaced only when the posted refresh runs.
                    ArrayList<SbnExtNew> items = new ArrayList<>(sbnItems);
                    BackgroundExecutor.execute(() -> deleteAll(items));
                }
            });
        }
    }

    /**
     * Row for one notification; a tap hands its first StatusBarNotification to the click listener
     * and removes the row.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_item_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_item_tvTime)
        TextViewExt tvTime;
        @BindView(R.id.notification_item_tvMsg)
        TextViewExt tvMsg;
        @BindView(R.id.ivIconSmall)
        ImageView ivIconSmall;
        @BindView(R.id.notification_item_ivIcon)
        ImageView ivIcon;

        public ItemHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getBindingAdapterPosition returns -1 when the row is not bound, which
                    // becomes -2 here and is rejected along with the header.
                    int pos = getBindingAdapterPosition() - 1;
                    if (pos < 0) return;
                    try {
                        StatusBarNotification sbn = sbnItems.get(pos).getList().get(0);
                        if (sbn != null && clickListener != null) {
                            clickListener.onNotificationClick(sbn);
                        }

                        sbnItems.remove(pos);
                        // The removed list index pos is row pos + 1 because of the header.
                        notifyItemRemoved(pos + 1);
                    } catch (Exception e) {
                        Logger.e("itemHolder", e);
                    }
                }
            });
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Title row above an app's expanded notifications, with show-less to collapse them and delete
     * to cancel them.
     */
    class TitleGroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_group_title_tvAppName)
        TextViewExt tvAppName;
        @BindView(R.id.notification_group_title_showLess)
        LinearLayout llShowLess;
        @BindView(R.id.notification_group_title_ivDelete)
        ImageView ivDelete;

        public TitleGroupViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ButterKnife.bind(this, itemView);
            //Collapses the expanded items of this app back into a single group item
            llShowLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getBindingAdapterPosition() - 1;
                    if (pos < 0) return;
                    SbnExtNew titleItem = sbnItems.get(pos);
                    // Only a TITLE_GROUP entry can be collapsed; any other type at this index
                    // means the tap came from a stale row.
                    if (titleItem.getType() != SbnExtNew.ITEM_TYPE.TITLE_GROUP) return;
                    SbnExtNew replaceItem = new SbnExtNew(SbnExtNew.ITEM_TYPE.NOTIFICATION);

                    int oldSize = sbnItems.size();
                    // i is never incremented, because each removal shifts the next entry into
                    // index i; the loop stops at the first entry that is not a NOTIFICATION from
                    // the same package.
                    for (int i = pos + 1; i < sbnItems.size();) {
                        SbnExtNew item = sbnItems.get(i);
                        if (item.getType() == SbnExtNew.ITEM_TYPE.NOTIFICATION && item.getPackageName().equals(titleItem.getPackageName())) {
                            if (item.getList().size() > 0) {
                                // The collapsed item collects the first StatusBarNotification of
                                // each removed entry.
                                replaceItem.addSbn(item.getList().get(0));
                            }
                            sbnItems.remove(item);
                        } else {
                            break;
                        }
                    }
                    sbnItems.set(pos, replaceItem);
                    // Example: a title with four expanded items shrinks the list by 4, and the
                    // title row becomes the collapsed item. List index pos is row pos + 1.
                    int count = oldSize - sbnItems.size();
                    notifyItemChanged(pos + 1);
                    // Removed rows start just below the title row at pos + 1, which is row pos +
                    // 2.
                    notifyItemRangeRemoved(pos + 2, count);
                }
            });

            //Cancels and removes the title and all expanded items of this app
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getBindingAdapterPosition() - 1;
                    if (pos < 0) return;
                    SbnExtNew titleItem = sbnItems.get(pos);
                    if (titleItem.getType() != SbnExtNew.ITEM_TYPE.TITLE_GROUP) return;

                    // Starts at the title itself, which shares the package name, so the title and
                    // every following entry of that app are removed until another package appears.
                    for (int i = pos; i < sbnItems.size(); ) {
                        SbnExtNew item = sbnItems.get(i);
                        if (!item.getPackageName().equals(titleItem.getPackageName())) {
                            break;
                        } else {
                            // Only NOTIFICATION entries with a non-empty list cancel anything; the
                            // title is removed without a cancel.
                            if (item.getType() == SbnExtNew.ITEM_TYPE.NOTIFICATION && item.getList().size() > 0) {
                                StatusBarNotification sbn = item.getList().get(0);
                                if (NotificationServiceCustom.myService != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                                    } else {
                                        NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                                    }
                                }
                            }

                            sbnItems.remove(item);
                        }
                    }

                    notifyDataSetChanged();
                }
            });
        }


    }

    /**
     * Row for a collapsed per-app group; a tap expands it in place.
     */
    class GroupHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_group_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_group_tvTime)
        TextViewExt tvTime;
        @BindView(R.id.notification_group_tvMsg)
        TextViewExt tvMsg;
        @BindView(R.id.ivIconSmall)
        ImageView ivIconSmall;
        @BindView(R.id.notification_group_ivIcon)
        ImageView ivIcon;

        public GroupHolder(View itemView) {
            super(itemView);
            //Expands the group into a title followed by its single notifications
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getBindingAdapterPosition() - 1;
                    // Rejects the header, an unbound row and an index past the end of the list.
                    if (pos < 0 || sbnItems.size() <= pos) return;
                    try {
                        SbnExtNew sbnExt = sbnItems.get(pos);
                        // The group entry becomes a TITLE_GROUP for the same package, so the
                        // show-less and delete handlers can later match entries by package name.
                        sbnItems.set(pos, new SbnExtNew(SbnExtNew.ITEM_TYPE.TITLE_GROUP, sbnExt.getPackageName()));
                        notifyItemChanged(pos + 1);
                        // ++pos makes the insertion start just below the new title, at row pos + 1.
                        sbnItems.addAll(++pos, sbnExt.getListSbnExtNew());
                        // The inserted row count is the group's notification count.
                        notifyItemRangeInserted(pos + 1, sbnExt.getList().size());
                    } catch (Exception e) {
                        Logger.e("expand groupItem", e);
                    }
                }
            });
            ButterKnife.bind(this, itemView);
        }
    }
}
