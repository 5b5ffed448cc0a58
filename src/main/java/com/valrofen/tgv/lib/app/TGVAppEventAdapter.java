package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVError;

/**
 * Default implementation of TGVAppEventListener.
 * <p>
 * A request to shut down the host application shuts down the TGV application;
 * all other events are ignored. Subclasses override the events they need.
 *
 * @see TGVAppEventListener
 */
public class TGVAppEventAdapter implements TGVAppEventListener {

    /**
     * Shuts down the TGV application when the host application is requested to shut down.
     */
    public void onRequestShutdown(TGVAppRequestShutdownEvent event) {
        // Only SHUTDOWN_HOST_APPLICATION triggers a shutdown; other shutdown types are ignored.
        // Subclasses overriding this lose that behaviour unless they call super.
        if (event.getShutdownType() == TGVAppShutdownType.SHUTDOWN_HOST_APPLICATION) {
            TGVApp.getInstance().shutDown();
        }
    }

    /**
     * The remaining handlers are deliberate no-ops, so a subclass overrides only the events it
     * cares about and inherits silence for the rest.
     */
    public void onDocumentClosed() {
    }

    public void onDocumentLoadCancel(String url) {
    }

    public void onDocumentLoaded(TGVAppDocumentLoadedEvent event) {
    }

    public void onDocumentOnScreen(String url) {
    }

    public void onError(TGVError error, boolean fatal) {
    }

    public void onFatal() {
    }

    public void onFileInfoResult(TGVAppFileInfoResultEvent event) {
    }

    public void onFileProgressResult(TGVAppFileProgressResultEvent event) {
    }

    public void onInitComplete(TGVAppInitCompleteEvent event) {
    }

    public void onInitFailed(TGVAppInitFailedEvent event) {
    }

    public void onInlineTextEntry(boolean open, boolean changeStarted, boolean changeCommitted) {
    }

    public void onMenuItemSelected(int index) {
    }

    public void onPdfExportResult(TGVAppPdfExportResult pdfExportResult) {
    }

    public void onSaveToTempFileInfoEvent(TGVAppSaveToTempFileEvent event, String tempFilePath) {
    }

    public void onScreenPagesChanged(int screenId, int pagesAbove){
    }

    public void onSetFullScreen(boolean fullscreen) {
    }

    public void onSetRequestedOrientation(int orientation) {
    }

    public void onSplashScreenDone() {
    }
    
    public void onUe2FileviewerViewChanged(int value) {
    }
    
    public void onUe2FileviewerTopbarStatusChanged(int sizeInfo)
    {        
    }
    
    public void onUe2FileviewerDocEditStateChanged(int state) {
    }
    
    public void onSetClipboardText(String text) {
    }

    public void onStartActivityWithIntent(String action, boolean flags, String data) {
    }

    public void onTitleInfo(String title) {
    }

}
