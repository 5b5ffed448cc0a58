/*
 * Two ways of running work: in parallel or one after another.
 */
package net.quaritor.surf.models;

public enum ExecutionMode {
  PARALLEL, SEQUENTIAL
}
