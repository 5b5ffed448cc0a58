package net.quaritor.surf.downloadmanger;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import download.dao.ContentDownloadDao;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.TaskManager;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ExternalFileOpener;
import net.quaritor.surf.utils.FileViewerLauncher;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.NetworkUtils2;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;

/**
 * DownloadManager2 manages downloads and the download queue of the Surf browser.
 *
 * <p>Key features include:
 * <ul>
 *     <li>Managing download states (downloading, paused, paused due to network, cancelled or deleted, downloaded)</li>
 *     <li>Persisting download status through ContentDownloadDao</li>
 *     <li>Starting, pausing, resuming and cancelling downloads through DownloadService</li>
 *     <li>Communicating with the UI layer through a DownloadStateListener</li>
 *     <li>Separate handling for downloads when inline preview is enabled by policy</li>
 * </ul>
 */
public class DownloadManager2 extends Observable implements DownloadStatusListener, Observer {

    /**
     * Public and static, so every instance and any outside caller share this one list.
     */
    public static final List<DownloadItem> downloads = new ArrayList<>();
    /**
     * Status codes passed to repository.updateContent; changing a value changes what gets
     * persisted for that state.
     */
    private static final int STATUS_DELETED = 2;
    private static final int STATUS_DOWNLOADED = 3;
    private static final int STATUS_PAUSED = 8;
    private static final int STATUS_PAUSED_NETWORK =9;
    private final Context context;
    private final ContentDownloadDao repository;
    private final NetworkUtils2 networkMonitor;
    private final AppSettings sessionState;
    private final SessionTimeoutController scheduler;
    /**
     * Keyed by item id. Pause and cancel act only on items found here, and each callback removes
     * its item's entry.
     */
    private final HashMap<Integer, DownloadService> activeTasks = new HashMap<>();
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    /**
     * Filled by injectMembers in the constructor, so these fields are set before any method runs.
     */
    @Inject
    private EventLogger reportSender;
    @Inject
    private AgentPreferenceManager preferences;
    @Inject
    private TaskManager viewerManager;
    private DownloadHelper notifier;
    private DownloadStateListener listener;
    /**
     * Holds only the most recent paused item; a later pause overwrites it, and
     * resumePausedDownload consumes it.
     */
    private DownloadItem pausedItem = null;
    /**
     * Set only when a preview could not open because Surf was in the background.
     */
    private DownloadItem pendingPreviewItem = null;
    /**
     * Tracks only the latest item from enqueueDownloadAndMarkPending; cancelPendingDownload
     * cancels just this one.
     */
    private DownloadItem queuedItem = null;

    /**
     * Constructor for DownloadManager2.
     *
     * @param context          The context of the application.
     * @param repository       The ContentDownloadDao for managing download data in the database.
     * @param networkMonitor   The NetworkUtils2 for checking network connectivity.
     * @param sessionState     The AppSettings for accessing session-related information.
     * @param scheduler        The SessionTimeoutController that is notified about download activity.
     * @param notifier         The DownloadHelper for sending progress broadcasts.
     */
    @Inject
    public DownloadManager2(Context context,
                            ContentDownloadDao repository,
                            NetworkUtils2 networkMonitor,
                            AppSettings sessionState,
                            SessionTimeoutController scheduler,
                            DownloadHelper notifier) {
        super();
        // Injects reportSender, preferences and viewerManager; they do not depend on the
        // constructor arguments.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        this.context = context;
        this.repository = repository;
        this.networkMonitor = networkMonitor;
        this.sessionState = sessionState;
        this.scheduler = scheduler;
        this.notifier = notifier;

    }

    /**
     * Required by Observer; notifications passed to this instance are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Intentionally empty
    }

    /**
     * Handles the deletion of a download item when inline preview is enabled.
     *
     * <p>This synchronized method deletes the downloaded file, marks the item as cancelled or deleted,
     * notifies listeners and sends a progress broadcast.</p>
     *
     * @param task        The DownloadItem that was deleted
     * @param state       The state code reported for the deletion
     * @param progress    The progress reported for the deletion
     */
    private synchronized void onDownloadDeleted(DownloadItem task, int state, int progress) {
        // Delete the downloaded file from storage
        IoUtils.deleteFile(task.getMimeType());

        // Preview variant of onPaused: same file deletion and status, but nothing is written to
        // the repository.
        activeTasks.remove(task.getId());
        task.setStatus(DownloadStatus.DOWNLOADEDCANCELORDELETE);
        if (listener != null) {
            listener.onDownloadCompleteOrFail(task);
        }

        // Across this class the session timer is restarted only when sessionState.isEnabled() is
        // false.
        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
        notifier.sendProgressBroadcast(context, true, 0);

    }

