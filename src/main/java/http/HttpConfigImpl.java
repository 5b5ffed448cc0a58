/*
 * Injectable DispatcherProvider that returns the standard kotlinx dispatchers: IO for io, Main for
 * main and Default for background.
 */
package http;

import javax.inject.Inject;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public class HttpConfigImpl implements DispatcherProvider {
    @Inject
    public HttpConfigImpl() {
    }

    @Override
    public CoroutineDispatcher io() {
        return Dispatchers.getIO();
    }

    @Override
    public CoroutineDispatcher main() {
        return Dispatchers.getMain();
    }

    @Override
    public CoroutineDispatcher background() {
        // Default is sized for CPU-bound work.
        return Dispatchers.getDefault();
    }
}
