/*
 * Immutable suggestion row. getUrl, getText and toString all return the same url, so the text the
 * filter matches, the text the row shows and the value a picked row loads can never differ.
 */
package net.quaritor.surf.models;

/**
 * One row of the address bar's suggestion list: a URL from history (type "0") or bookmarks
 * (type "1"); fixed marks the exact match, which offers no edit button.
 */
public class SearchSuggestion {
  private final String url;
  private final String type;
  private final boolean fixed;

  public SearchSuggestion(String url, String type, boolean fixed) {
    this.url = url;
    this.type = type;
    this.fixed = fixed;
  }

  public String getUrl() {
    return url;
  }

  /** The text shown in the row and copied into the address bar. */
  public String getText() {
    return url;
  }

  /** What the address bar's filter matches and what a picked row puts in the bar. */
  @Override
  public String toString() {
    return url;
  }

  /**
   * The type is a string code, so callers must compare it with equals rather than ==.
   */
  public String getType() {
    return type;
  }

  public boolean isFixed() {
    return fixed;
  }
}
