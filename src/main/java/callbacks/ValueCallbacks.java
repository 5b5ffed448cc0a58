/*
 * Reports a changed value together with a second string argument, or a reset with no arguments.
 */
package callbacks;

public interface ValueCallbacks {
    void onValueChanged(String value, String clb);
    void onReset();
}
