/*
 * Three network kinds with integer ids 1–3; no accessor exposes the ids.
 */
package net.quaritor.surf.models;

public enum NetworkType {
  ACTIVE_NETWORK(1),
  CAPTIVE_NETWORK(2),
  IN_ACTIVE_NETWORK(3);

  private final int id;

  NetworkType(int id) {
    this.id = id;
  }
}
