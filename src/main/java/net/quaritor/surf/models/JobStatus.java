/*
 * Four job states; this enum itself enforces no order between them.
 */
package net.quaritor.surf.models;

public enum JobStatus {
  NEW, RUNNING, COMPLETED, CANCELLED
}
