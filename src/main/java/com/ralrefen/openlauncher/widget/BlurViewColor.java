package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;

/**
 * A colour-tinted backdrop panel with rounded corners (the App Library's header and folder
 * tiles); subclasses add their content in initView, which the constructor calls.
 */
public class BlurViewColor extends FrameLayout {
    public BlurViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(getContext(), R.color.al_panel_bg));
        background.setCornerRadius(getResources().getDimension(R.dimen._12sdp));
        setBackground(background);
    }
}
