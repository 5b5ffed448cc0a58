/*
 * Generic callback that is handed a result of type T when work completes.
 */
package net.quaritor.surf.urlfiltering;

public interface CompletionCallback<T> {
    void onComplete(T result);
}
