/*
 * Builds a timestamped LogEntry at error, information or warning level. When the caller lists
 * SEND_TO_MC among the destinations, it forwards the entry's message and level text to the
 * injected LogWriter.
 */
package net.quaritor.surf.common;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.command.LogWriter;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.models.LogEntry;
import net.quaritor.surf.models.LogLevel;

import org.jetbrains.annotations.NotNull;

public class EventLogger {

	private final LogWriter sink;
	private final Logger logger = LoggerHolder.INSTANCE.getLogger();

	@Inject
	public EventLogger(@NotNull final LogWriter sink) {
		this.sink = sink;
	}

	/**
	 * Other destinations, or none, cause no action here; listing SEND_TO_MC more than once still
	 * sends the entry once.
	 */
	private void dispatchEvent(LogEntry logEntry, LogDestination[] destinations) {
		List<LogDestination> destinationList = new ArrayList<>(Arrays.asList(destinations));
		if (destinationList.contains(LogDestination.SEND_TO_MC)) {
			sendEvent(logEntry);
		}
	}

	private void sendEvent(LogEntry entry) {
		// Logs a warning and drops the entry when no sink was supplied.
		if (sink == null) {
			logger.warn("[EventLogger][sendScript] log cannot be sent as event logger is not initiated");
			return;
		}
		sink.log(entry.getMessage(), entry.getLevel().toString());
	}

	public void logError(String message, LogDestination... variation) {
		// The timestamp is taken at call time, in epoch milliseconds.
		LogEntry logEntry = new LogEntry(message, LogLevel.ERROR, System.currentTimeMillis());
		dispatchEvent(logEntry, variation);
	}

	public void logInfo(String message, LogDestination... variation) {
		LogEntry logEntry = new LogEntry(message, LogLevel.INFORMATION, System.currentTimeMillis());
		dispatchEvent(logEntry, variation);
	}

	public void logWarning(String message, LogDestination... variation) {
		LogEntry logEntry = new LogEntry(message, LogLevel.WARNING, System.currentTimeMillis());
		dispatchEvent(logEntry, variation);
	}

}
