package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.ralrefen.openlauncher.widget.BlurViewColor;

/**
 * SKELETON (contract only): the App Library page of Home. The App Library part replaces this body.
 */
public class AppLibrary extends FrameLayout {
    RelativeLayout rlHeader;
    RelativeLayout rlSearch;
    FrameLayout flPanel;
    LinearLayout llPanel;
    LinearLayout llContent;
    LinearLayout llMask;
    BlurViewColor bvHeader;
    ImageView searchIvClose;
    EditTextExt etSearch;
    TextViewExt tvCancel;
    TextViewExt tvCategoryName;
    RecyclerView rcView;
    FastScrollView fastScrollView;
    CellContainerScroll ccScroll;

    public AppLibrary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the apps again; with true also the categories' layout. */
    public void reload(boolean all) {
    }
}
