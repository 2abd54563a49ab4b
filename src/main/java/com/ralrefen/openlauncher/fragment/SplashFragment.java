/*
 * Shows a single image whose drawable resource id arrives in the fragment arguments under the key
 * "idDrawable". Glide loads it into the preview every time the view is created. The inflated
 * layout is bound once and then reused.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.launcher.launcher2022.R;

public class SplashFragment extends Fragment {
    @BindView(R.id.activity_splash_item_ivPreview)
    ImageView ivPreview;
    private FrameLayout container;
    private View rootView;
    /**
     * Replaced in onCreate. getInt returns 0 when the key is absent.
     */
    private int drawableId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put "idDrawable" into the arguments, because this class has no factory
        // method that does it.
        drawableId = getArguments().getInt("idDrawable");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_splash_item, container, false);
            ButterKnife.bind(this, rootView);
        }
        // Glide.with(this) ties the load to this fragment's lifecycle. The load runs on every view
        // creation, even when rootView is reused.
        Glide.with(this).load(drawableId).into(ivPreview);
        this.container.addView(rootView);
        return this.container;
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

}
