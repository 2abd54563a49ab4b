package app.controlcenter;

import android.content.Context;

import com.ralrefen.openlauncher.service.OverlayService;

/**
 * Keeps the hidden lock screen current, so it shows the right time the moment it appears.
 */
public class OverlayHelper {
    public static void refresh(Context context) {
        OverlayService service = OverlayService.overlayService;
        if (service != null && service.lockScreen != null) {
            service.lockScreen.refreshClock();
        }
    }
}
