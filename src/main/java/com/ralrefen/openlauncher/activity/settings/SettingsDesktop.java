/*
 * Lets the user edit desktop layout and appearance values held in the AppSettings singleton.
 * onCreate inflates the layout, has ButterKnife fill the annotated view fields, copies the stored
 * values into the widgets, and only then installs listeners. Row taps either flip their checkbox
 * or open a number picker or colour dialog. Each change is written straight back to AppSettings
 * and sets its queue-restart flag, and picker results re-render the widgets. Turning on contact
 * search may also prompt for the contacts permission.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.huyanh.base.view.TextViewExt;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorShape;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.launcher.launcher2022.R;

import base.BaseActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import app.controlcenter.AppSettings;
import app.controlcenter.LauncherUtils;
import app.controlcenter.ValueCallback;

public class SettingsDesktop extends BaseActivity {
    /**
     * Set in onCreate from getApplication(); the cast expects the manifest's application class to
     * be this package's Application.
     */
    private Application app;

    @BindView(R.id.activity_settings_desktop_actionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.activity_settings_desktop_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_desktop_size_tvTitle)
    TextViewExt sizeTvTitle;
    @BindView(R.id.activity_settings_desktop_size_columns)
    LinearLayout llColumns;
    @BindView(R.id.activity_settings_desktop_size_columns_tv)
    TextViewExt tvColumns;
    @BindView(R.id.activity_settings_desktop_size_columns_tv_ext)
    TextViewExt tvColumnsExt;
    @BindView(R.id.activity_settings_desktop_size_rows)
    LinearLayout llRows;
    @BindView(R.id.activity_settings_desktop_size_rows_tv)
    TextViewExt tvRows;
    @BindView(R.id.activity_settings_desktop_size_rows_tv_ext)
    TextViewExt tvRowsExt;
    @BindView(R.id.activity_settings_desktop_appearance_tvTitle)
    TextViewExt appearanceTvTitle;
    @BindView(R.id.activity_settings_desktop_indicator_tv)
    TextViewExt tvIndicator;
    @BindView(R.id.activity_settings_desktop_indicator_tv_ext)
    TextViewExt tvIndicatorExt;
    @BindView(R.id.activity_settings_desktop_labels_tv)
    TextViewExt tvLabels;
    @BindView(R.id.activity_settings_desktop_labels_tv_ext)
    TextViewExt tvLabelsExt;

    /**
     * Each toggle option pairs a whole row with its checkbox: the row click flips the box, and the
     * box's own listener does the saving.
     */
    @BindView(R.id.activity_settings_desktop_full_screen)
    RelativeLayout rlFullscreen;
    @BindView(R.id.activity_settings_desktop_full_screen_cb)
    AppCompatCheckBox cbFullscreen;
    @BindView(R.id.activity_settings_desktop_full_screen_tv)
    TextViewExt tvFullscreen;
    @BindView(R.id.activity_settings_desktop_full_screen_tv_ext)
    TextViewExt tvFullscreenExt;
    @BindView(R.id.activity_settings_desktop_indicator)
    RelativeLayout rlIndicator;
    @BindView(R.id.activity_settings_desktop_indicator_cb)
    AppCompatCheckBox cbIndicator;
    @BindView(R.id.activity_settings_desktop_labels)
    RelativeLayout rlLabels;
    @BindView(R.id.activity_settings_desktop_labels_cb)
    AppCompatCheckBox cbLabels;
    @BindView(R.id.activity_settings_desktop_search_contacts)
    RelativeLayout rlSearchContacts;
    @BindView(R.id.activity_settings_desktop_search_contacts_cb)
    AppCompatCheckBox cbSearchContacts;

    @BindView(R.id.activity_settings_desktop_color_tvTitle)
    TextViewExt colorTvTitle;
    @BindView(R.id.activity_settings_desktop_background)
    RelativeLayout rlBackground;
    @BindView(R.id.activity_settings_desktop_background_tv)
    TextViewExt tvBackground;
    @BindView(R.id.activity_settings_desktop_background_tv_ext)
    TextViewExt tvBackgroundExt;
    @BindView(R.id.activity_settings_desktop_background_colorPanelView)
    ColorPanelView colorPanelView;
    @BindView(R.id.activity_settings_desktop_all)
    ScrollView all;

    /**
     * None of these handlers reads saved state from the widgets; they read and write AppSettings
     * directly.
     */
    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llColumns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to 3 through 6 columns and starts at the stored count.
                // Picking 5, for example, stores 5, and the label then reads the columns-size text
                // followed by " 5".
                LauncherUtils.showNumberPickerDialog(SettingsDesktop.this, getString(R.string.settings_desktop_columns), 3, 6, AppSettings.getInstance().getDesktopColumns(), new ValueCallback() {
                    @Override
                    public void onValueSelected(int value) {
                        AppSettings.getInstance().setDesktopColumns(value);
                        AppSettings.getInstance().setQueueRestart(true);
                        // updateViews also re-applies every checkbox, but setChecked notifies its
                        // listener only when the state actually changes, so this does not store
                        // those values again.
                        updateViews();
                    }
                });
            }
        });
        llRows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same flow as columns, with rows bounded to 4 through 7.
                LauncherUtils.showNumberPickerDialog(SettingsDesktop.this, getString(R.string.settings_desktop_rows), 4, 7, AppSettings.getInstance().getDesktopRows(), new ValueCallback() {
                    @Override
                    public void onValueSelected(int value) {
                        AppSettings.getInstance().setDesktopRows(value);
                        AppSettings.getInstance().setQueueRestart(true);
                        updateViews();
                    }
                });
            }
        });
        rlFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only flips the box. Saving happens in cbFullscreen's listener, so a tap on
                // the box and a tap on the row take the same path.
                cbFullscreen.setChecked(!cbFullscreen.isChecked());
            }
        });
        // Fires for user taps and for any programmatic setChecked that changes the state,
        // including calls from updateViews.
        cbFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setDesktopFullscreen(isChecked);
                AppSettings.getInstance().setQueueRestart(true);
            }
        });
        rlIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbIndicator.setChecked(!cbIndicator.isChecked());
            }
        });
        cbIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setDesktopShowPositionIndicator(isChecked);
                AppSettings.getInstance().setQueueRestart(true);
            }
        });
        rlLabels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbLabels.setChecked(!cbLabels.isChecked());
            }
        });

        cbLabels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setDesktopShowLabel(isChecked);
                AppSettings.getInstance().setQueueRestart(true);
            }
        });
        rlSearchContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSearchContacts.setChecked(!cbSearchContacts.isChecked());
            }
        });

        cbSearchContacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is stored before the permission check, so its saved value does
                // not depend on how the dialog below is answered.
                AppSettings.getInstance().setEnableSearchContacts(isChecked);
                // The dialog appears only when the option is turned on while READ_CONTACTS is not
                // already granted; turning the option off never asks.
                if (isChecked && ContextCompat.checkSelfPermission(SettingsDesktop.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsDesktop.this);
                    builder.setTitle(getString(R.string.settings_desktop_appearance_search_contacts));
                    builder.setMessage(getString(R.string.settings_desktop_appearance_search_contacts_msg_dialog));
                    // Declining just closes the dialog.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Activity.requestPermissions exists only from API 23, so older
                            // releases skip the request. The result comes back through the
                            // activity's permission callback under Home's REQUEST_CONTACTS code.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                SettingsDesktop.this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, Home.REQUEST_CONTACTS);
                            }
                        }
                    });
                    // Because the dialog is not cancelable, back or an outside tap cannot close
                    // it; only one of its two buttons can.
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        });
        rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presets dialog starts from the stored colour and allows custom colours and
                // an alpha slider, so the stored value is a full ARGB int.
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setDialogTitle(R.string.settings_desktop_colors_background).setColorShape(ColorShape.CIRCLE).setPresets(ColorPickerDialog.MATERIAL_COLORS).setAllowPresets(true).setAllowCustom(true).setShowAlphaSlider(true).setShowColorShades(true).setColor(AppSettings.getInstance().getDesktopBackgroundColor()).create();
                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    // Closing the dialog without choosing a colour leaves the stored colour
                    // unchanged.
                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }

                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        AppSettings.getInstance().setDesktopBackgroundColor(color);
                        AppSettings.getInstance().setQueueRestart(true);
                        // Refreshes colorPanelView so the swatch matches the new colour.
                        updateViews();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Called from onCreate; it renders exactly what updateViews renders.
     */
    private void refreshViews() {
        updateViews();
    }

    /**
     * Copies every stored desktop value into its widget. It reads only AppSettings and never the
     * widgets, so it can be called after any change to resync the screen.
     */
    private void updateViews() {
        // Each label is the localized prefix, a space and the count; a stored 4, for example,
        // gives the prefix followed by " 4".
        tvColumnsExt.setText(getString(R.string.settings_desktop_columns_size) + " " + AppSettings.getInstance().getDesktopColumns());
        tvRowsExt.setText(getString(R.string.settings_desktop_rows_size) + " " + AppSettings.getInstance().getDesktopRows());
        cbFullscreen.setChecked(AppSettings.getInstance().isDesktopFullscreen());
        cbIndicator.setChecked(AppSettings.getInstance().isDesktopShowPositionIndicator());
        cbLabels.setChecked(AppSettings.getInstance().isDesktopShowLabel());

        colorPanelView.setColor(AppSettings.getInstance().getDesktopBackgroundColor());
        cbSearchContacts.setChecked(AppSettings.getInstance().isEnableSearchContacts());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_desktop);
        // Binding must follow setContentView, because the lookups search the inflated content.
        ButterKnife.bind(this);
        app = (Application) getApplication();
        // refreshViews runs before setupListeners so the initial setChecked calls change states
        // with no listener attached. Opening the screen therefore neither writes settings nor
        // queues a restart.
        refreshViews();
        setupListeners();
    }
}
