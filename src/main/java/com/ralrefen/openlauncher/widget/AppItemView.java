package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.Item;

import app.controlcenter.AppSettings;
import app.controlcenter.DragItemHolder;
import app.controlcenter.ItemTypeHolder;
import app.controlcenter.LauncherUtils;
import listener.ItemDropTarget;

/**
 * An item's icon with its label under it, as the desktop pages and the dock show it. A tap
 * launches the item; a long press starts dragging it.
 */
public class AppItemView extends View {
    /** Space above the icon inside the view, in pixels. */
    public static int iconTopPadding = 0;

    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable icon;
    private String label;
    private int iconSize;
    private ItemDropTarget owner;

    public AppItemView(Context context) {
        super(context);
        iconTopPadding = getResources().getDimensionPixelSize(R.dimen.app_item_icon_top_padding);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(getResources().getDimension(R.dimen.app_item_label_size));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setShadowLayer(2, 0, 1, Color.BLACK);
    }

    /**
     * The item's view; icon stays null when the item has none (an app no longer installed). A
     * folder shows its first members' icons. The drag goes to owner, else to the nearest parent
     * that is a drop target.
     */
    public AppItemView(Context context, Item item, int iconSize, ItemDropTarget owner) {
        this(context);
        setTag(item);
        this.iconSize = iconSize;
        this.owner = owner;
        icon = item.getType() == Item.Type.GROUP ? folderIcon(item, iconSize) : LauncherUtils.scaleDrawable(item.getIconNew(), iconSize);
        label = AppSettings.getInstance().isDesktopShowLabel() ? item.getLabel() : null;
        if (item.getType() != Item.Type.GROUP)
            setOnClickListener(v -> LauncherUtils.launchItemWithView(getContext(), item, this));
        setOnLongClickListener(v -> startDrag());
    }

    private Drawable folderIcon(Item folder, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint plate = new Paint(Paint.ANTI_ALIAS_FLAG);
        plate.setColor(getContext().getColor(R.color.app_item_folder_bg));
        canvas.drawRoundRect(0, 0, size, size, size / 4.8f, size / 4.8f, plate);
        int gap = size / 10, cell = (size - 3 * gap) / 2;
        for (int i = 0; i < Math.min(4, folder.getGroupItems().size()); i++) {
            Drawable member = folder.getGroupItems().get(i).getIconNew();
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
        for (ViewParent p = getParent(); target == null && p != null; p = p.getParent()) {
            if (p instanceof ItemDropTarget) target = (ItemDropTarget) p;
        }
        DragItemHolder.setCurrent(item);
        startDragAndDrop(null, new DragShadowBuilder(this), new ItemTypeHolder(ItemTypeHolder.ItemType.valueOf(item.getType().name())), 0);
        if (target != null) target.setLastItem(item, this);
        return true;
    }

    public Item getItem() {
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
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, 2 * iconTopPadding + iconSize - labelPaint.ascent(), labelPaint);
        }
    }
}
