/*
 * Appends visited URLs to a text log whose location comes from the configuration's network state
 * FlaggedText. logHistoryUrl filters URLs, calls resolveLogFilePath to create and confirm the
 * file, then queues a LogHistoryUrlTask with the URL, a timestamp and the path. On Android 11 and
 * later, creation goes through MediaStore, and the last inserted URI stays in the static mediaUri,
 * which all instances share and later calls reuse. getDownloadFile and getLogFile rebuild a File
 * from the same setting through splitPath, which writes the folderPath and fileName fields.
 */
package net.quaritor.surf.managers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.Objects;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.FlaggedText;
import net.quaritor.surf.tasks.LogHistoryUrlTask;
import net.quaritor.surf.taskgroup.SequentialTaskGroup;
import net.quaritor.surf.utils.BookmarkUtils;
import net.quaritor.surf.utils.IoUtils;

public class BrowsingHistoryLoggerManager {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private AppSettings appSettings;
    private String folderPath = "";
    private String fileName;
    private TaskManager taskManager;
    /**
     * Assigned only by a successful insert in createLogFile; the update, parent-directory and
     * descriptor calls reuse whatever URI an earlier call left here.
     */
    static Uri mediaUri;

    @Inject
    public BrowsingHistoryLoggerManager(AppSettings appSettings, TaskManager taskManager) {
        this.appSettings = appSettings;
        this.taskManager = taskManager;
    }

