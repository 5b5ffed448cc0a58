package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVError;

import java.util.EventListener;

/**
 * Interface to be implemented by an agent requiring to receive notification of events from the TGV
 * application controller.
 *
 * @see TGVAppEventAdapter
 */
public interface TGVAppEventListener extends EventListener {

    /**
     * Indicates the currently open document has been closed.
     */
    public void onDocumentClosed();

    /**
     * Called when a request to load a document has been cancelled.
     *
     * @param documentURL Document in question
     */
    public void onDocumentLoadCancel(String documentURL);

    /**
     * Indicates that a document has been loaded.
     *
     * @param event the onDocumentLoaded event, holding the details of the load
     */
    public void onDocumentLoaded(TGVAppDocumentLoadedEvent event);

    /**
     * Indicates that a document is on the screen
     *
     * @param documentURL Document in question
     */
    public void onDocumentOnScreen(String documentURL);

    /**
     * Catch all error event.
     *
     * @param error What the error is.
     * @param fatal Whether the error is fatal for the application or not.
     */
    public void onError(TGVError error, boolean fatal);

    /**
     * Indicates that TGV has hit a fatal condition.
     */
    public void onFatal();

    /**
     * Resulting file information (title, URL and MIME type)
     *
     * @param event The result of the operation
     */
    public void onFileInfoResult(TGVAppFileInfoResultEvent event);

    /**
     * Progress information for a file being loaded
     *
     * @param event The result of the operation
     */
    public void onFileProgressResult(TGVAppFileProgressResultEvent event);

    /**
     * Called when TGV initialisation is complete.
     *
     * @param event Contains the info
     */
    public void onInitComplete(TGVAppInitCompleteEvent event);

    /**
     * Called when initialisation has failed.
     *
     * @param event Contains error info
     */
    public void onInitFailed(TGVAppInitFailedEvent event);

    /**
     * Provides feedback for inline text entry.
     *
     * @param open           Indicates that inline text entry is open
     * @param changeStarted  Indicates inline text entry has changed
     * @param changeCommited Indicates inline text entry has committed
     */
    public void onInlineTextEntry(boolean open, boolean changeStarted, boolean changeCommited);

    /**
     * Provides the result of a PDF document export request
     *
     * @param result The result of the operation
     */
    public void onPdfExportResult(TGVAppPdfExportResult result);

    /**
     * Called when TGV asks for a shutdown.
     *
     * @param event Contains the shutdown type
     */
    public void onRequestShutdown(TGVAppRequestShutdownEvent event);

    /**
     * Called when a menu item from the currently active menu in TGV has been selected.
     *
     * @param resource The resource identifier of the menu item selected.
     */
    public void onMenuItemSelected(int resource);

    /**
     * Information regarding a save to a temporary file
     *
     * @param event The result of the operation
     * @param tempFilePath Path of the temporary file
     */
    public void onSaveToTempFileInfoEvent(TGVAppSaveToTempFileEvent event, String tempFilePath);

    /**
     * Called when the pages of the current document on screen have changed.
     *
     * @param screenId    The index of the screen the event refers to
     * @param pagesAbove  Number of pages above the current rendered page
     */
    public void onScreenPagesChanged( int screenId, int pagesAbove);

    /**
     * Called to inform the viewer to set (or leave) fullscreen mode.
     *
     * @param fullscreen If true will enter fullscreen mode, if false will leave fullscreen mode.
     */
    public void onSetFullScreen(boolean fullscreen);

    /**
     * Called when the viewer requests that the hosting activity set orientation,
     * for use with android.content.pm.ActivityInfo fixed values.
     */
    public void onSetRequestedOrientation(int orientation);

    /**
     * Called to inform the viewer that the splash screen should be hidden.
     */
    public void onSplashScreenDone();
    
    /**
     * Indicates that the viewing mode has changed
     */
    public void onUe2FileviewerViewChanged(int fileviewerViewModes);

    /**
     * Indicates that the visibility status of the top toolbar has changed
     */
    public void onUe2FileviewerTopbarStatusChanged(int sizeInfo);

    /**
     * Indicates that the editing state of the document has changed
     */
    public void onUe2FileviewerDocEditStateChanged(int docEditState);
    
    /**
     * Called when text has been supplied from TGV to set to the Android Clipboard.
     *
     * @param text Word or phrase to set.
     */
    public void onSetClipboardText(String text);
    
    /**
     * Called when TGV requests that an intent be launched.
     *
     * @param action            Refer to android.content.Intent for valid constants
     * @param checkServiceExist Whether to check that a handler for the intent exists
     * @param data              URI formatted string to the data being passed, may be empty
     */
    public void onStartActivityWithIntent(String action, boolean checkServiceExist, String data);

  /**
   * Called to send a message from viewer telling the app to set the
   * name/title of the current document.
   * 
   * @param nameTitle
   *          document name
   */
  public void onTitleInfo(String nameTitle);

}
