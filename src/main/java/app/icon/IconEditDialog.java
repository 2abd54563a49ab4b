/*
 * Shows the dialogs for renaming a home-screen item and reports the entered label through
 * LabelCallback. Apps and shortcuts get a custom view with an editable label and an icon preview,
 * and groups get a plain text input. In the full dialog the label is reported when the dialog is
 * dismissed. Tapping the icon or the change link instead cancels the dialog, writes the typed
 * label into the item and hands the item to Home for an icon change.
 */
package app.icon;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.launcher.launcher2022.R;

import com.afollestad.materialdialogs.MaterialDialog;
import common.Logger;
import util.Definitions.ItemLocation;
import androidx.core.content.res.ResourcesCompat;

public class IconEditDialog {
    /**
     * changeIcon true means the preview shows the icon Home has just picked, and the callback
     * fires on dismissal even when the label is unchanged.
     */
    private static void showEditDialog(String title, final Context context, final LabelCallback callback, final Item item,
            final boolean changeIcon) {
        // The dialog is shown before its custom view is looked up; if there is no view, the dialog
        // stays open with no listeners attached.
        final MaterialDialog dialog = new MaterialDialog.Builder(context).title(title).customView(R.layout.view_dialog_edit_constant_icon, true).positiveText(R.string.ok).show();
        View widget = dialog.getCustomView();
        if (widget == null) {
            return;
        }
        final AppCompatEditText editWidget = widget.findViewById(R.id.dialog_edit_icon_et);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Firing on dismissal covers every way the dialog closes, including the cancel
                    // calls below. An exception from the callback is logged rather than thrown out
                    // of the listener.
                    if (!TextUtils.equals(item.getLabel(), editWidget.getText().toString()) || changeIcon) {
                        callback.onLabelChanged(editWidget.getText().toString());
                    }
                } catch (Exception e) {
                    Logger.error("onLabelChanged", e);
                }
            }
        });

        editWidget.setText(item.getLabel());
        // Places the caret after the existing label.
        editWidget.setSelection(editWidget.getText().length());
        ImageView iconView = widget.findViewById(R.id.dialog_edit_icon_iv);
        // Further down, the fixed-icon packages replace this preview.
        iconView.setImageDrawable(changeIcon ? Home.instance.pickedIcon : item.getIconNew());

        // check if item is calendar or clock
        if (item.getPackageName().equals(ItemLocation.packageNames.get(6))) {
            // Package names at entries 6 and 8 of ItemLocation.packageNames always show a fixed
            // calendar or clock image, chosen by theme.
            if (Application.getInstance().shouldUseIosTheme()) {
                iconView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_ios_calendar, null));
            } else {
                iconView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_android_calendar, null));
            }
        } else if (item.getPackageName().equals(ItemLocation.packageNames.get(8))) {
            if (Application.getInstance().shouldUseIosTheme()) {
                iconView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_ios_clock_kim, null));
            } else {
                iconView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_android_clock_kim, null));
            }
        }

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two fixed-icon packages cannot have their icon changed, so taps on them do
                // nothing.
                if (item.getPackageName().equals(ItemLocation.packageNames.get(6))
                        || item.getPackageName().equals(ItemLocation.packageNames.get(8))) {
                    return;
                }

                // Only a Home context can change icons; in any other context the tap is ignored.
                if (context instanceof Home) {
                    dialog.cancel();
                    // The label is read back from the view so that text typed before the tap stays
                    // on the item handed to Home.
                    item.setLabel(((AppCompatEditText) dialog.getCustomView().findViewById(R.id.dialog_edit_icon_et)).getText().toString());
                    ((Home) context).changeItemIcon(item);
                }
            }
        });

        // The change link behaves exactly like tapping the icon.
        widget.findViewById(R.id.dialog_edit_icon_tvChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getPackageName().equals(ItemLocation.packageNames.get(6))
                        || item.getPackageName().equals(ItemLocation.packageNames.get(8))) {
                    return;
                }

                if (context instanceof Home) {
                    dialog.cancel();
                    item.setLabel(((AppCompatEditText) dialog.getCustomView().findViewById(R.id.dialog_edit_icon_et)).getText().toString());
                    ((Home) context).changeItemIcon(item);
                }
            }
        });
    }

    /**
     * With changeIcon false, the callback fires only when the label actually differs.
     */
    public static void editItem(Item item, Context context, LabelCallback callback) {
        editItemLabel(item, context, callback, false);
    }

    /**
     * Apps and shortcuts get the full dialog, and any error while showing it is logged. Groups
     * get a plain text input. Other item types get nothing.
     */
    public static void editItemLabel(final Item item, Context context, final LabelCallback callback, boolean changeIcon) {
        if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
            try {
                // Any exception while building or showing the dialog is logged and swallowed, so
                // callers see no failure.
                showEditDialog(context.getString(R.string.dialog_edit_icon_title), context, callback, item, changeIcon);
            } catch (Exception e) {
                Logger.error("showEditDialog", e);
            }
            return;
        }
        if (item.getType() == Item.Type.GROUP) {
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.dialog_edit_icon_name))
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .input(null, item.getLabel(), new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence charSequence) {
                            // Input equal to the current label, including the untouched prefilled
                            // text, does not reach the callback.
                            if (!TextUtils.equals(item.getLabel(), charSequence)) {
                                callback.onLabelChanged(charSequence.toString());
                            }
                        }
                    }).show();
        }
    }

    /**
     * Receives the label the user entered.
     */
    public interface LabelCallback {
        void onLabelChanged(String newLabel);
    }
}
