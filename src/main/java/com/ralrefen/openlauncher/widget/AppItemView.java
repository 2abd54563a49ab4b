/*
 * Draws one desktop or dock item as an icon centred at the top with an optional label below,
 * keeping the Item as the view's tag. A tap launches the item or shows a folder's members in a
 * popup grid. A long press sets longPressed and, on Home, opens the item popup. A later move past
 * the touch slop closes that popup and starts a system drag carrying the item. The drop target is
 * then told through setLastItem, and Desktop's version takes the view off its page.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.List;

import app.controlcenter.AppItemPopup;
import app.controlcenter.AppSettings;
import app.controlcenter.DragItemHolder;
import app.controlcenter.ItemTypeHolder;
import app.controlcenter.LauncherUtils;
import app.icon.ItemViewFactory;
import listener.ItemDropTarget;

/**
 * An item's icon with its label under it, as the desktop pages and the dock show it. A tap
 * launches the item, or opens a folder; a long press opens the item popup on Home, and moving the
 * finger after it drags the item.
 */
public class AppItemView extends View {
    /** Space above the icon inside the view, in pixels. */
    public static int iconTopPadding = 0;

    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable icon;
    private String label;
    private int iconSize;
    private ItemDropTarget owner;
    private boolean longPressed;
    private float downX;
    private float downY;

    public AppItemView(Context context) {
        super(context);
        // iconTopPadding is static, so each new view writes the same dimension into the one value
        // that every instance's onDraw reads.
        iconTopPadding = getResources().getDimensionPixelSize(R.dimen.app_item_icon_top_padding);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(getResources().getDimension(R.dimen.app_item_label_size));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(BaseTypeface.getRegular());
        labelPaint.setShadowLayer(2, 0, 1, Color.BLACK);
    }

    /**
     * The item's view; icon stays null when the item has none (an app no longer installed). A
     * folder shows its first members' icons. The drag goes to owner, else to the nearest parent
     * that is a drop target.
     */
    public AppItemView(Context context, Item item, int iconSize, ItemDropTarget owner) {
        this(context);
        // The tag is the only reference to the item; getItem casts it back, so replacing the tag
        // breaks clicks and drags.
        setTag(item);
        this.iconSize = iconSize;
        this.owner = owner;
        icon = item.getType() == Item.Type.GROUP ? folderIcon(item, iconSize) : LauncherUtils.scaleDrawable(item.getIconNew(), iconSize);
        // A null label makes onDraw skip the text; the setting is read once here, so a change
        // shows only on rebuilt views.
        label = AppSettings.getInstance().isDesktopShowLabel() ? item.getLabel() : null;
        if (item.getType() != Item.Type.GROUP)
            setOnClickListener(v -> LauncherUtils.launchItemWithView(getContext(), item, this));
        else
            setOnClickListener(v -> openFolder(item));
        setOnLongClickListener(v -> showPopup());
    }

