/*
 * Shows one preview card in a choice between two launcher themes. Position 0 previews the style
 * named as the priority in the base config, where "ios" means the iOS style and any other value
 * the Android style. Any other position previews the other style. The preview drawable is chosen
 * from three things: the style, whether the navigation bar is hidden, and whether the card is
 * selected. onCreateView works out selection by comparing AppSettings.getTheme() with the
 * position. The host can then switch a card with showSelected or showUnselected.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import base.BaseApplication;

import common.Logger;

import app.controlcenter.AppSettings;

public class SelectThemeFragment extends Fragment {
    @BindView(R.id.activity_select_theme_item_ivPreview)
    ImageView ivPreview;
    /**
     * Shows a check mark when the card is selected and an empty-box icon when it is not.
     */
    @BindView(R.id.activity_select_theme_item_ivCb)
    ImageView ivCb;
    /**
     * Given a style name and typeface in onCreateView, but hidden there with GONE.
     */
    @BindView(R.id.activity_select_theme_item_tvStyle)
    TextView tvStyle;
    // Position 0 previews the preferred style, any other position the opposite one
    private int position = 0;
    /**
     * Stays true until onCreate reads the configured priority.
     */
    private boolean iosStyle = true;
    /**
     * Set from AppSettings when the fragment object is created. setNavigationBarHidden can
     * override it later.
     */
    private boolean navigationBarHidden = AppSettings.getInstance().isDesktopFullscreen();

    private FrameLayout container;
    private View rootView;
    /**
     * The application context cast to BaseApplication, which gives access to the base config.
     */
    private BaseApplication app;

    /**
     * The position is stored under "position", which onCreate reads back.
     */
    public static SelectThemeFragment newInstance(int position) {

        Bundle args = new Bundle();
        args.putInt("position", position);
        SelectThemeFragment fragment = new SelectThemeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redraws the card as selected. For example, position 1 with iosStyle true and the bar shown
     * gives the android_selected_navigation_bar image. If this is called before onCreateView has
     * bound the views, the exception is caught and logged.
     */
    public void showSelected() {
        try {
            if (position == 0) {
                if (iosStyle) {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_selected);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_selected_navigation_bar);
                    }
                } else {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_android_selected);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_android_selected_navigation_bar);
                    }
                }
            } else {
                if (iosStyle) {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_android_selected);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_android_selected_navigation_bar);
                    }
                } else {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_selected);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_selected_navigation_bar);
                    }
                }
            }
            // The check icon marks the selected state.
            ivCb.setImageResource(R.drawable.splash_v3_ic_check);
        } catch (Exception e) {
            Logger.e("select theme", e);
        }
    }

    /**
     * Only stores the flag. Nothing is redrawn until the next showSelected, showUnselected or
     * onCreateView call.
     */
    public void setNavigationBarHidden(boolean navigationBarHidden) {
        this.navigationBarHidden = navigationBarHidden;
    }

    /**
     * The same style and navigation bar table as showSelected, but using the unselected images and
     * the empty-box icon.
     */
    public void showUnselected() {
        try {
            if (position == 0) {
                if (iosStyle) {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_unselect);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_unselected_navigation_bar);
                    }
                } else {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_android_unselect);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_android_unselect_navigation_bar);
                    }
                }
            } else {
                if (iosStyle) {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_android_unselect);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_android_unselect_navigation_bar);
                    }
                } else {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_unselect);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_unselected_navigation_bar);
                    }
                }
            }
            ivCb.setImageResource(R.drawable.select_theme_ic_unselect);
        } catch (Exception e) {
            Logger.e("unSelect theme", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        // Requires the application class to be BaseApplication, or the cast fails.
        app = (BaseApplication) getContext().getApplicationContext();
        // True only when the priority equals "ios" exactly.
        iosStyle = app.getBaseConfig().getThemes().getPriority().equals("ios");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        // Unlike binding, which happens once, the selection state below is applied on every view
        // creation. A recreated view therefore reflects the current theme setting.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_select_theme_item, container, false);
            ButterKnife.bind(this, rootView);
        }
        // The label stays hidden even though the branches below still set its text and typeface.
        tvStyle.setVisibility(View.GONE);
        // The stored theme is compared as an index against this card's position. For example,
        // theme 1 marks the card at position 1 as selected.
        if (AppSettings.getInstance().getTheme() == position) {
            if (position == 0) {
                if (iosStyle) {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_selected);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_selected_navigation_bar);
                    }
                    // The iOS label uses San Francisco Pro and the Android label uses Roboto, in
                    // every branch.
                    tvStyle.setTypeface(BaseTypeface.STYLE.San_Francisco_Pro.getRegular());
                    tvStyle.setText(getString(R.string.select_theme_ios_style));
                } else {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_android_selected);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_android_selected_navigation_bar);
                    }
                    tvStyle.setTypeface(BaseTypeface.STYLE.Roboto.getRegular());
                    tvStyle.setText(getString(R.string.select_theme_android_style));
                }

            } else {
                if (iosStyle) {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_android_selected);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_android_selected_navigation_bar);
                    }
                    tvStyle.setTypeface(BaseTypeface.STYLE.Roboto.getRegular());
                    tvStyle.setText(getString(R.string.select_theme_android_style));
                } else {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_selected);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_selected_navigation_bar);
                    }
                    tvStyle.setTypeface(BaseTypeface.STYLE.San_Francisco_Pro.getRegular());
                    tvStyle.setText(getString(R.string.select_theme_ios_style));
                }
            }
            ivCb.setImageResource(R.drawable.splash_v3_ic_check);
        } else {
            // Same table as the selected branch, but with the unselected images.
            if (position == 0) {
                if (iosStyle) {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_unselect);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_unselected_navigation_bar);
                    }
                    tvStyle.setTypeface(BaseTypeface.STYLE.San_Francisco_Pro.getRegular());
                    tvStyle.setText(getString(R.string.select_theme_ios_style));
                } else {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_android_unselect);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_android_unselect_navigation_bar);
                    }
                    tvStyle.setTypeface(BaseTypeface.STYLE.Roboto.getRegular());
                    tvStyle.setText(getString(R.string.select_theme_android_style));
                }
            } else {
                if (iosStyle) {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_android_unselect);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_android_unselect_navigation_bar);
                    }
                    tvStyle.setTypeface(BaseTypeface.STYLE.Roboto.getRegular());
                    tvStyle.setText(getString(R.string.select_theme_android_style));
                } else {
                    if (navigationBarHidden) {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_unselect);
                    } else {
                        ivPreview.setImageResource(R.drawable.select_theme_ios_unselected_navigation_bar);
                    }
                    tvStyle.setTypeface(BaseTypeface.STYLE.San_Francisco_Pro.getRegular());
                    tvStyle.setText(getString(R.string.select_theme_ios_style));
                }
            }
            ivCb.setImageResource(R.drawable.select_theme_ic_unselect);
        }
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
