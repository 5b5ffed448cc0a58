/*
 * Launches the in-app PicselViewer activity for downloaded items and passes feature switches from
 * browser settings and colors from theme settings as intent extras. openFile and openDownloadById
 * both store the caller's context and the current settings in fields of one shared instance. Each
 * then opens the document directly, or, when PicselViewer is the current global context, finishes
 * it or brings it to the front and reopens after 500 ms; restartPending makes both entry points
 * return early during that wait. openDocument checks that the file exists, updates its modified
 * time in the download store and starts the viewer directly or after a confirmation dialog.
 */
package net.quaritor.surf.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BrowserSettings;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.ue2fileviewer.PicselViewer;
import net.quaritor.surf.ui.activities.DownloadContentActivity;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.urlfiltering.DialogClickListener;
import download.dao.ContentDownloadDao;

/**
 * Utility class responsible for launch the UE2 File Viewer for a Document
 */

public class FileViewerLauncher {


    /**
     * One shared instance whose fields hold the state of the latest openFile or openDownloadById
     * call, read later by openDocument and the delayed runnables.
     */
    private static FileViewerLauncher instance = new FileViewerLauncher();
    private ThemeColors themeSettings;
    private BrowserSettings viewerOptions;

    @Inject
    private  AppSettings session;

    @Inject
    private ContentDownloadDao downloadManager;

    private Context context;

    /**
     * openFile assigns this before its restartPending check, so a call made during the 500 ms wait
     * replaces the item that the delayed runnable will open.
     */
    private DownloadItem pendingFile;
    /**
     * Set when a delayed reopen is scheduled and cleared when its runnable runs; both entry points
     * return early while it is true.
     */
    private boolean restartPending;

    private FileViewerLauncher() {
    }

    /**
     * Gets instance.
     *
     * @return instance instance
     */
    public static FileViewerLauncher getInstance() {
        // Injection runs on every getInstance call, so session and downloadManager are filled in
        // before any use.
        InjectorProvider.getInstance().getInjector().injectMembers(instance);
        return instance;
    }



    private void openDocument(DownloadItem file, boolean skipDialog, boolean filesCombined) {

        // The file path is taken from the item's getMimeType() value, and createViewerIntent
        // builds its uri the same way.
        File mFile = new File(file.getMimeType());

        if (mFile.exists()) {

            // Update the 'Last Modified' time for this file.
            downloadManager.updateModifiedTime(file,  SurfFileUtils.getCurrentTimestamp(), false);

            // Reads viewerOptions and themeSettings set by the public entry point, so openDocument
            // only works after openFile or openDownloadById has run.
            Intent i = createViewerIntent(file, context, viewerOptions, themeSettings);
            // Set from openFile's readOnly argument; openDownloadById always passes false, so only
            // openFile can add these two extras.
            if (filesCombined) {
                i.putExtra("PREVIEW_FILES",  viewerOptions.isPreviewFiles());
                i.putExtra("DISABLE_DOWNLOAD",  viewerOptions.isDownloadsDisabled());
            }

            // A description whose category resolves to "Unknown" gets a toast on the main thread
            // instead of the viewer.
            if (SurfFileUtils.getUrlCategoryName(file.getDescription()).equals("Unknown")) {
                ViewUtility.showToastOnMainThread(context, context.getResources().getString(R.string.unsupported_document_type));

            } else {
                // openFile always passes true here; openDownloadById passes false, which routes
                // through the confirmation dialog.
                if (skipDialog) {
                    context.startActivity(i);
                } else {
                    showAlreadyOpenDialog(i, file);
                }
            }

        } else {

            // When the file is gone from disk, a long toast shows the item description followed by
            // the deleted message.
            ViewUtility.showLongToast(context, file.getDescription() + " " + context.getString(R.string.filedeleted));
        }

    }


    /**
     * Any click starts the viewer; the response string is not checked.
     */
    private void showAlreadyOpenDialog(final Intent I, final DownloadItem file) {
        // Display confirmation from user
        DialogClickListener dialoglistener = new DialogClickListener() {
            @Override
            public void dialogClicked(String response) {
                context.startActivity(I);
            }
        };
        CustomDialog dialog = new CustomDialog(context, dialoglistener);
        dialog.show();

        // Resized after show.
        ViewUtility.resizeDialogCompact(context, dialog);

        // Every "$" in the message template is replaced by the item's description.
        dialog.showDialog(R.drawable.ic_icon_warning ,
                context.getString(R.string.title_dialog_alert),
                context.getString(R.string.already_open_from_notification).replace("$", file.getDescription()));

    }


    /**
     * Cancel notification.
     *
     * @param context the context
     * @param fileId  the file id
     */
    public void cancelNotification(Context context, int fileId) {
        // fileId is used as the notification id; openDownloadById passes the download item's id.
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        mNotificationManager.cancel(fileId);
    }


    /**
     * Prepare Viewer intent.
     *
     * @param downloadItem the download item
     * @param mContext    the context
     * @return intent
     */
    public Intent createViewerIntent(DownloadItem downloadItem, Context mContext, BrowserSettings browserSettings, ThemeColors themeColors) {

        File currentFile = new File(downloadItem.getMimeType());
        Intent devtranIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(currentFile));
        devtranIntent.setClass(mContext, PicselViewer.class);
        devtranIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        devtranIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        devtranIntent.putExtra("VIEW", -1);
        devtranIntent.putExtra("FILE_NAME", downloadItem.getDescription());

