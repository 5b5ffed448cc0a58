/*
 * Settings pages with integer ids 1 to 4; there is no lookup from id back to a page.
 */
package net.quaritor.surf.models;

public enum SettingsScreen {
  SETTINGS(1),
  ACCESSIBILITY_SETTINGS(2),
  ADVANCED_SETTINGS(3),
  ABOUT_SETTINGS(4);

  private final int id;

  SettingsScreen(int id) {
    this.id = id;
  }

  public int toInt() {
    return id;
  }
}
