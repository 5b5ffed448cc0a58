package com.valrofen.tgv.lib.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.valrofen.tgv.lib.TGVCommand;
import com.valrofen.tgv.lib.TGVCommandResult;
import com.valrofen.tgv.lib.TGVError;
import com.valrofen.tgv.lib.TGVErrorMap;
import com.valrofen.tgv.lib.TGVInstanceManager;
import com.valrofen.tgv.lib.TGVKey;
import com.valrofen.tgv.lib.TGVLog;
import com.valrofen.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Singleton Java interface to the native document engine. Public methods forward requests to the 
 * native layer; the fire* methods are called from the native layer and dispatch the resulting 
 * events to all registered listeners on the main thread.
 */
public final class TGVApp {

    /**
     * Event sent to this object's listeners when the document has been closed.
     */
    private class TGVAppDocumentClosedEvent extends EventObject {
        /**
         * Constructor.
         * @param source - the object of interest (TGVApp).
         */
        public TGVAppDocumentClosedEvent(Object source) {
            super(source);
        }
    }

    /** Message id sent from java to the native C++ layer: use external upload. */
    public static final int PicselAppMsg_UseExternalUpload = 0x1000; 
    /** Message id sent from java to the native C++ layer when the external upload has completed. */
    public static final int PicselAppMsg_UploadComplete = 0x1001;
    /** Message id sent from java to the native C++ layer when the external upload has failed. */
    public static final int PicselAppMsg_UploadFailed = 0x1002;
    /** Message id used by Java to notify the native C++ layer of a network state change. */
    public static final int PicselAppMsg_NeworkStateChanged = 0x1003;
    /** Debug tag used to refer to this file. */
    private static final String debugTag = "TGVApp";
    /** Holds the singleton instance. */
    private static TGVInstanceManager<TGVApp> instanceManager = new TGVInstanceManager<TGVApp>();

    /**
     * Application context, used to find the local application storage directory.
     */
    private Context appContext;

    /**
     * Collection of all listeners registered to this object of interest. Event handling methods will be 
     * called on all listeners in this set.
     */
    private Set<TGVAppEventListener> appListeners = null; // List of std event listeners.

    /**
     * Handler on the main thread. Used for posting application event messages.
     */
    private Handler msgQueue; // Used for message passing.

    /**
     * Private TGVApp constructor (for purpose of singleton design pattern).
     */
    private TGVApp() {
        // Native initialisation runs first. The handler and the listener set only exist once it
        // returns, and every fire* method reads both. So no fire* call may arrive while initApp is
        // still running.
        initApp();
        // The main looper is used so that every listener callback runs on the main thread,
        // whichever thread the native layer calls a fire* method from.
        msgQueue = new Handler(Looper.getMainLooper()); // Creates handler using the main thread's Looper.
        // Because this is a set, registering the same listener twice keeps a single entry, and
        // that listener is notified once per event. The iteration order is not defined, so neither
        // is the order in which listeners are called.
        appListeners = new HashSet<TGVAppEventListener>(); // Stores objects such that no duplicates 
        // can be added.       
    }

    /**
     * getInstance method - Used with the singleton pattern. Returns the Tgv singleton object, 
     * creating it on first use.
     * @param = None.
     * @return Tgv singleton object.
     * 
     * @exception TGVRuntimeException
     */
    public static synchronized TGVApp getInstance() throws 
    TGVRuntimeException {

        // This method is synchronized, so two threads calling it at once cannot each build an
        // instance. Only the first call constructs the object and runs initApp.
        TGVApp instance = instanceManager.getInstance();
        if ( instance == null )
        {
            // After removeInstance has cleared the stored instance, the next call reaches this
            // line again. It builds a fresh object, which runs initApp again and starts with no
            // listeners.
            instance = new TGVApp();
            instanceManager.putInstance(instance);
        }
        return instance;
    }

    /**
     * notifyAppEvent private method - used from other parts of the TGV API to fire events to registered 
     * listeners. Returns void.
     * @param event - One or more events, subclasses of EventObject.
     */
    private void notifyAppEvent(EventObject event) {

        // Each listener gets its own posted task, so a slow listener delays only the tasks queued
        // behind it on the main thread.
        Iterator<TGVAppEventListener> i = appListeners.iterator();

        // Notify all listeners, do not let listeners with errors stop notification to other listeners.
        while (i.hasNext()) { // Are there more elements in this collection.
            TGVAppEventListener listener = i.next();
            try {
                notifyAppEvent(event, listener);
            } catch (RuntimeException e) {
                // Ignore.
            }
        }
    }

    /**
     * Posts the event to the main thread and dispatches it to the listener method for its type.
     * @param event - the event object.
     * @param listener - the event callback destination, used by event object to dispatch to.
     *
     */
    @SuppressWarnings("unused")
    private void notifyAppEvent(final EventObject event, final TGVAppEventListener listener) {

        // Use messaging queue to avoid cross-thread violations.
        msgQueue.post(
                new Runnable() {
                    // This runs later on the main thread, after the fire* method has already
                    // returned to the native layer.
                    public void run() {

                        //Use Double dispatch.
                        if (event instanceof TGVAppInitCompleteEvent)
                        {
                            listener.onInitComplete((TGVAppInitCompleteEvent)event);
                        }
                        else if (event instanceof TGVAppInitFailedEvent)
                        {
                            listener.onInitFailed((TGVAppInitFailedEvent)event);
                        }
                        else if (event instanceof TGVAppRequestShutdownEvent)
                        {
                            listener.onRequestShutdown((TGVAppRequestShutdownEvent)event);
                        }
                        else if (event instanceof TGVAppFileProgressResultEvent)
                        {
                            listener.onFileProgressResult((TGVAppFileProgressResultEvent)event);
                        }
                        else if (event instanceof TGVAppDocumentLoadedEvent)
                        {
                            listener.onDocumentLoaded((TGVAppDocumentLoadedEvent)event);
                        }
                        else if (event instanceof TGVAppDocumentClosedEvent)
                        {
                            // The closed event carries no data, so the listener method takes no
                            // argument.
                            listener.onDocumentClosed();
                        }
                        else if (event instanceof TGVAppFileInfoResultEvent)
                        {
                            listener.onFileInfoResult((TGVAppFileInfoResultEvent)event);
                        }
                    }
                });
    }

