package com.valrofen.tgv.lib.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrofen.tgv.lib.TGVInstanceManager;
import com.valrofen.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

/**
 * This class is the 'command &amp; control' centre for the jni-layer / outer levels, 
 * further describing its functionality by means of: 'TGV...Event' classes and 'TGVRequestEventListener' interface.<br /><br /> 
 * android outer-level components further use a 'TGVRequestEventAdapter'-subclass to 'listen' 
 * for the 'TGV...Event'-classes and its dedicated method implementations.<br /><br />
 * 
 * The class implements a 'singleton' and has a 'request-queue' to call back the outer-layer to fire events =>
 * the user request facility
 */
public final class TGVRequest {

    /**
     * Holds the single instance. getInstance and removeInstance both lock on the class while
     * touching it.
     */
    private static TGVInstanceManager<TGVRequest> instanceManager = new TGVInstanceManager<TGVRequest>();

    /**
     * Posts to the main looper, so listener callbacks always run on the Android main thread,
     * whatever thread fired the request.
     */
    private Handler msgQueue;
    /**
     * A set, so adding the same listener twice has no effect and each listener is called once per
     * event. Listeners are called in the order they were added.
     */
    private Set<TGVRequestEventListener> requestEventListeners = null;

    private TGVRequest() {
        // Native initialisation runs first. If it throws, the constructor fails and getInstance
        // stores nothing, so a later call tries again.
        initRequest();
        msgQueue = new Handler(Looper.getMainLooper());
        requestEventListeners = new CopyOnWriteArraySet<TGVRequestEventListener>();
    }

    /**
     * Every listener receives the same event object, so a result or response set by one listener
     * is what the next one sees.
     */
    private void notifyRequestEvent(EventObject event) {
        for (TGVRequestEventListener l : this.requestEventListeners) {
            // Only the posting step runs here. A runtime failure while posting for one listener is
            // dropped, so the remaining listeners are still reached.
            try {
                notifyRequestEvent(event, l);
            } catch (RuntimeException e) {
                // Continue to the next listener and don't propagate the exception
            }
        }
    }

    /**
     * After removal, the next getInstance builds a new instance and runs initRequest again.
     */
    private static synchronized void removeInstance() {
        instanceManager.removeInstance();
    }

    /**
     * Gets the one, single, Request instance for the application.
     *
     * @return the TGVRequest-instance
     * @throws TGVRuntimeException
     */
    public static synchronized TGVRequest getInstance() throws TGVRuntimeException {
        // The check and the creation happen under the class lock, so concurrent callers cannot
        // build two instances.
        TGVRequest instance = instanceManager.getInstance();
        if (instance == null) {
            instance = new TGVRequest();
            instanceManager.putInstance(instance);
        }
        return instance;
    }

    /**
     * Adds a TGVRequestEventListener object to the listeners.
     * @param listener the TGVRequestEventListener to add
     * @return true if the TGVRequestEventListener is added to the listeners, false otherwise
     */
    public boolean addRequestEventListener(TGVRequestEventListener listener) {
        // Returns false when the listener is already registered.
        return this.requestEventListeners.add(listener);
    }

    /**
     * Factory method, createFormulaCategory with JNI-layer
     *
     * @param title        the category's title
     * @param formulae     the category's functions
     * @param descriptions the functions' descriptions
     * @return ExcelFormulaCategory-object
     */
    Object createFormulaCategory(String title, String[] formulae, String[] descriptions) {
        // The arrays are kept by reference, not copied.
        return new ExcelFormulaCategory(title, formulae, descriptions);
    }

    /**
     * Fires a request for {@code TGVRequestDocumentPasswordEvent} event.
     * @param handle the handle
     * @param documentPath the document path
     */
    void fireRequestDocumentPassword(long handle, String documentPath) {
        // With no listeners, the request is dropped before any event is built. Nothing is posted,
        // so this class makes no notify call for this handle.
        if (this.requestEventListeners.isEmpty()) {
            return;
        }

        TGVUserRequest req = new TGVUserRequest(handle);
        TGVRequestDocumentPasswordEvent e = new TGVRequestDocumentPasswordEvent(this, req, documentPath);
        this.notifyRequestEvent(e);
    }

