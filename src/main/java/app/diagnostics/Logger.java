/*
 * Logging contract with ten abstract methods at four levels (debug, info, warning and error),
 * which implementers supply. Every other method is a default that forwards to one of them and
 * passes sendRemote through unchanged. The level each alias reaches is fixed here: verbose, log
 * and logDebug go to debug, logStatus to info, and logMessage and critical to error. Forms without
 * sendRemote call the level method that takes none, except warn, which always passes false.
 */
package app.diagnostics;

public interface Logger {

    void debug(String message);

    void debug(String message, boolean sendRemote);

    void debug(String message, Throwable throwable, boolean sendRemote);

    void info(String message);

    void info(String message, boolean sendRemote);

    void warning(String message, boolean sendRemote);

    void error(String message);

    void error(String message, Throwable throwable);

    void error(String message, boolean sendRemote);

    void error(String message, Throwable throwable, boolean sendRemote);

    default void verbose(String message) {
        debug(message);
    }

    default void verbose(String message, boolean sendRemote) {
        debug(message, sendRemote);
    }

    default void log(String message) {
        debug(message);
    }

    default void log(String message, boolean sendRemote) {
        debug(message, sendRemote);
    }

    default void log(String message, Throwable throwable, boolean sendRemote) {
        debug(message, throwable, sendRemote);
    }

    default void logDebug(String message, boolean sendRemote) {
        debug(message, sendRemote);
    }

    default void logInfo(String message) {
        info(message);
    }

    default void logStatus(String message, boolean sendRemote) {
        info(message, sendRemote);
    }

    /**
     * There is no single-argument warning method, so remote sending is switched off here.
     */
    default void warn(String message) {
        warning(message, false);
    }

    default void warn(String message, boolean sendRemote) {
        warning(message, sendRemote);
    }

    /**
     * The throwable is not passed on as a Throwable but appended to the text through its toString,
     * e.g. "Save failed: java.io.IOException: disk full", and it is never sent remotely.
     */
    default void warn(String message, Throwable throwable) {
        warning(message + ": " + throwable, false);
    }

    default void logWarning(String message, boolean sendRemote) {
        warning(message, sendRemote);
    }

    default void logMessage(String message) {
        error(message);
    }

    default void logMessage(String message, boolean sendRemote) {
        error(message, sendRemote);
    }

    default void logError(String message, boolean sendRemote) {
        error(message, sendRemote);
    }

    default void logError(String message, Throwable throwable, boolean sendRemote) {
        error(message, throwable, sendRemote);
    }

    default void errorWithCause(String message, Throwable throwable) {
        error(message, throwable);
    }

    default void exception(String message, Throwable throwable) {
        error(message, throwable);
    }

    default void exception(String message, Throwable throwable, boolean sendRemote) {
        error(message, throwable, sendRemote);
    }

    default void logException(String message, Throwable throwable, boolean sendRemote) {
        error(message, throwable, sendRemote);
    }

    default void critical(String message, Throwable throwable, boolean sendRemote) {
        error(message, throwable, sendRemote);
    }
}
