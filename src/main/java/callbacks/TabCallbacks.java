/*
 * Tab callbacks for open and close, plus selection carrying the SessionState.
 */
package callbacks;

import net.quaritor.surf.models.SessionState;

public interface TabCallbacks {
    void onTabOpened();
    void onTabClosed();
    void onTabSelected(SessionState state);
}