    /**
     * Fires a request for {@code TGVRequestExcelCellEdit} event.
     * @param handle the handle
     * @param inactiveText the text in cell
     * @param cellID the cell id
     * @param cellRef the maximum length of the cell text
     * @param isValued true if is valued, false otherwise
     * @param formulaType the cell category code
     * @param formulaTypeName the Excel function categories
     */
    void fireRequestExcelCellEdit(long handle, String inactiveText, String cellID, int cellRef, boolean isValued,
            int formulaType, Object[] formulaTypeName) {
        if (requestEventListeners.isEmpty()) {
            return;
        }

        TGVRequestExcelCellCategoryMap cellCategoryMap = TGVRequestExcelCellCategoryMap.getInstance();
        TGVRequestExcelCellCategory type = cellCategoryMap.get(formulaType);
        // An unknown category code throws IllegalArgumentException back to the caller, and no
        // listener is told.
        if (type != null) {
            TGVUserRequest req = new TGVUserRequest(handle);
            // Arguments map by position: cellRef becomes the event's maximum character count and
            // isValued its multiline flag.
            TGVRequestExcelCellEdit e = new TGVRequestExcelCellEdit(this, req, inactiveText, cellID, cellRef, isValued,
                    formulaTypeName, type);

            notifyRequestEvent(e);
        } else {
            throw new IllegalArgumentException("Unknown TGVRequestExcelCellCategory code: " + formulaType);
        }
    }

    /**
     * Fires a request for {@code TGVRequestGetClipboard} event.
     * @param handle the handle
     */
    void fireRequestGetClipboard(long handle) {
        if (requestEventListeners.isEmpty()) {
            return;
        }

        TGVUserRequest req = new TGVUserRequest(handle);
        TGVRequestGetClipboard e = new TGVRequestGetClipboard(this, req);
        notifyRequestEvent(e);
    }

    /**
     * Fires a request for {@code TGVRequestGetImage} event.
     * @param handle the handle
     * @param formatCode the format code
     */
    void fireRequestGetImage(long handle, int formatCode) {
        if (requestEventListeners.isEmpty()) {
            return;
        }

        TGVUserRequest req = new TGVUserRequest(handle);
        TGVRequestImageTypeMap typeMap = TGVRequestImageTypeMap.getInstance();
        TGVRequestImageType format = typeMap.get(formatCode);
        // An unknown format code throws IllegalArgumentException, and the user request built above
        // is discarded.
        if (format != null) {
            TGVRequestGetImage e = new TGVRequestGetImage(this, req, format);
            notifyRequestEvent(e);
        } else {
            throw new IllegalArgumentException("Unknown TGVRequestImageType code: " + formatCode);
        }

    }

    /**
     * Fires a request for {@code TGVRequestGetSavePath} event.
     * @param handle the handle
     * @param documentPath the document path
     */
    void fireRequestGetSavePath(long handle, String documentPath) {
        if (this.requestEventListeners.isEmpty()) {
            return;
        }

        TGVUserRequest req = new TGVUserRequest(handle);
        TGVRequestGetSavePath e = new TGVRequestGetSavePath(this, req, documentPath);
        this.notifyRequestEvent(e);
    }

    /**
     * Fires a request for {@code TGVRequestMessageEdit} event.
     * @param handle the handle
     * @param allFlags the all flags
     * @param title the title
     * @param caption the caption
     * @param rButton0 the right button
     * @param rButton1 the left button
     * @param rButton2 the right button 2
     * @param rButton3 the left button 3
     * @param rButtonFlags the right button flags
     * @param lButtonFlags the left button flags
     */
    void fireRequestMessageEdit(long handle, int allFlags, String title, String caption, String rButton0, String rButton1,
            String rButton2, String rButton3, Object[] rButtonFlags, Object[] lButtonFlags) {
        if (requestEventListeners.isEmpty()) {
            return;
        }
        TGVUserRequest req = new TGVUserRequest(handle);
        // Button texts and both flag arrays are passed through unchanged.
        TGVRequestMessageEdit e = new TGVRequestMessageEdit(this,
                req,
                allFlags, title, caption,
                rButton0, rButton1, rButton2, rButton3,
                rButtonFlags, lButtonFlags);

        notifyRequestEvent(e);

    }

