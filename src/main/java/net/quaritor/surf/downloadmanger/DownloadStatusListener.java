/*
 * Callback contract for a download's progress, completion, pause, resume and state changes. The
 * pause and resume callbacks also carry the percent and speed at that moment.
 */
package net.quaritor.surf.downloadmanger;

import net.quaritor.surf.models.DownloadItem;

/**
 * Progress callbacks report a percentage and a speed in bytes per second.
 */
public interface DownloadStatusListener {
    void onProgressUpdated(DownloadItem item, int percent, int speedBytesPerSec);
    void onCompleted(DownloadItem item);
    void onStateChanged(int state, DownloadItem item);
    void onPaused(DownloadItem item,int percent,int speedBytesPerSec);
    void onResumed(DownloadItem item,int percent,int speedBytesPerSec);
}
