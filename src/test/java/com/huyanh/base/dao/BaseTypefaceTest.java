package com.huyanh.base.dao;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.huyanh.base.view.TextViewExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import common.Metrics;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = base.BaseApplication.class)
public class BaseTypefaceTest {

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("Settings and Control Center");
    }

    @Test
    public void eachStyleIsItsOwnShippedFont() {
        Typeface roboto = BaseTypeface.STYLE.Roboto.getRegular();
        Typeface sanFrancisco = BaseTypeface.STYLE.San_Francisco_Pro.getRegular();

        assertNotSame(Typeface.DEFAULT, roboto);
        assertNotSame(Typeface.DEFAULT, sanFrancisco);
        assertNotEquals(width(roboto), width(sanFrancisco), 0.5f);
    }

    @Test
    public void aChosenFontReachesNewViewsAfterReset() {
        BaseTypeface.getRegular();
        Metrics.getInstance().setTypefaceStyle(BaseTypeface.STYLE.San_Francisco_Pro.name());
        BaseTypeface.reset();

        TextViewExt view = new TextViewExt(RuntimeEnvironment.getApplication());

        assertSame(BaseTypeface.STYLE.San_Francisco_Pro.getRegular(), view.getTypeface());
    }
}
