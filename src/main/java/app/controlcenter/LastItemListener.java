/*
 * Callback through which an implementer receives a last item, passed as any number of objects.
 */
package app.controlcenter;

public interface LastItemListener {
    void setLastItem(Object... item);
}
