/*
 * Builds the layout params for a narrow, non-focusable overlay window anchored to the screen's
 * top-right corner and vertically centred, and drives OverlayService's control center from raw
 * touch positions. A press records the start point and window y and schedules a long-press
 * runnable at twice the system long-press timeout; 40 px of horizontal movement before it fires
 * cancels it. Horizontal drag sets the control center's reveal progress, and release calls
 * expandOrCollapse according to its alpha. After a long press the window widens and follows the
 * finger vertically until release shrinks it back.
 */
package com.ralrefen.openlauncher.customview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.launcher.launcher2022.R;

import base.BaseApplication;

import app.controlcenter.AppSettings;
import app.controlcenter.AppState;
import app.controlcenter.LabelInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.Logger;

import helper.ScreenStateHelper;

/**
 * Thin overlay strip on the right edge: dragging left pulls out the control center, and a long
 * press lets the strip be moved up and down. While in its window it listens on the default
 * EventBus for the "action_visible_or_gone_ccext" LabelInfo, which shows or hides it as
 * AppSettings.isEnableCcExt says; while Home is in front it hides unless AppSettings.isCcExtHome.
 */
public class CCExt extends FrameLayout {
    @BindView(R.id.view_ccext_line0)
    View line0;
    @BindView(R.id.view_ccext_line1)
    View line1;
    @BindView(R.id.ivMove)
    ImageView ivMove;
    private WindowManager windowManager;
    /**
     * Shared by initWindow, the long-press runnable and the touch handler, and every width or y
     * change is pushed through updateViewLayout. Because of the gravity set in initWindow, x and y
     * are offsets from the top-right corner.
     */
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Raw screen coordinates of the press, so moves are measured from the press point and not from
     * the view.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Window y at the press; a vertical drag adds the finger's offset to it.
     */
    private int startWindowY;
    /**
     * True only between the runnable firing and the next press or release, and it gates vertical
     * dragging.
     */
    private boolean longPressed = false;

    public CCExt(Context context) {
        super(context);
        initWindow();
    }

    private void initWindow() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int type;
        // From Android O on, overlay windows need TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE;
        // apart from the type, both branches build the same params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            layoutParams = new WindowManager.LayoutParams(getResources().getDimensionPixelSize(R.dimen._12sdp), getResources().getDimensionPixelSize(R.dimen._100sdp), type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams = new WindowManager.LayoutParams(getResources().getDimensionPixelSize(R.dimen._12sdp), getResources().getDimensionPixelSize(R.dimen._100sdp), type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.x = 0;
        // Centres the strip: half the screen height minus half the strip's height.
        layoutParams.y = BaseApplication.getInstance().getScreenHeight() / 2 - getResources().getDimensionPixelSize(R.dimen._100sdp) / 2;
        setLayoutParams(layoutParams);

        View view = inflate(getContext(), R.layout.view_ccext, null);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Binds against the inflated child, so the @BindView ids are looked up under it.
        ButterKnife.bind(this, view);
    }

    /**
     * Runs only if the press is held without enough horizontal movement to cancel it. It widens
     * the window so the move handle fits and marks line0 as selected, and any exception is logged
     * rather than thrown.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                AppUtils.vibrate(getContext(), 24);
                longPressed = true;
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen._60sdp);
                windowManager.updateViewLayout(CCExt.this, layoutParams);

                ivMove.setVisibility(VISIBLE);
                line0.setBackgroundResource(R.drawable.ccext_bg_selected);
            } catch (Exception e) {
                Logger.error("runnableLongClick", e);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startWindowY = layoutParams.y;
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                longPressed = false;
                // Removing first keeps at most one pending runnable, even when a press arrives
                // without a prior release.
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() * 2L);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressed = false;
                removeCallbacks(longPressRunnable);
                // A visible ivMove means a long press happened, so the narrow width and default
                // background are restored. line0 is hidden and shown again 200 ms later.
                if (ivMove.getVisibility() != GONE) {
                    ivMove.setVisibility(GONE);
                    line0.setVisibility(GONE);
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen._12sdp);
                    windowManager.updateViewLayout(CCExt.this, layoutParams);
                    line0.setBackgroundResource(R.drawable.ccext_bg);
                    postDelayed(() -> {
                        showLine0();
                    }, 200);
                }

                // Every release settles the control center, even after a vertical move: alpha 0.2
                // or more calls expandOrCollapse(true), anything lower calls it with false.
                if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
                    if (OverlayService.overlayService.controlCenter.getAlpha() >= 0.2f) {
                        OverlayService.overlayService.controlCenter.expandOrCollapse(true);
                    } else {
                        OverlayService.overlayService.controlCenter.expandOrCollapse(false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getRawX();
                float moveX = touchX - touchStartX;
                // A horizontal move of 40 px or more before the long press fires cancels it, so a
                // pull is not taken as a hold.
                if (!longPressed && Math.abs(moveX) >= 40) {
                    removeCallbacks(longPressRunnable);
                }
                if (longPressed) {
                    float touchY = event.getRawY();
                    float moveY = touchY - touchStartY;
                    float newWindowY = startWindowY + moveY;
                    layoutParams.y = (int) newWindowY;
                    windowManager.updateViewLayout(CCExt.this, layoutParams);
                }

                if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
                    // Movement to the right or none hides the panel with zero progress. Movement
                    // to the left shows it and passes a fraction capped at 1 plus the raw
                    // distance. With a threshold of 300, a 150 px drag gives 0.5 and a 450 px drag
                    // gives 1.
                    if (moveX >= 0) {
                        if (OverlayService.overlayService.controlCenter.getVisibility() != GONE) {
                            OverlayService.overlayService.controlCenter.setVisibility(GONE);
                        }
                        OverlayService.overlayService.controlCenter.setProgress(0, 0);
                    } else {
                        if (OverlayService.overlayService.controlCenter.getVisibility() != VISIBLE) {
                            OverlayService.overlayService.controlCenter.setVisibility(VISIBLE);
                        }
                        float percentCC = Math.min((-moveX) / ScreenStateHelper.threshold, 1);
                        OverlayService.overlayService.controlCenter.setProgress(percentCC, -moveX);
                    }
                }
                break;
        }
        // Every event is consumed so the strip receives the whole gesture.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Applies the current settings at once rather than waiting for the first broadcast; the
        // isRegistered check prevents a double registration on reattach.
        onLabelInfo(new LabelInfo("action_visible_or_gone_ccext", false));
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Other labels are ignored. The strip shows only when the feature is enabled and either Home
     * is not in front or isCcExtHome is set: enabled, Home in front and isCcExtHome false gives
     * GONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabelInfo(LabelInfo info) {
        if ("action_visible_or_gone_ccext".equals(info.getLabel())) {
            AppSettings settings = AppSettings.getInstance();
            setVisibility(settings.isEnableCcExt() && (!AppState.homeInFront || settings.isCcExtHome()) ? VISIBLE : GONE);
        }
    }

    private void showLine0() {
        line0.setVisibility(VISIBLE);
    }
}
