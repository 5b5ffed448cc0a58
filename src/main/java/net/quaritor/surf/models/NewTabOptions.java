/*
 * Immutable carrier, created once and then read through its getters by whoever opens and later
 * closes the new tab.
 */
package net.quaritor.surf.models;

/**
 * What the page's print bridge hands to a new tab: the page title, the HTML to load in it, and
 * the id of the tab that asked, which the print job returns to when it closes the new tab.
 */
public class NewTabOptions {
  private final String title;
  private final String data;
  private final int tabId;

  /**
   * Stores the values as given, with no null checks on title or data.
   */
  public NewTabOptions(String title, String data, int tabId) {
    this.title = title;
    this.data = data;
    this.tabId = tabId;
  }

  public String getTitle() {
    return title;
  }

  public String getData() {
    return data;
  }

  public int getTabId() {
    return tabId;
  }
}