        // viewer feature flags and theme colors
        putViewerExtras(devtranIntent, browserSettings, themeColors);
        return devtranIntent;
    }

    private void putViewerExtras(Intent devtranIntent, BrowserSettings browserOptions, ThemeColors themeSettings) {
        // The values are ints: 0 means off and 1 means on. Email is on unless sharing of
        // downloaded files is disallowed. Clipboard is on unless copy-paste is disabled. Print is on
        // unless print is disabled.
        devtranIntent.putExtra("ENABLE_EDIT", 0);
        devtranIntent.putExtra("ENABLE_SAVE", 0);
        if (browserOptions.isSharingOfDownloadedFilesDisallowed()) {
            devtranIntent.putExtra("ENABLE_EMAIL", 0);
        } else {
            devtranIntent.putExtra("ENABLE_EMAIL", 1);
        }

        if (browserOptions.isCopyPasteDisabled()) {
            devtranIntent.putExtra("ENABLE_CLIPBOARD", 0);
        } else {
            devtranIntent.putExtra("ENABLE_CLIPBOARD", 1);
        }

        if (browserOptions.isPrintDisabled()) {
            devtranIntent.putExtra("ENABLE_PRINT", 0);
        } else {
            devtranIntent.putExtra("ENABLE_PRINT", 1);

        }
        // Save as, PDF export and both upload actions are always 0 (off), whatever the settings
        // say.
        devtranIntent.putExtra("ENABLE_SAVEAS", 0);
        devtranIntent.putExtra("ENABLE_PDF_EXPORT", 0);
        devtranIntent.putExtra("ENABLE_PDF_EXPORT", 0);
        devtranIntent.putExtra("ENABLE_UPLOAD", 0);
        devtranIntent.putExtra("ENABLE_UPLOADAS", 0);

        // Also pass the theme colors
        devtranIntent.putExtra("THEME_PRIMARY_COLOR", themeSettings.getToolbarColor());
        // The text color extra takes the tab bar color.
        devtranIntent.putExtra("TEXT_PRIMARY_COLOR", themeSettings.getTabBarColor());

    }


    /**
     * Open viewer.
     *
     * @param mContext     the context
     * @param downloadItem the download item
     * @param readOnly     the read only
     */
    public synchronized void openFile(Context mContext, DownloadItem downloadItem, boolean readOnly) {

        // These fields are overwritten on every call, even when the method then returns early.
        context = mContext;
        pendingFile = downloadItem;
        // Settings are read again on each call; theme colors come from getHistoryState.
        viewerOptions =  session.getConfig().getBrowserConfig();
        themeSettings =  session.getConfig().getHistoryState();

        if (pendingFile != null) {

            // Requests are dropped while a reopen is pending or the BrowserGlobals secondary flag
            // is set.
            if (restartPending || BrowserGlobals.isSecondaryFlagSet()) {
                return;
            }
            // Check are we currently viewing a document here.
            if (BrowserGlobals.getGlobalContext() instanceof PicselViewer) {
                // Close it!
                restartPending = true;
                ((Activity) BrowserGlobals.getGlobalContext()).finish();

                // Now wait half a second for the activity to restart
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before reopening so that later requests are accepted again.
                        restartPending = false;
                        // Opens whatever pendingFile holds when the runnable runs, with the dialog
                        // skipped.
                        openDocument(pendingFile, true, readOnly);
                    }
                }, 500);


            } else {
                // No viewer is showing, so the item opens at once without the confirmation dialog.
                openDocument(downloadItem, true, readOnly);
            }
        }
    }


    /**
     * Open the file viewer for a file specified by ID
     * */
    public void openDownloadById(Context mContext, int fileID) {
        // Same field setup as openFile, which openDocument relies on when the delayed runnable
        // runs.
        context = mContext;
        viewerOptions =  session.getConfig().getBrowserConfig();
        themeSettings =  session.getConfig().getHistoryState();
        // The item is looked up by id in the download store; an unknown id gives null and nothing
        // happens.
        final DownloadItem item = downloadManager.getContentById(fileID);
        if(item == null){
            return;
        }
        if (restartPending || BrowserGlobals.isSecondaryFlagSet()) {
            return;
        }

        // The notification is cancelled only for finished downloads, keyed by the item id.
        if (item.getStatus() == DownloadStatus.DOWNLOADED) {
            cancelNotification(mContext, item.getId());
        }

        //If we are currently in the Doc Viewer
        if (BrowserGlobals.getGlobalContext() instanceof PicselViewer) {

            // The existing viewer is brought to the front instead of being finished, as openFile
            // does.
            Intent intent = new Intent(mContext, PicselViewer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is set on the
            // intent.
            mContext.getApplicationContext().startActivity(intent);

            // Only DOWNLOADED items are reopened after the delay, and they go through the
            // confirmation dialog.
            if (item.getStatus() == DownloadStatus.DOWNLOADED) {

                // Now wait 1/2 second for the activity to restart
                restartPending = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartPending = false;
                        openDocument(item, false, false);
                    }
                }, 500);
            }

        }
        //Otherwise go to the Downloads Section
        else {
            Intent intent = new Intent(mContext, DownloadContentActivity.class);
            // highlightID passes the file id to the downloads screen.
            intent.putExtra("highlightID", fileID);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.getApplicationContext().startActivity(intent);
        }
    }
}
