/*
 * Confirm hands over the entered text, while cancel carries nothing.
 */
package callbacks;

public interface InputDialogCallback {
    void onConfirm(String inputText);
    void onCancel();
}
