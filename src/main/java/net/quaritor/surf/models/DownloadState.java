/*
 * Download states, each paired with a fixed integer code that runs from 0 to 6 in declaration
 * order.
 */
package net.quaritor.surf.models;

public enum DownloadState {
  NOT_DOWNLOADED(0),
  QUEUED(1),
  DOWNLOADING(2),
  DOWNLOADED(3),
  DOWNLOADEDCANCELORDELETE(4),
  DOWNLOADPAUSE(5),
  DOWNLOADPAUSEDUETONETWORKCONNECTIVITY(6);

  private final int id;

  DownloadState(int id) {
    this.id = id;
  }

  /**
   * Searches values() in order. Any code outside 0–6, such as -1 or 7, returns NOT_DOWNLOADED
   * rather than failing.
   */
  public static DownloadState fromInt(int num) {
    for (DownloadState downloadState : DownloadState.values()) {
      if (downloadState.toInt() == num) {
        return downloadState;
      }
    }

    return NOT_DOWNLOADED;
  }

  public int toInt() {
    return id;
  }
}
