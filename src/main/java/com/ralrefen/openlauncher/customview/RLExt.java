/*
 * A RelativeLayout that, whenever window insets arrive, stores the bottom system inset in the
 * shared Metrics object. Unless the desktop is fullscreen, it also resizes tagged children to
 * leave room for that inset.
 */
package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import common.Metrics;

import app.controlcenter.AppSettings;

public class RLExt extends RelativeLayout {

    public RLExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // KITKAT_WATCH is API 20, the level that introduced WindowInsets. Below it nothing is
        // recorded or changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Metrics.getInstance().setBottomInset(insets.getSystemWindowInsetBottom());

            // With a zero inset or a fullscreen desktop, children keep their previous values.
            // Example: an inset of 126 px gives a "bottom" child bottomMargin 126, a
            // "bottomPadding" child padding 0,0,0,126 (which wipes its other padding), and a
            // "navigation" child height 126.
            if (!AppSettings.getInstance().isDesktopFullscreen() && insets.getSystemWindowInsetBottom() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i).getTag() != null) {
                        // Tags are compared with equals, so only tags equal to these strings
                        // match. Children with other tags are left alone.
                        if (getChildAt(i).getTag().equals("bottom")) {
                            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                            lp.bottomMargin = insets.getSystemWindowInsetBottom();
                        } else if (getChildAt(i).getTag().equals("bottomPadding")) {
                            getChildAt(i).setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                        } else if (getChildAt(i).getTag().equals("navigation")) {
                            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                            lp.height = insets.getSystemWindowInsetBottom();
                        }
                    }
                }
            }
        }

        return super.onApplyWindowInsets(insets);
    }
}
