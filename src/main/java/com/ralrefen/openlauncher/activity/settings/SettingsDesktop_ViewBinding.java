/*
 * Fills the @BindView fields of a SettingsDesktop with views found in an inflated layout and
 * clears them again on unbind. ButterKnife.bind, called from the activity's onCreate, finds this
 * class by its name and calls the constructor with the activity and its root view. Each lookup
 * resolves one resource id to the declared widget class and assigns the view directly to the
 * package-visible field. unbind() reverses those assignments, so the constructor and unbind() must
 * name the same fields whenever either changes.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

/**
 * Holds the activity between binding and unbinding; null afterwards marks the binding as cleared.
 */
public class SettingsDesktop_ViewBinding implements Unbinder {
    private SettingsDesktop target;

    /**
     * Every lookup is required: a missing id, or a view of another class, throws
     * IllegalStateException carrying the quoted field description. Fields bound before the failure
     * keep their values.
     */
    public SettingsDesktop_ViewBinding(SettingsDesktop target, View source) {
        this.target = target;

        // The order of lookups has no effect, since each one only reads the source tree and writes
        // one field.
        target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_actionbar, "field 'rlActionbar'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_tvTitle, "field 'tvTitle'", TextViewExt.class);
        // R.id.llBack is the same id that SettingsControlCenter's binding looks up, so this layout
        // must also declare a view with that id.
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);

        target.sizeTvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_tvTitle, "field 'sizeTvTitle'", TextViewExt.class);
        target.llColumns = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_columns, "field 'llColumns'", LinearLayout.class);
        target.tvColumns = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_columns_tv, "field 'tvColumns'", TextViewExt.class);
        target.tvColumnsExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_columns_tv_ext, "field 'tvColumnsExt'", TextViewExt.class);
        target.llRows = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_rows, "field 'llRows'", LinearLayout.class);
        target.tvRows = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_rows_tv, "field 'tvRows'", TextViewExt.class);
        target.tvRowsExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_rows_tv_ext, "field 'tvRowsExt'", TextViewExt.class);

        target.appearanceTvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_appearance_tvTitle, "field 'appearanceTvTitle'", TextViewExt.class);
        target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_indicator_tv, "field 'tvIndicator'", TextViewExt.class);
        target.tvIndicatorExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_indicator_tv_ext, "field 'tvIndicatorExt'", TextViewExt.class);
        target.tvLabels = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_labels_tv, "field 'tvLabels'", TextViewExt.class);
        target.tvLabelsExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_labels_tv_ext, "field 'tvLabelsExt'", TextViewExt.class);

        // Each option row and its checkbox are bound separately, because SettingsDesktop attaches
        // a click listener to the row and a change listener to the box.
        target.rlFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_full_screen, "field 'rlFullscreen'", RelativeLayout.class);
        target.cbFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_full_screen_cb, "field 'cbFullscreen'", AppCompatCheckBox.class);
        target.tvFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_full_screen_tv, "field 'tvFullscreen'", TextViewExt.class);
        target.tvFullscreenExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_full_screen_tv_ext, "field 'tvFullscreenExt'", TextViewExt.class);
        target.rlIndicator = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_indicator, "field 'rlIndicator'", RelativeLayout.class);
        target.cbIndicator = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_indicator_cb, "field 'cbIndicator'", AppCompatCheckBox.class);
        target.rlLabels = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_labels, "field 'rlLabels'", RelativeLayout.class);
        target.cbLabels = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_labels_cb, "field 'cbLabels'", AppCompatCheckBox.class);

        target.colorTvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_color_tvTitle, "field 'colorTvTitle'", TextViewExt.class);
        target.rlBackground = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_background, "field 'rlBackground'", RelativeLayout.class);
        target.tvBackground = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_background_tv, "field 'tvBackground'", TextViewExt.class);
        target.tvBackgroundExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_background_tv_ext, "field 'tvBackgroundExt'", TextViewExt.class);
        // Bound as the colour-picker library's ColorPanelView, which SettingsDesktop uses to show
        // the stored background colour.
        target.colorPanelView = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_background_colorPanelView, "field 'colorPanelView'", ColorPanelView.class);
        // The contacts-search row and checkbox are bound after the colour views rather than beside
        // the other toggles; their position here has no effect on behaviour.
        target.rlSearchContacts = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_search_contacts, "field 'rlSearchContacts'", RelativeLayout.class);
        target.cbSearchContacts = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_search_contacts_cb, "field 'cbSearchContacts'", AppCompatCheckBox.class);

        target.all = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_all, "field 'all'", ScrollView.class);
    }

    @Override
    public void unbind() {
        // Reading and detaching the target before clearing anything means a second call finds null
        // and throws instead of clearing the fields twice.
        SettingsDesktop target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each field the constructor set, so the activity keeps no view references from this
        // binding.
        target.rlActionbar = null;
        target.tvTitle = null;
        target.llBack = null;
        target.sizeTvTitle = null;
        target.llColumns = null;
        target.tvColumns = null;
        target.tvColumnsExt = null;
        target.llRows = null;
        target.tvRows = null;
        target.tvRowsExt = null;
        target.appearanceTvTitle = null;
        target.tvIndicator = null;
        target.tvIndicatorExt = null;
        target.tvLabels = null;
        target.tvLabelsExt = null;
        target.rlFullscreen = null;
        target.cbFullscreen = null;
        target.tvFullscreen = null;
        target.tvFullscreenExt = null;
        target.rlIndicator = null;
        target.cbIndicator = null;
        target.rlLabels = null;
        target.cbLabels = null;
        target.colorTvTitle = null;
        target.rlBackground = null;
        target.tvBackground = null;
        target.tvBackgroundExt = null;
        target.colorPanelView = null;
        target.rlSearchContacts = null;
        target.cbSearchContacts = null;
        target.all = null;
    }
}
