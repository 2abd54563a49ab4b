/*
 * A row that shows an icon and a title for a listed entry and opens something when clicked. The
 * constructor inflates the row layout and binds iv and tv. A setItem overload then fills both
 * views and installs the click action, which differs by item type.
 */
package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.MoreAppActivity;
import com.bumptech.glide.Glide;
import com.huyanh.base.dao.BaseConfig;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.bumptech.glide.request.RequestOptions;

public class SettingsMoreAppsItem extends RelativeLayout {
    @BindView(R.id.view_more_apps_item_iv)
    ImageView iv;
    @BindView(R.id.view_more_apps_item_tv)
    TextViewExt tv;

    public SettingsMoreAppsItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent, so its root's XML layout attributes are dropped.
        // addView supplies full width and wrap-content height instead.
        View v = inflate(getContext(), R.layout.view_more_apps_item, null);
        addView(v, new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this, v);
    }

    public void setItem(final BaseConfig.ig_games item) {
        // Returns without changes for a null item, or when binding left either view unset.
        if (item == null || iv == null || tv == null) return;
        // Glide shows the default Android icon until the image loads. Any exception thrown while
        // starting the load is swallowed, so the title and click listener are still set.
        try {
            Glide.with(getContext()).load(item.getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_android_default)).into(iv);
        } catch (Exception e) {
        }
        tv.setText(item.getTitle());
        // This replaces any listener set by an earlier setItem call. The item travels in the
        // intent under "ig_game", so its type is Serializable or Parcelable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoreAppActivity.class);
                intent.putExtra("ig_game", item);
                getContext().startActivity(intent);
            }
        });

    }

    public void setItem(final BaseConfig.more_apps item) {
        if (item == null || iv == null || tv == null) return;
        try {
            Glide.with(getContext()).load(item.getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_android_default)).into(iv);
        } catch (Exception e) {
        }
        tv.setText(item.getTitle());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the app if installed, otherwise show its details page
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(item.getPackagename());
                // Also covers a launch intent that no activity resolves. Either failure falls back
                // to MoreAppActivity, with the item under "more_app".
                if (intent != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } else {
                    intent = new Intent(getContext(), MoreAppActivity.class);
                    intent.putExtra("more_app", item);
                    getContext().startActivity(intent);
                }

            }
        });

    }
}
