/*
 * Single-method callback an implementer supplies to be told when something starts.
 */
package app.controlcenter;

public interface StartListener {
    void onStart();
}
