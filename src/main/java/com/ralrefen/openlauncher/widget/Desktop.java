package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.List;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.DataManager;
import app.controlcenter.DragItemHolder;
import app.controlcenter.ItemTypeHolder;
import app.controlcenter.LastItemListener;
import app.icon.ItemViewFactory;
import listener.ItemDropTarget;
import util.Definitions.ItemLocation;

/**
 * The desktop, a pager of CellContainer pages showing the stored desktop items: as many pages as
 * the items need, at least one, each AppSettings' columns x rows. It loads itself when created; on
 * the very first start it first puts the installed apps on the dock and the pages. An item
 * dropped on it joins the app or folder under the finger, else takes the nearest free cell.
 */
public class Desktop extends ViewPager implements View.OnDragListener, ItemDropTarget {
    private final List<CellContainer> pages = new ArrayList<>();
    private boolean swipeEnabled = true;
    private View dragView;

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                CellContainer page = pages.get(position);
                if (page.getParent() == null) container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                int index = pages.indexOf(object);
                return index < 0 ? POSITION_NONE : index;
            }
        });
        setOnDragListener(this);
        placeInstalledApps();
        resetDesktop();
    }

    /**
     * First start (nothing stored on the desktop or the dock yet): the first columns apps go on
     * the dock, the others fill the pages row by row.
     */
    private void placeInstalledApps() {
        AppSettings settings = AppSettings.getInstance();
        DataManager data = DataManager.getInstance();
        if (!settings.isFirstAddDock() || !data.getItems().isEmpty() || !data.getItems(ItemLocation.Desktop).isEmpty()) return;
        List<Item> apps = ActivityTracker.getInstance(getContext()).getItems();
        int columns = settings.getDesktopColumns(), perPage = columns * settings.getDesktopRows();
        for (int i = 0; i < apps.size(); i++) {
            Item item = apps.get(i);
            int n = i < columns ? i : i - columns;
            item.setX(n % columns);
            item.setY(i < columns ? 0 : n % perPage / columns);
            data.moveItem(item, i < columns ? 0 : n / perPage, i < columns ? ItemLocation.Dock : ItemLocation.Desktop);
        }
        if (!apps.isEmpty()) settings.setFirstAddDock(false);
    }

    /**
     * Drops an item on the item shown by targetView: on an app or shortcut it makes a folder of
     * both, on a folder it joins it; the folder is stored at the target's cell and its view
     * replaces targetView. Only apps and shortcuts are taken. Returns whether the drop was taken.
     */
    public static boolean acceptDrop(Home home, Item dropped, Item target, View targetView, CellContainer parent,
                                     int page, ItemLocation location, LastItemListener callback) {
        if (target == null || dropped.getId().equals(target.getId())
                || (dropped.getType() != Item.Type.APP && dropped.getType() != Item.Type.SHORTCUT)) return false;
        Item folder;
        if (target.getType() == Item.Type.GROUP) {
            folder = target;
        } else if (target.getType() == Item.Type.APP || target.getType() == Item.Type.SHORTCUT) {
            folder = new Item(null, Item.Type.GROUP, parent.getContext().getString(R.string.desktop_folder_name), null, null, null);
            folder.setX(target.getX());
            folder.setY(target.getY());
            folder.getGroupItems().add(target);
        } else {
            return false;
        }
        folder.getGroupItems().add(dropped);
        DataManager.getInstance().moveItem(folder, page, location);
        parent.removeView(targetView);
        View view = ItemViewFactory.createView(parent.getContext(), folder, AppSettings.getInstance().isAlwaysDisabled(),
                callback instanceof ItemDropTarget ? (ItemDropTarget) callback : null, AppSettings.getInstance().getIconSize());
        if (view != null) parent.placeView(view, folder.getX(), folder.getY(), folder.getSpanX(), folder.getSpanY());
        return true;
    }

    public List<CellContainer> getPages() {
        return pages;
    }

    public CellContainer getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(Math.min(getCurrentItem(), pages.size() - 1));
    }

    private void addPage() {
        CellContainer page = new CellContainer(getContext(), null);
        int padding = AppSettings.getInstance().getHorizontalPadding();
        page.setPadding(padding, 0, padding, 0);
        page.updateGrid(AppSettings.getInstance().getDesktopColumns(), AppSettings.getInstance().getDesktopRows());
        pages.add(page);
    }

    /** Shows the item at its cell on the page (pages are added up to it); nothing is stored. */
    public boolean addItemToPage(Item item, int page) {
        while (pages.size() <= page) addPage();
        getAdapter().notifyDataSetChanged();
        View view = ItemViewFactory.createView(getContext(), item, AppSettings.getInstance().isAlwaysDisabled(), this, AppSettings.getInstance().getIconSize());
        if (view == null) return false;
        pages.get(page).placeView(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        return true;
    }

    /** Puts the item in the first free cell of any page, on a new page when all are full, and stores it. */
    public boolean addItemToHome(Item item) {
        for (int i = 0; i <= pages.size(); i++) {
            if (i == pages.size()) addPage();
            CellContainer.CellLayoutParams cell = pages.get(i).findFreeCell(item.getSpanX(), item.getSpanY());
            if (cell != null) {
                item.setX(cell.x);
                item.setY(cell.y);
                DataManager.getInstance().moveItem(item, i, ItemLocation.Desktop);
                return addItemToPage(item, i);
            }
            if (pages.get(i).getChildCount() == 0) {
                pages.remove(i);
                return false;
            }
        }
        return false;
    }

    /** Drops the empty pages at the end, keeping one. */
    public void refreshPages() {
        while (pages.size() > 1 && pages.get(pages.size() - 1).getChildCount() == 0) pages.remove(pages.size() - 1);
        getAdapter().notifyDataSetChanged();
    }

    /** Rebuilds every page from the stored items and the grid settings. */
    public void resetDesktop() {
        int count = 1;
        for (Item item : DataManager.getInstance().getItems(ItemLocation.Desktop)) count = Math.max(count, item.getPage() + 1);
        while (pages.size() < count) addPage();
        while (pages.size() > count) pages.remove(pages.size() - 1);
        int columns = AppSettings.getInstance().getDesktopColumns(), rows = AppSettings.getInstance().getDesktopRows();
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).updateGrid(columns, rows);
            pages.get(i).reloadPage(i);
        }
        // Items outside a smaller grid go to free cells (items wider or taller than it stay).
        for (int i = 0; i < pages.size(); i++) {
            for (View view : pages.get(i).getAllCells()) {
                CellContainer.CellLayoutParams p = (CellContainer.CellLayoutParams) view.getLayoutParams();
                if ((p.x + p.spanX > columns || p.y + p.spanY > rows) && p.spanX <= columns && p.spanY <= rows) {
                    pages.get(i).removeView(view);
                    addItemToHome((Item) view.getTag());
                }
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    /** Takes the shortcut off the pages, out of folders too (a folder left empty is deleted). */
    public void removeShortcut(Item item) {
        if (item.idShortcut == null) return;
        for (int i = 0; i < pages.size(); i++) {
            CellContainer page = pages.get(i);
            for (View view : page.getAllCells()) {
                if (!(view instanceof AppItemView)) continue;
                Item shown = ((AppItemView) view).getItem();
                if (shown.getType() == Item.Type.SHORTCUT && item.idShortcut.equals(shown.idShortcut)) {
                    page.removeView(view);
                } else if (shown.getType() == Item.Type.GROUP && shown.getGroupItems().removeIf(
                        member -> member.getType() == Item.Type.SHORTCUT && item.idShortcut.equals(member.idShortcut))) {
                    if (shown.getGroupItems().isEmpty()) DataManager.getInstance().deleteItem(shown, false);
                    else DataManager.getInstance().moveItem(shown, i, ItemLocation.Desktop);
                    page.reloadPage(i);
                }
            }
        }
    }

    /** Takes the package's items off the pages, out of folders too, as the dock does. */
    public void removeItemsByPackage(String packageName) {
        for (int i = 0; i < pages.size(); i++) pages.get(i).removeItemsByPackage(packageName, i, ItemLocation.Desktop);
    }

    public void removeWidget(Item item) {
        for (CellContainer page : pages) {
            for (View view : page.getAllCells()) {
                if (view instanceof WidgetContainer && view.getTag() instanceof Item && item.getId().equals(((Item) view.getTag()).getId()))
                    page.removeView(view);
            }
        }
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    /** The cell size of the pages is the application's, for the widgets and the app library. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        CellContainer page = getCurrentPage();
        if (page != null && page.getCellHeight() > 0) {
            Application.getInstance().cellWidth = page.getCellWidth();
            Application.getInstance().cellHeight = page.getCellHeight();
        }
    }

    /**
     * A drag that started here and was not dropped here puts the desktop back as stored (the
     * item may have gone to the dock meanwhile).
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) return handleDrop(event);
        if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && dragView != null) {
            dragView = null;
            resetDesktop();
        }
        return true;
    }

    private boolean handleDrop(DragEvent event) {
        Item item = (Item) DragItemHolder.fromDragEvent(event);
        CellContainer page = getCurrentPage();
        if (item == null || page == null) return false;
        if (((ItemTypeHolder) event.getLocalState()).itemType == ItemTypeHolder.ItemType.APP_DRAWER) item.reset();
        int x = (int) event.getX() + getScrollX() - page.getLeft(), y = (int) event.getY() - page.getTop();
        View target = page.getViewAt(page.getCellParams(x, y, 1, 1, false));
        if (target == null || !acceptDrop(Home.instance, item, (Item) target.getTag(), target, page, getCurrentItem(), ItemLocation.Desktop, this)) {
            CellContainer.CellLayoutParams cell = page.pointToCellParams(x, y, item.getSpanX(), item.getSpanY());
            if (cell == null) return false;
            item.setX(cell.x);
            item.setY(cell.y);
            DataManager.getInstance().moveItem(item, getCurrentItem(), ItemLocation.Desktop);
            addItemToPage(item, getCurrentItem());
        }
        dragView = null;
        if (Home.instance != null && Home.instance.dock != null) Home.instance.dock.clearDragState();
        if (Home.instance != null && Home.instance.slideMenuNew != null) Home.instance.slideMenuNew.getSmChild().refresh();
        return true;
    }

    @Override
    public void removeDraggedView(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    @Override
    public boolean addItemAtPosition(Item item, int x, int y) {
        item.setX(x);
        item.setY(y);
        return addItemToPage(item, getCurrentItem());
    }

    /** valueData[0] is the dragged Item and valueData[1] its view, which leaves its page. */
    @Override
    public void setLastItem(Object... valueData) {
        dragView = (View) valueData[1];
        removeDraggedView(dragView);
    }
}
