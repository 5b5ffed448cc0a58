/*
 * Log severities. Each carries a short tag, returned by toString, and a numeric code that value
 * maps back to the constant.
 */
package net.quaritor.surf.models;

public enum LogLevel {
  ERROR("-e", 0),
  INFORMATION("-i", 1),
  WARNING("-w", 2);

  private static final int SWITCH_CASE_TWO  = 2;
  private String errorCode;
  private int levelCode;

  LogLevel(String errorCode, int levelCode) {
    this.errorCode = errorCode;
    this.levelCode = levelCode;
  }

  /**
   * Codes 0, 1 and 2 give ERROR, INFORMATION and WARNING. Anything else, such as 3 or -1, returns
   * null, so callers must handle null.
   */
  public static LogLevel value(int levelCode) {
    switch (levelCode) {
      case 0:
          return ERROR;
      case 1:
          return INFORMATION;
      case SWITCH_CASE_TWO:
          return WARNING;
      default:
        return null;
    }
  }

  public int getLevelCode() {
    return levelCode;
  }

  @Override
  public String toString() {
    return errorCode;
  }
}
