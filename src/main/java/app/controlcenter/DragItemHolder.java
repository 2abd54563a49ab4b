package app.controlcenter;

import android.view.DragEvent;

/**
 * The item being dragged inside the launcher. Whoever starts a drag sets it, with an
 * ItemTypeHolder as the drag's local state; drop targets read it back.
 */
public class DragItemHolder {
    private static Object current;

    /** Called when a drag starts; null clears it. */
    public static void setCurrent(Object item) {
        current = item;
    }

    public static Object fromCurrent() {
        return current;
    }

    /** The dragged item if the event belongs to a launcher drag, else null. */
    public static Object fromDragEvent(DragEvent event) {
        return event != null && event.getLocalState() instanceof ItemTypeHolder ? current : null;
    }
}
