/*
 * Mutable holder that pairs an integer connection type with an Activatable network; both are
 * stored and returned exactly as given, with no checks.
 */
package net.quaritor.surf.models;

import net.quaritor.surf.controller.Activatable;

public class ConnectionState {
  private int connectionType;
  private Activatable network;

  public int getConnectionType() {
    return connectionType;
  }

  public Activatable getNetwork() {
    return network;
  }

  public void setConnectionType(int connectionType) {
    this.connectionType = connectionType;
  }

  public void setNetwork(Activatable network) {
    this.network = network;
  }
}