    /** The folder's members in a plain popup over Home, each made as the desktop makes it. */
    private void openFolder(Item folder) {
        List<Item> members = folder.getGroupItems();
        // With 5 members and 4 desktop columns: columns = 4, rows = (5 + 3) / 4 = 2. An empty
        // folder still gets a 1x1 grid.
        int columns = Math.max(1, Math.min(members.size(), AppSettings.getInstance().getDesktopColumns()));
        int rows = Math.max(1, (members.size() + columns - 1) / columns);
        CellContainer grid = new CellContainer(getContext(), null);
        grid.updateGrid(columns, rows);
        for (int i = 0; i < members.size(); i++) {
            View view = ItemViewFactory.createView(getContext(), members.get(i), AppSettings.getInstance().isAlwaysDisabled(), null, iconSize);
            // Member i goes to column i % columns, row i / columns, so with 4 columns the fifth
            // member starts row 1. A member with no view leaves its cell empty.
            if (view != null) grid.placeView(view, i % columns, i / columns, 1, 1);
        }
        // The popup is columns x rows copies of this view's own size. Focusable set to true lets a
        // touch outside close it.
        PopupWindow popup = new PopupWindow(grid, columns * getWidth(), rows * getHeight(), true);
        popup.setBackgroundDrawable(new ColorDrawable(getContext().getColor(R.color.app_item_folder_bg)));
        popup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    /** On Home the item popup, as the slide menu opens it; elsewhere the press only readies the drag. */
    private boolean showPopup() {
        // The flag is set before the Home check, so a drag can follow a long press anywhere;
        // returning true consumes the press so no click fires.
        longPressed = true;
        if (!(getContext() instanceof Home)) return true;
        Home home = (Home) getContext();
        home.prepareItemPopup();
        AppItemPopup.showPopupWindow(home, this, getItem(), new AppItemPopup.Callback() {
            @Override
            public void onItemRemoved(Item item) {
                home.onItemPopupAction(false);
            }
        }, false, true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new gesture clears the flag and records its start, so a drag only follows a long
        // press made in the same gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
            downX = event.getX();
            downY = event.getY();
        } else if (longPressed && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Clearing the flag first means one press starts at most one drag.
            longPressed = false;
            AppItemPopup.dismissPopup();
            return startDrag();
        }
        // All other events go to View's own handling, which is what fires the click and long-click
        // listeners.
        return super.onTouchEvent(event);
    }

    private Drawable folderIcon(Item folder, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint plate = new Paint(Paint.ANTI_ALIAS_FLAG);
        plate.setColor(getContext().getColor(R.color.app_item_folder_bg));
        canvas.drawRoundRect(0, 0, size, size, size / 4.8f, size / 4.8f, plate);
        // For size 96: gap 9, cell (96 - 27) / 2 = 34, so cells start at 9 and 52. Up to four
        // member icons form a 2x2 grid.
        int gap = size / 10, cell = (size - 3 * gap) / 2;
        for (int i = 0; i < Math.min(4, folder.getGroupItems().size()); i++) {
            Drawable member = LauncherUtils.scaleDrawable(folder.getGroupItems().get(i).getIconNew(), cell);
            // A member without an icon leaves its slot blank instead of shifting the others.
            if (member == null) continue;
            int left = gap + (i % 2) * (cell + gap), top = gap + (i / 2) * (cell + gap);
            member.setBounds(left, top, left + cell, top + cell);
            member.draw(canvas);
        }
        return new BitmapDrawable(getResources(), bitmap);
    }

    private boolean startDrag() {
        Item item = getItem();
        ItemDropTarget target = owner;
        // The parents are searched only when no owner was given; the loop stops at the first drop
        // target found.
        for (ViewParent p = getParent(); target == null && p != null; p = p.getParent()) {
            if (p instanceof ItemDropTarget) target = (ItemDropTarget) p;
        }
        DragItemHolder.setCurrent(item);
        // The item's type name must match an ItemTypeHolder.ItemType constant, or valueOf throws.
        // The receiving side reads the item back through DragItemHolder.
        startDragAndDrop(null, new DragShadowBuilder(this), new ItemTypeHolder(ItemTypeHolder.ItemType.valueOf(item.getType().name())), 0);
        // This runs after the drag has started, so the view leaves its page while its shadow is
        // shown.
        if (target != null) target.setLastItem(item, this);
        return true;
    }

    public Item getItem() {
        // A tag that is not an Item throws ClassCastException here.
        return (Item) getTag();
    }

    public Drawable getIcon() {
        return icon;
    }

    int getIconSize() {
        return iconSize;
    }

    String getLabel() {
        return label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = (getWidth() - iconSize) / 2;
        if (icon != null) {
            icon.setBounds(left, iconTopPadding, left + iconSize, iconTopPadding + iconSize);
            icon.draw(canvas);
        }
        if (label != null) {
            CharSequence text = TextUtils.ellipsize(label, labelPaint, getWidth(), TextUtils.TruncateAt.END);
            // The baseline sits one more top padding below the icon, minus ascent, which is
            // negative. With padding 8, icon 96 and ascent -30, the baseline is at 142.
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, 2 * iconTopPadding + iconSize - labelPaint.ascent(), labelPaint);
        }
    }
}
