/*
 * Lazily created process-wide holder of an active flag, a pending flag and a LogoutReason, shared
 * by every caller of getInstance.
 */
package net.quaritor.surf.common;

import net.quaritor.surf.mccommunication.mccommands.LogoutReason;

public class AppState {

    private static AppState instance = null;
    private boolean active;
    private boolean pending;
    private LogoutReason command;

    /**
     * Synchronized so concurrent first calls create only one instance; the getters and setters
     * take no lock.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public LogoutReason getCommand() {
        return command;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPending() {
        return pending;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCommand(LogoutReason command) {
        this.command = command;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
