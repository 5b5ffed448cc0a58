/*
 * Four request builders, each returning a non-null XtsRequest: one for a session, a read for a
 * string, a write of a string with a nullable value, and a send of a string with a Request.
 */
package providers;

import app.factory.XtsRequest;

import net.quaritor.ixlavex.ipc.model.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RequestGateway {
    @NotNull
    XtsRequest getSession();

    @NotNull
    XtsRequest getValue(@NotNull String s);

    @NotNull
    XtsRequest putValue(@NotNull String s, @Nullable Object obj);

    @NotNull
    XtsRequest sendRequest(@NotNull String s, @NotNull Request request);
}
