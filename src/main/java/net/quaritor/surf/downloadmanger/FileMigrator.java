/*
 * Moves app files into the download directory given by StorageMigrationUtils. First the file from
 * pathManager.getDownloadFile() is copied to the log file and deleted. Then each completed
 * download listed by DownloadCleaner is copied into the download directory, recorded in the DAO,
 * announced with a local MIGRATE_FILE broadcast, and its old copy is deleted. startMigration sets
 * up a notification and runs this on a new thread, showing progress under id 121. The migration is
 * marked done only when a final query finds no downloads left in the content path.
 */
package net.quaritor.surf.downloadmanger;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import download.dao.ContentDownloadDao;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.controller.NotificationChannels;
import net.quaritor.surf.managers.BrowsingHistoryLoggerManager;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.DownloadCleaner;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.StorageMigrationUtils;

public class FileMigrator {
    private  final Logger logger= LoggerHolder.INSTANCE.getLogger();

    @Inject
    private BrowsingHistoryLoggerManager pathManager;

    @Inject
    public FileMigrator(){
    }

    /**
     * The check is a string prefix test. Example: with download directory "/a/Download", a file at
     * "/a/Download2/x" starts with that text, so it counts as already migrated.
     */
    private boolean needsMigration(File file) {
        return file != null
                && file.exists()
                && !file.getAbsolutePath()
                .startsWith(StorageMigrationUtils.getDownloadDirectory().getAbsolutePath());
    }

    /**
     * Used as the notification id and, as the string "121", as the channel id.
     */
    public static final int MIGRATION_NOTIFICATION_ID= 121;

    private void runMigration(Context context, ContentDownloadDao downloadDao, NotificationCompat.Builder builder, NotificationManager notificationManager, AgentPreferenceManager agentPreference) {
        List<DownloadItem> completedDownloads = DownloadCleaner.getDownloadsInContentPath(context,downloadDao);
        File seLffFile= pathManager.getDownloadFile();
        // Returns early without posting any notification when there is neither a file to move nor
        // a download to migrate.
        if (!needsMigration(seLffFile) && (completedDownloads==null || completedDownloads.size()==0))
            return;
        if (needsMigration(seLffFile)){
            try {
                // The bar is indeterminate, so the max (downloads + 1) and current value 1 only
                // animate it rather than show a fraction.
                builder.setProgress((completedDownloads != null ? completedDownloads.size():0)+1, 1, true);
                if (pathManager.getLogFile()!= null)
                    copyFile(seLffFile, pathManager.getLogFile());
                if (seLffFile.exists()){
                    if (seLffFile.delete()) {
                        logger.info("[Surf][MigrateFileManager][migratingFile] old history got deleted",true);
                    }
                }
            } catch (IOException ioException) {
                logger.error("[Surf][MigrateFileManager][migratingFile]IOException while migrating Log History: " + ioException.getCause(), true);
            }
        }
        if (completedDownloads!=null) {
            for (int i = 0; i < completedDownloads.size(); i++) {
                try {
                    // Reposts before each item, still indeterminate, with i of size as the nominal
                    // position.
                    builder.setProgress(completedDownloads.size(), i, true);
                    notificationManager.notify(MIGRATION_NOTIFICATION_ID, builder.build());

                    // The item's getMimeType() value is used as the source file path here and in
                    // the delete below. A null result, from unmounted storage or a failed copy,
                    // skips the item, which is left in the content path for a later run.
                    File newFile=moveToAppDir(completedDownloads.get(i).getMimeType());
                    if (newFile == null) continue;
                    // The DAO gets the new path before the old file is deleted, so a failed delete
                    // leaves a recorded copy rather than a lost file.
                    downloadDao.markDownloaded(completedDownloads.get(i),newFile.getAbsolutePath());
                    Intent broadcastIntent = new Intent("MIGRATE_FILE");
                    LocalBroadcastManager.getInstance(context.getApplicationContext())
                            .sendBroadcast(broadcastIntent);
                    if (new File(completedDownloads.get(i).getMimeType()).exists()) {
                        if (new File(completedDownloads.get(i).getMimeType()).delete()) {
                            logger.info("[Surf][MigrateFileManager][migratingFile] Deleted: file " + completedDownloads.get(i).getMimeType(), true);
                        }
                    }


                } catch (Exception exception) {
                    // A failure on one item is logged and the loop moves on to the next one.
                    logger.error("[Surf][MigrateFileManager][migratingFile]Exception: "+exception.getCause(), true);
                }
            }
        }
        // Queries again after the loop, so the done flag is set only when every download has left
        // the content path.
        if (DownloadCleaner.getDownloadsInContentPath(context,downloadDao).size()==0){
            StorageMigrationUtils.setMigrationDone(agentPreference,true);
        }
        builder.setContentTitle(context.getString(R.string.migration_completed));
        // Zero max with indeterminate false removes the progress bar from the final notification.
        builder.setProgress(0, 0, false);

        notificationManager.notify(MIGRATION_NOTIFICATION_ID, builder.build());
    }