    /**
     * Fires a request for {@code TGVRequestPrintDocument} event.
     * @param handle the handle
     * @param pages the page numbers
     * @param copies the number of copies
     * @param pathToDoc the identifier of the printable document
     * @param isDuplex true if colour output is requested, false otherwise
     * @param txFlag the emulation
     * @param paperFlag the quality
     */
    void fireRequestPrintDocument(long handle, int[] pages, int copies, String pathToDoc, boolean isDuplex, int txFlag,
                                  int paperFlag) {
        if(requestEventListeners.isEmpty()){
            return;
        }

        TGVUserRequest req = new TGVUserRequest(handle);
        // By position, isDuplex becomes the event's colour flag, txFlag its emulation and
        // paperFlag its quality.
        TGVRequestPrintDocument e = new TGVRequestPrintDocument(this, req, pages, copies, pathToDoc, isDuplex, txFlag,
                paperFlag );

        notifyRequestEvent(e);

    }

    /**
     * Fires a request for {@code TGVRequestSearchForPrinters} event.
     * @param handle the handle
     * @param pathToFile the path to the printable file
     */
    void fireRequestSearchForPrinters(long handle, String pathToFile) {
        if (requestEventListeners.isEmpty()) {
            return;
        }

        TGVUserRequest req = new TGVUserRequest(handle);
        TGVRequestSearchForPrinters e = new TGVRequestSearchForPrinters(this, req, pathToFile);
        notifyRequestEvent(e);
    }

    /**
     * Fires a request for {@code TGVRequestSearchNextPageEvent} event.
     * @param handle the handle
     * @param delta the page delta
     */
    void fireRequestSearchNextPageEvent(long handle, int delta) {
        if (this.requestEventListeners.isEmpty()) {
            return;
        }

        TGVUserRequest req = new TGVUserRequest(handle);
        TGVRequestSearchNextPageEvent e = new TGVRequestSearchNextPageEvent(this, req, delta);

        notifyRequestEvent(e);

    }

    /**
     * Fires a request for {@code TGVRequestString} event.
     * @param handle the handle
     * @param currentText the current text
     * @param title0 the title
     * @param maxchars0 the max characters
     * @param bmultiLine0 true if multiline, false otherwise
     * @param bobscure0 true if obscure, false otherwise
     */
    void fireRequestString(long handle, String currentText, String title0, int maxchars0, boolean bmultiLine0,
            boolean bobscure0) {
        if (this.requestEventListeners.isEmpty()) {
            return;
        }

        TGVUserRequest req = new TGVUserRequest(handle);
        TGVRequestString e = new TGVRequestString(this, req, currentText, title0, maxchars0, bmultiLine0, bobscure0);
        this.notifyRequestEvent(e);
    }

    /**
     * Fires a request for {@code TGVRequestTransitionEvent} event.
     * @param handle the handle
     * @param url the url
     * @param postBuf the post buffer
     * @param bsubFrame true if subframe, false otherwise
     * @param typCode the type code
     */
    void fireRequestTransitionEvent(long handle, String url, String postBuf, boolean bsubFrame, int typCode) {
        if (requestEventListeners.isEmpty()) {
            return;
        }
        TGVUserRequest req = new TGVUserRequest(handle);

        TGVRequestTransitionTypeMap typeMap = TGVRequestTransitionTypeMap.getInstance();
        TGVRequestTransitionType type = typeMap.get(typCode);
        // An unknown transition code throws IllegalArgumentException instead of notifying anyone.
        if (type != null) {
            TGVRequestTransitionEvent e = new TGVRequestTransitionEvent(this, req, url, postBuf, bsubFrame, type);
            notifyRequestEvent(e);
        } else {
            throw new IllegalArgumentException("Unknown TGVRequestTransitionType code: " + typCode);
        }
    }

    /**
     * Fires a request for {@code TGVRequestUploadDocument} event.
     * @param handle the handle
     * @param origDocumentPath the path for the original document
     * @param tempDocumentPath the path for the temporary document
     * @param mimeType the mime type
     * @param formatCode the format code
     */
    void fireRequestUploadDocument(long handle, String origDocumentPath,
                                          String tempDocumentPath, String mimeType, int formatCode) {
        if(this.requestEventListeners.isEmpty()) {
            return;
        }

        // Unlike the other code lookups, this one does not reject an unknown code; the event
        // carries whatever the map returns.
        TGVRequestUploadDocumentType format = TGVRequestUploadDocumentTypeMap.getInstance().get(formatCode);
        TGVUserRequest req = new TGVUserRequest(handle);

        TGVRequestUploadDocument e = new TGVRequestUploadDocument(this, req,
                origDocumentPath, tempDocumentPath, mimeType, format);
        this.notifyRequestEvent(e);
    }


