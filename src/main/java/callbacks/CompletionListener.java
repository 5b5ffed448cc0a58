/*
 * Same shape as CompletionCallback: one no-argument onCompleted method.
 */
package callbacks;

public interface CompletionListener {
    void onCompleted();
}
