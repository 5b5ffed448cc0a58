/*
 * Logging contract with a numeric code and level for messages, errors and typed entries;
 * onStateChanged defaults to a no-op, and AppLoggerDefaults.configure has an empty body.
 */
package net.quaritor.surf.network;

import org.jetbrains.annotations.NotNull;

public interface AppLogger {

    void logMessage(@NotNull String message, int code, int level);

    void logError(int code, @NotNull Throwable exception);

    <T> void logEntry(int code, T entry, int level);

    default void onStateChanged() {
    }

    final class AppLoggerDefaults {

        public static void configure(@NotNull AppLogger appLogger) {
        }
    }
}
