/*
 * Copies the file named by a link into local storage while a loading dialog that the user cannot
 * cancel is shown, then records the file in the content download table. downloadFile is the entry
 * point. It refuses excluded names, requires mounted external storage and picks a destination
 * through prepareDownloadPath. It renames the file when it already exists or the DAO reports the
 * path for a download in progress, then hands off to startFileCopy. The destination path travels
 * in the currentFilePath field and in the item's mime type field. The copy task's callbacks write
 * the DAO row, close the dialog and show a toast with the outcome.
 */
package net.quaritor.surf.downloadmanger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import download.dao.ContentDownloadDao;
import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.models.StorageLocation;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.managers.TaskManager;
import net.quaritor.surf.taskgroup.SequentialTaskGroup;
import net.quaritor.surf.tasks.FileCopyTask;
import net.quaritor.surf.ui.listeners.FileCopyListener;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.ViewUtility;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import app.util.StringExtKt;

public class PreviewFileDownloadManager {

    private final DownloadManager2 downloadManager;
    private final ContentDownloadDao contentDownloadDao;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    /**
     * Guice fills these annotated fields after the constructor returns, so they are null inside
     * the constructor and can only be used from later calls.
     */
    @Inject
    private AgentPreferenceManager preferenceStore;
    @Inject
    private TaskManager taskManager;
    @Inject
    private AppSettings appSettings;
    @Inject
    private SessionTimeoutController sessionTimeoutController;

    private final Context context;
    /**
     * Set by prepareDownloadPath and overwritten in downloadFile after renaming; downloadFile is
     * synchronized, which keeps two calls on this instance from interleaving writes here.
     */
    private String currentFilePath;
    private final DownloadHelper downloadHelper;
    private static final int STATUS_CODE = 3;

    @Inject
    public PreviewFileDownloadManager(Context context, DownloadManager2 downloadManager, ContentDownloadDao contentDownloadDao, DownloadHelper downloadHelper) {
        this.context = context;
        this.downloadManager = downloadManager;
        this.contentDownloadDao = contentDownloadDao;
        this.downloadHelper = downloadHelper;
    }

    /**
     * Sets the final file location for the download.
     *
     * @param downloadItem Download object
     * @return whether the file is already present
     */
    private boolean prepareDownloadPath(DownloadItem downloadItem) {

        // The description doubles as the file name; truncateLongString shortens it once, and that
        // shortened name builds the path and is passed to the availability check.
        String truncatedFileName = StringExtKt.truncateLongString(downloadItem.getDescription());
        final boolean isExternal = downloadItem.getStorage() == StorageLocation.EXTERNAL_STORAGE;
        // Only EXTERNAL_STORAGE items use the download folder resolved from preferences; any other
        // storage value, null included, selects the app data path.
        if (isExternal) {
            currentFilePath = IoUtils.resolveDownloadPath(truncatedFileName, preferenceStore);
        } else {
            currentFilePath = IoUtils.getAppDataFilePath(truncatedFileName, context);
        }
        return downloadHelper.isFileAvailable(downloadItem, truncatedFileName, currentFilePath);
    }

