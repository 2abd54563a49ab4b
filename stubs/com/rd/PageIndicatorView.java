/*
 * Draws one dot per ViewPager page, repainting whenever a page is selected.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for PageIndicatorView of com.romandanylyk:pageindicatorview, which is not served here:
 * a plain view drawing one dot per page of its ViewPager, the current page's dot opaque, the others
 * faint.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public PageIndicatorView(Context context, AttributeSet attrs) {
        // attrs only reach View here; the library reads its own indicator attributes from them.
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(listener);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(listener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
