package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrefen.openlauncher.model.App;

/**
 * A bare app icon, used in search rows and as the copy of an icon floated above the blur under a
 * popup.
 */
public class AppItemViewTiny extends ImageView {
    public AppItemViewTiny(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApp(App app) {
        setImageDrawable(app.getIcon());
    }

    /** Takes the view's icon, its size and its place over the icon. */
    public void setAppItemView(AppItemView appItemView) {
        Drawable icon = appItemView.getIcon();
        setImageDrawable(icon == null || icon.getConstantState() == null ? icon : icon.getConstantState().newDrawable());
        setScaleType(ScaleType.FIT_XY);
        int size = appItemView.getIconSize();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        }
        setX(appItemView.getX() + (appItemView.getWidth() - size) / 2f);
        setY(appItemView.getY() + AppItemView.iconTopPadding);
    }
}
