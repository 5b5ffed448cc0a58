/*
 * Callbacks for a tab host: attach a web view with its URL, clear the views, refresh the tab count
 * and position, and report a tab added in the background.
 */
package net.quaritor.surf.ui.listeners;

import net.quaritor.surf.ui.views.SecureWebView;

public interface AddNewTabListener {
    void addViewAndUpdateUrl(SecureWebView secureWebView, String url);

    void removeAllViews();

    void updateTabCountUI();

    void updateToUI(SecureWebView secureWebView, String url, int position);

    void deactivateView();

    void onNewTabAddedInBackground(int tabNumber);
}
