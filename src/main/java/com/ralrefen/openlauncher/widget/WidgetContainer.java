package com.ralrefen.openlauncher.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import app.controlcenter.AppItemPopup;
import app.controlcenter.DataManager;
import util.Definitions.ItemLocation;

/**
 * Hosts one app widget on the desktop or the slide menu: the AppWidgetHostView of the item's
 * widgetValue (the app widget id). Its tag is the widget's Item; setting it binds the host view.
 * A long press opens the item popup (edit or remove the widget).
 */
public class WidgetContainer extends FrameLayout {
    private static final int HOST_ID = 1024;
    private static AppWidgetHost host;
    private final Runnable longPress = this::onLongPress;
    private boolean longPressed;
    private float downX;
    private float downY;

    public WidgetContainer(Context context) {
        super(context);
    }

    public WidgetContainer(Context context, Item item) {
        super(context);
        setTag(item);
    }

    /**
     * A widget Item as tag adds its host view once; it stays empty when the widget id is bound to
     * no provider (the widget's app was removed).
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (!(tag instanceof Item) || getChildCount() > 0) return;
        Item item = (Item) tag;
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(getContext().getApplicationContext()).getAppWidgetInfo(item.widgetValue);
        if (info != null) {
            AppWidgetHostView hostView = getHost(getContext()).createView(getContext().getApplicationContext(), item.widgetValue, info);
            addView(hostView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The launcher's one widget host, listening for widget updates from its first use. */
    public static AppWidgetHost getHost(Context context) {
        if (host == null) {
            host = new AppWidgetHost(context.getApplicationContext(), HOST_ID);
            host.startListening();
        }
        return host;
    }

    /** Cells a provider takes: its name's 11 → 2x2, 21 → 4x2, else (22) 4x4. */
    public static int[] spans(ComponentName provider) {
        String name = provider.getClassName();
        if (name.endsWith("11Provider")) return new int[]{2, 2};
        if (name.endsWith("21Provider")) return new int[]{4, 2};
        return new int[]{4, 4};
    }

    /** A new widget id bound to the provider, or -1 (the id freed again) when binding is not allowed. */
    public static int bindNew(Context context, ComponentName provider) {
        int id = getHost(context).allocateAppWidgetId();
        if (AppWidgetManager.getInstance(context.getApplicationContext()).bindAppWidgetIdIfAllowed(id, provider)) return id;
        getHost(context).deleteAppWidgetId(id);
        return -1;
    }

    /**
     * Stores the bound widget as an item and shows it: in the slide menu's grid below its last
     * row, or on the desktop page in the first free cell (else wherever the desktop has room).
     */
    public static Item place(Home home, int widgetId, ComponentName provider, ItemLocation location, int page) {
        Item item = new Item(null, Item.Type.WIDGET, "", null, provider.getPackageName(), provider.getClassName());
        item.widgetValue = widgetId;
        int[] spans = spans(provider);
        item.setSpanX(spans[0]);
        item.setSpanY(spans[1]);
        if (location == ItemLocation.SlideMenu) {
            SMChild smChild = home.slideMenuNew.getSmChild();
            item.setY(smChild.nextFreeRow());
            DataManager.getInstance().moveItem(item, 0, ItemLocation.SlideMenu);
            smChild.addItem(item, 0);
            smChild.updateLayout();
            return item;
        }
        CellContainer.CellLayoutParams cell = page < home.desktop.getPages().size()
                ? home.desktop.getPages().get(page).findFreeCell(spans[0], spans[1]) : null;
        if (cell == null) {
            home.desktop.addItemToHome(item);
            return item;
        }
        item.setX(cell.x);
        item.setY(cell.y);
        DataManager.getInstance().moveItem(item, page, ItemLocation.Desktop);
        home.desktop.addItemToPage(item, page);
        return item;
    }

    /** Watches for a long press above the hosted widget, which then gets no click. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                downX = ev.getX();
                downY = ev.getY();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) removeCallbacks(longPress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
        return longPressed;
    }

    /** A touch on a part of the widget that takes none stays here, so its end drops the long press. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) removeCallbacks(longPress);
        return true;
    }

    private void onLongPress() {
        if (!(getTag() instanceof Item) || !(getContext() instanceof Activity)) return;
        longPressed = true;
        AppItemPopup.showPopupWindow((Activity) getContext(), this, (Item) getTag(), null, false, true);
    }
}
