package app.controlcenter;

/**
 * Process-wide state flags.
 */
public class AppState {
    /** Set when the screen went off since the flag was last read. */
    public static boolean screenStateChanged = false;
    /** True while Home is in front. */
    public static boolean homeInFront = false;
}
