/*
 * Builds an AppCompat AlertDialog from the builder's settings, showing an inflated layout or a
 * single-line EditText and passing its text to the input callback when the positive button is
 * pressed.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for material-dialogs' MaterialDialog (com.afollestad.material-dialogs:core 0.9.x), whose
 * Android support-library dependencies are not served here. It keeps the calls the launcher makes
 * (title, custom view, positive and negative text, an input line) and builds them on AppCompat's
 * AlertDialog.
 */
public class MaterialDialog extends AlertDialog {
    private View customView;

    protected MaterialDialog(Context context) {
        super(context);
    }

    public View getCustomView() {
        return customView;
    }

    /** Hears the text of an input dialog when its positive button is pressed. */
    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int customViewId;
        private int positiveText;
        private int negativeText;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The layout shown as the dialog's content; wrapInScrollView is not needed here. */
        public Builder customView(int layoutId, boolean wrapInScrollView) {
            // wrapInScrollView is dropped in this stub, unlike material-dialogs, which puts the
            // custom view inside a ScrollView when it is true.
            this.customViewId = layoutId;
            return this;
        }

        public Builder positiveText(int textId) {
            this.positiveText = textId;
            return this;
        }

        public Builder negativeText(int textId) {
            this.negativeText = textId;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) dialog.setTitle(title);
            if (customViewId != 0) {
                dialog.customView = LayoutInflater.from(context).inflate(customViewId, null);
            } else if (inputCallback != null) {
                EditText editText = new EditText(context);
                editText.setHint(inputHint);
                editText.setText(inputPrefill);
                editText.setSingleLine(true);
                dialog.customView = editText;
            }
            if (dialog.customView != null) dialog.setView(dialog.customView);
            if (positiveText != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (inputCallback != null) {
                            inputCallback.onInput(dialog, ((EditText) dialog.customView).getText());
                        }
                    }
                });
            }
            if (negativeText != 0) dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeText), (DialogInterface.OnClickListener) null);
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
