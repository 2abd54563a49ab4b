package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrefen.openlauncher.model.App;

/**
 * SKELETON (contract only): a bare app icon, used in search rows and as the copy of an icon
 * floated above the blur under a popup. The desktop part replaces this body.
 */
public class AppItemViewTiny extends ImageView {
    public AppItemViewTiny(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApp(App app) {
        setImageDrawable(app.getIcon());
    }

    public void setAppItemView(AppItemView appItemView) {
    }
}
