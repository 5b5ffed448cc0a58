/*
 * Single no-argument callback, onCompleted, with no result passed back.
 */
package callbacks;

public interface CompletionCallback {
    void onCompleted();
}