    /**
     * Creates the log file, on Android 11 and later through ContentResolver and MediaStore.
     *
     * @param file               file to create
     * @param flaggedLogLocation folder below Downloads, may be null
     * @return whether the file could be created or opened
     */
    private boolean createLogFile(Context context, File file, final String flaggedLogLocation) {
        try {
            final String fileNameWithType = file.getName();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameWithType);
                cv.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                // DATE_ADDED holds seconds, hence the milliseconds divided by 1000.
                cv.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                // resolveLogFilePath passes an empty string, not null, when the setting has no
                // slash, so RELATIVE_PATH is still set, to the downloads directory followed by a
                // slash.
                if (flaggedLogLocation != null)
                    cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + flaggedLogLocation);
                // When isFileExist does not find the file, a new Downloads row is inserted. A
                // constraint failure on that insert is handled by clearing the pending flag on the
                // stored mediaUri instead.
                if (!isFileExist(context, file)) {
                    try {
                        mediaUri =
                                resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), cv);
                    } catch (SQLiteConstraintException e) {
                        cv.clear();
                        cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        resolver.update(mediaUri, cv, MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?", new String[]{fileNameWithType});
                    }
                } else {
                    // For a file already present, the same values plus IS_PENDING 0 are written to
                    // the stored mediaUri in one update.
                    cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(mediaUri, cv, MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?", new String[]{fileNameWithType});
                }
                // The URI's path is treated as a file path so that missing parent directories are
                // created before the stream opens.
                final File file1 = new File(mediaUri.getPath());
                Objects.requireNonNull(file1.getParentFile());
                if (!file1.getParentFile().exists()) {
                    file1.getParentFile().mkdirs(); // make parent directories
                }
                // The stream is opened and closed at once to create or open the file; nothing is
                // written.
                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(mediaUri));
                Objects.requireNonNull(fos);
                fos.close();
            } else {
                // Below Android 11, createNewFile returns false when the file already exists; that
                // is logged and still counts as success.
                final boolean flag = file.createNewFile();
                logger.info("File " + file.getAbsolutePath() + " created " + flag);
            }
        } catch (Exception e) {
            // Any failure above is logged, then a write descriptor on mediaUri is tried; only a
            // FileNotFoundException from that attempt makes the method return false.
            logger.logException("Exception:", e, true);
            try {
                context.getContentResolver().openFileDescriptor(mediaUri, "w", null);
            } catch (FileNotFoundException e1) {
                logger.logException("FileNotFoundException:", e, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Splits the configured text at its last slash, resetting both fields first.
     * logs/daily/history.txt gives logs/daily and history.txt; history.txt and /history.txt both
     * give an empty folder and history.txt.
     */
    private void splitPath(FlaggedText flaggedLogLocation) {
        String fileName = flaggedLogLocation.getText();
        folderPath = "";
        this.fileName = "";
        int index = fileName.lastIndexOf("/");
        if (index != -1) {
            folderPath = fileName.substring(0, index);
            this.fileName = fileName.substring(index + 1);
        } else {
            this.fileName = fileName;
        }
    }

    /**
     * Repeats splitPath's split at the last slash in local variables, leaving the fields
     * untouched, and places the file under IoUtils.resolveExternalPath of the folder. Returns the
     * path only when isFileExist confirms the file afterwards; failures yield an empty string.
     * synchronized serializes this instance's calls, which go through createLogFile and the static
     * mediaUri.
     */
    private synchronized String resolveLogFilePath(Context context, FlaggedText flaggedLogLocation) {
        String storagePath = "";
        String fileName = flaggedLogLocation.getText();
        try {
            String folderPath = "";
            int index = fileName.lastIndexOf("/");

            if (index != -1) {
                folderPath = fileName.substring(0, index);
                fileName = fileName.substring(index + 1);
            }

            File file = new File(IoUtils.resolveExternalPath(folderPath), fileName);
            try {
                final File parentFolder = file.getParentFile();
                if (!parentFolder.exists()) {
                    parentFolder.mkdirs();
                }
                // This result is only logged; the isFileExist check below decides what is
                // returned.
                final boolean flag = createLogFile(context, file, folderPath);

                if (flag) {
                    logger.info("[getLogFilePath][BrowsingHistoryLoggerManager] createNewFile at " + file.getAbsolutePath() + " Flag " + flag);
                }

            } catch (Exception e) {
                logger.error("[getLogFilePath][BrowsingHistoryLoggerManager] exception observed in createNewFile ", e);
            }
            if ((isFileExist(context, file))) {
                storagePath = file.getPath();
            }
        } catch (Exception ex) {
            logger.error("[getLogFilePath][BrowsingHistoryLoggerManager] exception observed ", ex);
        }
        return storagePath;
    }

    /**
     * On Android 11 and later, the file must map through this app's FileProvider authority, the
     * package name plus .fileprovider. The first column of the first row, the display name for a
     * null projection, must equal the file name ignoring case, and the file must exist on disk. A
     * path outside the provider's roots throws, which is logged and reads as false.
     */
    private boolean isFileExist(Context context, File file) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext()
                        .getPackageName() + ".fileprovider", file);
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getString(0)
                            .equalsIgnoreCase(file.getName()) && file.exists())
                        return true;
                }

            } catch (Exception e) {
                logger.logMessage("[BrowsingHistoryLoggerManager][isFileExist]" + e.getMessage(), true);
            }
        } else {
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    public File getDownloadFile() {
        FlaggedText flaggedLogLocation = appSettings.getConfig()
                .getNetworkState();
        if (flaggedLogLocation.isActive()) {
            splitPath(flaggedLogLocation);
            // A separator is added only when the folder lacks a leading slash, so logs and /logs
            // both give the external storage root followed by /logs.
            String path = folderPath.startsWith("/") ? Environment.getExternalStorageDirectory() + folderPath : Environment.getExternalStorageDirectory() + File.separator + folderPath;
            return new File(path, fileName);
        }
        return null;
    }

    /**
     * Resolves through IoUtils.resolveExternalPath as resolveLogFilePath does, so the result names
     * the file that logHistoryUrl writes to; returns null when the setting is inactive.
     */
    public File getLogFile() {
        FlaggedText flaggedLogLocation = appSettings.getConfig()
                .getNetworkState();
        if (flaggedLogLocation.isActive()) {
            splitPath(flaggedLogLocation);
            return new File(IoUtils.resolveExternalPath(folderPath), fileName);
        }
        return null;
    }

    public void logHistoryUrl(final Context context, final String url) {
        final FlaggedText flaggedLogFileLocation = appSettings.getConfig().getNetworkState();
        // Nothing is logged when the setting is missing, inactive or empty.
        if (flaggedLogFileLocation != null && flaggedLogFileLocation.isActive() && !flaggedLogFileLocation.getText()
                .equals("")) {
            // Null, empty, the bundled home page and about:blank are not recorded.
            if (url != null && !"".equals(url) && !"file:///android_asset/SurfHome.html".equals(url) && !"about:blank".equals(url)) {
                // Resolving the path on every call also recreates the file if it has gone missing.
                String logFileLocation = resolveLogFilePath(context, flaggedLogFileLocation);
                if ("".equals(logFileLocation)) {
                    logger.info("[logHistoryUrl][BrowsingHistoryLoggerManager] storagePath is empty");
                    return;
                }
                LogHistoryUrlTask logHistoryUrlTask = new LogHistoryUrlTask(url, BookmarkUtils.currentTimestamp(), logFileLocation);
                // Tasks go to HISTORY_LOGGER_TASK_GROUP with SequentialTaskGroup, each carrying
                // the timestamp taken at queue time.
                taskManager.addTask("HISTORY_LOGGER_TASK_GROUP", logHistoryUrlTask, SequentialTaskGroup.class);
            } else {
                logger
                        .info("[logHistoryUrl][BrowsingHistoryLoggerManager] url is null or empty or home catalog or about blank");
            }
        }
    }

}
