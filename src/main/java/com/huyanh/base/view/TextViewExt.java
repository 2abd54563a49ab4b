package com.huyanh.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huyanh.base.dao.BaseTypeface;

/**
 * TextView that draws its text in the font chosen in the settings (BaseTypeface). A bold or
 * italic style set on the view is kept.
 */
public class TextViewExt extends TextView {

    public TextViewExt(Context context) {
        super(context);
        applyTypeface();
    }

    public TextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        if (isInEditMode()) {
            return;
        }
        Typeface typeface = getTypeface();
        setTypeface(BaseTypeface.getRegular(), typeface == null ? Typeface.NORMAL : typeface.getStyle());
    }
}
