/*
 * Receives one integer result, such as the number picker's choice.
 */
package app.controlcenter;

public interface ValueCallback {
  void onValueSelected(int value);
}
