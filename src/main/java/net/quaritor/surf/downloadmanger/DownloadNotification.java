/*
 * Builds and updates a custom-layout notification for one download, with a progress bar, a
 * pause/resume button and a cancel button that broadcast to NotificationDownloadClickReceiver, and
 * a tap action sent to DownloadNotificationClickedReceiver. show must be called first: it creates
 * the notificationManager, builder and remoteViews that every other method mutates before it
 * reposts the notification. Completed, failed, cancelNotification and progress updates are posted
 * to the main looper, while showPaused, updateTitle and cancel run on the caller's thread. Button
 * broadcasts carry action codes 1 for pause, 2 for resume and 3 for cancel.
 */
package net.quaritor.surf.downloadmanger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.NotificationChannels;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.receivers.DownloadNotificationClickedReceiver;
import net.quaritor.surf.receivers.NotificationDownloadClickReceiver;
import net.quaritor.surf.utils.CommonUtils;

public class DownloadNotification {

    /**
     * Extra keys put on the button broadcasts: the action code and the id of the notification the
     * button belongs to.
     */
    public static final String ACTION_EXTRA= "action";
    public static final String NOTIFICATION_ID_EXTRA= "notificationId";

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    private static final int PROGRESS_MAX = 100;

    private final Context context;
    private final int notificationId;
    private RemoteViews remoteViews;


    public DownloadNotification(Context context, int notificationId) {
        this.context= context;
        this.notificationId= notificationId;
    }

    /**
     * API 31 and above get a separate layout; both must contain the same view ids used below.
     */
    private int getLayoutId() {
        return Build.VERSION.SDK_INT >= 31
                ? R.layout.custom_donwload_notification_big_android12_above
                : R.layout.custom_donwload_notification_big;
    }

    /**
     * Stores the new RemoteViews in the field, so later updates change this object and repost it.
     * Progress starts at 0 of PROGRESS_MAX.
     */
    private RemoteViews buildRemoteViews(int resourceId, String title, String body, int notificationID, boolean isPaused, AppSettings appSettings) {
        remoteViews = new RemoteViews(
                context.getPackageName(),
                getLayoutId()
        );
        remoteViews.setImageViewResource(R.id.notification_icon, resourceId);
        remoteViews.setTextViewText(R.id.notification_title, title);
        remoteViews.setTextViewText(R.id.notification_url, body);
        // Title and URL text colours come from the branding in appSettings, or from defaults when
        // there is none.
        ThemeColors themeColors = CommonUtils.getBrandingOrDefault(appSettings);
        remoteViews.setTextColor(R.id.notification_title,themeColors.getTabBarColor());
        remoteViews.setTextColor(R.id.notification_url,themeColors.getIconColor());
        remoteViews.setProgressBar(R.id.notification_progress, PROGRESS_MAX, 0, false);
        remoteViews.setImageViewResource(R.id.notification_download_cancel,  R.drawable.ic_icon_close);
        Intent resumeIntent = new Intent(context,NotificationDownloadClickReceiver.class);
        // Example: isPaused true shows a play icon and sends action 2 (resume), while false shows
        // a pause icon and sends action 1 (pause).
        if (isPaused) { // paused: button resumes
            resumeIntent.putExtra(ACTION_EXTRA, 2);
            remoteViews.setImageViewResource(R.id.notification_pause_download, R.drawable.ic_icon_play);
        }else { // downloading: button pauses
            resumeIntent.putExtra(ACTION_EXTRA, 1);
            remoteViews.setImageViewResource(R.id.notification_pause_download, R.drawable.ic_icon_pausevideo);
        }
        remoteViews.setViewVisibility(R.id.notification_progress, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.notification_pause_download,View.VISIBLE);
        remoteViews.setViewVisibility(R.id.notification_download_cancel, View.VISIBLE);
        resumeIntent.putExtra(NOTIFICATION_ID_EXTRA,notificationID);

        resumeIntent.setAction("net.quaritor.action.notification.pause_resume");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // rebuilding the view updates the button's action code.
        PendingIntent pausePendingIntent =PendingIntent.getBroadcast(context, notificationID, resumeIntent, CommonUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.notification_pause_download, pausePendingIntent);

        Intent cancelDownloadIntent = new Intent(context, NotificationDownloadClickReceiver.class);
        cancelDownloadIntent.setAction("net.quaritor.action.notification.cancel");
        cancelDownloadIntent.putExtra(ACTION_EXTRA, 3);
        cancelDownloadIntent.putExtra(NOTIFICATION_ID_EXTRA,notificationID);
        // The cancel button uses request code notificationID+3, so its PendingIntent stays
        // separate from the pause/resume one that uses notificationID.
        PendingIntent cancelPendingIntent =PendingIntent.getBroadcast(context, notificationID+3, cancelDownloadIntent, CommonUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.notification_download_cancel, cancelPendingIntent);

        return remoteViews;
    }

