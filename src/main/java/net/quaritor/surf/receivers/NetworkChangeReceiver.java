/*
 * Reacts to connectivity changes. It records the active network type in a static field of
 * BrowseContainerActivity. Then, if a configuration is loaded and the network type is allowed, it
 * brings the browser forward, resumes downloads through DownloadAutoResumer and starts
 * authentication.
 */
package net.quaritor.surf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Injector;

import download.dao.ContentDownloadDao;

import net.quaritor.surf.downloadmanger.DownloadManager2;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.utils.DownloadAutoResumer;
import net.quaritor.surf.utils.NetworkUtils2;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Inject
    private DownloadManager2 downloadModule;

    @Inject
    private ContentDownloadDao contentDownloadDao;

    @Inject
    private AppSettings appSettings;

    @Inject
    private NetworkUtils2 networkUtils;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Injector injector = InjectorProvider.getInstance().getInjector();
        injector.injectMembers(this);
        processNetworkChange(context);

    }

    /**
     * synchronized only serializes calls made on the same receiver object.
     */
    private synchronized void processNetworkChange(Context context) {
        // Stored before the config check, so the type is updated even when no configuration is
        // loaded.
        BrowseContainerActivity.currentNetworkType = networkUtils.getActiveNetworkType(context);
        if (appSettings.getConfig() == null) {
            return;
        }
        // An empty network type, or one the app settings disable, skips all of the work below.
        if (!"".equals(BrowseContainerActivity.currentNetworkType) &&
                !networkUtils.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, appSettings)) {
            // The activity is restarted only when connected and the browser is visible; CLEAR_TOP
            // finishes activities above an existing BrowseContainerActivity.
            if (networkUtils.isNetworkConnected()
                    && BrowseContainerActivity.isBrowserVisible
                    && !"".equals(BrowseContainerActivity.currentNetworkType)) {
                Intent goToSecurityPageIntent = new Intent(context, BrowseContainerActivity.class);
                goToSecurityPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(goToSecurityPageIntent);
            }
            if (!"".equals(BrowseContainerActivity.currentNetworkType) &&
                    !networkUtils.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, appSettings)) {
                DownloadAutoResumer.getInstance().resumeDownloads(context, downloadModule, contentDownloadDao);
            }
            networkUtils.startAuthentication(appSettings);
        }
    }
}
