/*
 * A text view that lists the distinct first characters of the tracked apps, one per line, and
 * turns a finger sliding over it into letter selections. refreshLetters rebuilds the list from
 * ActivityTracker in app order. onTouchEvent splits the view's height into equal bands, one per
 * letter, and notifies the listener each time the finger enters a different band.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrefen.openlauncher.model.App;
import com.huyanh.base.view.TextViewExt;

import java.util.ArrayList;

import app.controlcenter.ActivityTracker;

public class FastScrollView extends TextViewExt {

    private final ArrayList<String> letters = new ArrayList<>();
    private OnLetterChangedListener listener;
    private int selectedIndex = -1;

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Each letter appears once, at the position of its first occurrence; apps starting A, B, A
     * give "A\nB".
     */
    public void refreshLetters() {
        letters.clear();
        StringBuilder builder = new StringBuilder();
        for (App app : ActivityTracker.getInstance(getContext()).getApps()) {
            if (!letters.contains(app.getFirstChar())) {
                letters.add(app.getFirstChar());
                if (builder.length() != 0) builder.append("\n");
                builder.append(app.getFirstChar());
            }
        }
        setText(builder.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Clearing the selection on each new press lets the same letter fire again on a fresh
            // touch.
            selectedIndex = -1;
        }

        if (event.getY() >= 0 && event.getY() <= getHeight()) {
            // Height 260 with 26 letters gives 10 px bands, so y = 35 selects index 3. A touch at
            // exactly the bottom edge gives index equal to the size, which the size check rejects.
            // With no letters the band size is infinite, the index is 0, and the size check skips
            // the call.
            float segmentSize = getHeight() / (float) letters.size();
            int currentIndex = (int) (event.getY()/segmentSize);
            if (currentIndex != selectedIndex && listener != null && letters.size() > currentIndex) {
                selectedIndex = currentIndex;
                listener.onLetterChanged(letters.get(selectedIndex));
            }
        }

        // Every touch is consumed, including touches outside the view's height.
        return true;
    }

    public void setFastScrollViewListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
