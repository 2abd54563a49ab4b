package helper;

import android.view.View;

/**
 * SKELETON (contract only): screen-state side effects and the overlay's pull distance. The
 * overlay part replaces this body.
 */
public class ScreenStateHelper {
    /** Pull distance in pixels at which the control centre is fully open. */
    public static float threshold = 600;

    public static void onScreenOff() {
    }

    public static void onLockScreenHidden() {
    }

    public static void applyTranslation(View view, float translation) {
        view.setTranslationX(translation);
    }
}
