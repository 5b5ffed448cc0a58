/*
 * Resumes stored downloads through one instance created eagerly. resumeDownloads resumes each item
 * that ContentDownloadDao reports as network paused, sends a local "AUTORESUMEDOWNLOAD" broadcast,
 * and then calls resumePausedDownload.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import download.dao.ContentDownloadDao;
import net.quaritor.surf.downloadmanger.DownloadManager2;
import net.quaritor.surf.models.DownloadItem;

public class DownloadAutoResumer {

    private static DownloadAutoResumer instance;

    static {
        // Created when the class loads, so getInstance needs no locking and never returns null.
        instance = new DownloadAutoResumer();
    }

    private DownloadAutoResumer() {
    }

    public static DownloadAutoResumer getInstance() {
        return instance;
    }

    public void resumeDownloads(Context context, DownloadManager2 downloadManager,
            ContentDownloadDao contentDownloadDao) {
        List<DownloadItem> autoResumeDownloads = contentDownloadDao.getNetworkPausedContents();
        for (int i = 0; i < autoResumeDownloads.size(); i++) {
            downloadManager.resumeDownload(autoResumeDownloads.get(i));
        }
        // Sent after the individual resumes and before resumePausedDownload; LocalBroadcastManager
        // delivers it only within this app's process.
        Intent intent = new Intent().setAction("AUTORESUMEDOWNLOAD");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        downloadManager.resumePausedDownload();
    }
}
