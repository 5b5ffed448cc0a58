package net.quaritor.surf.downloadmanger;

import net.quaritor.surf.models.DownloadItem;

/**
 * Download state callbacks; DownloadManager.registerListener passes one on to DownloadManager2.
 */
public interface DownloadStateListener {

    void onDownloadPaused(DownloadItem itemId);

    void onDownloadCompleteOrFail(DownloadItem DownloadItem);

    void onDownloadPausedDueToNetworkConnectivity(DownloadItem DownloadItem);

}
