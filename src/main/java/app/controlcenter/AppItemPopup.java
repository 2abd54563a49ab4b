/*
 * Builds and shows a long-press action menu for a home-screen item (app, shortcut, group or
 * widget) as a single PopupWindow held in a static field. showPopupWindow inflates the menu, wires
 * each PopupAdapter action to Home and DataManager operations, then works out a placement from the
 * anchor's parent (dock, slide menu child, cell container or other) and stores it in the static
 * anchorView, anchorMode, offsetX and offsetY fields. On the home screen it lifts a copy of the
 * icon or a snapshot of the widget with a short scale animation and calls showPopup when the
 * second scale step starts; elsewhere showPopup runs at once. showPopup reads the stored placement
 * to choose one of three show calls, so the placement must be computed before it runs. The dismiss
 * listener records dismissTime, clears popupWindow, re-enables desktop swiping and fades the
 * lifted copies away. Each new call first dismisses the previous popup, so at most one menu is
 * tracked at a time.
 */
package app.controlcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.Dock;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import adapter.PopupActionListener;
import adapter.PopupAdapter;
import base.BaseApplication;
import common.AppUtils;
import common.Logger;
import util.Definitions.ItemLocation;
import common.Metrics;
import app.icon.IconEditDialog;

public class AppItemPopup {
    /**
     * View the popup is positioned against; showPopup does nothing while it is null, so a
     * placement branch has to set it before the popup can appear.
     */
    private static View anchorView = null;
    /**
     * Selects the show call in showPopup: 0 is a plain drop-down below anchorView, 1 is an
     * absolute top-left screen position at offsetX/offsetY, 2 is a drop-down shifted by
     * offsetX/offsetY. The placement code here only ever sets 1 or 2; 0 is just the starting
     * value.
     */
    private static int anchorMode = 0;
    /**
     * Horizontal offset whose meaning follows anchorMode: absolute screen x in mode 1, a shift
     * from the anchor's left edge in mode 2.
     */
    private static int offsetX = 0;
    /**
     * Vertical offset whose meaning follows anchorMode: absolute screen y in mode 1, a shift from
     * the anchor's bottom edge in mode 2 (negative values move the menu above the anchor).
     */
    private static int offsetY = 0;
    /**
     * The menu currently being built or shown, or null when none is; the menu's action handlers
     * and the dismiss listener both go through this field.
     */
    public static PopupWindow popupWindow = null;
    /**
     * Wall-clock milliseconds of the most recent dismissal, written only by the dismiss listener
     * in showPopupWindow.
     */
    public static long dismissTime = 0;

    /**
     * Dismisses the current popup if there is one and forgets it; the dismiss listener clears the
     * field as well, so calling this twice is harmless.
     */
    public static void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();