    /**
     * Logs a ui callback.
     * @param commandId the command id
     * @param param the control id
     * @param signature the extra info
     */
    void fireUiCallback(long commandId, int param, String signature) {
        // Only logs. No event is built and no listener is called.
        Log.d("DOCVIEW", "[TGVRequest][fireUiCallback] saveCallback received controlId :" + param + "   extrainfo :" + signature);
    }


    /*
     * JNI Interface method invocations from java side.
     * ##################################################################
    */

    private native void nativeNotifyDocumentPassword(long userRequest, int result, String response);

    private native void nativeNotifyGetImage(long userRequest, int result, String response);

    private native void nativeNotifyGetClipboard(long userRequest, int result, String response);

    private native void nativeNotifyMessageEdit(long userRequest, int result, String response);

    private native void nativeNotifyString(long userRequest, int result, String response);

    private native void nativeNotifySearchNextPage(long userRequest, int result);

    private native void nativeNotifyExcelCellEdit(long userRequest, int result, String response);
    
	private native void nativeNotifyPrintDocument(long userRequest, int result, String response);
	
	private native void nativeNotifyUploadDocument(long userRequest, int result, String response);

	private native void nativeNotifySearchForPrinters(long userRequest, int result, Object printers);

    private native void nativeNotifyGetSavePath(long userRequest, int result, String response);

    private native void nativeNotifyTransition(long userRequest, int result);

    /**
     * Initializes the native side of the request facility.
     */
    private native void initRequest();
   
    /* 
     * ##################################################################
     * End: JNI Interface method invocations from java side.
     */
    
    /**
     * Notifies a password if the requested document is password protected.
     * @param event the {@code TGVRequestDocumentPasswordEvent}
     */
    public void notifyDocumentPassword(TGVRequestDocumentPasswordEvent event) {
        // Each reply passes back the user request's handle so the native side can match it to the
        // pending request; the result crosses as its int code.
        nativeNotifyDocumentPassword(event.getUserRequest().getHandle(),
                event.getResult().toInt(),
                event.getPassword());
    }

    /**
     * Notifies the edited cell text.
     * @param event the {@code TGVRequestExcelCellEdit}
     */
    public void notifyExcelCellEdit(TGVRequestExcelCellEdit event) {
        nativeNotifyExcelCellEdit(event.getUserRequest().getHandle(),
                event.getResult().toInt(),
                event.getResponse());
    }
    
    /**
     * Notifies the clipboard if requested.
     * @param event the {@code TGVRequestGetClipboard}
     */
    public void notifyGetClipboard(TGVRequestGetClipboard event) {
        nativeNotifyGetClipboard(event.getUserRequest().getHandle(),
                event.getResult().toInt(),
                event.getResponse());
    }

    /**
     * Notifies the path to the necessary image if requested.
     * @param event the {@code TGVRequestGetImage}
     */
    public void notifyGetImage(TGVRequestGetImage event) {
        nativeNotifyGetImage(event.getUserRequest().getHandle(),
                event.getResult().toInt(),
                event.getResponse());
    }

    /**
     * Notifies the path to save the requested document.
     * @param event the {@code TGVRequestGetSavePath}
     */
    public void notifyGetSavePath(TGVRequestGetSavePath event) {
        nativeNotifyGetSavePath(event.getUserRequest().getHandle(),
                event.getResult().toInt(),
                event.getResponse());
    }

    /**
     * Notifies {@code TGVRequestMessageEdit} event.
     * @param event
     */
    public void notifyMessageEdit(TGVRequestMessageEdit event) {
        // Sends getResultMessage as the reply text.
        nativeNotifyMessageEdit(event.getUserRequest().getHandle(),
                event.getResult().toInt(),
                event.getResultMessage());
    }

    /**
     * Notifies {@code TGVRequestPrintDocument} event.
     * @param event
     */
    public void notifyPrintDocument(TGVRequestPrintDocument event) {
        nativeNotifyPrintDocument(event.getUserRequest().getHandle(),
                event.getResult().toInt(),
                event.getResultMessage());
    }

