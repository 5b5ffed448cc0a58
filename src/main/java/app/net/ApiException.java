/*
 * Checked exception with only a message, so callers must catch or declare it.
 */
package app.net;

public final class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

}
