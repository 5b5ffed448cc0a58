/*
 * UrlEntry with an exempt flag that defaults to false. It writes a log line on every equals and
 * hashCode call, then delegates to UrlEntry.
 */
package net.quaritor.surf.models;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class TrackedUrl extends UrlEntry {
  /**
   * Each instance fetches the logger from LoggerHolder when it is created.
   */
  private final Logger logger = LoggerHolder.INSTANCE.getLogger();
  private boolean exempt = false;

  public TrackedUrl(String value, String key) {
    super(value, key);
  }

  public boolean isExempt() {
    return exempt;
  }

  public void setExempt(boolean exempt) {
    this.exempt = exempt;
  }

  /**
   * exempt plays no part in equality, so two entries with the same key are equal even if only one
   * is exempt.
   */
  @Override
  public boolean equals(Object other) {
    logger.log("throwing responsibility to super");
    return super.equals(other);
  }

  @Override
  public int hashCode() {
    logger.log("throwing responsibility to super");
    return super.hashCode();
  }
}
