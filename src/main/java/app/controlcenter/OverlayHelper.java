package app.controlcenter;

import android.content.Context;

/**
 * SKELETON (contract only): refreshes the hidden lock screen. The overlay part replaces this body.
 */
public class OverlayHelper {
    public static void refresh(Context context) {
    }
}
