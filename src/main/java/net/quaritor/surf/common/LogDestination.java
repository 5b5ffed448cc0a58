/*
 * Places a log entry may be routed to; EventLogger sends only entries tagged SEND_TO_MC.
 */
package net.quaritor.surf.common;

public enum LogDestination {
	SEND_TO_MC, SAVE_IN_DB
}