    /**
     * Returns null when external storage is not mounted or the copy fails. A file with the same name in the download
     * directory is overwritten.
     */
    public File moveToAppDir(String filePath) {
        if (IoUtils.isExternalStorageMounted()) {
            File source = new File(filePath);
            // The destination keeps the source's file name. The source file is copied, not
            // removed.
            File dest = new File(StorageMigrationUtils.getDownloadDirectory(), source.getName());
            try {
                copyFile(source, dest);
            } catch (Exception e) {
                logger.error("[Surf][MigrateFileManager][moveToAppDir]Exception: "+ e.getCause(), true);
                return null;
            }
            return dest;
        }
        return  null;
    }

    /**
     * Creates missing parent directories and an empty destination. FileOutputStream then truncates
     * any existing content before the channel copies source.size() bytes starting at position 0.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            if (destFile.getParentFile().mkdirs()) {
                logger.info("[Surf][MigrateFileManager][migratingFile]Exception: Directory created"+destFile.getParentFile().getAbsolutePath(), true);
            }

        if (!destFile.exists()) {
            if (destFile.createNewFile()) {
                logger.info("[Surf][MigrateFileManager][migratingFile]Exception: New File Created file "+destFile.getAbsolutePath(), true);
            }
        }
        // Try-with-resources closes both channels and both streams, even when the transfer throws.
        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(destFile);
             FileChannel source = fis.getChannel();
             FileChannel destination = fos.getChannel()) {
            destination.transferFrom(source, 0, source.size());
        }
    }

    /**
     * Any exception is only logged, so the caller gets no signal that the copy failed.
     */
    public void copyFileSafely(String oldFilePath, String newPath)  {
        try {
            File sourcePath = new File(oldFilePath);
            File destinationPath = new File(newPath);
            copyFile(sourcePath, destinationPath);
        } catch (Exception e) {
            logger.error("[Surf][MigrateFileManager][copyOldFileToNewPath]Exception: "+ e.getCause(), true);
        }
    }

    /**
     * The builder and channel are created on the calling thread. The migration itself runs on a
     * new thread, so this method returns before any file is moved.
     */
    public void startMigration(Context context, AgentPreferenceManager agentPreference, ContentDownloadDao downloadDao) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(MIGRATION_NOTIFICATION_ID))
                .setSmallIcon(R.drawable.surf_notification_sb)
                .setContentTitle(context.getResources().getString(R.string.migration_title))
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DownloadBootstrap.init();
            notificationManager.createNotificationChannel(NotificationChannels.createChannel(String.valueOf(MIGRATION_NOTIFICATION_ID),
                    context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        new Thread(()->{
            runMigration(context, downloadDao, builder, notificationManager, agentPreference);
        }).start();
    }
}
