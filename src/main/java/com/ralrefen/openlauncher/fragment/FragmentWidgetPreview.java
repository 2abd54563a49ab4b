/*
 * Shows one app widget's preview image and label. setWidgetInfo may be called before or after the
 * view exists. updatePreview returns early until the widget info, both bound views and a context
 * are all present, and onCreateView calls it again after binding. Whichever of the two calls comes
 * last therefore fills the views. The inflated layout is kept and reused across view recreations.
 */
package com.ralrefen.openlauncher.fragment;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWidgetPreview extends Fragment {
    @BindView(R.id.fragment_widget_preview_iv)
    ImageView ivPreview;
    @BindView(R.id.fragment_widget_preview_tvLabel)
    TextViewExt tvLabel;
    /**
     * Null until setWidgetInfo is called. While null, updatePreview does nothing.
     */
    private AppWidgetProviderInfo widgetInfo;
    private FrameLayout container;
    private View rootView;

    private void updatePreview() {
        if (widgetInfo == null) return;
        // True until ButterKnife has bound the views in onCreateView.
        if (tvLabel == null || ivPreview == null) return;
        if (getContext() == null) return;
        // From API 21, the preview is loaded through loadPreviewImage at XXHIGH density. Older
        // releases set the raw previewImage resource id instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivPreview.setImageDrawable(widgetInfo.loadPreviewImage(getContext(), DisplayMetrics.DENSITY_XXHIGH));
        } else {
            ivPreview.setImageResource(widgetInfo.previewImage);
        }
        // From API 21, the label is resolved through the PackageManager. Older releases use the
        // label field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvLabel.setText(widgetInfo.loadLabel(getContext().getPackageManager()));
        } else {
            tvLabel.setText(widgetInfo.label);
        }
    }

    /**
     * Called only from onCreateView, after binding, so that an info set earlier gets drawn.
     */
    private void refreshPreview() {
        updatePreview();
    }

    public void setWidgetInfo(AppWidgetProviderInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        updatePreview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        // The same rootView is reused when the view is recreated. Binding and the first refresh
        // happen only on the first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_widget_preview, container, false);
            ButterKnife.bind(this, rootView);
            refreshPreview();
        }
        this.container.addView(rootView);
        return this.container;
    }
}
