/*
 * Opens a file in another app through an ACTION_VIEW intent whose MIME type comes from the file
 * extension. openFile first checks that some installed activity resolves the intent. If the file's
 * absolute path contains the app's own package name, the file is copied into a "shared" folder
 * under the external cache by a FileCopyTask queued on a sequential task group, and a
 * non-cancelable loading dialog stays up until a copy callback fires. The viewer is then started
 * on the copy. Other files are opened where they are, and getInstance hands out one eagerly built
 * instance.
 */
package net.quaritor.surf.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.quaritor.surf.R;
import net.quaritor.surf.managers.TaskManager;
import net.quaritor.surf.taskgroup.SequentialTaskGroup;
import net.quaritor.surf.tasks.FileCopyTask;
import net.quaritor.surf.ui.listeners.FileCopyListener;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

/**
 * Utility Class for opening file in ThirdParty Apps
 */

public class ExternalFileOpener {

    /**
     * Created once at class load; the class has no instance fields, so every caller shares this
     * object.
     */
    private static final ExternalFileOpener instance = new ExternalFileOpener();

    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();

    private ExternalFileOpener() {

    }

    /**
     * Dismisses only when the dialog exists and is still showing, so both copy callbacks can call
     * it without checking the dialog's state first.
     */
    private  void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private File getSharedFile(Context context, File srcFile) {
        // The copy keeps the source's name, so two sources with the same name in different folders
        // map to the same shared file.
        File destFile = new File(getSharedDirectory(context), srcFile.getName());
        // An existing file is reused as is; a failed creation is only logged and the File is still
        // returned.
        if(!destFile.exists()) {
            try {
                boolean status = destFile.createNewFile();
                logger.logInfo("File " + destFile.getAbsolutePath() + "created " + status);
            } catch (IOException e) {
                logger.logError("IOException:",e,true);
            }
        }
        return destFile;
    }

    /**
     * Gets instance.
     *
     * @return instance
     */
    public static ExternalFileOpener getInstance() {
        return instance;
    }


    private Intent buildViewIntent(Context context, String extension, File file) {
        // The extension is lowercased before the lookup, and an extension the map doesn't know
        // gives a null MIME type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

        // extra handling for special types
        if ("rtf".equalsIgnoreCase(extension)) {
            mimeType = "application/rtf";
        }
        if("flv".equalsIgnoreCase(extension)){
            mimeType = "video/flv";
        }
        // The uri comes from CommonUtils.getFileUri, and the same helper is used for the original
        // and the shared copy.
        Uri uri = CommonUtils.getFileUri(context, file);
        logger.logInfo("[OpenFileInThirdPartyAppsUtility][getIntentToOpenInDefaultViewer] MimeType: " + mimeType);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the receiving app read access to the uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static File getSharedDirectory(Context context){
        // The folder is named "shared" under the external cache directory and is created on
        // demand.
        File dir = new File(context.getExternalCacheDir(), "shared");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * resolveActivity returns null when no installed activity accepts this intent's action, data
     * and type.
     */
    private boolean canHandleIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    private Dialog showLoadingDialog(Context context, String title, String text) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_common_loading);
        dialog.setCancelable(false);
        ViewUtility.resizeDialogCompact(context,dialog);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.headerTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.contentLoadingText)).setText(text);
        return dialog;
    }

    public boolean openFile(final Context context, final TaskManager taskManager, final File file) {
        final String fileName = file.getName();
        // Takes the text after the last dot, lowercased: "Report.PDF" gives "pdf". A name with no
        // dot gives lastIndexOf -1 and substring(0), so the whole name is used as the extension.
        final String fileExtensionLowerCase = fileName.substring(fileName.lastIndexOf('.')+1).toLowerCase();
        Intent openIntent = buildViewIntent(context, fileExtensionLowerCase, file);
        // Resolution is tested with the original file's uri; the copy branch builds a fresh intent
        // after the copy.
        if (canHandleIntent(context, openIntent)) {
            logger.logInfo("[OpenFileInThirdPartyAppsUtility][openFile] app is available to open");
            // A path containing the app's package name is treated as app-private storage, so the
            // file is copied into the shared directory before another app opens it.
            if(file.getAbsolutePath().contains("net.quaritor.surf")) {
                final File destFile = getSharedFile(context, file);
                final Dialog loadingDialog = showLoadingDialog(context, context.getString(R.string.opening_file), fileName);
                // The copy runs through the task manager in the sequential group, so the true
                // returned below means the copy was queued, not that a viewer opened.
                taskManager.addTask("FILE_COPY_TASK_GROUP", new FileCopyTask(new FileCopyListener() {
                    @Override
                    public void fileCopyCompleted() {
                        // Marks the copy for deletion when the virtual machine exits.
                        destFile.deleteOnExit();
                        dismissSafely(loadingDialog);
                        try {
                            // The intent is rebuilt so that its uri points to the shared copy
                            // instead of the private original.
                            context.startActivity(buildViewIntent(context, fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(), destFile));
                        }catch (ActivityNotFoundException exception){
                            logger.logWarning("[OpenFileInThirdPartyAppsUtility][openFile] sandbox file exception is: " + exception, true);
                        }
                    }

                    @Override
                    public void fileCopyFailed() {
                        // A failed copy only closes the dialog; no viewer is started and openFile
                        // has already returned true.
                        dismissSafely(loadingDialog);
                    }
                }, file, destFile), SequentialTaskGroup.class);
                return true;
            }else {
                try {
                    context.startActivity(openIntent);
                    return true;
                } catch (ActivityNotFoundException exception){
                    logger.logWarning("[OpenFileInThirdPartyAppsUtility][openFile] exception is: " + exception, true);
                    return false;
                }
            }
        }
        // Reached when no activity resolves the intent.
        return false;
    }
}
