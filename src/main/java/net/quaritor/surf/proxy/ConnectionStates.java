/*
 * Integer codes for connection state, rising from idle 0 through connecting 1 to connected 2.
 */
package net.quaritor.surf.proxy;

public final class ConnectionStates {
    public static final int stateIdle = 0;
    public static final int stateConnecting = 1;
    public static final int stateConnected = 2;
}
