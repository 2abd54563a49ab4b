/*
 * Draws one dot per page of an attached ViewPager, centered across the view, with the current page
 * in white. The other dots are translucent white, or, when the showInactiveDots attribute is set,
 * translucent black while pressed or when Home asks for a dark indicator. As a page change
 * listener it redraws on every scroll. With the attribute set it also handles touch: sliding jumps
 * the pager to the dot under the finger, and a still hold calls
 * Home.instance.onIndicatorLongPress.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.activity.Home;
import com.launcher.launcher2022.R;

import common.AppUtils;

public final class PagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * X of the last ACTION_DOWN; a move of 12 px or more away from it cancels the long press.
     */
    private float touchDownX;
    private ViewPager viewPager;
    /**
     * 24 percent of the view height, set again in both onMeasure and onLayout.
     */
    private float dotDiameter;
    private float dotSpacing;

    private boolean showInactiveDots = false;
    /**
     * True from a handled down until up or cancel; while true, inactive dots are drawn black60.
     */
    public boolean pressed = false;

    /**
     * Posted on down and removed on a wide move, on up and on cancel, so it fires only for a hold
     * that stays near its start.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if(Home.instance != null) Home.instance.onIndicatorLongPress();
        }
    };

    public PagerIndicator(Context c, AttributeSet attrs) {
        super(c, attrs);
        // Without attrs, showInactiveDots stays false.
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
            setAttributes(arr);
            arr.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        setWillNotDraw(false);
        // The spacing pads each side of a dot, so every dot takes a slot of the diameter plus
        // twice the spacing.
        dotSpacing = getContext().getResources().getDimension(R.dimen._4sdp);

        dotPaint.setColor(Color.WHITE);
        dotPaint.setAntiAlias(true);
    }

    /**
     * Index 0 of R.styleable.PagerIndicator (showInactiveDots) selects whether inactive dots are shown and touch is
     * handled. It defaults to false.
     */
    private void setAttributes(TypedArray arr) {
        if (arr.hasValue(0))
            showInactiveDots = arr.getBoolean(0, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
        // Redraws on every scroll frame, and getCurrentItem then picks the white dot; the other
        // two callbacks do nothing.
        invalidate();
    }

    @Override
    public void onPageSelected(int position){}

    @Override
    public void onPageScrollStateChanged(int state){}

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        if (count == 0)
            return;
        // A single page draws nothing unless showInactiveDots is set.
        if ((showInactiveDots || (count > 1))) {
            // With 3 pages, a diameter of 10 and a spacing of 4, each slot is 18 wide, so
            // dotsWidth is 54, and on a view 100 px wide leftMargin is 23.
            float dotsWidth = (count * (dotDiameter + (dotSpacing * 2)));
            float leftMargin = ((getWidth() / 2f) - (dotsWidth / 2f));
            canvas.save();
            canvas.translate(leftMargin, 0f);// center
            for (int i = 0; i < count; i++) {
                if (i == viewPager.getCurrentItem()){
                    dotPaint.setColor(Color.WHITE);
                } else if (showInactiveDots){
                    if (!pressed && (Home.instance == null || !Home.instance.darkIndicator)){
                        dotPaint.setColor(ContextCompat.getColor(getContext(),R.color.white60));
                    } else
                        dotPaint.setColor(ContextCompat.getColor(getContext(),R.color.black60));
                } else
                    dotPaint.setColor(ContextCompat.getColor(getContext(),R.color.white60));
                // Dot i is centered in slot i: half a diameter plus one spacing, plus i slot
                // widths. With the numbers above, dot 1 sits at 9 + 18 = 27.
                canvas.drawCircle((((dotDiameter / 2) + dotSpacing) + (((dotDiameter + (dotSpacing * 2)) * i))), (getHeight() / 2f), dotDiameter / 2, dotPaint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The diameter follows the laid-out height at 24 percent; onMeasure sets it from the
        // measured height first.
        dotDiameter = 0.24f * getHeight();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Here the diameter comes from the fixed 24sdp height. With a pager, the width is exactly
        // count slots, so the dots fill the view; the height is the 24sdp dimension whatever the
        // spec asks.
        dotDiameter = 0.24f * getResources().getDimensionPixelSize(R.dimen._24sdp);
        if (viewPager != null && viewPager.getAdapter() != null) {
            setMeasuredDimension((int) (viewPager.getAdapter().getCount() * (dotDiameter + (dotSpacing * 2))), getResources().getDimensionPixelSize(R.dimen._24sdp));
        } else
            setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getResources().getDimensionPixelSize(R.dimen._24sdp));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without the attribute, touch is not consumed and goes on to the parent.
        if (!showInactiveDots)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();

                pressed = true;
                invalidate();

                if(Home.instance != null) Home.instance.bvIndicator.invalidate();

                removeCallbacks(longPressRunnable);
                // Any earlier pending run is removed first, so only one long press is queued, at
                // twice the system long-press timeout.
                postDelayed(longPressRunnable, 2 * ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if(Math.abs(event.getX()-touchDownX) >= 12) removeCallbacks(longPressRunnable);

                if (viewPager != null && viewPager.getAdapter() != null) {
                    int count = viewPager.getAdapter().getCount();
                    if (count <= 0)
                        return true;
                    // The dot index is x divided by an equal share of the width: with width 54 and
                    // 3 pages each share is 18, so x 40 gives index 2. The index is then clamped
                    // to 0..count-1.
                    int dotWidth = getWidth() / count;
                    int idx = (int) event.getX() / dotWidth;
                    if (idx < 0)
                        idx = 0;
                    else if (idx >= count)
                        idx = count - 1;
                    // Only a change of page scrolls the pager and calls AppUtils.vibrate, so
                    // sliding within one dot does not repeat them.
                    if (viewPager.getCurrentItem() != idx) {
                        viewPager.setCurrentItem(idx, true);
                        AppUtils.vibrate(getContext(), 10);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();

                if(Home.instance != null) Home.instance.bvIndicator.invalidate();

                removeCallbacks(longPressRunnable);
                return true;
        }
        // Any other action, such as a second pointer, is consumed as well.
        return true;
    }

    /**
     * Moves the page listener from the old pager to the new one, or detaches when given null. A
     * null while already detached takes the else branch, which removes nothing and stores null.
     * Either way the view re-measures, because its width depends on the page count, and redraws.
     */
    public final void setViewPager(ViewPager view) {
        if (view == null && viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager = null;
        } else {
            if (viewPager != null) viewPager.removeOnPageChangeListener(this);
            viewPager = view;
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(this);
            }
        }
        requestLayout();
        invalidate();
    }
}
