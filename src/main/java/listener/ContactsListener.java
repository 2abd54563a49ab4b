package listener;

/**
 * A contact row of the slide menu was touched.
 */
public interface ContactsListener {
    void onTouch();
}