    /**
     * Expects 0 to 100 and reposts under the field notificationId, not under any id passed to
     * show.
     */
    private void updateProgress(int progress) {
        remoteViews.setProgressBar(R.id.notification_progress, PROGRESS_MAX, progress, false);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Builds the same cancel broadcast as buildRemoteViews. showPaused and showFailed call it to
     * rebind the button after changing the view.
     */
    private void bindCancelIntent(int downloadId){
        Intent cancelDownloadIntent = new Intent(context, NotificationDownloadClickReceiver.class);
        cancelDownloadIntent.setAction("net.quaritor.action.notification.cancel");
        cancelDownloadIntent.putExtra(ACTION_EXTRA, 3);
        cancelDownloadIntent.putExtra(NOTIFICATION_ID_EXTRA,downloadId);
        PendingIntent cancelPendingIntent =PendingIntent.getBroadcast(context, downloadId + 3,
                cancelDownloadIntent, CommonUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.notification_download_cancel, cancelPendingIntent);
    }

    private void bindPauseResumeIntent(int action, int notificationId) {
        Intent intent= new Intent(context,NotificationDownloadClickReceiver.class);
        intent.putExtra(ACTION_EXTRA,action);
        intent.putExtra(NOTIFICATION_ID_EXTRA,notificationId);
        intent.setAction("net.quaritor.action.notification.pause_resume");
        PendingIntent pauseResumeIntent= PendingIntent.getBroadcast(context,notificationId, intent, CommonUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.notification_pause_download,pauseResumeIntent);
    }

    /**
     * Cancels at once on the calling thread, using the field id.
     */
    public synchronized void cancel() {
        notificationManager.cancel(notificationId);
    }

    /**
     * The change is posted to the main looper. Auto-cancel makes a tap dismiss the finished
     * notification. The progress bar and both buttons are hidden, and clearIntent removes the tap
     * action.
     */
    public synchronized void showCompleted(final String title,boolean clearIntent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                remoteViews.setImageViewResource(R.id.notification_icon, android.R.drawable.stat_sys_download_done);
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                builder.setOngoing(false);
                remoteViews.setTextViewText(R.id.notification_url, title);

                remoteViews.setProgressBar(R.id.notification_progress, 0, 0, false);
                remoteViews.setViewVisibility(R.id.notification_progress, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_pause_download, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_download_cancel, View.GONE);
                if (clearIntent){
                    builder.setContentIntent(null);
                }
                notificationManager.notify(notificationId, builder.build());
            }
        });
    }

    /**
     * The field notificationId sets the request codes of the button and tap PendingIntents, while
     * the notificationID argument is the highlightID extra and the id passed to notify. Later
     * updates repost under the field.
     */
    public synchronized void show(String fileNmae, String message, int notificationID, AppSettings appSettings, boolean isPaused) {

        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DownloadBootstrap.init();
            NotificationChannel channel = NotificationChannels.createChannel("Notification_Channel_l", "Downloading Notification", NotificationManager.IMPORTANCE_HIGH);
            // Clearing the sound keeps the high-importance channel silent while progress updates
            // repost.
            channel.setSound(null,null);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "Notification_Channel_l");
        }else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSound(null);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);

        // This local shadows the field, but buildRemoteViews also stores the same object in the
        // field, so later updates change what is shown here.
        RemoteViews remoteViews = buildRemoteViews(android.R.drawable.stat_sys_download, fileNmae,  message,notificationId, isPaused, appSettings);

        // On API 31 and above the custom views go inside DecoratedCustomViewStyle as both the
        // normal and the expanded view; older versions use setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews);
        }else {
            builder.setContent(remoteViews);
        }

        Intent dismissIntent = new Intent(context, DownloadNotificationClickedReceiver.class);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the tap broadcast reach the app even when it is in
        // the stopped state.
        dismissIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        dismissIntent.setAction("net.quaritor.action.downloadnotification");
        dismissIntent.putExtra("highlightID",notificationID);

        PendingIntent pendingIntent =PendingIntent.getBroadcast(context, notificationId, dismissIntent, CommonUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationID, builder.build());
    }

    /**
     * Runs on the caller's thread. It switches the button to play with action 2 (resume), rebinds
     * cancel, and drops the ongoing flag so the user can swipe the paused notification away.
     */
    public void showPaused(int notificationID) {
        remoteViews.setImageViewResource(R.id.notification_icon, android.R.drawable.stat_sys_download_done);
        remoteViews.setImageViewResource(R.id.notification_pause_download, R.drawable.ic_icon_play);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setOngoing(false);
        builder.setAutoCancel(false);
        remoteViews.setTextViewText(R.id.notification_url,context.getString(R.string.download_pause));
        // 2 = resume
        bindPauseResumeIntent(2,notificationID);
        bindCancelIntent(notificationID);
        notificationManager.notify(notificationID, builder.build());
    }

    /**
     * Unlike showCompleted, auto-cancel stays off, so tapping does not dismiss the failure. The
     * progress bar and both buttons are hidden, and the cancel intent is rebound on the hidden
     * button.
     */
    public synchronized void showFailed(final String message, boolean clearIntent, int notificationId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.setAutoCancel(false);
                builder.setOngoing(false);
                remoteViews.setImageViewResource(R.id.notification_icon, android.R.drawable.stat_sys_download_done);
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                builder.setOngoing(false);
                remoteViews.setTextViewText(R.id.notification_url, message);
                remoteViews.setOnClickPendingIntent(R.id.notification_pause_download, null);
                remoteViews.setOnClickPendingIntent(R.id.notification_pause_download, null);
                remoteViews.setProgressBar(R.id.notification_progress, 0, 0, false);
                remoteViews.setViewVisibility(R.id.notification_progress, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_pause_download, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_download_cancel, View.GONE);
                bindCancelIntent(notificationId);
                if (clearIntent){
                    builder.setContentIntent(null);
                }
                notificationManager.notify(notificationId, builder.build());
            }
        });
    }

    /**
     * Unlike cancel, this takes an explicit id and runs on the main looper.
     */
    public synchronized void cancelNotification(int notificationID) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(notificationID);
            }
        });

    }

    /**
     * Also resets the progress bar to 0, so a renamed download shows progress from the start.
     */
    public synchronized void updateTitle(String fileName) {
        remoteViews.setTextViewText(R.id.notification_title, fileName);
        remoteViews.setProgressBar(R.id.notification_progress, PROGRESS_MAX, 0, false);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Posts to the main looper. The value goes to updateProgress, which expects 0 to 100.
     */
    public synchronized void updateProgressAsync(int progress) {
        new Handler(Looper.getMainLooper()).post(() -> updateProgress(progress));
    }
}
