package util;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher's shared constants. An item's location and visibility are stored as ordinals, so
 * the order of the constants stays.
 */
public class Definitions {
    public enum ItemLocation {
        Desktop,
        Dock,
        SlideMenu;

        public enum ItemVisibility {
            Visible,
            Gone,
            Delete
        }

        /** Page transition effects of the desktop, chosen by index (AppSettings.getEffectDesktop). */
        public static final String[] effects = {"Default", "Cube", "Zoom", "Fade"};

        /** Well-known apps: index 6 is the calendar and 8 the clock, whose icons stay fixed. */
        public static final List<String> packageNames = Arrays.asList(
                "com.android.dialer",
                "com.android.messaging",
                "com.android.camera2",
                "com.android.gallery3d",
                "com.android.settings",
                "com.android.contacts",
                "com.android.calendar",
                "com.android.email",
                "com.android.deskclock");
    }
}