            // Dropping the reference also makes a pending showPopup from a running lift animation
            // return early instead of showing a dismissed window.
            popupWindow = null;
        }
    }

    // Returns 0, 1 or 2 for the left, middle or right third the anchor falls in when the popup would overflow the screen.
    private static int getHorizontalZone(int x, int anchorViewWidth, int popupWidth) {
        // When the menu fits to the right of x it opens from the left edge, whatever the anchor's
        // width.
        if (x + popupWidth <= BaseApplication.getInstance().getScreenWidth()) {
            return 0;
        }

        // With a 1080px screen and a 669px popup, maxLeft = 411 and zoneWidth = 223. An anchor at
        // x = 600 and 100px wide has its centre at 650, which is above 634 and at most 857, so the
        // result is 1.
        int maxLeft = BaseApplication.getInstance().getScreenWidth() - popupWidth;
        // Integer division splits the overflow area into three equal zones, for example 669 / 3 =
        // 223.
        int zoneWidth = popupWidth / 3;

        // The anchor's centre, not its left edge, decides the zone.
        x = x + anchorViewWidth / 2;
        if (x <= maxLeft + zoneWidth) {
            return 0;
        } else if (x <= maxLeft + zoneWidth * 2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Entry point used by the lift animations; it passes the real anchor so showPopup also fades
     * in the blur and shows the anchor again.
     */
    static void showAfterAnimation(View anchor) {
        showPopup(anchor);
    }

    /**
     * Shows the already built popupWindow using the placement stored by showPopupWindow; a null
     * anchor skips the blur animation and only shows the window.
     */
    private static void showPopup(final View anchor) {
        // Both guards cover a popup that was dismissed, or never placed, before the delayed call
        // from an animation arrived.
        if (anchorView == null) {
            return;
        }

        if (popupWindow == null) {
            return;
        }

        // Only the animated paths pass a non-null anchor: the blur view fades to full opacity, is
        // made visible when the fade starts, and the hidden anchor is made visible again when it
        // ends.
        if (anchor != null) {
            // Cancelling with the listener removed first keeps an earlier blur animation's
            // callbacks from running on top of this one.
            Home.instance.blurView.animate().setListener(null).cancel();
            Home.instance.blurView.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Home.instance.blurView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    anchor.setVisibility(View.VISIBLE);
                }
            }).start();
        }
        switch (anchorMode) {
            case 0:
                // Mode 0 has no offsets, so the window opens directly below anchorView.
                popupWindow.showAsDropDown(anchorView);
                break;
            case 1:
                // Mode 1 places the window at absolute screen coordinates in anchorView's window,
                // which is why the branches add the screen location and padding themselves.
                popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
                break;
            case 2:
                // Mode 2 is relative to the anchor's bottom-left corner; offsetY can be negative
                // to open above it.
                popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
                break;
        }
    }

    /**
     * Builds, places and shows the item menu. isWidgetAtStart makes the window focusable; onHome
     * enables Edit Home, chooses the uninstall dialog over a direct uninstall, and turns on the
     * lift animation and the blur. callback, when not null, hears about some of the actions.
     */
    public static void showPopupWindow(final Activity activity, final View anchor, final Item item, Callback callback, boolean isWidgetAtStart, final boolean onHome) {
        // Any menu still open is closed before a new one replaces the static reference.
        dismissPopup();

        // Other item types get no menu; no window is created and no placement fields change.
        if (item.getType() != Item.Type.APP && item.getType() != Item.Type.SHORTCUT && item.getType() != Item.Type.GROUP && item.getType() != Item.Type.WIDGET) {
            return;
        }

        popupWindow = new PopupWindow(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View vwMenu = inflater.inflate(R.layout.popup_window_app_item, null);
        popupWindow.setContentView(vwMenu);
        // With outside touches enabled and a background drawable set, a tap outside the menu
        // dismisses it.
        popupWindow.setOutsideTouchable(true);
        if (isWidgetAtStart) {
            popupWindow.setFocusable(true);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout rlAll = vwMenu.findViewById(R.id.popup_window_app_item_all);
        // Right padding is twice the horizontal padding setting, which keeps the menu off the
        // right edge.
        rlAll.setPadding(0, 0, AppSettings.getInstance().getHorizontalPadding() * 2, 0);

        RecyclerView recyclerView = vwMenu.findViewById(R.id.popup_window_app_item_rcView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) recyclerView.getLayoutParams());
        // The list is 62% of the screen wide, for example 0.62 * 1080 = 669.6, truncated to 669;
        // this width is what getHorizontalZone measures overflow against.
        params.width = (int) (0.62f * BaseApplication.getInstance().getScreenWidth());
        recyclerView.setLayoutParams(params);


        PopupAdapter popupAdapter = new PopupAdapter(activity, item, new PopupActionListener() {
            @Override
            public void onEditHome() {
                // Edit Home only acts on the home screen, but the menu is dismissed either way.
                if (onHome) {
                    if (Home.instance != null) Home.instance.editHome();
                }

                popupWindow.dismiss();
            }

            @Override
            public void onEditWidget() {
                // The menu is closed before the widget editor opens, so the editor is not covered
                // by it.
                popupWindow.dismiss();

                if (Home.instance != null) Home.instance.editWidget(item.widgetValue);
            }

            @Override
            public void onClose() {
                popupWindow.dismiss();
            }

            @Override
            public void onEdit() {
                // Apps and shortcuts use Home's item editor; groups get a rename dialog whose
                // result is stored through DataManager.updateItem with 0 and redrawn through
                // Home.updateItemView. Other types only close the menu. The callback is then told
                // through onItemRemoved.
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (Home.instance != null) {
                        Home.instance.editItem(item);
                    }
                } else if (item.getType() == Item.Type.GROUP) {
                    IconEditDialog.editItem(item, activity, label -> {
                        item.setLabel(label);
                        DataManager.getInstance().updateItem(item, 0);
                        if (Home.instance != null) {
                            Home.instance.updateItemView(item);
                        }
                    });
                }

                popupWindow.dismiss();
                if (callback != null) {
                    callback.onItemRemoved(item);
                }
            }

            @Override
            public void onAppInfo() {
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (!TextUtils.isEmpty(item.getPackageName())) {
                        // Opens the system app details screen for the package; NEW_TASK is added
                        // because the intent is started with the task flag regardless of the
                        // caller.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", item.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // resolveActivity returning null means nothing can handle the intent, so
                        // starting it is skipped rather than throwing ActivityNotFoundException.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        }
                    }
                }

                popupWindow.dismiss();
                if (callback != null) callback.onAppInfo();
            }

            @Override
            public void onUninstall() {
                // Apps with a package name go through uninstall (on home behind a
                // Delete/Remove/Cancel dialog, elsewhere directly); shortcuts and widgets are
                // removed from the views and deleted from DataManager. Exceptions are logged, and
                // the menu is dismissed and callback.onUninstall fires afterwards in every case.
                try {
                    if (item.getType() == Item.Type.APP && !TextUtils.isEmpty(item.getPackageName())) {
                        if (onHome) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_home_dialog_remove_app, null);
                            builder.setView(dialogView);
                            AlertDialog dialog = builder.create();
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Remove background in alertDialog
                            dialog.show();

                            ((TextViewExt) dialogView.findViewById(R.id.tvTitle)).setText(activity.getString(R.string.home_dialog_remove_app_title).replace("xxxxxx", item.getLabel()));

                            dialogView.findViewById(R.id.tvDelete).setOnClickListener(view -> {
                                try {
                                    // getApplicationInfo throws when the package is no longer
                                    // installed; the catch logs it and the dialog still closes
                                    // below.
                                    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(item.getPackageName(), 0);
                                    // System apps are refused with a toast instead of starting the
                                    // uninstaller.
                                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                        Toast.makeText(activity, activity.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Entries from this launcher's own package are refused,
                                        // except the one whose class is SettingsActivity, which is
                                        // passed on to the uninstaller.
                                        if (item.getPackageName().equals(activity.getPackageName()) && !item.getClassName().equals(SettingsActivity.class.getName())) {
                                            Toast.makeText(activity, activity.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_DELETE);
                                            // ACTION_DELETE with a package: URI asks the system to
                                            // show its uninstall prompt for that package.
                                            intent.setData(Uri.parse("package:" + item.getPackageName()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(intent);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error("ivDelete", e);
                                }
                                dialog.dismiss();
                            });

                            dialogView.findViewById(R.id.tvRemove).setOnClickListener(v -> {
                                // Remove keeps the app installed: its visibility is stored as
                                // Delete, then matching AppItemViews are taken out by item id from
                                // the current desktop page and from the dock.
                                DataManager.getInstance().setItemVisibility(item, ItemLocation.ItemVisibility.Delete);
                                if (Home.instance != null) {
                                    for (View child : Home.instance.desktop.getCurrentPage().getAllCells()) {
                                        if (child instanceof AppItemView && child.getTag() != null && child.getTag() instanceof Item && item.getId().equals(((Item) child.getTag()).getId())) {
                                            Home.instance.desktop.getCurrentPage().removeView(child);
                                        }
                                    }

                                    // After removal the current page is rebuilt for the current
                                    // page index and all desktop pages are refreshed, so the
                                    // emptied cell is laid out again.
                                    Home.instance.desktop.getCurrentPage().reloadPage(Home.instance.desktop.getCurrentItem());
                                    Home.instance.desktop.refreshPages();

                                    for (View child : Home.instance.dock.getAllCells()) {
                                        if (child instanceof AppItemView && child.getTag() != null && child.getTag() instanceof Item && item.getId().equals(((Item) child.getTag()).getId())) {
                                            Home.instance.dock.removeView(child);
                                        }
                                    }
                                }
                                dialog.dismiss();
                            });

                            dialogView.findViewById(R.id.tvCancel).setOnClickListener(view -> {
                                dialog.dismiss();
                            });
                        } else {
                            // Away from the home screen there is no confirmation dialog; the same
                            // system-app and own-package checks run before the uninstaller starts.
                            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(item.getPackageName(), 0);
                            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                Toast.makeText(activity, activity.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                            } else {
                                if (item.getPackageName().equals(activity.getPackageName()) && !item.getClassName().equals(SettingsActivity.class.getName())) {
                                    Toast.makeText(activity, activity.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_DELETE);
                                    intent.setData(Uri.parse("package:" + item.getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    } else if (item.getType() == Item.Type.SHORTCUT) {
                        // The success toast appears before the removal; the shortcut is taken out
                        // of the dock and the desktop, and only then deleted from DataManager.
                        Toast.makeText(activity, R.string.shortcut_dialog_delete_success, Toast.LENGTH_SHORT).show();
                        if (Home.instance != null) {
                            if (Home.instance.dock != null) {
                                Home.instance.dock.removeShortcutItems(item);
                            }
                            if (Home.instance.desktop != null) {
                                Home.instance.desktop.removeShortcut(item);
                                Home.instance.desktop.refreshPages();
                            }
                        }
                        DataManager.getInstance().deleteItem(item, false);
                    } else if (item.getType() == Item.Type.WIDGET) {
                        Toast.makeText(activity, R.string.widget_delete_success, Toast.LENGTH_SHORT).show();
                        if (Home.instance != null) {
                            // A widget hosted in the slide menu is removed from the slide menu
                            // child, a desktop widget from the desktop; both paths then call
                            // deleteWidget with the widget's value before DataManager deletes the
                            // item.
                            if (anchor.getParent() instanceof SMChild) {
                                if (Home.instance.slideMenuNew != null)
                                    Home.instance.slideMenuNew.getSmChild().removeWidget(item);
                                Home.instance.deleteWidget(item.widgetValue);
                            } else {
                                if (Home.instance.desktop != null) {
                                    Home.instance.desktop.removeWidget(item);
                                }
                                Home.instance.deleteWidget(item.widgetValue);
                            }
                        }
                        DataManager.getInstance().deleteItem(item, false);
                    }
                } catch (Exception e) {
                    Logger.error("onClickUninstall", e);
                }
                // Reached after every branch and after a caught exception, so the menu always
                // closes.
                popupWindow.dismiss();
                if (callback != null) callback.onUninstall();
            }

            @Override
            public void onAddToHome() {
                // The item's visibility is stored as Visible before the desktop adds it, and the
                // toast is shown even when Home is not available.
                popupWindow.dismiss();
                DataManager.getInstance().setItemVisibility(item, ItemLocation.ItemVisibility.Visible);
                if (Home.instance != null && Home.instance.desktop != null) {
                    Home.instance.desktop.addItemToHome(item);
                }
                Toast.makeText(activity, R.string.home_search_popup_add_to_home_done, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHideApp() {
                // The menu closes before the confirmation dialog appears; choosing No leaves
                // everything unchanged.
                popupWindow.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.home_search_popup_hide_app_dialog_title);
                builder.setMessage(activity.getString(R.string.home_search_popup_hide_app_dialog_msg).replace("xxxxxx", item.getLabel()));
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Gone is saved first. Views are then cleared the same way as Remove, the
                        // app lists are reloaded so the hidden app drops out of them, and the
                        // callback hears of it (search results drop it).
                        DataManager.getInstance().setItemVisibility(item, ItemLocation.ItemVisibility.Gone);
                        if (Home.instance != null) {
                            for (View child : Home.instance.desktop.getCurrentPage().getAllCells()) {
                                if (child instanceof AppItemView && child.getTag() != null && child.getTag() instanceof Item && item.getId().equals(((Item) child.getTag()).getId())) {
                                    Home.instance.desktop.getCurrentPage().removeView(child);
                                }
                            }

                            Home.instance.desktop.getCurrentPage().reloadPage(Home.instance.desktop.getCurrentItem());
                            Home.instance.desktop.refreshPages();

                            for (View child : Home.instance.dock.getAllCells()) {
                                if (child instanceof AppItemView && child.getTag() != null && child.getTag() instanceof Item && item.getId().equals(((Item) child.getTag()).getId())) {
                                    Home.instance.dock.removeView(child);
                                }
                            }

                            Toast.makeText(Home.instance, Home.instance.getString(R.string.toast_hide_app).replace("xxxxxx", item.getLabel()), Toast.LENGTH_SHORT).show();

                            // Refreshing the activity tracker after the visibility change keeps
                            // its data in step with the hidden app.
                            ActivityTracker.getInstance(activity).refresh();

                            if (Home.instance.appLibrary != null) {
                                Home.instance.appLibrary.reload(false);
                            }
                            Home.instance.reloadApps();
                        }
                        if (callback != null) callback.onItemRemoved(item);
                    }
                });
                // Back or an outside tap cancels the dialog with no change, like No.
                builder.setCancelable(true);
                builder.create().show();
            }

            @Override
            public void onShare() {
                // Only apps and shortcuts with a package name are shared, as a store details link
                // built from that package name.
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (!TextUtils.isEmpty(item.getPackageName())) {
                        AppUtils.shareLink(activity, "https://play.google.com/store/apps/details?id=" + item.getPackageName(), "", "Choosen Application");
                    }
                }

                popupWindow.dismiss();
                if (callback != null) {
                    callback.onShare();
                }
            }

        }, onHome);
        recyclerView.setAdapter(popupAdapter);

        // h is the menu height for the adapter's action count; each placement branch compares the
        // anchor's bottom plus h with the available height to choose above or below.
        int h = AppUtils.measureHeight(activity, popupAdapter.getActionCount());
        // A failure anywhere in placement or animation is logged; the dismiss listener is still
        // attached below.
        try {
            // Four placements: dock icons always open above; slide menu widgets and cell container
            // items open below unless they would overflow; any other parent uses a drop-down
            // relative to the anchor itself.
            if (!(anchor.getParent() instanceof Dock)) {
                if (anchor.getParent() instanceof SMChild) {
                    // Inside the slide menu only widgets compute a placement; other item types
                    // leave the static placement fields as they were.
                    if (item.getType() == Item.Type.WIDGET) {
                        int[] location = new int[2];
                        anchor.getLocationOnScreen(location);
                        offsetX = location[0] + Application.getInstance().paddingLeft;
                        int horizontalZone = getHorizontalZone(offsetX, anchor.getWidth(), params.width);
                        // Example: anchor top 1500, height 300, h 400 and a slide menu 2000 tall
                        // gives 2200 > 2000, so the menu goes above at 1500 - 400 + paddingTop
                        // minus 4sdp, and uses the bottom-growing animations.
                        if (location[1] + anchor.getHeight() + h > Home.instance.slideMenuNew.getHeight()) {
                            offsetY = location[1] - h + Application.getInstance().paddingTop;
                            offsetY = offsetY - activity.getResources().getDimensionPixelSize(R.dimen._4sdp);
                            switch (horizontalZone) {
                                case 0:
                                    popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                                    break;
                                case 1:
                                    popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                    break;
                                case 2:
                                    popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                                    break;
                                default:
                                    popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                    break;
                            }
                        } else {
                            // Otherwise the menu starts right at the anchor's bottom edge and uses
                            // the top-growing animations.
                            offsetY = location[1] + anchor.getHeight();
                            switch (horizontalZone) {
                                case 0:
                                    popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopLeft);
                                    break;
                                case 1:
                                    popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                    break;
                                case 2:
                                    popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopRight);
                                    break;
                                default:
                                    popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                    break;
                            }
                        }

                        // The position is absolute, measured against the slide menu as anchorView.
                        anchorMode = 1;
                        anchorView = Home.instance.slideMenuNew;
                    }
                } else if (anchor.getParent() instanceof CellContainer) {
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    offsetX = location[0] + Application.getInstance().paddingLeft;
                    // Moves offsetX left by 4% of the anchor's width; a 200px wide anchor gives
                    // 200 * 0.08000004 / 2 = 8, so offsetX drops by 8.
                    offsetX = (int) (offsetX - anchor.getWidth() * 0.08000004f / 2);
                    int horizontalZone = getHorizontalZone(offsetX, anchor.getWidth(), params.width);
                    // Unlike the slide menu check, this uses >=, so a menu that exactly reaches
                    // the desktop's bottom also opens above.
                    if (location[1] + anchor.getHeight() + h >= Home.instance.clDesktop.getHeight()) {
                        offsetY = location[1] - h + Application.getInstance().paddingTop;
                        // The same 4% of the anchor's height is taken off, for example 8px for a
                        // 200px anchor, before the 4sdp gap.
                        offsetY = (int) (offsetY - anchor.getHeight() * 0.08000004f / 2);
                        offsetY = offsetY - activity.getResources().getDimensionPixelSize(R.dimen._4sdp);
                        switch (horizontalZone) {
                            case 0:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                                break;
                            case 1:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                break;
                            case 2:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                                break;
                            default:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                break;
                        }
                    } else {
                        offsetY = location[1] + anchor.getHeight();
                        offsetY = (int) (offsetY + anchor.getHeight() * 0.08000004f / 2);
                        // Only apps get paddingBottom removed and a 4sdp gap added; other items in
                        // a cell container open just below the 4% shift.
                        if (item.getType() == Item.Type.APP) {
                            offsetY -= Application.getInstance().paddingBottom;
                            offsetY = offsetY + activity.getResources().getDimensionPixelSize(R.dimen._4sdp);
                        }
                        switch (horizontalZone) {
                            case 0:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopLeft);
                                break;
                            case 1:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                break;
                            case 2:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopRight);
                                break;
                            default:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                break;
                        }
                    }

                    anchorMode = 1;
                    anchorView = Home.instance.clDesktop;
                } else {
                    // Any other parent uses mode 2 relative to the anchor. Example: screen 2400,
                    // nav bar 100, anchor top 2000, height 200, h 300 gives 2500 > 2300, so
                    // offsetY = -200 - 300 = -500 and the menu ends at the anchor's top edge.
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    anchorMode = 2;
                    anchorView = anchor;
                    offsetX = 0;
                    if (location[1] + anchor.getHeight() + h <= BaseApplication.getInstance().getScreenHeight() - Metrics.getInstance().getNavBarHeight()) {
                        offsetY = 0;
                    } else {
                        offsetY = -anchor.getHeight() - h;
                    }
                }
            } else {
                // Dock items always open above; the zone is computed with the icon size setting as
                // the width rather than the view's width.
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                offsetX = location[0] + Application.getInstance().paddingLeft;
                offsetX = (int) (offsetX - anchor.getWidth() * 0.08000004f / 2);
                int horizontalZone = getHorizontalZone(offsetX, AppSettings.getInstance().getIconSize(), params.width);
                offsetY = location[1] + Application.getInstance().paddingTop - h;
                offsetY = (int) (offsetY - anchor.getHeight() * 0.08000004f / 2);
                offsetY = offsetY - activity.getResources().getDimensionPixelSize(R.dimen._4sdp);
                switch (horizontalZone) {
                    case 0:
                        popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                        break;
                    case 1:
                        popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                        break;
                    case 2:
                        popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                        break;
                    default:
                        popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                        break;
                }

                anchorMode = 1;
                anchorView = Home.instance.clDesktop;
            }

            // Desktop swiping stays off while the menu is up and is turned back on by the dismiss
            // listener.
            if (Home.instance != null) {
                if (Home.instance.desktop != null) Home.instance.desktop.setSwipeEnable(false);
                // Only the home screen lifts a copy of the item; elsewhere the menu is shown at
                // once with no blur.
                if (onHome) {
                    try {
                        // The original icon is hidden and appItemViewTiny takes its place: x is
                        // centred by (view width - icon size) / 2, and for dock icons the dock's
                        // offsets are added. The copy shrinks to 0.94 over 120ms, then grows to
                        // 1.08 over 160ms, and the menu appears as that second step starts.
                        if (anchor instanceof AppItemView) {
                            AppItemView appItemView = (AppItemView) anchor;
                            Home.instance.appItemViewTiny.setAppItemView(appItemView);
                            if (anchor.getParent() instanceof Dock) {
                                Home.instance.appItemViewTiny.setX(anchor.getX() + (appItemView.getWidth() - AppSettings.getInstance().getIconSize()) / 2 + Home.instance.dock.getX());
                                Home.instance.appItemViewTiny.setY(anchor.getY() + AppItemView.iconTopPadding + Home.instance.clDesktop.getY() + Home.instance.dock.getY());
                            } else {
                                Home.instance.appItemViewTiny.setX(anchor.getX() + (appItemView.getWidth() - AppSettings.getInstance().getIconSize()) / 2 + Home.instance.desktop.getX());
                                Home.instance.appItemViewTiny.setY(anchor.getY() + AppItemView.iconTopPadding + Home.instance.clDesktop.getY());
                            }
                            Home.instance.appItemViewTiny.setAlpha(1F);
                            Home.instance.appItemViewTiny.setVisibility(View.VISIBLE);
                            anchor.setVisibility(View.GONE);
                            Home.instance.appItemViewTiny.animate().scaleX(0.94f).scaleY(0.94f).setDuration(120)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            Home.instance.appItemViewTiny.animate()
                                                    .scaleX(1.08f).scaleY(1.08f).setDuration(160)
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationStart(Animator animation) {
                                                            super.onAnimationStart(animation);
                                                            showAfterAnimation(anchor);
                                                        }
                                                    })
                                                    .start();
                                        }
                                    }).start();
                        } else if (anchor instanceof WidgetContainer) {
                            // Widgets in the slide menu get no snapshot; the menu is shown
                            // immediately.
                            if (anchor.getParent() instanceof SMChild) {
                                showPopup(null);
                            } else {
                                try {
                                    // The bitmap is copied from the drawing cache before the cache
                                    // is turned off, since turning it off discards the cached
                                    // bitmap.
                                    anchor.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = Bitmap.createBitmap(anchor.getDrawingCache());
                                    anchor.setDrawingCacheEnabled(false);
                                    Home.instance.widgetIvTmp.setImageBitmap(bitmap);
                                    if (!(anchor.getParent() instanceof Dock)) {
                                        // Desktop widgets place the snapshot at the widget's
                                        // position plus the desktop and clDesktop offsets.
                                        Home.instance.widgetIvTmp.setX(anchor.getX() + Home.instance.desktop.getX());
                                        Home.instance.widgetIvTmp.setY(anchor.getY() + Home.instance.clDesktop.getY());
                                    }
                                    Home.instance.widgetIvTmp.setAlpha(1F);
                                    Home.instance.widgetIvTmp.setVisibility(View.VISIBLE);
                                    anchor.setVisibility(View.GONE);
                                    Home.instance.widgetIvTmp.animate().scaleX(0.94f).scaleY(0.94f).setDuration(120)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    Home.instance.widgetIvTmp.animate()
                                                            .scaleX(1.08f).scaleY(1.08f).setDuration(160)
                                                            .setListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public void onAnimationStart(Animator animation) {
                                                                    super.onAnimationStart(animation);
                                                                    showAfterAnimation(anchor);
                                                                }
                                                            })
                                                            .start();
                                                }
                                            }).start();
                                } catch (Throwable e) {
                                    // If the snapshot fails the image is cleared and the menu
                                    // shows without the lift animation.
                                    Logger.warning("show widgetivTmp", e);
                                    Home.instance.widgetIvTmp.setImageDrawable(null);
                                    showPopup(null);
                                }
                            }
                        } else {
                            showPopup(null);
                        }
                    } catch (Exception e) {
                        // Any other failure while lifting the item falls back to showing the menu
                        // right away.
                        Logger.debug("hiện icTmp " + e.getMessage());
                        showPopup(null);
                    }
                } else {
                    showPopup(null);
                }
            }
        } catch (Exception e) {
            Logger.error("show popup window", e);
        }
        // Attached after the placement step whether or not it threw, so every dismissal of this
        // window runs the cleanup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The time is recorded and the reference cleared even when Home is not available.
                AppItemPopup.dismissTime = System.currentTimeMillis();
                if (popupWindow != null) {
                    popupWindow = null;
                }

                if (Home.instance != null) {
                    if (Home.instance.desktop != null) Home.instance.desktop.setSwipeEnable(true);
                    if (onHome) {
                        // Lifted copies left visible fade out and return to normal scale; the
                        // original view is shown again as the fade starts, and the copy is hidden
                        // and the blur removed when it ends.
                        if (Home.instance.appItemViewTiny.getVisibility() == View.VISIBLE) {
                            Home.instance.appItemViewTiny.animate().alpha(0).scaleX(1).scaleY(1)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            Home.instance.appItemViewTiny.setVisibility(View.GONE);
                                            Home.instance.hideBlur();
                                        }

                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            anchor.setVisibility(View.VISIBLE);
                                        }
                                    }).start();
                        }
                        if (Home.instance.widgetIvTmp.getVisibility() == View.VISIBLE) {
                            Home.instance.widgetIvTmp.animate().alpha(0).scaleX(1).scaleY(1)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            Home.instance.widgetIvTmp.setVisibility(View.GONE);
                                            Home.instance.hideBlur();
                                        }

                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            anchor.setVisibility(View.VISIBLE);
                                        }
                                    }).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Optional hooks for the menu's actions; each method is empty, so a subclass overrides only
     * what it needs. onItemRemoved fires after Edit and after confirming Hide, onAppInfo after App
     * Info, onUninstall after Uninstall, and onShare after Share; Close, Edit Home, Edit Widget
     * and Add to Home call none of them.
     */
    public static abstract class Callback {
        public void onItemRemoved(Item item) {
        }

        public void onAppInfo() {
        }

        public void onUninstall() {
        }

        public void onShare() {
        }
    }
}
