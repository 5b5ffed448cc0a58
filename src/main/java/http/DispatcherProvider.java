/*
 * Supplies the coroutine dispatchers for IO, main-thread and background work.
 */
package http;

import kotlinx.coroutines.CoroutineDispatcher;

public interface DispatcherProvider {
    CoroutineDispatcher io();

    CoroutineDispatcher main();

    CoroutineDispatcher background();
}
