/*
 * Download states whose codes run in a different order from DownloadState. For example,
 * DOWNLOADING is 0 here but 2 there, so decode a code with the enum that produced it.
 */
package net.quaritor.surf.models;

public enum DownloadStatus {
  DOWNLOADING(0),
  DOWNLOADPAUSEDUETONETWORKCONNECTIVITY(1),
  DOWNLOADPAUSE(2),
  QUEUED(3),
  DOWNLOADED(4),
  DOWNLOADEDCANCELORDELETE(5),
  NOT_DOWNLOADED(6);

  private final int id;

  DownloadStatus(int id) {
    this.id = id;
  }

  /**
   * An unknown code such as 9 yields NOT_DOWNLOADED, which is code 6.
   */
  public static DownloadStatus fromInt(int num) {
    for (DownloadStatus downloadState : DownloadStatus.values()) {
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
