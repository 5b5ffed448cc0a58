/*
 * Builds the browser's overflow menu as a list of ConnectionInfo objects, storing the label in
 * host, the icon resource id in port, and the desktop-site checkbox state in secure and enabled.
 * Labels and icons are collected in two parallel lists that are joined by index at the end, so
 * each label add needs a matching icon add. Which items appear depends on the start-page flag, the
 * webview and url, print settings, API level, profile ownership and a pending proxy state.
 * adjustMenuHeight caps the menu card's height in landscape on screens that are not large.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ConnectionInfo;
import net.quaritor.surf.ui.views.SecureWebView;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

/**
 * Helper class to handle overflow menu operations
 */
public class OverflowMenuHelper {
    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * Builds the overflow menu items based on current context and state
     *
     * @param context    Application context
     * @param isStartUrl Whether current URL is a start page
     * @param viewCount  not used
     * @param webView    Current webview instance
     * @param session    application settings
     * @param currentUrl The url of the webpage that is currently displayed.
     * @return List of menu items with their associated states
     */
    public List<ConnectionInfo> buildOverflowMenuItems(Context context, boolean isStartUrl, int viewCount,
                                                       SecureWebView webView, AppSettings session,
                                                       String currentUrl) {
        // Parallel lists: index i in both describes one menu item, so they must always grow
        // together.
        List<String> menuLabels = new ArrayList<>();
        List<Integer> menuIcons = new ArrayList<>();
        // Start pages leave out new tab, bookmarks and history.
        if (!isStartUrl) {
            menuLabels.add(context.getString(R.string.New_tab));
            menuIcons.add(R.drawable.ic_icon_new_tab);
            menuLabels.add(context.getString(R.string.Boookmarks));
            menuIcons.add(R.drawable.ic_icon_bookmark);
            menuLabels.add(context.getString(R.string.History));
            menuIcons.add(R.drawable.ic_icon_history);
        }
        menuLabels.add(context.getString(R.string.downloads));
        menuIcons.add(R.drawable.ic_icon_download);

        // Page actions appear only with a webview and a url that is neither empty nor the bundled
        // home page.
        if (webView != null && !(TextUtils.isEmpty(currentUrl) ||
                "file:///android_asset/SurfHome.html".equalsIgnoreCase(currentUrl))) {
            final boolean printEnabled = !session.getConfig().getBrowserConfig().isPrintDisabled();
            if (printEnabled) {
                menuLabels.add(context.getString(R.string.print));
                menuIcons.add(R.drawable.ic_icon_print);
            }
            menuLabels.add(context.getString(R.string.FindPage));
            menuIcons.add(R.drawable.ic_icon_findinpage);
            // Add to home screen shows on API 26 (O) and above, or on older versions only when
            // CommonUtils.hasProfileOwner is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !CommonUtils.hasProfileOwner(context)) {
                menuLabels.add(context.getString(R.string.menu_add_to_home_screen));
                menuIcons.add(R.drawable.ic_icon_add_to_home);
            }

            menuLabels.add(context.getString(R.string.dialog_desktop_site));
            menuIcons.add(R.drawable.ic_icon_desktop_site);
        }

        menuLabels.add(context.getString(R.string.Settings));
        menuIcons.add(R.drawable.ic_icon_settings);

        // The quit entry shows only while ProxySettings reports a pending state.
        if (ProxySettings.INSTANCE.getPending()) {
            menuLabels.add(context.getString(R.string.dialog_quit));
            menuIcons.add(R.drawable.ic_icon_logout);
        }

        boolean desktopChecked = false;
        boolean isDefaultAgentEnabled = true;
        if (webView != null) {
            final String userAgentType = webView.getUserAgentType();
            // The desktop toggle is enabled only for the "Default" user agent type.
            isDefaultAgentEnabled = userAgentType.equals("Default");
            // Checked when the default agent has desktop browsing on, or when the agent type is
            // "Desktop" itself; a "Desktop" agent gives checked true but enabled false.
            desktopChecked = (isDefaultAgentEnabled && webView.isDesktopBrowsingEnabled())
                    || userAgentType.equals("Desktop");
        } else {
            // With no webview the flags keep unchecked and enabled, but the desktop item was not
            // added above in that case.
            logger.logWarning("webView is null in [prepareMenuOverflow]", false);
        }

        // Create menu items
        List<ConnectionInfo> menuItems = new ArrayList<>();
        for (int i = 0; i < menuIcons.size(); i++) {
            ConnectionInfo item = new ConnectionInfo();
            item.setHost(menuLabels.get(i));
            item.setPort(menuIcons.get(i));
            // The desktop item is found by comparing its label, ignoring case, with the localized
            // string.
            if (item.getHost().equalsIgnoreCase(context.getString(R.string.dialog_desktop_site))) {
                item.setSecure(desktopChecked);
                item.setEnabled(isDefaultAgentEnabled);
            }
            menuItems.add(item);
        }
        return menuItems;
    }

    /**
     * Method to adjust menu height based on orientation
     *
     * @param context        application context
     * @param menuView       menu instance view
     * @param isStartUrl     if current page is start page
     * @param visibleRecords visible menu item count
     */
    public void adjustMenuHeight(Context context, View menuView, boolean isStartUrl, int visibleRecords) {

        // Only landscape orientation on a screen that is not large, and not on a start page.
        if (!ViewUtility.isLargeScreen(context) && !isStartUrl && (ViewUtility.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE)) {
            CardView overflowMenuLayout = menuView.findViewById(R.id.llMenuPopupMain);
            // The estimate is 40 dp per visible row plus 28 with no dp conversion, compared with
            // screen height minus 82 dp. If 40 dp is 80 px and 82 dp is 164 px, 8 rows give 668
            // px, and on a 720 px screen the limit is 556, so the cap applies.
            if (((visibleRecords * ViewUtility.dpToPx(context, 40)) + 28)
                    > ViewUtility.getScreenHeight() - ViewUtility.dpToPx(context, 82)) {
                ViewGroup.LayoutParams params = overflowMenuLayout.getLayoutParams();
                // The card is set to the limit itself; menus within the limit keep their layout
                // height.
                params.height = ViewUtility.getScreenHeight() - ViewUtility.dpToPx(context, 82);
                overflowMenuLayout.setLayoutParams(params);
            }
        }
    }
}
