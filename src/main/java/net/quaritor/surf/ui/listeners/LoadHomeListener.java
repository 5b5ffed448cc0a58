/*
 * Callbacks a home screen host implements: refresh back and forward navigation for a web view, add
 * or reopen a tab, track the current tab number and instance, and refresh the footer bookmark.
 */
package net.quaritor.surf.ui.listeners;

import net.quaritor.surf.controller.Activatable;
import net.quaritor.surf.ui.views.SecureWebView;

public interface LoadHomeListener {

    void updateForwardBackwardNavigation(SecureWebView secureWebView);

    void addNewTabAction();

    void reOpenTabAction(Activatable activatable);

    void updateCurrentTabNumber(int tabNumber);

    void updateCurrentITabInstance(Activatable activatable);

    void updateFooterBookmark();
}
