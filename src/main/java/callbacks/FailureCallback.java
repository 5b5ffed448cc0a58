/*
 * Single no-argument callback that carries no reason for the failure.
 */
package callbacks;

public interface FailureCallback {
    void onFailure();
}
