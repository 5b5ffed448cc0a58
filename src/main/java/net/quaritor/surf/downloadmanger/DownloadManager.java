/*
 * Turns download requests into entries of a DownloadManager2 queue and forwards pause, resume,
 * cancel and listener calls to it. startDownload chooses a preview flow or a regular flow from the
 * browser config. Each flow resolves a target path into currentFilePath, writes it into the item's
 * mimeType and coverUrl, and asks the ContentDownloadDao whether that path is already being
 * downloaded. Both start methods are synchronized on this instance and share currentFilePath.
 */
package net.quaritor.surf.downloadmanger;

import android.content.Context;

import com.google.inject.Inject;

import java.io.File;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import download.dao.ContentDownloadDao;
import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.StorageLocation;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.ViewUtility;
import app.util.StringExtKt;

public class DownloadManager {

    /**
     * Guice injects this and the next three fields after the constructor returns, so none of them
     * can be used inside the constructor.
     */
    @Inject
    private SessionTimeoutController controller;

    @Inject
    private AppSettings appSettings;

    @Inject
    private AgentPreferenceManager storageManager;

    @Inject
    private DownloadHelper fileHandler;

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * Set by prepareFilePath or resolvePreviewPath and read right after by the start method that
     * called them.
     */
    private String currentFilePath;

    private final Context context;
    private final DownloadManager2 downloadQueue;
    private final ContentDownloadDao fileCache;

    @Inject
    public DownloadManager(final Context context, final DownloadManager2 downloadQueue, final ContentDownloadDao fileCache) {
        this.context = context;
        this.downloadQueue = downloadQueue;
        this.fileCache = fileCache;
    }


    /**
     * External items resolve through storageManager's download path, others through the app data
     * path, both from the truncated description; startDownload treats the isFileAvailable result
     * as the path being in use.
     */
    private boolean prepareFilePath(final DownloadItem downloadItem) {
        final String description = StringExtKt.truncateLongString(downloadItem.getDescription());
        if (downloadItem.getStorage() == StorageLocation.EXTERNAL_STORAGE) {
            currentFilePath = IoUtils.resolveDownloadPath(description, storageManager);
        } else {
            currentFilePath = IoUtils.getAppDataFilePath(description, context);
        }

        return fileHandler.isFileAvailable(downloadItem, description, currentFilePath);
    }

    /**
     * True when a file already exists at the no-media preview path for the truncated description.
     */
    private boolean resolvePreviewPath(final DownloadItem downloadItem) {
        final String description = StringExtKt.truncateLongString(downloadItem.getDescription());
        currentFilePath = IoUtils.getNoMediaFilePath(description, context);
        return new File(currentFilePath).exists();
    }

    /**
     * Only touches the session timer, restarting it when the inactivity timeout is positive; a
     * timeout of zero or less leaves it alone.
     */
    private void startNextDownload() {
        final long contentTimeout = appSettings.getConfig().getBrowserConfig().getInactivityTimeout();
        if(contentTimeout > 0) {
            controller.restartSessionTimerIfEnabled();
        }
    }

    public synchronized void startDownload(final DownloadItem downloadItem) {
        // Java monitors are reentrant, so calling the synchronized addForPreview while holding
        // this lock is allowed.
        if (appSettings.getConfig().getBrowserConfig().isPreviewFiles()) {
            addForPreview(downloadItem);
        } else {
            logger.log("File added to download queue file_url: " + downloadItem.getUrl(), true);
            if (IoUtils.isExternalStorageMounted()) {
                IoUtils.createDownloadFolder(storageManager);
                boolean isAlreadyDownloading = prepareFilePath(downloadItem);
                // This will be used to get the file to open
                downloadItem.setMimeType(currentFilePath);
                downloadItem.setCoverUrl(currentFilePath);
                // getMimeType now returns the path just set, so the DAO is checked for a download
                // in progress at that path; then a renamed copy is queued and currentFilePath
                // follows the copy's path.
                if (isAlreadyDownloading || fileCache.hasDownloadingContentPath(downloadItem.getMimeType())) {
                    final DownloadItem modifiedItem = BrowserGlobals.generateUniqueFileName(downloadItem, storageManager, fileCache);
                    currentFilePath = modifiedItem.getMimeType();
                    downloadQueue.enqueueDownload(modifiedItem);
                    startNextDownload();
                } else {
                    downloadQueue.enqueueDownload(downloadItem);
                }
            } else {
                logger.log("[StorageNotExist] file_url: " + downloadItem.getUrl(), true);
                ViewUtility.showToastOnMainThread(context, context.getString(R.string.storagenotprasent));
            }
        }
    }


    public synchronized void addForPreview(final DownloadItem downloadItem) {
        logger.log("File added to download for preview file_url: " + downloadItem.getUrl(), true);
        if (IoUtils.isExternalStorageMounted()) {
            // The preview directory is deleted and recreated for every preview, so earlier preview
            // files do not accumulate.
            final File deletePreviewDir = new File(IoUtils.getNoMediaDirectory(context));
            IoUtils.deleteRecursively(deletePreviewDir);
            IoUtils.createNoMediaFolder(context);
            final boolean isAlreadyDownloaded = resolvePreviewPath(downloadItem);
            downloadItem.setMimeType(currentFilePath);
            downloadItem.setCoverUrl(currentFilePath);
            // An existing or in-progress preview is not queued again; instead the item is passed
            // to onStateChanged with state 1.
            if (isAlreadyDownloaded || fileCache.hasDownloadingContentPath(downloadItem.getMimeType())) {
                downloadQueue.onStateChanged(1, downloadItem);
                startNextDownload();
            } else {
                downloadQueue.enqueueDownloadAndMarkPending(downloadItem);
            }
        } else {
            logger.log("[StorageNotExist] file_url: " + downloadItem.getUrl(), true);
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.storagenotprasent));
        }
    }

    public void cancelDownload(final boolean completeCancel, final DownloadItem item) {
        // completeCancel asks the queue to cancel the download; otherwise only notifyCancelled is
        // called.
        if (completeCancel) {
            downloadQueue.cancelDownload(item);
        } else {
            downloadQueue.notifyCancelled(item);
        }
    }

    public void pauseDownload(final DownloadItem item) {
        downloadQueue.pauseDownload(item);
    }

    public void resumeDownload(final DownloadItem item) {
        downloadQueue.resumeDownload(item);
    }

    public void registerListener(final DownloadStateListener listener) {
        downloadQueue.setListener(listener);
    }
}