    /**
     * removeInstance - Removes the stored singleton instance. Returns void.
     * @param = None.
     */
    private static synchronized void removeInstance() {
        // This only clears the stored singleton reference. The existing object and its listeners
        // are left as they are, and the next getInstance builds a new object.
        instanceManager.removeInstance();
    }


    /** 
     * Called from the native C++ layer when the document has been closed.
     * It is used to launch the actual callback which will dispatch the event to all listeners.
    */
    @SuppressWarnings("unused")
    void fireDocumentClosedEvent() {
        TGVLog.d(debugTag, "fireDocumentClosedEvent");
        // When no listener is registered, no event object is built and nothing is posted.
        if (!appListeners.isEmpty()) {
            notifyAppEvent(new TGVAppDocumentClosedEvent(this));
        }
    }

    /**
     * Initialises the native side of this object.
     */
    private native void initApp();

    /**
     * This call is made from the native C++ layer. It is used to launch the actual callback 
     * which will dispatch the event to all listeners.  Returns void.
     */
    @SuppressWarnings("unused")
    void fireDocumentLoadCancelledEvent(final String filePath) {
        TGVLog.d(debugTag, "fireDocumentLoadCancelledEvent");
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                // Each listener call is wrapped on its own, so a RuntimeException
                                // from one listener is swallowed on the main thread and the
                                // remaining tasks still run.
                                listener.onDocumentLoadCancel(filePath);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which will dispatch the event to all listeners.
     */
    @SuppressWarnings("unused")
    void fireDocumentLoadedEvent(
                final int loadedStatus,
                final int pageCount,
                final boolean webViewUsed,
                final boolean usingHyperlinks,
                final boolean imagesAreLinks,
                final int flowImageMode,
                final int charSet,
                final int loadedFlags) {

    	TGVLog.d(debugTag, "fireDocumentLoadedEvent");

        if (!appListeners.isEmpty()) {

            // The three raw native integers are converted to their Java types here, before any
            // event is posted, so every listener receives the same mapped values.
            TGVAppLoadedStatus status = TGVAppLoadedStatusMap.getInstance().get(loadedStatus);
            TGVAppCharSet charSetVal = TGVAppCharSetMap.getInstance().get(charSet);
            TGVAppLoadedFlags loadedFlag = TGVAppLoadedFlagsMap.getInstance().get(loadedFlags);

            TGVLog.d(debugTag, "Document loaded");
            // Any status other than FULLY_LOADED logs this line. The event is still sent with the
            // status exactly as mapped.
            if (status != TGVAppLoadedStatus.FULLY_LOADED) {
                TGVLog.d(debugTag, "-- some content could not be displayed --");
            }

            notifyAppEvent(new TGVAppDocumentLoadedEvent(this, status, pageCount, webViewUsed, 
                    usingHyperlinks, imagesAreLinks,  
                    flowImageMode, charSetVal, loadedFlag));
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which will dispatch the event to all listeners.  Returns void.
     * @param filepath - The path to the document displayed on screen.
     */
    @SuppressWarnings("unused")
    void fireDocumentOnScreenEvent(final String filepath) {
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            try {
                msgQueue.post(
                        new Runnable() {
                            public void run() {
                                listener.onDocumentOnScreen(filepath);
                            }
                        });
            } catch (RuntimeException e) {
                // Ignore.
            }
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which will dispatch the event to all listeners.
     * @param error - integer value of error (enum TGVError).
     * @param outOfMemory - whether the error is an out of memory condition.
     */
    @SuppressWarnings("unused")
    void fireErrorCallback(final int error, final boolean outOfMemory) {

        // The error is mapped once, outside the loop, so every listener receives the same TGVError
        // value.
        final TGVError err = TGVErrorMap.getInstance().get(error);
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onError(err, outOfMemory);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which will dispatch the fatal error to all listeners.
     */
    @SuppressWarnings("unused")
    void fireFatalErrorCallback() {

        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onFatal();
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * Called from the native C++ layer with the file information of the current document. 
     * It is used to launch the actual callback which will dispatch the event to all listeners.
     * Null values are passed on as empty strings.
     * @param name - the name of the file.
     * @param path - the file path and file name.
     * @param type - the type of file.
     */
    @SuppressWarnings("unused")
    void fireFileInfoResultEvent(String name, String path, String type) {

        TGVLog.d(debugTag, "fireFileInfoResultEvent");

        if (!appListeners.isEmpty()) {

            // Null strings from the native layer become empty strings, so listeners of this event
            // never receive null for the name, path or type.
            if (name == null) {
                name = "";
            }
            if (path== null) {
                path = "";
            }
            if ( type== null) {
                type = "";
            }

            notifyAppEvent(new TGVAppFileInfoResultEvent(this, name, path, type));
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which will dispatch the event to all listeners. Returns void.
     * @param amountDownloaded - the amount of data downloaded so far.
     * @param sizeOnDisk - the amount of data stored in a local file so far.
     * @param progressinPercent - the progress in percent.
     */
    @SuppressWarnings("unused")
    void fireFileProgressResultEvent(int amountDownloaded, int sizeOnDisk, 
            int progressinPercent) {
        TGVLog.d(debugTag, "fireFileProgressResultEvent");

        if (!appListeners.isEmpty()) {
            notifyAppEvent(new TGVAppFileProgressResultEvent(this, amountDownloaded, sizeOnDisk, 
                    progressinPercent));
        }
    }

    /**
     * Called from the native C++ layer when initialisation has completed. It is used 
     * to launch the actual callback which will dispatch the event to all listeners.   Returns void.
     * @param appHandle - A pointer to the current application handle.
     * @param appInitFunc - A pointer to the init function.
     */
    @SuppressWarnings("unused")
    void fireInitCompleteEvent(final int appHandle, final int appInitFunc) {
        TGVLog.d(debugTag,"fireInitCompleteEvent");

        if (!appListeners.isEmpty()) {
            notifyAppEvent(new TGVAppInitCompleteEvent(this, appHandle, appInitFunc));
        }
    }

    /**
     * Called from the native C++ layer when initialisation has failed. It is used 
     * to launch the actual callback which will dispatch the event to all listeners.   Returns void.
     * @param errorCode - The integer error code which identifies the reason the initialisation failed. 
     * It is mapped to a TGVAppInitFailedCode.
     */
    @SuppressWarnings("unused")
    void fireInitFailedEvent(final int errorCode) {
        TGVLog.d(debugTag,"fireInitFailedEvent");

        if (!appListeners.isEmpty()) {

            // The code is mapped and logged at error level only when at least one listener is
            // registered.
            final TGVAppInitFailedCode code = TGVAppInitFailedCodeMap.getInstance().get(errorCode);
            TGVLog.e(debugTag, "Init failed with error code: " + code);

            notifyAppEvent(new TGVAppInitFailedEvent(this, code));
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback
     * which will dispatch the event to all listeners.
     * @param sendText - whether text should be sent.
     * @param secret - whether the text entry is secret.
     * @param reset - whether the text entry should be reset.
     */
    @SuppressWarnings("unused")
    void fireInlineTextEntryEvent( final boolean sendText,
            final boolean secret,
            final boolean reset ) {

        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            try {
                msgQueue.post(
                        new Runnable() {
                            public void run() {
                                listener.onInlineTextEntry( sendText, secret, reset );
                            }
                        });
            } catch (RuntimeException e) {
                // Ignore.
            }
        }
    }

    /**
     * This method is invoked when a menu item has been selected.
     * @param menuItemId - the id of the menu item.
     */
    @SuppressWarnings("unused")
    void fireMenuItemSelectedEvent(final int menuItemId) {
        TGVLog.d(debugTag,"fireMenuItemSelectedEvent");

        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onMenuItemSelected(menuItemId);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which will dispatch the event to all listeners.
     * @param currentPage - the current page.
     * @param numPages - the number of pages.
     */
    @SuppressWarnings("unused")
    void firePagesChangedCallback(final int currentPage, final int numPages) {
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onScreenPagesChanged(currentPage, numPages);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * Called from the native C++ layer when the engine requests shutdown. It is used 
     * to launch the actual callback which will dispatch the event to all listeners.
     * @param shutdownType - an integer value which specifies the reason the engine requested shutdown.
     *
     */
    @SuppressWarnings("unused")
    void fireRequestShutdownEvent(final int shutdownType) {
        TGVLog.d(debugTag,"fireRequestShutdownEvent");

        if (!appListeners.isEmpty()) {

            final TGVAppShutdownType type = TGVAppShutdownTypeMap.getInstance().get(shutdownType);
            notifyAppEvent(new TGVAppRequestShutdownEvent(this, type));
        }
    }

    /**
     * Called from the native C++ layer with the result of saving to a temporary file. It is used 
     * to launch the actual callback which will dispatch the event to all listeners.
     * @param result - the result of the action.
     * @param filename - the name of the file.
     * @throws IllegalArgumentException if the result code is unknown.
     */
    @SuppressWarnings("unused")
    void fireSaveToTempFileInfoEvent(final int result, final String filename) {
        TGVLog.d(debugTag,"fireSaveToTempFileInfoEvent");

        // The result is checked before anything is posted. An unknown code therefore reaches no
        // listener, and the exception is thrown back into the native caller.
        final TGVAppSaveToTempFileEvent saveResult = 
            TGVAppSaveToTempFileEventMap.getInstance().get(result);
        if (saveResult == null) {
            throw new IllegalArgumentException("Unknown TGVFlowResult code: " + result);
        }

        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onSaveToTempFileInfoEvent(saveResult, filename);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which sets clipboard text. Returns void.
     * @param text - the text that is to be added to the clipboard.
     */
    @SuppressWarnings("unused")
    void fireSetClipboardText(final String text) {
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onSetClipboardText(text);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which sets the full screen state. Returns void.
     * @param state - whether full screen should be enabled.
     */
    @SuppressWarnings("unused")
    void fireSetFullScreen( final boolean state ) 
    {
        TGVLog.d(debugTag, "fireSetFullScreen");

        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onSetFullScreen(state);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
      * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
      * which sets the orientation. Returns void.
      * @param orientation - an integer which defines the orientation required.
     */
    @SuppressWarnings("unused")
    void fireSetRequestedOrientation(final int orientation)
    {
        TGVLog.d(debugTag, "fireSetRequestedOrientation");
        // Map the engine orientation onto Android screen orientation values.
        // Unknown values become UNSPECIFIED.
        final byte androidOrientation = (byte) (orientation == 
            TGVAppScreenOrientation.LANDSCAPE.toInt() ?
                0x00 : // SCREEN_ORIENTATION_LANDSCAPE 0
                   (orientation == TGVAppScreenOrientation.PORTRAIT.toInt() ?
                       0x01 : // SCREEN_ORIENTATION_PORTRAIT 1
                           (orientation == TGVAppScreenOrientation.LOCKED.toInt() ?
                       0x05 : // SCREEN_ORIENTATION_NOSENSOR 5
                               -0x01))); // SCREEN_ORIENTATION_UNSPECIFIED -1
        // The orientation is computed once, before the loop, so all listeners get the same value.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onSetRequestedOrientation(androidOrientation);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from within the native C++ layer using JNI. It is used to launch the actual 
     * callback which reports that the splash screen is done. Returns void.
     */
    @SuppressWarnings("unused")
    void fireSplashScreenDoneEvent() {
        TGVLog.d(debugTag,"fireSplashScreenDoneEvent");
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator(); 
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onSplashScreenDone();
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which starts an activity with an intent.
     * @param action - the action for the intent.
     * @param enableHistory - whether history is enabled.
     * @param url - the url for the intent.
     */
    @SuppressWarnings("unused")
    void fireStartActivityWithIntent( final String action,
            final boolean enableHistory, final String url) {
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onStartActivityWithIntent( action, enableHistory, url );
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * Called from the native C++ layer with the document title. It is used 
     * to launch the actual callback which will dispatch the event to all listeners.
     * @param title - the title of the document.
     */
    @SuppressWarnings("unused")
    void fireTitleInfoEvent(final String title) {
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            try {
                msgQueue.post(
                        new Runnable() {
                            public void run() {
                                listener.onTitleInfo(title);
                            }
                        });
            } catch (RuntimeException e) {
                // Ignore.
            }
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which reports a change of the document edit state for ue2fileviewer. Returns void.
     * @param state - the edit state.
     */
    @SuppressWarnings("unused")
    void fireUe2FileviewerDocEditStateChangedEvent(final int state) {
        TGVLog.d(debugTag,"fireUe2FileviewerDocEditStateChangedEvent");
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onUe2FileviewerDocEditStateChanged(state);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which reports the status of the topbar for ue2fileviewer. Returns void.
     * @param status - the topbar visibility status.
     */
    @SuppressWarnings("unused")
    void fireUe2FileviewerTopbarStatusChangedEvent(final int status) {
        TGVLog.d(debugTag,"fireUe2FileviewerTopbarStatusChangedEvent: " + status);
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onUe2FileviewerTopbarStatusChanged(status);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    /**
     * This call is made from the native C++ layer using JNI. It is used to launch the actual callback 
     * which sets the view for ue2fileviewer. Returns void.
     * @param viewToShow - an integer value which defines which view should be shown.
     */
    @SuppressWarnings("unused")
    void fireUe2FileviewerViewChangedEvent(final int viewToShow) {
        TGVLog.d(debugTag,"fireUe2FileviewerViewChangedEvent");
        // Use messaging queue to avoid cross-thread violations.
        Iterator<TGVAppEventListener> i = appListeners.iterator();
        while (i.hasNext()) { // Are there more elements in this collection.
            final TGVAppEventListener listener = i.next();
            msgQueue.post(
                    new Runnable() {
                        public void run() {
                            try {
                                listener.onUe2FileviewerViewChanged(viewToShow);
                            } catch (RuntimeException e) {
                                // Ignore.
                            }
                        }
                    });
        }
    }

    
    /**
     * activate - Signals to the native layer that focus has been resumed. Returns void.
     * @param = NULL.
     */
    public void activate() {
        TGVLog.d(debugTag, "focusResume");
        nativeActivate();
    }


    /**
     * addAppEventListener method.  Adds a listener which will be sent call-backs on application 
     * events.  Returns if the application listener was added.
     * @param appEventListener - the event listener to add.
     * @return success code.
     */
    public boolean addAppEventListener(TGVAppEventListener appEventListener) {
        // This returns false when the same listener is already registered. That listener is still
        // notified only once per event.
        return appListeners.add(appEventListener);
    }

    /**
     * Removes a listener added with addAppEventListener.
     * @param appEventListener - the event listener to remove.
     * @return true if the listener was registered.
     */
    public boolean removeAppEventListener(TGVAppEventListener appEventListener) {
        return appListeners.remove(appEventListener);
    }

    /**
     * Asks the native layer to start an embeddable application with the name 
     * given.  The method returns a value to indicate success.
     * @param appName - the name of the embeddable app.
     * @param extraParams - extra parameters for the embeddable app.
     */
    public TGVCommandResult addEmbedded(String appName, String extraParams) {
        TGVLog.d(debugTag, "addEmbedded");
        // The native layer returns 1 when it accepts the request, and any other value counts as
        // failure. COMMAND_QUEUED means the request was accepted, not that it has finished;
        // outcomes arrive later through the fire* methods.
        if (nativeAddEmbedded(appName, extraParams) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Asks the native layer to bring the embedded application to the front.
     * @param initParam - the init complete event holding the application handle and init function.
     * @return Success code.
     */
    public TGVCommandResult bringEmbeddedToFront(TGVAppInitCompleteEvent initParam) {
        TGVLog.d(debugTag, "bringEmbeddedToFront");
        // The handle and init function are the values the native layer sent with
        // fireInitCompleteEvent, passed back unchanged.
        if (nativeBringEmbeddedToFront(initParam.getAppHandlePtr(), initParam.getInitFnPtr()) 
            == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Asks the native C++ layer to close the current document.
     * @return Success code.
     */
    public TGVCommandResult closeDocument() {
        TGVLog.d(debugTag, "closeDocument");
        if (nativeCloseDocument() == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    
    /**
     * deactivate - Signals to the native layer that focus has been paused. Returns void.
     * @param = NULL.
     */
    public void deactivate() {
        TGVLog.d(debugTag, "focusPause");
        nativeDeactivate();
    }


    /**
     * enterPicsel() forwards to the native enterPicsel call. Returns void.
     * @param = NULL.
     */
    public void enterPicsel() {
        nativeEnterPicsel();
    }

    /**
     * exposed() tells the native layer that the view is now exposed.
     * @param = NULL, return value is the success code.
     */
    public TGVCommandResult exposed() {
        TGVLog.d(debugTag, "exposed");
        if (nativeExposed() == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Get the local application data storage location.
     * @param none.
     *  @return The local application storage location.
     */
    String getLocalAppStorage() {
        // appContext is set only by the start methods, so one of them must have run before this is
        // called. The trailing slash lets a file name be appended directly; for example, a data
        // directory of "/data/x" gives "/data/x/".
        return appContext.getApplicationInfo().dataDir + "/";
    }

    /**
     * getSoftKeyRelease returns true if soft key release mode is enabled.
     * @param = NULL.
     * @return boolean value (true or false).
     */
    public boolean getSoftKeyRelease() {
        return nativeGetSoftKeyRelease();
    }

    /**
     * getSoftKeyRepeats returns true if soft key repeat mode is enabled. 
     * Otherwise returns false.
     * @param = NULL.
     * @return boolean value (true or false).
     */
    public boolean getSoftKeyRepeats() {
        return nativeGetSoftKeyRepeats();
    }

    /**
     * hidden() tells the native layer that the view is now hidden.
     * Returns true if the native call returned 1.
     */
    public boolean hidden() {
        TGVLog.d(debugTag, "hidden");
        // Unlike most commands, this one reports the native result as a boolean, which is true
        // only when the native call returns 1.
        if (nativeHidden() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * imeTextCommitted reports committed text from the system IME to the native layer.
     * @param text - the string of type text that is entered.
     * @return a result code.
     */
    public TGVCommandResult imeTextCommitted(String text) {
        TGVLog.d(debugTag,"ImeTextCommitted: text:" +text);
        if (nativeImeTextCommitted(text) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * imeTextComposing method - Reports composing text from the system IME to the native layer. 
     * Returns a value indicating if the command was successful.
     * @param text - the string of type text that is entered.
     * @return Success code.
     */
    public TGVCommandResult imeTextComposing(String text) {
        TGVLog.d(debugTag,"ImeTextComposing: text:" + text);
        if (nativeImeTextComposing(text) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Sends a key press for the given command to the native layer.
     * @param command - the command.
     * @param keyFlags - the additional key value passed to the native layer.
     * @return Success code.
     */
    public TGVCommandResult keyPress(TGVCommand command, int keyFlags) {
        TGVLog.d(debugTag, "keyPress: command code: " + command);
        // The command is sent as its getValue() integer, through the same native parameter that
        // takes a raw key code in the int overload.
        if (nativeKeyPress(command.getValue(), keyFlags) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Sends a key release for the given command to the native layer.
     * @param command - the command.
     * @return Success code.
     */
    public TGVCommandResult keyRelease(TGVCommand command) {
        TGVLog.d(debugTag, "keyRelease: command code: " + command);
        if (nativeKeyRelease(command.getValue()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * keyboardVisible method.  Tells the native layer whether the platform's keyboard is 
     * visible.  Returns a value indicating if the command was successful.
     * @param keyboardVisible - a boolean value to indicate the visibility of the keyboard.
     * @param portrait - a second boolean value passed to the native layer.
     * @return Success code.
     */
    public TGVCommandResult keyboardVisible( boolean keyboardVisible, boolean portrait) {
        TGVLog.e(debugTag,"keyboardVisible: " + keyboardVisible + " " + portrait + ", Thread name = " 
            + Thread.currentThread());
        if (nativeKeyboardVisible(keyboardVisible, portrait) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * leavePicsel() forwards to the native leavePicsel call.
     * @param = NULL.
     */
    public void leavePicsel() {
        nativeLeavePicsel();
    }

    /**
     * This method loads the document at the given path.
     * @param path - the path value.
     * @param options - the options to use when loading the document.  
     */
    public TGVCommandResult loadDocument(String path, TGVAppLoadFlags options) {
        TGVLog.d(debugTag,"loadDocument");
        // The load options cross to the native layer as the single integer from toInt().
        if (nativeLoadDocument(path, options.toInt()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * This method loads the document at the given path with no load flags.
     * @param path - the path value.
     */
    public TGVCommandResult loadDocument(String path) {
        TGVLog.d(debugTag,"loadDocument");
        // Zero stands for no load flags. The overload that takes TGVAppLoadFlags sends
        // options.toInt() instead.
        if (nativeLoadDocument(path, 0) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
      * This method loads a document from memory.
     * @param data - the document data.
     * @param size - long, the length of the data.
     * @param contentType - String, the type of the file.
     * @param options - the options to be used when loading the document.
     * @return Command result value.
     */
    public TGVCommandResult loadDocumentFromMemory( byte[] data, long size, String contentType, 
            TGVAppLoadFlags options )
    {
        TGVLog.d(debugTag, "loadDocumentFromMemory");
        // The size is sent as given, separately from the array.
        if ( nativeLoadDocumentFromMemory( data, size, contentType, options.toInt() ) == 1 ) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
      * This asks the native layer to load the document at a given URL.
     * @param url - the desired document location in URL format.
     * @param options - the options to use when loading the document.
     * @return TGVCommandResult
     */
    public TGVCommandResult loadDocumentUrl(String url, TGVAppLoadFlags options) {
            TGVLog.d(debugTag,"loadDocumentUrl");
        if (nativeLoadDocumentUrl(url, options.toInt()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }
    
    /**
      * This asks the native layer to load a URL entered by the user.
     * @param url - the desired document location in URL format.
     * @param options - the options to use when loading the document.
     * @return TGVCommandResult
     */
    public TGVCommandResult loadUrlUserInput(String url, TGVAppLoadFlags options) {
            TGVLog.d(debugTag,"loadUrlUserInput");
        // This differs from loadDocumentUrl only in the native entry point it calls. Both send the
        // URL and the options integer unchanged.
        if (nativeLoadUrlUserInput(url, options.toInt()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Reports the result of an external upload to the native layer.
     * @param result - the string sent with a successful upload.
     * @param success - whether the upload completed.
     */
    public void notifyUploadResult(String result, boolean success) {
        TGVLog.d(debugTag, "notifyUploadResult");
        // On success the result string is sent as a zero-terminated UTF-8 buffer, and the size
        // counts the terminator, so "ok" goes as 3 bytes. A null result gives no buffer and a size
        // of 0, but still under the completed message id.
        if (success) {
            byte[] data = stringToByteArray(result);
            // The size passed includes the zero terminator added by stringToByteArray.
            nativePostMessage(PicselAppMsg_UploadComplete, data, data != null ? data.length : 0);
        } else {
            // A failed upload carries no payload and a size of 0.
            nativePostMessage(PicselAppMsg_UploadFailed, null, 0);
        }
    }

    /**
      * pointerDown() sends a pointer down event to the native layer.
     * @param id - int, Pointer ID.
     * @param timestamp - long, event time.
     * @param x - int, x coordinate.
     * @param y - int, y coordinate.
     * @return success code.
     */
    public TGVCommandResult pointerDown(int id, long timestamp, int x, int y) {
        TGVLog.d(debugTag, "pointerDown:"+x+", "+y+","+timestamp+","+id);
        if (nativePointerDown(id, timestamp, x, y) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }


    /**
      * pointerMove() sends a pointer move event to the native layer.
     * @param id - int, Pointer ID.
     * @param timestamp - long, event time.
     * @param x - int, x coordinate.
     * @param y - int, y coordinate.
     * @return success code.
     */
    public TGVCommandResult pointerMove(int id, long timestamp, int x, int y) {
        if (nativePointerMove(id, timestamp, x, y) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
      * pointerUp() sends a pointer up event to the native layer.
     * @param id - int, Pointer ID.
     * @param timestamp - long, event time.
     * @param x - int, x coordinate.
     * @param y - int, y coordinate.
     * @return success code.
     */
    public TGVCommandResult pointerUp(int id, long timestamp, int x, int y) {
        TGVLog.d(debugTag, "pointerUp:"+x+", "+y+","+timestamp+","+id);
        if (nativePointerUp(id, timestamp, x, y) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
      * Reloads the current document.
     * @param loadFlags - the options to use when reloading the document. 
     *
     */
    public TGVCommandResult reloadDocument(TGVAppLoadFlags loadFlags) {
        TGVLog.d(debugTag,"reloadDocument");
        // The flags are sent as the single integer from toInt(), the same as in loadDocument.
        if (nativeReloadDocument(loadFlags.toInt()) 
        == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
      * Reloads the current document with no load flags.
     */
    public TGVCommandResult reloadDocument() {
        TGVLog.d(debugTag,"reloadDocument");
        // Zero stands for no load flags, the same as in the one-argument loadDocument.
        if (nativeReloadDocument(0) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }
    

    /**
     * Asks the native layer to remove the embedded application.
     * @param initParam - the init complete event holding the application handle.
     */
    public TGVCommandResult removeEmbedded(TGVAppInitCompleteEvent initParam) {
        TGVLog.d( debugTag , "removeEmbedded" );
        // Only the application handle is sent back; the init function from the same event is not
        // needed here.
        if (nativeRemoveEmbedded( initParam.getAppHandlePtr()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }


    /**
     * resume() tells the native layer to resume after suspend().
     * @param = NULL.
     */
    public void resume() {
        TGVLog.d(debugTag,"resume");
        nativeResume();
    }

    /**
     * This method is sent to the native C++ layer to save the current document to a temporary file.  
     * @return success code.
     */
    public TGVCommandResult saveToTemporaryFile() {
        TGVLog.d( debugTag , "saveToTemporaryFile");
        if (nativeSaveToTemporaryFile() == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
      * Asks the native C++ layer to use an expanding heap.
     * @return Command result.
     */
    public TGVCommandResult setExpandingHeap() {
        TGVLog.d(debugTag, "setExpandingHeap");
        if (nativeSetExpandingHeap() == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * This sets the heap limit of the native engine.
     */
    public TGVCommandResult setHeapLimit(int limit) {
        TGVLog.d(debugTag,"setHeapLimit");
        if (nativeSetHeapLimit(limit) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * setSoftKeyRelease enables or disables soft key release mode.
     * Only one of the soft key repeat or release modes can be enabled at a time.
     * @param value - boolean.
     * @throws IllegalStateException if enabling while soft key repeats are enabled.
     */
    public void setSoftKeyRelease(boolean value) throws IllegalStateException {
        // Enabling release mode is refused while repeat mode is on, but disabling it is always
        // allowed. The current state is read from the native layer on every call, not cached here.
        if ((value == true) && (getSoftKeyRepeats() == true)) {
            throw new IllegalStateException("Can't set both soft repeats and soft release");
        }
        nativeSetSoftKeyRelease(value);
    }

    /**
     * setSoftKeyRepeats enables or disables soft key repeat mode.
     * Only one of the soft key repeat or release modes can be enabled at a time.
     * @param value - boolean.
     * @throws IllegalStateException if enabling while soft key release is enabled.
     */
    public void setSoftKeyRepeats(boolean value) throws IllegalStateException {
        // This is the mirror of setSoftKeyRelease. Enabling repeat mode is refused while release
        // mode is on, and disabling it is always allowed.
        if ((value == true) && (getSoftKeyRelease() == true)) {
            throw new IllegalStateException("Can't set both soft repeats and soft release");
        }
        nativeSetSoftKeyRepeats(value);
    }

    /**
     * setTimeSlice sets the minimum and maximum time slice of the native engine.
     * @param minMs - the minimum time slice.
     * @param maxMs - the maximum time slice.
     *
     */
    public void setTimeSlice(int minMs, int maxMs) {
        TGVLog.d(debugTag,"setTimeSlice");
        nativeSetTimeSlice(minMs, maxMs);
    }

    /**
     * Shuts down the native engine.  Returns true if the native call returned 1.
     * @return boolean
     */
    public boolean shutDown() {
        TGVLog.d(debugTag,"shutDown");
        // As with hidden(), only a native return of 1 counts as success.
        if (nativeShutDown() ==  1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * start() initialises the native C++ part of the code with the given document path.
     * The application context is stored to find the local data storage.
     * @param platformName - the platform name.
     * @param documentPath - the path name.
     * @param applicationContext - the application Context.
     * @return success code.
     */
    public TGVCommandResult start(String platformName, String documentPath, Context applicationContext) {
        TGVLog.d(debugTag,"start");
        // The context is stored before the native call, so it is kept even when nativeStart fails.
        appContext = applicationContext;
        if (nativeStart(platformName, documentPath) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * start() initialises the native C++ part of the code without a document path.
     * @param platformName - the platform name.
     * @param applicationContext - the application Context.
     * @return success code.
     */
    public TGVCommandResult start(String platformName, Context applicationContext) {
        TGVLog.d(debugTag,"start");
        // The context is stored before the native call, the same as in the overload that takes a
        // path.
        appContext = applicationContext;
        // A null document path starts the engine with no document.
        if (nativeStart(platformName, null) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

     /**
      * Asks the native layer to stop the current document.
     * @return Command result.
     */
    public TGVCommandResult stopDocument() {
        TGVLog.d( debugTag , "stopDocument");
        if (nativeStopDocument() == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * stringToByteArray method - Converts a String into a null terminated UTF-8 byte array.
     * @param str - The string to be converted.
     * @return byte[] - the resultant byte array, or null.
     */
    public byte[] stringToByteArray(String str) {
        // Null input gives null output, and notifyUploadResult then sends a size of 0.
        if (str == null) {
            return null;
        }
        try {
            byte[] tmp_buff = str.getBytes("UTF-8");
            int len = tmp_buff.length;
            // One extra byte holds the zero terminator. For example, "abc" is 3 UTF-8 bytes and
            // gives a 4-byte array, and "é" is 2 UTF-8 bytes and gives a 3-byte array.
            byte[] buf = new byte[len + 1];
            for (int i = 0; i < len; i++) {
                buf[i] = tmp_buff[i];
            }
            buf[len] = 0;
            return buf;
        } catch (Exception e) {
            // Any failure during the conversion returns null instead of throwing.
            return null;
        }
    }


    /**
     * suspend() tells the native layer to suspend.
     * It will be followed by a resume when the application is resumed.
     * @param = NULL.
     */
    public void suspend() {
        TGVLog.d(debugTag, "suspend");
        nativeSuspend();
    }

    /**
     * This method converts an Android URI into a path for the native layer.
     * Content URIs become "/scheme/authority/path/name", where the name is the display name or 
     * is derived from the URI; other URIs give their path.
     * @param uri - the Android URI.
     * @return - the path.
     */
    public String uriToPath(Uri uri, Context applicationContext) {
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String filePath = uri.getPath();
        String filename = null;
        String ext = null;

        // Only schemes starting with "content" are rewritten. For any other scheme, such as file,
        // the URI's own path is returned unchanged.
        if (scheme.startsWith("content")) {  
            String full_uri = uri.toString();
            ContentResolver cr = applicationContext.getContentResolver();
            try {
                // Only the display name column is requested. When the provider supplies a name, it
                // becomes the last segment of the built path.
                Cursor c = cr.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (c != null) { 
                    c.moveToFirst();
                    filename = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                // A failing query is only logged. The name then falls back to the rule below, so
                // the method still returns a path.
                TGVLog.d(debugTag, "Caught exception trying to display name");
            }
            // For example, scheme "content", authority "a", path "/docs/7" and display name
            // "r.pdf" give "/content/a/docs/7/r.pdf".
            filePath = "/" + scheme + "/" + authority + filePath;
            if (filename == null) {
                MimeTypeMap msmt = MimeTypeMap.getSingleton();
                // The extension is taken from the whole URI string, and it is empty when none is
                // found.
                ext = msmt.getFileExtensionFromUrl(full_uri).trim();
                // Without a display name, the name is "attachment" if the URI text contains
                // "attachment" or "mail" anywhere, and "content" otherwise. A non-empty extension
                // is then appended, so a URI ending in "x.doc" with neither word in it gives
                // "content.doc".
                filename = full_uri.contains("attachment") || full_uri.contains("mail") ? 
                    "attachment" : 
                        "content"; // default
                if ((ext != null) && (ext.length() > 0)) {
                    filename += "." + ext;
                }
            }
            filePath += "/" + filename;
        }
        TGVLog.i(debugTag, "Starting Picsel with file " + filePath);
        return filePath;
    }


    /**
     * yieldNow() forwards to the native yieldNow call.
     * @param = NULL.
     */
    public void yieldNow() {
        TGVLog.d(debugTag,"yieldNow");
        nativeYieldNow();
    }

    /**
     * Sends a key press for the given key to the native layer.
     * @param key - the key.
     * @param keyFlags - the additional key value passed to the native layer.
     * @return Success code.
     */
    public TGVCommandResult keyPress(TGVKey key, int keyFlags) {
        TGVLog.d(debugTag, "keyPress: key code: " + key);
        // The key is sent as its getValue() integer, through the same native parameter as the
        // command and raw key code overloads.
        if (nativeKeyPress(key.getValue(), keyFlags) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Sends a key release for the given key to the native layer.
     * @param key - the key.
     * @return Success code.
     */
    public TGVCommandResult keyRelease(TGVKey key) {
        TGVLog.d(debugTag, "keyRelease: key: " + key);
        // The key is released by its getValue() integer, the same value its keyPress sends.
        if (nativeKeyRelease(key.getValue()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Sends a key press for the given key code to the native layer.
     * @param keyCode - the key code.
     * @param keyFlags - the additional key value passed to the native layer.
     * @return Success code.
     */
    public TGVCommandResult keyPress(int keyCode, int keyFlags) {
        TGVLog.d(debugTag, "keyPress: key code:" + keyCode);
        if (nativeKeyPress(keyCode, keyFlags) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Sends a key release for the given key code to the native layer.
     * @param keyCode - the key code.
     * @return Success code.
     */
    public TGVCommandResult keyRelease(int keyCode) {
        TGVLog.d(debugTag, "keyRelease: key code:" + keyCode);
        if (nativeKeyRelease(keyCode) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    // Native methods.
    protected final native void nativeActivate();
    /**
     * The int-returning native methods report 1 when a request is accepted. The wrappers above
     * treat only 1 as success.
     */
    protected final native int nativeAddEmbedded(String appName, String extraParams); 
    /**
     * The application handle and the init function reach Java as plain ints and are passed back
     * the same way.
     */
    protected final native int nativeBringEmbeddedToFront(int handle, int appInitFnPtr); 
    protected final native int nativeCloseDocument();
    protected final native void nativeDeactivate();
    protected final native void nativeEnterPicsel();
    protected final native int nativeExposed();
    protected final native int nativeHidden();
    protected final native boolean nativeGetSoftKeyRelease();
    protected final native boolean nativeGetSoftKeyRepeats();
    protected final native int nativeImeTextCommitted(String str);
    protected final native int nativeImeTextComposing(String str);
    protected final native int nativeKeyPress(int key, int keyFlags);
    protected final native int nativeKeyRelease(int key);
    protected final native int nativeKeyboardVisible(boolean visible, boolean portrait);
    protected final native void nativeLeavePicsel();
    protected final native int nativeLoadDocument(String path, int loadFlags);
    protected final native int nativeLoadDocumentFromMemory( byte[] data, long size, String contentType, int options );
    protected final native int nativeLoadDocumentUrl(String url, int loadFlags); 
    protected final native int nativeLoadUrlUserInput(String url, int loadFlags); 
    protected final native int nativePointerDown(int id, long eventTime, int x, int y);
    protected final native int nativePointerMove(int id, long eventTime, int x, int y);
    protected final native int nativePointerUp(int id, long eventTime, int x, int y);
    protected final native int nativeReloadDocument(int loadFlags);
    protected final native int nativeRemoveEmbedded(int handle); 
    protected final native void nativeResume();
    protected final native int nativeSaveToTemporaryFile();
    protected final native int nativeSetExpandingHeap();
    protected final native int nativeSetHeapLimit(int heapSize);
    protected final native void nativeSetSoftKeyRelease(boolean value);
    protected final native void nativeSetSoftKeyRepeats(boolean value);
    protected final native void nativeSetTimeSlice(int minMs, int maxMs);
    protected final native int nativeShutDown();
    protected final native int nativeStart(String platformName, String documentPath);
    protected final native int nativeStopDocument();
    protected final native int nativeGetFileInfo();
    protected final native int nativeFitDocument(int fitFlags);
    protected final native void nativeSuspend();
    protected final native void nativeYieldNow();

    // Event handling support.
    protected final native int nativePostMessage(int id, byte[] data, int size);

    // View selection support.
    protected final native int nativeStartWithView(String platformName, String documentPath, int view);
    /**
     * This is the view-aware counterpart of nativeLoadDocument, used only by the loadDocument
     * overload that takes TGVAppViews.
     */
    protected final native int nativeLoadDocumentWithView(String path, int loadFlags, int view);

    /**
     * Asks the native layer for information about the current open document.
     * @return TGVCommandResult command result enum.
     */
    public TGVCommandResult getFileInfo() {
        TGVLog.d(debugTag, "getFileInfo");
        if (nativeGetFileInfo() == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Perform the fit document operation on the currently loaded document.
     * @param fit Specified mode to fit.
     * @return TGVCommandResult
     */
    public TGVCommandResult fitDocument( TGVAppFit fit )
    {
        TGVLog.d(debugTag, "fitDocument");
        // The fit mode crosses to the native layer as the single integer from toInt().
        if (nativeFitDocument(fit.toInt()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
      * This method starts up the TGV library with the document at the given URI.
     * @param platformName - the platform name.
     * @param uri - the URI of the file.
     * @param appContext - the application Context.
     * @return success code.
     */
    public TGVCommandResult start( String platformName, 
                               Uri uri, Context appContext ) {
        // The start method called next stores the same context again.
        this.appContext = appContext;
        // The URI is turned into a path first, so a content URI reaches the native layer as the
        // path built by uriToPath.
        return start( platformName, uriToPath(uri, appContext), appContext );
    }

    /**
     * This method loads the document at the given URI.
     * @param uri - URI pointing to the document to be loaded.
     * @param appContext - the Context used to resolve the URI.
     * @param options - the load flags to be used during document load.
     * @return success code enum.
     */
    public TGVCommandResult loadDocument( Uri uri, Context appContext, 
                                      TGVAppLoadFlags options ) 
    {
        TGVLog.d(debugTag, "loadDocument from uri");
        // A content URI is loaded by the path uriToPath builds from it, not by the URI itself.
        return loadDocument( uriToPath(uri, appContext), options );
    }

    /**
     * This method loads the document at the given URI in the given view.
     * @param uri - URI pointing to the document to be loaded.
     * @param appContext - the Context used to resolve the URI.
     * @param options - the load flags to be used during document load.
     * @param views - the view which should be shown.
     * @return success code enum.
     */
    public TGVCommandResult loadDocument( Uri uri, Context appContext, 
                                      TGVAppLoadFlags options, TGVAppViews views ) 
    {
        TGVLog.d(debugTag, "loadDocument from uri: View" + views);
        // This is the same conversion as the other Uri overload, followed by the view-aware load.
        return loadDocument( uriToPath(uri, appContext), options, views );
    }
    
    /**
     * This method starts up the TGV library with the document at the given URI, if any, 
     * in the given view.
     * @param platformName - the platform name.
     * @param uri - the URI of the file, or null.
     * @param appContext - the application Context.
     * @param views - the view which should be shown.
     * @return success code enum.
     */
    public TGVCommandResult start( String platformName, 
                               Uri uri, Context appContext, TGVAppViews views )
    {
        this.appContext = appContext;
        String path = null;
        // A null URI skips the path conversion and starts the engine in the given view without a
        // document.
        if (uri != null) {
            path = uriToPath(uri, appContext);
        }
                
        return start( platformName, path, appContext, views );
    }
    
    /**
     * This method starts up the TGV library in the given view.
     * @param platformName - the platform name.
     * @param path - the path name to the file.
     * @param appContext - the application Context.
     * @param views - the view which should be shown.
     * @return success code enum.
     */
    public TGVCommandResult start( String platformName, 
                               String path, 
                               Context appContext, 
                               TGVAppViews views )
    {
        TGVLog.d(debugTag, "start View: " + views);
        this.appContext = appContext;
        // views.toInt() selects the starting view. The overloads without a view call nativeStart
        // instead.
        if (nativeStartWithView(platformName, path, views.toInt()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }      
    
    /**
     * This method loads a document with the given path in the given view.
     * @param path - the path name to the file.
     * @param options - the load flags to use when processing the document.
     * @param views - the view which should be shown.
     * @return success code enum.
     */
    public TGVCommandResult loadDocument( String path, 
                                      TGVAppLoadFlags options, 
                                      TGVAppViews views )
    {
        TGVLog.d(debugTag, "loadDocument");
        // views.toInt() selects the view shown for this load. The other loadDocument overloads
        // call nativeLoadDocument instead.
        if (nativeLoadDocumentWithView(path, options.toInt(), views.toInt()) == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

}