    /**
     * Handles the pausing of a download item when inline preview is enabled.
     *
     * <p>It removes the task from active tasks, updates the item status, notifies listeners,
     * sends a broadcast to resume auto-download and remembers the item as the paused one.</p>
     *
     * @param task The DownloadItem that was paused.
     * @param state The state code reported for the pause.
     * @param progress The progress reported for the pause.
     */
    private void onDownloadPaused(DownloadItem task, int state, int progress) {
        // Preview variant of onResumed: no repository write, and the item is remembered for
        // resumePausedDownload.
        activeTasks.remove(task.getId());
        task.setStatus(DownloadStatus.DOWNLOADPAUSE);
        if (listener != null) {
            listener.onDownloadPaused(task);
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent().setAction("AUTORESUMEDOWNLOAD"));
        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
        pausedItem = task;
    }

    /**
     * Pauses an active download due to a change in network connectivity when inline preview is enabled.
     *
     * <p>It removes the task from the list of active tasks, updates the item status,
     * notifies listeners about the pause and remembers the item as the paused one.</p>
     *
     * @param task The DownloadItem that was paused
     * @param state The state code reported for the pause
     * @param progress The progress reported for the pause
     */
    private void pauseOnNetworkChange(DownloadItem task, int state, int progress) {
        // Preview variant of onProgressUpdated: no repository write, and the item is remembered
        // for resumePausedDownload.
        activeTasks.remove(task.getId());
        task.setStatus(DownloadStatus.DOWNLOADPAUSEDUETONETWORKCONNECTIVITY);
        if (listener != null) {
            listener.onDownloadPausedDueToNetworkConnectivity(task);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent().setAction("AUTORESUMEDOWNLOAD"));
        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
        pausedItem = task;
    }


    /**
     * Removes a download item from the system.
     *
     * <p>This synchronized method deletes the file associated with the download item,
     * removes it from the active tasks list, and notifies the session controller if necessary.</p>
     *
     * <p><strong>Important:</strong> This method should be called with caution as it permanently
     * deletes the downloaded file.</p>
     *
     * @param task The DownloadItem to be removed.
     */
    private synchronized void removeDownload(DownloadItem task) {
        // Delete the downloaded file from storage
        IoUtils.deleteFile(task.getMimeType());

        // Unlike onCompleted, this neither writes the repository nor changes the item's status.
        activeTasks.remove(task.getId());

        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
    }


    /**
     * Opens the downloaded file once its download has completed.
     * <p>
     * With inline preview enabled the file is opened as a preview. Otherwise it is opened
     * with the external viewer if the policy allows it, falling back to the file viewer.
     * Nothing is opened while Surf is in the background.
     * </p>
     *
     * @param task The DownloadItem representing the completed download.
     */
    private synchronized void openFileOnDownloadComplete(DownloadItem task) {
        // Inline preview is checked first; the preview path handles the background case itself and
        // remembers the item.
        if (sessionState.getConfig().getBrowserConfig().isPreviewFiles()) {
            openPreviewFileOnDownloadComplete(task);
            return;
        }

        // In this branch a backgrounded open is dropped, not postponed.
        if (CommonUtils.isInBackground()) {
            logger.debug("[DownloadModule][openFileOnDownloadComplete] Surf is in background, not opening the file: " + task.getDescription());
            return;
        }
        logger.debug("[DownloadModule][openFileOnDownloadComplete] opening the file: " + task.getDescription());
        // The value of getMimeType is used as the file path; nothing opens if no file exists
        // there.
        File file = new File(task.getMimeType());
        if (file.exists()) {
            if (sessionState.getConfig().getBrowserConfig().isOpenFilesInThirdPartyApps()) {
                boolean result = ExternalFileOpener.getInstance().openFile(BrowserGlobals.getGlobalContext(), viewerManager, file);
                // A false result from the external opener falls back to the in-app viewer.
                if (!result) {
                    FileViewerLauncher.getInstance().openFile(BrowserGlobals.getGlobalContext(), task, false);
                }
            } else {
                FileViewerLauncher.getInstance().openFile(BrowserGlobals.getGlobalContext(), task, false);
            }
        }
    }

