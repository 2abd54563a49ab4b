package helper;

import android.content.res.Resources;
import android.view.View;

import com.ralrefen.openlauncher.service.OverlayService;

/**
 * Screen-state side effects on the overlay panels, and how the panels follow a finger.
 */
public class ScreenStateHelper {
    /** Pull distance in pixels (200dp) at which the control centre is fully open. */
    public static float threshold = 200 * Resources.getSystem().getDisplayMetrics().density;

    /** The screen went off: open panels close, so the next unlock finds the desktop. */
    public static void onScreenOff() {
        OverlayService service = OverlayService.overlayService;
        if (service == null) return;
        if (service.controlCenter != null) service.controlCenter.expandOrCollapse(false);
        if (service.notificationCenter != null) service.notificationCenter.hide(false);
    }

    /** The lock screen was hidden: a notification centre opened over it goes with it. */
    public static void onLockScreenHidden() {
        OverlayService service = OverlayService.overlayService;
        if (service != null && service.notificationCenter != null) service.notificationCenter.hide(false);
    }

    /** Moves the view sideways by translation pixels, following a horizontal drag. */
    public static void applyTranslation(View view, float translation) {
        view.setTranslationX(translation);
    }
}
