/*
 * Callback pair with no arguments, one for a primary and one for a secondary action.
 */
package callbacks;

public interface ActionCallbacks {
  void onPrimary();
  void onSecondary();
}
