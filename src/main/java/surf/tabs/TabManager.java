package surf.tabs;

import java.util.LinkedList;
import java.util.List;

import net.quaritor.surf.controller.Activatable;
import net.quaritor.surf.models.ConnectionState;
import net.quaritor.surf.models.TabData;
import net.quaritor.surf.ui.views.SecureWebView;
import tabs.TabsStorage;

/**
 * Manages different Tabs.
 */
public final class TabManager {

	private static int currentIndex;
	public static int tabCount;
	/**
	 * Shared static list; most accessors lock on the class.
	 */
	private static List<ConnectionState> tabs = new LinkedList<ConnectionState>();
	private static final String schemePattern = "(?i)^(http[s]?://www\\.|http[s]?://|www\\.)";

	private TabManager() {
		// default constructor
	}


	/**
	 * Add a tab at the specified index.
	 */
	public static synchronized void addTab(int index, ConnectionState connectionState) {
		tabCount++;
		tabs.add(index, connectionState);
	}


	/**
	 * Destroys the web views of all tabs and clears the tab list.
	 */
	public static synchronized void closeAllTabs() {

		for (Object tabViewObj : tabs) {
			ConnectionState tabState = ((ConnectionState) tabViewObj);
			SecureWebView webView = (SecureWebView) tabState.getNetwork();
			if (webView != null) {
				tabCount--;
				webView.dismissCustomDialogs();
				webView.destroy();
			}
		}
		// Cleared after the loop, because removing inside the for-each would throw
		// ConcurrentModificationException.
		tabs.clear();
	}


	/** Destroys the web view at this tab index and keeps the tab without it. */
	public static synchronized void resetTab(int tabIndex) {
		if (tabIndex >= 0 && tabIndex < tabs.size()) {
			final ConnectionState tabState = getTab(tabIndex);
			if (tabState.getNetwork() != null) {
				((SecureWebView) tabState.getNetwork()).destroy();
			}
			// The slot keeps its state with a null network, so later tab indices do not shift.
			tabState.setNetwork(null);
			tabs.set(tabIndex, tabState);
			tabCount--;
		}
	}

	/**
	 * Returns the view related to the given tab index or return the view of
	 * the currently focussed tab, if the given view is not yet ready.
	 */
	public static synchronized Activatable getTabView(int curTabIndex) {
		// An index past the end, or a null slot, falls back to the current tab.
		if (tabs.size() > curTabIndex && tabs.get(curTabIndex) != null) {
			return tabs.get(curTabIndex).getNetwork();
		} else {
			return tabs.get(currentIndex).getNetwork();
		}
	}

	public static int getCurrentIndex() {

		return currentIndex;
	}

	public static synchronized int getTabId(int tabIndex) {
		return tabs.get(tabIndex).getConnectionType();
	}

	public static synchronized int getLastIndex() {
		return tabs.size() - 1;
	}

	/** Returns the tab for the given index. */
	public static synchronized ConnectionState getTab(int tabIndex) {
		return tabs.get(tabIndex);
	}

	/**
	 * Finds the last stored Tab with the given url and returns its id.
	 *
	 * @return id of the Tab, or -1 if none matches.
	 */
	public static int findTabIdByUrl(String url, TabsStorage securedStorage) {
		List<TabData> tabList = securedStorage.getAllTabs();
		if (tabList.size() > 0) {
			// Scans backwards so the most recently stored match wins.
			for (int i = tabList.size() - 1; i >= 0; i--) {
				if (isSameUrl(url, tabList.get(i).getUrl())) {
					return tabList.get(i).getId();
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the tab index for the given tab id.
	 *
	 * @param tabId
	 *            identifier of the tab
	 * @return the corresponding index of the tab
	 */
	public static int indexOfTabId(int tabId) {
		for (int i = 0; i < tabs.size(); i++) {
			// Tab ids are the connection type, the same value getTabId returns.
			if (tabs.get(i).getConnectionType() == tabId) {
				return i;
			}
		}
		return -1; // tab id not found
	}

	/**
	 * Returns true if the current webview appears to show the home page.
	 *
	 * @param securedWebView
	 *            the webview to check
	 * @return true if webview displays the home page
	 */
	public static boolean isHomePage(SecureWebView securedWebView) {
		return securedWebView != null && "file:///android_asset/SurfHome.html".equals(securedWebView.getUrl());
	}

	/**
	 * Compares two urls of Tabs, ignoring a trailing slash, the scheme and a leading "www.".
	 *
	 * @return result whether the url is same or not.
	 */
	public static boolean isSameUrl(String url1, String url2) {

		// Only one trailing slash is removed: "a.com//" becomes "a.com/".
		url1 = url1.replaceAll("/$", "");
		url2 = url2.replaceAll("/$", "");
		String urlVal1 = url1.replaceFirst(schemePattern, "");
		String urlVal2 = url2.replaceFirst(schemePattern, "");
		// Path and query are compared too, ignoring case.
		boolean sameHost = urlVal1.equalsIgnoreCase(urlVal2);
		return sameHost;
	}

	/** Removes a tab at the given tab index. */
	public static synchronized void removeTab(int tabIndex) {
		if (tabIndex >= 0 && tabIndex < tabs.size()) {
			if (tabs.get(tabIndex).getNetwork() != null) {
				((SecureWebView)tabs.get(tabIndex).getNetwork()).destroy();
			}
			// Tabs after this index shift down by one.
			tabs.remove(tabIndex);
		}
	}

	public static void setCurrentIndex(int tabIndex) {
		currentIndex = tabIndex;
	}

	public static synchronized int getTabCount() {
		return tabs.size();
	}


	public synchronized static void setTab(int curTabIndex, ConnectionState connectionState) {
		tabs.set(curTabIndex, connectionState);
	}

}
