/*
 * One log line: a message, a LogLevel and a timestamp that getFormattedTime renders as HH:mm:ss.
 */
package net.quaritor.surf.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogEntry {
  private LogLevel level;
  private String message;
  private long timestamp;

  public LogEntry(String message, LogLevel level, long timestamp) {
    this.message = message;
    this.level = level;
    this.timestamp = timestamp;
  }

  /**
   * Gives an empty INFORMATION entry with timestamp 0.
   */
  public LogEntry() {
    this.message = "";
    this.level = LogLevel.INFORMATION;
    this.timestamp = 0L;
  }

  /**
   * Creates a new formatter on each call and uses the default time zone. For example, timestamp 0
   * shows 00:00:00 only when that zone is UTC.
   */
  public String getFormattedTime() {
    return new SimpleDateFormat("HH:mm:ss").format(new Date(timestamp));
  }

  public LogLevel getLevel() {
    return level;
  }

  public String getMessage() {
    return message;
  }

  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Maps codes 0, 1 and 2 through LogLevel.value; any other code sets level to null.
   */
  public void setLevelCode(int level) {
    this.level = LogLevel.value(level);
  }

  public void setLevel(LogLevel level) {
    this.level = level;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Stored as given, but getFormattedTime passes it to Date, which reads it as milliseconds since
   * the epoch.
   */
  public void setTimestamp(long epochSeconds) {
    this.timestamp = epochSeconds;
  }
}
