/*
 * Settings callbacks to reset preferences, refresh the screen, or replace content with a given
 * SettingsScreen.
 */
package callbacks;

import net.quaritor.surf.models.SettingsScreen;

public interface SettingsCallbacks {
    void resetPreferences();

    void updateScreen();

    void updateSettingsContent(SettingsScreen screen);
}
