/*
 * Outcome of a command, each value with a fixed integer code returned by toInt.
 */
package net.quaritor.surf.mccommunication.mccommands;

public enum CommandResult {

    SUCCESS(0),
    FAILED(1),
    NOT_SUPPORTED(2);

    private final int id;
    CommandResult(int v) {
        id = v;
    }

    public int toInt() {
        return id;
    }
}
