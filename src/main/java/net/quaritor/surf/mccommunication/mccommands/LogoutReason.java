/*
 * Reasons passed with logout flows, each with a fixed integer code read through toInt rather than
 * the enum's ordinal.
 */
package net.quaritor.surf.mccommunication.mccommands;

public enum LogoutReason {
    WIPE_BROWSER(0),
    SESSION_TIMEOUT(1),
    BLOCK_USER(2),
    CONFIGURATION_UPDATE(3),
    AGENT_UN_ENROLLED(4);
    private final int id;
    LogoutReason(int v) {
         id = v;
    }

    public int toInt() {
        return id;
    }
}