	/**
	 * Signals the printers found.
	 * @param event
	 */
	public void notifySearchForPrinters(TGVRequestSearchForPrinters event) {
		// Passes the printer array as is. It stays null if no listener called setPrinters.
		nativeNotifySearchForPrinters(event.getUserRequest().getHandle(),
		        event.getResult().toInt(),
                event.getPrinters());
	}

    /**
     * Notifies {@code TGVRequestSearchNextPageEvent} event.
     * @param event
     */
    public void notifySearchNextPage(TGVRequestSearchNextPageEvent event) {
        // Only the handle and result travel back; this reply carries no text.
        nativeNotifySearchNextPage(event.getUserRequest().getHandle(),
                event.getResult().toInt());
    }

    /**
     * Notifies {@code TGVRequestString} event.
     * @param event
     */
    public void notifyString(TGVRequestString event) {
        nativeNotifyString(event.getUserRequest().getHandle(),
                event.getResult().toInt(),
                event.getResponse());
    }

    /**
     * Notifies {@code TGVRequestTransitionEvent} event.
     * @param event
     */
    public void notifyTransition(TGVRequestTransitionEvent event) {
        // Sends the transition response, not the inherited result, so setResult has no effect on
        // this reply.
        nativeNotifyTransition(event.getUserRequest().getHandle(),
                event.getResponse().toInt());
    }

	/**
	 * Notifies {@code TGVRequestUploadDocument} event.
	 * @param event
	 */
	public void notifyUploadDocument(TGVRequestUploadDocument event) {
		// Sends the new file name, which is null unless a listener set it.
		nativeNotifyUploadDocument(event.getUserRequest().getHandle(),
		        event.getResult().toInt(),
                event.getFileNameNew());
	}

    /**
     * Removes a TGVRequestEventListener object from the listeners.
     * @param listener the TGVRequestEventListener
     * @return true if the TGVRequestEventListener is removed successfully, false otherwise
     */
    public boolean removeRequestEventListener(TGVRequestEventListener listener) {
        // Returns false when the listener was not registered.
        return this.requestEventListeners.remove(listener);
    }

    /**
     * Notifies a TGVRequestEventListener with an event object on the main thread.
     * @param event the Event to notify the listener with
     * @param listener the listener to notify
     */
    private void notifyRequestEvent(final EventObject event, final TGVRequestEventListener listener) {

            // Dispatch is asynchronous. The fire method returns before any listener runs, and
            // listeners answer later through the matching notify method.
            msgQueue.post(new Runnable() {
                @Override
                public void run() {
                    // Each event type maps to one listener method. An event type not listed here
                    // reaches no listener, so a new event class needs its own branch and listener
                    // method.
                    if (event instanceof TGVRequestSearchNextPageEvent) {
                        listener.onSearchNextPage((TGVRequestSearchNextPageEvent) event);
                    } else if (event instanceof TGVRequestDocumentPasswordEvent) {
                        listener.onDocumentPassword((TGVRequestDocumentPasswordEvent) event);
                    } else if (event instanceof TGVRequestTransitionEvent) {
                        listener.onTransition((TGVRequestTransitionEvent) event);
                    } else if (event instanceof TGVRequestString) {
                        listener.onString((TGVRequestString) event);
                    } else if (event instanceof TGVRequestGetClipboard) {
                        listener.onGetClipboard((TGVRequestGetClipboard) event);
                    } else if (event instanceof TGVRequestGetSavePath) {
                        listener.onGetSavePath((TGVRequestGetSavePath) event);
                    } else if (event instanceof TGVRequestGetImage) {
                        listener.onGetImage((TGVRequestGetImage) event);
                    } else if (event instanceof TGVRequestExcelCellEdit) {
                        listener.onExcelCellEdit((TGVRequestExcelCellEdit) event);
                    } else if (event instanceof TGVRequestMessageEdit) {
                        listener.onMessageEdit((TGVRequestMessageEdit) event);
                    } else if (event instanceof TGVRequestPrintDocument) {
                        listener.onPrintDocument((TGVRequestPrintDocument) event);
                    } else if (event instanceof TGVRequestSearchForPrinters) {
                        listener.onSearchForPrinters((TGVRequestSearchForPrinters) event);
                    } else if (event instanceof TGVRequestUploadDocument) {
                        listener.onUploadDocument((TGVRequestUploadDocument) event);
                    }

                }
            });

    }
}
