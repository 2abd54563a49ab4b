package listener;

/**
 * Moves the desktop to a page.
 */
public interface SwipeListener {
    void setCurrentPage(int page, boolean smooth);
}
