/*
 * Single contract turning a string and a Request into a non-null SubmitRequest.
 */
package providers;

import annotations.TypeAnnotation;

import app.factory.SubmitRequest;

import net.quaritor.ixlavex.ipc.model.Request;

import org.jetbrains.annotations.NotNull;

@TypeAnnotation
public interface RequestSender {
    @NotNull
    SubmitRequest send(@NotNull String s, @NotNull Request request);
}
