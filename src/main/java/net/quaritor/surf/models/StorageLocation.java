/*
 * Where a download is stored, internal or external, with codes 1 and 2.
 */
package net.quaritor.surf.models;

public enum StorageLocation {
  INTERNAL_STORAGE(1),
  EXTERNAL_STORAGE(2);

  private final int id;

  StorageLocation(int id) {
    this.id = id;
  }

  /**
   * An unknown code, such as 0 or 3, falls back to EXTERNAL_STORAGE.
   */
  public static StorageLocation fromInt(int num) {
    for (StorageLocation location : StorageLocation.values()) {
      if (location.toInt() == num) {
        return location;
      }
    }

    return EXTERNAL_STORAGE;
  }

  public int toInt() {
    return id;
  }
}