    private synchronized void openPreviewFileOnDownloadComplete(DownloadItem task) {

        logger.debug("[DownloadModule][openPreviewFileOnDownloadComplete] opening the file: " + task.getDescription());
        // Cleared first, so a foreground open discards an older pending item and a background call
        // replaces it.
        pendingPreviewItem = null;
        if (CommonUtils.isInBackground()) {
            // Keep the item so that the preview can be opened later
            pendingPreviewItem = task;
            logger.debug("[DownloadModule][openPreviewFileOnDownloadComplete] Surf is in background, not opening the file: " + task.getDescription());
            return;
        }
        File file = new File(task.getMimeType());
        if (file.exists()) {
            // Sent only when the file exists, right before the viewer opens it.
            notifier.sendProgressBroadcast(context, true, 0);
            FileViewerLauncher.getInstance().openFile(BrowserGlobals.getGlobalContext(), task, true);
        }
    }

    /**
     * Notifies the session timeout controller about download activity.
     */
    private void notifyScheduler() {
        scheduler.restartSessionTimerIfEnabled();
    }

    @Override
    public void onStateChanged(int state, DownloadItem task) {
        // Every DownloadStatusListener callback branches on inline preview; the preview branches never
        // write to the repository.
        if (sessionState.getConfig().getBrowserConfig().isPreviewFiles()) {
            completeAndOpenFile(state, task);
            return;
        }
        activeTasks.remove(task.getId());
        task.setStatus(DownloadStatus.DOWNLOADED);
        // In-memory status and the stored code 3 are both set before the listener is told.
        repository.updateContent(STATUS_DOWNLOADED, task);
        if (listener != null) {
            listener.onDownloadCompleteOrFail(task);
        }

        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
        // Opens only when the preference is set; a missing preference counts as false.
        if (preferences.getBoolean("auto_open_downloaded_files", false)) {
            openFileOnDownloadComplete(task);
        }
    }

