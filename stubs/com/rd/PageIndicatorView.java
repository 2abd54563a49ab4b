package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * SKELETON (contract only) of the stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview,
 * not served here). The weather part replaces this body.
 */
public class PageIndicatorView extends View {
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
    }
}
