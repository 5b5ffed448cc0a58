/*
 * Handles pause, resume and cancel actions from download notifications. The action extra picks the
 * operation, and notificationId is used as the id of the download record in ContentDownloadDao.
 */
package net.quaritor.surf.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Injector;

import download.dao.ContentDownloadDao;

import net.quaritor.surf.downloadmanger.DownloadManager2;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.DownloadItem;

public class NotificationDownloadClickReceiver extends BroadcastReceiver {
    @Inject
    private ContentDownloadDao contentDownloadDao;
    @Inject
    private DownloadManager2 downloadModule;
    @Inject
    private AppSettings appSettings;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Injector injector = InjectorProvider.getInstance().getInjector();
        injector.injectMembers(this);
        Bundle bundle = intent.getExtras();
        // getInt returns 0 when the key is missing, and 0 or any value outside 1 to 3 does
        // nothing.
        int action = bundle.getInt("action");
        switch (action) {
            case 1:
                downloadModule.pauseDownload(contentDownloadDao.getContentById(bundle.getInt("notificationId")));
                break;
            case 2:
                downloadModule.resumeDownload(contentDownloadDao.getContentById(bundle.getInt("notificationId")));
                break;
            case 3:
                int notificationDownloadId = bundle.getInt("notificationId");
                DownloadItem downloadItem = contentDownloadDao.getContentById(notificationDownloadId);
                // If the record no longer exists, only the notification with that id is dismissed,
                // so a stale notification can still be cleared.
                if (downloadItem != null) {
                    downloadModule.cancelDownload(downloadItem);
                } else {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationDownloadId);
                }
                break;
        }
    }

}