    /**
     * Initiates file copy task for file download using FileCopyTask
     * @param context context for the loading dialog and messages
     * @param srcFile Source file path
     * @param downloadItem Represents file information and url
     */
    private void startFileCopy(final Context context, final String srcFile, final DownloadItem downloadItem) {
        // The dialog is shown before any file work and is closed by the copy callbacks below.
        final Dialog loadingDialog=showLoadingDialog(context,context.getString(R.string.downloading),downloadItem.getDescription());
        // The destination comes from the mime type field, which downloadFile sets to the resolved
        // path. An empty file is created there first; if creation fails, the failure is only
        // logged and the copy is still queued.
        final File file = new File(downloadItem.getMimeType());
        if (!file.exists()) {
            try {
                boolean flag = file.createNewFile();
                logger.info("File " + file.getAbsolutePath() + " created: " + flag);
            } catch (IOException e) {
                logger.error("exception observed ", e);
            }
        }
        FileCopyTask fileCopyTask = new FileCopyTask(new FileCopyListener() {
            @Override
            public void fileCopyCompleted() {
                // The insert runs first so that its returned row id, narrowed to int, is already
                // on the item when updateContent receives it together with the hidden and
                // DOWNLOADED values.
                long insertId = contentDownloadDao.insertContent(downloadItem);
                downloadItem.setId((int) insertId);
                downloadItem.setHidden(true);
                downloadItem.setStatus(DownloadStatus.DOWNLOADED);
                contentDownloadDao.updateContent(STATUS_CODE, downloadItem);
                dismissDialog(loadingDialog);
                ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloadcomplete));
            }

            @Override
            public void fileCopyFailed() {
                // On failure no DAO row is written; the callback only shows the toast and closes
                // the dialog.
                ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloadfail));
                dismissDialog(loadingDialog);
            }
        }, new File(srcFile), file);
        // Every copy from this class is queued under the FILE_COPY_TASK_GROUP key with
        // SequentialTaskGroup.
        taskManager.addTask("FILE_COPY_TASK_GROUP", fileCopyTask, SequentialTaskGroup.class);
    }

    private void dismissDialog(Dialog loadingDialog) {
        // Accepts a null dialog and one that is already closed, so a second call does nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void restartSessionTimerIfNeeded() {
        // A timeout of zero or below leaves the timer alone; any positive value restarts it.
        if (appSettings.getConfig().getBrowserConfig().getInactivityTimeout() > 0) {
            sessionTimeoutController.restartSessionTimer();
        }
    }

    private Dialog showLoadingDialog(Context context, String loadingHeader, String fileName) {
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setContentView(R.layout.dialog_common_loading);
        // Not cancelable, so the back button and taps outside cannot close it; in this class only
        // dismissDialog closes it.
        loadingDialog.setCancelable(false);
        ViewUtility.resizeDialogCompact(context, loadingDialog);
        loadingDialog.show();
        TextView headingText = loadingDialog.findViewById(R.id.headerTitle);
        headingText.setText(loadingHeader);

        TextView contentView = loadingDialog.findViewById(R.id.contentLoadingText);
        contentView.setText(fileName);
        return loadingDialog;
    }

    /**
     * Download file from given link
     *
     * @param context     requester context.
     * @param link        link url from which file download
     * @param description file description
     */
    public synchronized void downloadFile(Context context, final String link, final String description) {
        logger.info("[PreviewFileDownloadManager][downloadFile] fileName: " + description);
        // When isExcludedExtension reports true, the download is refused with a toast and nothing
        // is written.
        if (downloadHelper.isExcludedExtension(description)) {
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.downloadrestricted));
            return;
        }
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setDescription(description);
        downloadItem.setUrl(link);
        // Without mounted external storage nothing is copied, even for items that would go to app
        // data, and the storage-not-present toast is shown.
        final boolean externalMemoryAvailable = IoUtils.isExternalStorageMounted();

        if (externalMemoryAvailable) {
            //Create parent folder if not exist
            IoUtils.createDownloadFolder(preferenceStore);
            // Holds prepareDownloadPath's result: true when a file already sits at the resolved
            // path.
            boolean isExternalStorage = prepareDownloadPath(downloadItem);
            downloadItem.setMimeType(currentFilePath);
            // A collision is either an existing file or the DAO reporting this path, which is read
            // back from the mime type field, for a download in progress. For example, a second
            // request for report.pdf while the first is still copying gets a unique name from
            // generateUniqueFileName.
            if (isExternalStorage || contentDownloadDao.hasDownloadingContentPath(downloadItem.getMimeType())) {
                downloadItem = BrowserGlobals.generateUniqueFileName(downloadItem, preferenceStore, contentDownloadDao);
                // The returned item's mime type holds the new path, so currentFilePath is brought
                // in line with it.
                currentFilePath = downloadItem.getMimeType();
                startFileCopy(context, link, downloadItem);
                // Only the renamed branch restarts the session timer; a direct copy does not.
                restartSessionTimerIfNeeded();
            } else {
                startFileCopy(context, link, downloadItem);
            }
        } else {
            logger.info("[PreviewFileDownloadManager][downloadFile][StorageNotExist] file_url: " + downloadItem.getUrl());
            ViewUtility.showToastOnMainThread(context, context.getString(R.string.storagenotprasent));
        }
    }

}
