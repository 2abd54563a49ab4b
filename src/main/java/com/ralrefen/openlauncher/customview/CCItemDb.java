/*
 * A square control-center tile that holds either an icon or a recorder view and can count 3-2-1
 * before starting a recording. setType and setImageResource post their view building to the
 * message queue, and getWidth and getHeight at that time give the child's size. setRecordListener
 * posts initCountView, which overlays a centred count text and starts updateCountdown. At zero,
 * updateCountdown calls the listener's onStart and animates the recorder. resetRecord and
 * stopRecordAnimation clear the recorder's recording flag, and resetRecord also cancels its
 * animation and restores the 1x1 background.
 */
package com.ralrefen.openlauncher.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.TextViewCompat;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import recorder.RecorderView;

import common.Logger;

import app.controlcenter.StartListener;

public class CCItemDb extends RelativeLayout {
    private TextViewExt countView;
    private int countdown;
    /**
     * Fade time in ms for each half of a digit, so each count step takes about a second.
     */
    private final int duration = 500;
    private StartListener listener;
    public RecorderView recorderView;
    /*
    type = 0 - normal IconView
    type = 1 - recorder 1x1
    type = 2 - recorder
     */
    private int type = 0;

    public CCItemDb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopRecordAnimation() {
        if (recorderView  != null) {
            recorderView.recording = false;
            recorderView.invalidate();
            Animation animationZoomInOut = AnimationUtils.loadAnimation(getContext(), R.anim.status_bar_bg_recorder);
            recorderView.startAnimation(animationZoomInOut);
        }
    }

    /**
     * Each call starts a new countdown and replaces any previous count view.
     */
    public void setRecordListener(StartListener listener) {
        this.listener = listener;
        post(this::initCountView);
    }

    /**
     * The animator drives the loop. A digit fades in to alpha 1, the same listener fades it out,
     * and when it ends at alpha 0 the counter drops and this method runs again. From 3 the view
     * shows 3, 2, 1, and then the zero branch calls onStart.
     */
    private void updateCountdown() {
        if (countdown <= 0) {
            if (listener != null) {
                listener.onStart();
            }

            if (recorderView != null) {
                recorderView.recording = false;
                recorderView.invalidate();
                Animation animationZoomInOut = AnimationUtils.loadAnimation(getContext(), R.anim.status_bar_bg_recorder);
                recorderView.startAnimation(animationZoomInOut);
            }
            // Only the 1x1 recorder switches to the enabled background; resetRecord switches it
            // back.
            if (type == 1) {
                setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
            }
        } else {
            if (recorderView != null) {
                recorderView.recording = true;
                recorderView.invalidate();
            }

            countView.setText(countdown + "");
            countView.animate().setDuration(duration).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // One listener serves both halves, and the alpha at the end tells which half
                    // just finished.
                    if (countView.getAlpha() == 1) {
                        countView.animate().setDuration(duration).alpha(0).setListener(this).start();
                    } else {
                        countdown--;
                        updateCountdown();
                    }
                }
            }).start();
        }
    }

    /**
     * Replaces every child, including any count view, with an icon of the tile's current size,
     * which is zero if the tile has not been laid out.
     */
    private void addImageResource(int id) {
        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setAdjustViewBounds(true);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen._14sdp);
        ivIcon.setPadding(padding, padding, padding, padding);
        LayoutParams layoutParams = new LayoutParams(getWidth(), getHeight());
        ivIcon.setLayoutParams(layoutParams);
        removeAllViews();
        addView(ivIcon, layoutParams);
        ivIcon.setImageResource(id);
    }

    private void initCountView() {
        if (recorderView != null) {
            recorderView.recording = true;
            recorderView.invalidate();
        }
        removeView(countView);
        countView = new TextViewExt(getContext());
        countView.setInputType(InputType.TYPE_CLASS_NUMBER);
        countView.setTextColor(Color.WHITE);
        countView.setAlpha(0f);
        countView.setGravity(Gravity.CENTER);
        // The digit box is the tile divided by 2.3 each way, so a 230 px tile gives a 100 px box,
        // and the text auto-sizes from 1 to 100 sp to fill it.
        LayoutParams layoutParams = new LayoutParams((int) (getWidth() / 2.3f), (int) (getHeight() / 2.3f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        countView.setLayoutParams(layoutParams);
        addView(countView, layoutParams);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(countView, 1, 100, 1, TypedValue.COMPLEX_UNIT_SP);
        countdown = 3;
        updateCountdown();
    }

    /**
     * Replaces every child with a recorder view of the tile's current size; setWillNotDraw(false)
     * makes its onDraw run.
     */
    private void addRecorderView() {
        recorderView = new RecorderView(getContext());
        recorderView.setWillNotDraw(false);
        LayoutParams layoutParams = new LayoutParams(getWidth(), getHeight());
        recorderView.setLayoutParams(layoutParams);
        removeAllViews();
        addView(recorderView, layoutParams);
        recorderView.postInvalidate();
    }

    /**
     * Unlike stopRecordAnimation, this cancels and clears the recorder's animation instead of
     * starting one, and any error while doing so is logged.
     */
    public void resetRecord() {
        if (recorderView != null) {
            recorderView.recording = false;
            recorderView.invalidate();
        }

        try {
            if (recorderView != null) {
                if (recorderView.getAnimation() != null) {
                    recorderView.getAnimation().cancel();
                    recorderView.getAnimation().reset();
                }
                recorderView.clearAnimation();
            }
        } catch (Exception e) {
            Logger.error("ccItemDbRecorder", e);
        }
        if (type == 1) {
            setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
        }
    }

    /**
     * The height is forced to the width spec's size, so the tile stays square whatever height the
     * parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    /**
     * Also forwards the redraw request to the recorder child.
     */
    @Override
    public void postInvalidate() {
        super.postInvalidate();
        if(recorderView!=null){
            recorderView.postInvalidate();
        }
    }

    /**
     * The type is checked when this is called, not when the posted work runs, and recorder types
     * ignore the call.
     */
    public void setImageResource(int id) {
        if (type == 0) {
            post(() -> addImageResource(id));
        }
    }

    /**
     * Types 1 and 2 both build a recorder view; type 0 adds nothing here.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1 || type == 2) {
            post(this::addRecorderView);
        }
    }
}
