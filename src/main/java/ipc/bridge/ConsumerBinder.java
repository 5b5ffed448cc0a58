/*
 * Declares one operation that maps a consumer to a ConsumerDeathRecipient, both marked never null.
 */
package ipc.bridge;

import annotations.TypeAnnotation;
import app.consumer.monitor.ConsumerDeathRecipient;
import net.quaritor.ixlavex.ipc.model.Consumer;

import org.jetbrains.annotations.NotNull;

@TypeAnnotation
public interface ConsumerBinder {
    @NotNull ConsumerDeathRecipient attach(@NotNull Consumer consumer);
}