    /**
     * Handles a download that was paused because of network connectivity.
     *
     * <p>It removes the task from the active tasks, stores the new status in the database,
     * notifies listeners and sends a broadcast to resume auto-download.</p>
     *
     * @param task The DownloadItem that was paused
     * @param state The reported state of the download
     * @param progress The reported progress of the download
     */
    @Override
    public void onProgressUpdated(DownloadItem task, int state, int progress) {

        // This callback records a network-caused pause and stores code 9.
        if (sessionState.getConfig().getBrowserConfig().isPreviewFiles()) {
            pauseOnNetworkChange(task, state, progress);
            return;
        }
        activeTasks.remove(task.getId());
        task.setStatus(DownloadStatus.DOWNLOADPAUSEDUETONETWORKCONNECTIVITY);
        repository.updateContent(STATUS_PAUSED_NETWORK, task);
        if (listener != null) {
            listener.onDownloadPausedDueToNetworkConnectivity(task);
        }
        // Broadcast after the status is stored so receivers see the paused state.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent().setAction("AUTORESUMEDOWNLOAD"));
        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }

    }

    @Override
    public synchronized void onPaused(DownloadItem task, int state, int progress) {
        // This callback treats the item as cancelled or deleted: the file is removed and code 2 is
        // stored.
        if (sessionState.getConfig().getBrowserConfig().isPreviewFiles()) {
            onDownloadDeleted(task, state, progress);
            return;
        }
        // Delete the downloaded file from storage
        IoUtils.deleteFile(task.getMimeType());

        activeTasks.remove(task.getId());
        task.setStatus(DownloadStatus.DOWNLOADEDCANCELORDELETE);
        repository.updateContent(STATUS_DELETED, task);
        if (listener != null) {
            listener.onDownloadCompleteOrFail(task);
        }

        if(!sessionState.isEnabled()) {
            notifyScheduler();
        }

    }

    @Override
    public void onResumed(DownloadItem task, int state, int progress) {
        // This callback records a user pause, stores code 8 and sends the auto-resume broadcast.
        if (sessionState.getConfig().getBrowserConfig().isPreviewFiles()) {
            onDownloadPaused(task, state, progress);
            return;
        }
        activeTasks.remove(task.getId());
        task.setStatus(DownloadStatus.DOWNLOADPAUSE);
        repository.updateContent(STATUS_PAUSED, task);
        if (listener != null) {
            listener.onDownloadPaused(task);
        }
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent().setAction("AUTORESUMEDOWNLOAD"));

        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
    }

    @Override
    public synchronized void onCompleted(DownloadItem task) {
        // Deletes the file and stores code 2 without changing the in-memory status or notifying
        // the listener.
        if (sessionState.getConfig().getBrowserConfig().isPreviewFiles()) {
            removeDownload(task);
            return;
        }

        // Delete the downloaded file from storage
        IoUtils.deleteFile(task.getMimeType());

        activeTasks.remove(task.getId());
        repository.updateContent(STATUS_DELETED, task);
        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
    }

    /**
     * Enqueues a new download item into the download manager.
     * <p>If the network is available, the item is stored in the database, its download is started
     * and it is added to the active tasks; otherwise, a message is shown to the user.</p>
     *
     * @param task The {@link DownloadItem} to be downloaded.
     */
    public void enqueueDownload(DownloadItem task) {
        logger.log("File added to download queue name: " + task.getUrl(), true);
        if (networkMonitor.isNetworkConnected()) {
            task.setStatus(DownloadStatus.DOWNLOADING);
            // The id comes from the database insert, cast to int, and must be set before it is
            // used as the activeTasks key.
            task.setId((int)repository.insertContent(task));
            task.setHidden(true);
            DownloadService service = new DownloadService(context, this, repository, task, false);
            service.startDownload();
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloading));
            activeTasks.put(task.getId(), service);
            Intent broadcastIntent = new Intent().setAction("AUTORESUMEDOWNLOAD");
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        } else {
            logger.log("File download not started due to network unavailability " + task.getUrl(), true);
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.network_toast));
        }
    }

    /**
     * Enqueues a download task without storing it in the database and marks it as pending.
     * The task gets an id from the current time, is added to the active tasks list and its status
     * is updated to indicate it is downloading.
     * If the network is not available, a notification is shown to the user.
     *
     * @param task The DownloadItem representing the download task to be enqueued.
     */
    public void enqueueDownloadAndMarkPending(DownloadItem task) {
        logger.log("File added to download queue : " + task.getUrl(), true);
        if (networkMonitor.isNetworkConnected()) {
            task.setStatus(DownloadStatus.DOWNLOADING);
            // Not stored in the database; the cast keeps only the low 32 bits, e.g.
            // 1,700,000,000,000 ms gives id -807,049,216.
            task.setId((int)System.currentTimeMillis());
            task.setHidden(true);
            DownloadService service = new DownloadService(context, this, repository, task, false);
            service.startDownload();
            activeTasks.put(task.getId(), service);
            Intent broadcastIntent = new Intent().setAction("AUTORESUMEDOWNLOAD");
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            // Remembered after the service is registered, so cancelPendingDownload can find it in
            // activeTasks.
            queuedItem = task;
        } else {
            logger.log("File download not started due to network unavailability " + task.getUrl(), true);
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.network_toast));
        }
    }

    /**
     * Stops the last downloading item in the database, once for each active task.
     *
     * <p>If there are no active tasks, nothing happens.</p>
     *
     * <p>The method relies on the `activeTasks` map and `repository.getDownloadingContents()` to determine which download task to stop.</p>
     *
     * @see DownloadService#stopDownload()
     */
    public void cancelLastDownload() {
        // Runs once per active task; each pass re-reads the downloading list and stops its last
        // element, e.g. 2 active tasks give 2 passes.
        if (activeTasks.size() > 0) {
            int count = activeTasks.size();
            for (int index = 0; index < count; index++) {
                List<DownloadItem> downloadingTasks = repository.getDownloadingContents();
                int size = downloadingTasks.size();
                // True only when the downloading list is not empty.
                if (size - 1 > -1) {
                    DownloadItem task = downloadingTasks.get(size - 1);
                    DownloadService service = activeTasks.get(task.getId());
                    if (service != null) {
                        service.stopDownload();
                    }
                }
            }
        }
    }

    /**
     * Cancels a download task.
     *
     * <p>An active download is stopped. Otherwise its notification is removed, the file is deleted,
     * the item is marked as cancelled in the database and listeners are notified.</p>
     *
     * @param task The DownloadItem to cancel.
     */
    public void cancelDownload(DownloadItem task) {
        // The active branch only stops the service and reports; it does not change status, file or
        // repository here.
        DownloadService service = activeTasks.get(task.getId());
        if (service != null) {
            service.stopDownload();
            String cancelTransferMessage = context.getString(R.string.downloadcancel);
            String msg = task.getDescription() + " " + cancelTransferMessage;
            reportSender.logInfo(msg, LogDestination.SEND_TO_MC);
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloadcancel));
        } else {
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(task.getId());
            // Delete the downloaded file from storage
            IoUtils.deleteFile(task.getMimeType());

            // This branch does the full cleanup itself, since no running service exists for the
            // item.
            task.setStatus(DownloadStatus.DOWNLOADEDCANCELORDELETE);
            repository.updateContent(STATUS_DELETED, task);
            if (listener != null) {
                listener.onDownloadCompleteOrFail(task);
            }

            if (!sessionState.isEnabled()) {
                notifyScheduler();
            }
            String cancelTransferMessage = context.getString(R.string.downloadcancel);
            String msg = task.getDescription() + " " + cancelTransferMessage;
            reportSender.logInfo(msg, LogDestination.SEND_TO_MC);
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloadcancel));

        }
        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
    }


    /**
     * Stops an active download without showing a message to the user.
     * <p>
     * It stops the current download task and logs an informational message.
     * </p>
     *
     * @param task The DownloadItem representing the cancelled download.
     */
    public void notifyCancelled(DownloadItem task) {
        // Same as the active branch of cancelDownload but without a toast; an inactive item only
        // restarts the timer.
        DownloadService service = activeTasks.get(task.getId());
        if (service != null) {
            service.stopDownload();
            String cancelTransferMessage = context.getString(R.string.downloadcancel);
            String msg = task.getDescription() + " " + cancelTransferMessage;
            reportSender.logInfo(msg, LogDestination.SEND_TO_MC);
        }
        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
    }

    /**
     * Cancels the download of the item queued by {@link #enqueueDownloadAndMarkPending(DownloadItem)}.
     */
    public void cancelPendingDownload() {
        if (queuedItem != null) {
            notifyCancelled(queuedItem);
            // Cleared even if the item was no longer active.
            queuedItem = null;
        }
    }

    /**
     * Resumes a previously paused download task.
     *
     * <p>It retrieves the last paused item and calls {@link #resumeDownload(DownloadItem)}
     * to continue the download process.</p>
     *
     * <p>After resuming the download, the paused item is reset to indicate that no download is currently paused.</p>
     *
     * @see #resumeDownload(DownloadItem)
     */
    public void resumePausedDownload() {
        if (pausedItem != null) {
            resumeDownload(pausedItem);
            // Cleared after the attempt, even when resumeDownload only showed a network message.
            pausedItem = null;
        }
    }

    /**
     * Deletes the app folder recursively.
     *
     * @return the result of the recursive deletion
     */
    public boolean isDownloadPathWritable() {
        File appFolder = IoUtils.getAppFolder(context);
        return IoUtils.deleteRecursively(appFolder);
    }

    /**
     * Completes the download process and opens the file.
     *
     * <p>This method removes the task from the active tasks map, marks it as downloaded,
     * notifies listeners of completion and opens the file.</p>
     *
     * @param state The current state of the download process.
     * @param task  The DownloadItem representing the completed download.
     */
    public void completeAndOpenFile(int state, DownloadItem task) {
        activeTasks.remove(task.getId());
        task.setStatus(DownloadStatus.DOWNLOADED);
        if (listener != null) {
            listener.onDownloadCompleteOrFail(task);
        }

        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }

        // Preview mode opens the file without checking the auto-open preference used by
        // onStateChanged.
        openFileOnDownloadComplete(task);
    }

    /**
     * Opens the preview of the item whose preview was postponed while Surf was in the background.
     * After opening the file, it resets the pending preview item.
     */
    public void openPendingPreview() {
        if (pendingPreviewItem != null ) {
            openPreviewFileOnDownloadComplete(pendingPreviewItem);
            // Cleared after the call, so the pending item is consumed once whatever the outcome.
            pendingPreviewItem = null;
        }
    }

    /**
     * Pauses an active download task.
     *
     * <p>This method looks up the active download service for the given task ID and invokes its pause method.
     * If a matching service is found, the download is paused.</p>
     *
     * @param task The DownloadItem representing the download to be paused.
     * @see DownloadService#pauseDownload()
     */
    public void pauseDownload(DownloadItem task) {
        // Only active items can be paused; the session timer is restarted either way.
        DownloadService service = activeTasks.get(task.getId());
        if (service != null) {
            service.pauseDownload();
            String cancelTransferMessage = context.getString(R.string.download_pause);
            String msg = task.getDescription() + " " + cancelTransferMessage;
            reportSender.logInfo(msg, LogDestination.SEND_TO_MC);
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.download_pause));
        }
        if (!sessionState.isEnabled()) {
            notifyScheduler();
        }
    }


    /**
     * Resumes a download for the specified task.
     * <p>
     * This method checks the current network type, updates the stored item and restarts the download,
     * or shows a message to the user when the network is unavailable or not allowed.
     * </p>
     *
     * @param task the DownloadItem to resume downloading
     */
    public void resumeDownload(DownloadItem task) {
        // The preview variant skips the repository update done below.
        if (sessionState.getConfig().getBrowserConfig().isPreviewFiles()) {
            resumePreviewDownload(task);
            return;
        }
        logger.debug("[DownloadModule][resumeItemToDownloadQueue] name: " + task.getUrl());
        // Stored in a static field of BrowseContainerActivity, so the detected type is shared with
        // that class.
        BrowseContainerActivity.currentNetworkType = networkMonitor.getActiveNetworkType(context);
        // An empty network type never starts the download and falls through to the generic network
        // message.
        if (!"".equals(BrowseContainerActivity.currentNetworkType) &&
                !networkMonitor.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, sessionState)) {
            task.setStatus(DownloadStatus.DOWNLOADING);
            task.setHidden(true);
            // The stored status and time are updated before the service restarts.
            repository.updateStatusAndTimes(task, SurfFileUtils.getCurrentTimestamp(), true);
            // Passes true where the enqueue methods pass false.
            DownloadService service = new DownloadService(context, this, repository, task, true);
            service.startDownload();
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.download_resume));
            activeTasks.put(task.getId(), service);
            LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent().setAction("AUTORESUMEDOWNLOAD")));
            if (!sessionState.isEnabled()) {
                notifyScheduler();
            }
        } else if (!"".equals(BrowseContainerActivity.currentNetworkType)
                && networkMonitor.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, sessionState)) {
            ViewUtility.showToastOnMainThread(context, networkMonitor.getRestrictionMessage(context, BrowseContainerActivity.currentNetworkType));
        } else {
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.network_toast));
        }
    }


    /**
     * Resumes a download for the specified task when inline preview is enabled.
     * <p>
     * This method checks the current network type and restarts the download without updating the
     * stored item, or shows a message to the user when the network is unavailable or not allowed.
     * </p>
     *
     * @param task the DownloadItem to resume downloading
     */
    public void resumePreviewDownload(DownloadItem task) {
        logger.debug("[DownloadModule][resumePreviewDownload] name: " + task.getUrl());
        BrowseContainerActivity.currentNetworkType = networkMonitor.getActiveNetworkType(context);
        if (!"".equals(BrowseContainerActivity.currentNetworkType) &&
                !networkMonitor.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, sessionState)) {
            task.setStatus(DownloadStatus.DOWNLOADING);
            task.setHidden(true);
            DownloadService service = new DownloadService(context, this, repository, task, true);
            service.startDownload();

            ViewUtility.showToastOnMainThread(context, context.getString(R.string.download_resume));
            activeTasks.put(task.getId(), service);
            LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent().setAction("AUTORESUMEDOWNLOAD")));
            if (!sessionState.isEnabled()) {
                notifyScheduler();
            }
        } else if (!"".equals(BrowseContainerActivity.currentNetworkType)
                && networkMonitor.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, sessionState)) {
            ViewUtility.showToastOnMainThread(context, networkMonitor.getRestrictionMessage(context, BrowseContainerActivity.currentNetworkType));
        } else {
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.network_toast));
        }
    }


    /**
     * Replaces any earlier listener; it may stay null, and every callback checks for that.
     */
    public void setListener(DownloadStateListener listener) {
        this.listener = listener;
    }


}
