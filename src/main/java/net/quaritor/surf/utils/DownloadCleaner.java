/*
 * Cleans up download records and their files through the ContentDownloadDao. Both delete methods
 * read the rows returned for filter 1, pass each affected item to updateContent with code 2, and
 * delete the file at the path held by the item's getMimeType(). They log the description only when
 * deletion succeeds. getDownloadsInContentPath builds two path prefixes and hands the query itself
 * to the DAO.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import download.dao.ContentDownloadDao;

import net.quaritor.surf.downloadmanger.DownloadManager;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadState;
import net.quaritor.surf.models.DownloadStatus;

import java.io.File;
import java.util.List;

public class DownloadCleaner {

    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();

    private static final String fileDeletedMessage = "File Deleted: ";

    /**
     * With currentDownloadManager true, the status is compared with the DownloadStatus enum.
     * Otherwise both sides are reduced to toInt() values and compared with DownloadState. Either
     * way, finished items keep their row and file.
     */
    public static void deleteIncompleteFiles(boolean currentDownloadManager, ContentDownloadDao contentDownloadDao) {
        List<DownloadItem> downloadItems = contentDownloadDao.getContentsByFilter(1);
        for (int k = 0; k < downloadItems.size(); k++) {
            if (currentDownloadManager) {
                if (downloadItems.get(k).getStatus() != DownloadStatus.DOWNLOADED) {
                    contentDownloadDao.updateContent(2, downloadItems.get(k));
                    if (new File(downloadItems.get(k).getMimeType()).delete()) {
                        logger.debug(fileDeletedMessage + downloadItems.get(k).getDescription(), false);
                    }
                }
            } else {
                if (downloadItems.get(k).getStatus().toInt() != DownloadState.DOWNLOADED.toInt()) {
                    contentDownloadDao.updateContent(2, downloadItems.get(k));
                    if (new File(downloadItems.get(k).getMimeType()).delete()) {
                        logger.debug(fileDeletedMessage + downloadItems.get(k).getDescription(), false);
                    }
                }
            }
        }
    }


    /**
     * Unlike deleteIncompleteFiles, this removes finished items too. Each path is handed to the
     * media scanner and the download is cancelled before its row is updated and its file deleted.
     */
    public static void deleteAllDownloads (Context context, ContentDownloadDao contentDownloadDao, DownloadManager downloadManager) {
        List<DownloadItem> downloadItems = contentDownloadDao.getContentsByFilter(1);
        for (int k = 0; k < downloadItems.size(); k++) {
            MediaScannerConnection.scanFile(context, new String[]{downloadItems.get(k).getMimeType()}, null, null);
            downloadManager.cancelDownload(false, downloadItems.get(k));
            contentDownloadDao.updateContent(2,
                    downloadItems.get(k));

            if (new File(downloadItems.get(k).getMimeType()).delete()) {
                logger.debug(fileDeletedMessage + downloadItems.get(k).getDescription(), false);
            }
        }
    }

    /**
     * Queries downloads by content path against the download and app data directories.
     */
    public static List<DownloadItem> getDownloadsInContentPath(Context context, ContentDownloadDao contentDownloadDao){
        // Both prefixes are absolute paths: the shared download directory and the app's private
        // files directory.
        String downloadPath = StorageMigrationUtils.getDownloadDirectory().getAbsolutePath();
        String appDataPath = context.getFilesDir().getAbsolutePath();

        return contentDownloadDao.getContentsExcludingPrefixes(
                "contentPath", downloadPath, appDataPath);
    }
}
