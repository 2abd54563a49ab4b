package listener;

/**
 * A search result row of the slide menu was touched.
 */
public interface OnApplicationsTouchListener {
    void onTouch();
}
