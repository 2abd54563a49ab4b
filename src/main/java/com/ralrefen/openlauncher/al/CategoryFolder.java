/*
 * Shows up to four app icons of a category as a 2x2 grid on a blurred, colored tile and routes
 * taps on them. initView builds four image views sized from AppSettings, onLayout places them in a
 * grid, and onMeasure sizes the tile to fit. setCategoryItem fills the slots from the category's
 * app list, and it needs initView to have run first because it writes into those image views. With
 * more than four apps the fourth slot shows the folder icon, and tapping that slot or the tile
 * calls the listener's onMoreClick. The other taps launch the app, and long presses open the app
 * popup on Home.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.BlurViewColor;

import category.CategoryItem;

import app.controlcenter.AppItemPopup;
import app.controlcenter.AppSettings;
import app.controlcenter.LauncherUtils;

public class CategoryFolder extends BlurViewColor {

    private ImageView iconFirst;
    private ImageView iconSecond;
    private ImageView iconThird;
    private ImageView iconFourth;
    private CategoryItem categoryItem;
    /**
     * Icon edge in pixels, read once in initView and then used by onLayout and onMeasure.
     */
    private int iconSize;
    /**
     * Spacing between icons and around the tile's edges, read together with iconSize.
     */
    private int iconMargin;

    private CategoryFolderListener listener;

    public CategoryFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only iconSecond gets CENTER_INSIDE; the other three keep ImageView's default scale type. The
     * handlers read categoryItem when they fire, so they follow later setCategoryItem calls
     * without being bound again.
     */
    @Override
    public void initView() {
        super.initView();
        iconSize = AppSettings.getInstance().getIconSize();
        iconMargin = AppSettings.getInstance().getCellSpacing();
        iconFirst = new ImageView(getContext());
        addView(iconFirst, new FrameLayout.LayoutParams(iconSize, iconSize));
        iconSecond = new ImageView(getContext());
        iconSecond.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconSecond, new FrameLayout.LayoutParams(iconSize, iconSize));
        iconThird = new ImageView(getContext());
        addView(iconThird, new FrameLayout.LayoutParams(iconSize, iconSize));
        iconFourth = new ImageView(getContext());
        addView(iconFourth, new FrameLayout.LayoutParams(iconSize, iconSize));

        iconFirst.setOnClickListener(this::onFirstIconClick);
        iconFirst.setOnLongClickListener(this::onFirstIconLongClick);
        iconSecond.setOnClickListener(this::onSecondIconClick);
        iconSecond.setOnLongClickListener(this::onSecondIconLongClick);
        iconThird.setOnClickListener(this::onThirdIconClick);
        iconThird.setOnLongClickListener(this::onThirdIconLongClick);
        iconFourth.setOnClickListener(this::onFourthIconClick);
        iconFourth.setOnLongClickListener(this::onFourthIconLongClick);
        // Taps on the tile outside the four icons arrive here; only a category with more than four
        // apps reacts.
        setOnClickListener(this::onFolderClick);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //do layout cua vi tri 4 app icon ở đây
        iconFirst.layout(iconMargin, iconMargin, iconMargin + iconSize, iconMargin + iconSize);
        iconSecond.layout(iconMargin + iconSize + iconMargin, iconMargin, iconMargin + iconSize + iconMargin + iconSize, iconMargin + iconSize);
        iconThird.layout(iconMargin, iconMargin + iconSize + iconMargin, iconMargin + iconSize, iconMargin + iconSize + iconMargin + iconSize);
        iconFourth.layout(iconMargin + iconSize + iconMargin, iconMargin + iconSize + iconMargin, iconMargin + iconSize + iconMargin + iconSize, iconMargin + iconSize + iconMargin + iconSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size measured by super is replaced: the tile is a square that holds two icons and
        // three spacings a side. With icon size 100 and spacing 10 it is 200 + 30 = 230.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int icon = iconSize * 2 + iconMargin * 3;
        setMeasuredDimension(icon, icon);
    }

    public void setCategoryFolderListener(CategoryFolderListener listener) {
        this.listener = listener;
    }

    /**
     * Each slot is either set or cleared on every call, so reusing the tile for a smaller category
     * leaves no stale icon. With 6 apps the slots show apps 0 to 2 and then the folder icon. With
     * exactly 4 apps the fourth slot shows app 3. With 2 apps the last two slots are empty.
     */
    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
        if (categoryItem.getApps().size() > 0) {
            iconFirst.setImageDrawable(categoryItem.getApps().get(0).getIcon());
        } else {
            iconFirst.setImageDrawable(null);
        }
        if (categoryItem.getApps().size() > 1) {
            iconSecond.setImageDrawable(categoryItem.getApps().get(1).getIcon());
        } else {
            iconSecond.setImageDrawable(null);
        }
        if (categoryItem.getApps().size() > 2) {
            iconThird.setImageDrawable(categoryItem.getApps().get(2).getIcon());
        } else {
            iconThird.setImageDrawable(null);
        }
        if (categoryItem.getApps().size() > 3) {
            if (categoryItem.getApps().size() == 4) {
                iconFourth.setImageDrawable(categoryItem.getApps().get(3).getIcon());
            } else {
                iconFourth.setImageDrawable(categoryItem.getFolderIcon());
            }

        } else {
            iconFourth.setImageDrawable(null);
        }
    }

    /**
     * The index check matches the one in setCategoryItem, so tapping an empty slot does nothing.
     * The tapped icon view is passed to launchAppWithView together with the app.
     */
    private void onFirstIconClick(View view) {
        if (categoryItem != null) {
            if (categoryItem.getApps().size() > 0) {
                LauncherUtils.launchAppWithView(getContext(), categoryItem.getApps().get(0), iconFirst);
            }
        }
    }

    /**
     * The long press is consumed, so no click follows when the finger lifts. The popup needs the
     * Home instance and is skipped when it is null.
     */
    private boolean onFirstIconLongClick(View view) {

        if (categoryItem != null) {
            if (categoryItem.getApps().size() > 0) {
                Item item = Item.newAppItem(categoryItem.getApps().get(0));
                Home home = Home.instance;
                if (home != null) {
                    AppItemPopup.showPopupWindow(home, iconFirst, item, new AppItemPopup.Callback() {
                    }, true, false);
                }
            }
        }
        return true;
    }

    private void onSecondIconClick(View view) {
        if (categoryItem != null) {
            if (categoryItem.getApps().size() > 1) {
                LauncherUtils.launchAppWithView(getContext(), categoryItem.getApps().get(1), iconSecond);
            }
        }
    }

    /**
     * Works like the first slot's long press, for app index 1; it returns true even when no popup
     * is shown.
     */
    private boolean onSecondIconLongClick(View view) {

        if (categoryItem != null) {
            if (categoryItem.getApps().size() > 1) {
                Item item = Item.newAppItem(categoryItem.getApps().get(1));
                Home home = Home.instance;
                if (home != null) {
                    AppItemPopup.showPopupWindow(home, iconSecond, item, new AppItemPopup.Callback() {
                    }, true, false);
                }
            }
        }
        return true;
    }

    private void onThirdIconClick(View view) {
        if (categoryItem != null) {
            if (categoryItem.getApps().size() > 2) {
                LauncherUtils.launchAppWithView(getContext(), categoryItem.getApps().get(2), iconThird);
            }
        }
    }

    /**
     * Same pattern for app index 2.
     */
    private boolean onThirdIconLongClick(View view) {
        if (categoryItem != null) {
            if (categoryItem.getApps().size() > 2) {
                Item item = Item.newAppItem(categoryItem.getApps().get(2));
                Home home = Home.instance;
                if (home != null) {
                    AppItemPopup.showPopupWindow(home, iconThird, item, new AppItemPopup.Callback() {
                    }, true, false);
                }
            }
        }
        return true;
    }

    /**
     * The fourth slot has two roles. With exactly four apps it launches app 3, and with five or
     * more it acts as the "more" button and calls the listener. With fewer than four apps it does
     * nothing.
     */
    private void onFourthIconClick(View view) {
        if (categoryItem != null) {
            if (categoryItem.getApps().size() > 3) {
                if (categoryItem.getApps().size() == 4) {
                    LauncherUtils.launchAppWithView(getContext(), categoryItem.getApps().get(3), iconFourth);
                } else {
                    if (listener != null) {
                        listener.onMoreClick(this, categoryItem);
                    }
                }
            }
        }
    }

    /**
     * Only exactly four apps gives a popup here; when the slot is the "more" button, the long
     * press is consumed with no action.
     */
    private boolean onFourthIconLongClick(View view) {
        if (categoryItem != null) {
            if (categoryItem.getApps().size() == 4) {
                Item item = Item.newAppItem(categoryItem.getApps().get(3));
                Home home = Home.instance;
                if (home != null) {
                    AppItemPopup.showPopupWindow(home, iconFourth, item, new AppItemPopup.Callback() {
                    }, true, false);
                }
            }
        }
        return true;
    }

    /**
     * With four or fewer apps a tap on the tile background is ignored. The listener receives the
     * tile itself as the view.
     */
    private void onFolderClick(View view) {
        if (categoryItem.getApps().size() > 4){
            if (listener != null) {
                listener.onMoreClick(this, categoryItem);
            }
        }
    }

    /**
     * Called when a category with more than four apps is opened, either through the fourth slot or
     * the tile, with this tile and its category.
     */
    public interface CategoryFolderListener {
        void onMoreClick(View v, CategoryItem item);
    }
}
