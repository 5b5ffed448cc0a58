/*
 * Shows the session timeout dialog, but holds it back while the injected ContentDownloadDao
 * reports content still downloading, unless the caller asks to ignore downloads. Nothing is shown
 * without a global context. When that context is BrowseContainerActivity, the dialog is also
 * handed to the SessionTimeoutHolder field.
 */
package net.quaritor.surf.controller;

import com.google.inject.Inject;

import download.dao.ContentDownloadDao;
import net.quaritor.surf.common.SessionTimeoutHolder;
import net.quaritor.surf.downloadmanger.DownloadManager2;
import net.quaritor.surf.managers.AppInitializer;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.dialogs.SessionTimeoutDialog;
import net.quaritor.surf.utils.BrowserGlobals;

public class SessionTimeoutHandler {

    private final AppInitializer timeoutConfig;
    @Inject
    private AppSettings settings;
    @Inject
    private DownloadManager2 downloadManager;
    @Inject
    private ContentDownloadDao sessionManager;
    @Inject
    private SessionTimeoutHolder downloadService;

    @Inject
    public SessionTimeoutHandler(AppInitializer timeoutConfig) {
        this.timeoutConfig = timeoutConfig;
    }

    private void showSessionTimeoutDialog() {
        if (BrowserGlobals.getGlobalContext() != null) {
            // timeoutConfig and the 30000L value pass to the dialog unchanged.
            SessionTimeoutDialog sessionTimeoutDialog = new SessionTimeoutDialog(BrowserGlobals.getGlobalContext(), this.timeoutConfig, 30000L);
            sessionTimeoutDialog.show();
            if (BrowserGlobals.getGlobalContext() instanceof BrowseContainerActivity) {
                downloadService.setDialog(sessionTimeoutDialog);
            }
        }
    }

    /**
     * true shows the dialog every time. false returns without showing it while
     * getDownloadingContents is non-empty.
     */
    public void checkSessionTimeout(boolean ignoreDownloadStatus) {
        if (!ignoreDownloadStatus) {
            if (!sessionManager.getDownloadingContents().isEmpty()) {
                return;
            }
        }
        showSessionTimeoutDialog();
    }
}
