/*
 * Holds fixed download limits and one process-wide coroutine semaphore; all other constants are
 * private, so the semaphore is the only value reachable from outside.
 */
package net.quaritor.surf.downloadmanger;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.sync.Semaphore;
import kotlinx.coroutines.sync.SemaphoreKt;

public final class DownloadLimits {
  private static final int MAX_CONNECTIONS = 5;
  private static final int MAX_RETRIES = 3;
  private static final int CHUNK_SIZE = 8 * 1024;
  private static final int MAX_FILE_BYTES = 50_000_000;
  private static final int BUFFER_SIZE = 4 * 1024;
  @NotNull private static final String AUTH_DIGEST = "digest";
  @NotNull private static final String AUTH_BASIC = "basic";
  @NotNull private static final String AUTH_NTLM = "ntlm";
  @NotNull private static final String AUTH_NEGOTIATE = "negotiate";
  /**
   * Starts with 5 permits and 0 already acquired, so at most five holders can run at once across
   * every caller sharing it.
   */
  @NotNull private final static Semaphore requestSemaphore = SemaphoreKt.Semaphore(MAX_CONNECTIONS, 0);

  @NotNull
  public static Semaphore getRequestSemaphore() {
    return requestSemaphore;
  }
}
