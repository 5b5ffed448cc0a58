/*
 * Supplies an empty body for every TGVRequestEventListener callback, so a subclass overrides only
 * the events it cares about. These bodies send nothing back; an answer is passed to the native
 * side by calling the matching TGVRequest notify method with the event.
 */
package com.valrofen.tgv.lib.request;

/**
 * Adapter event class for convenience.
 */
public class TGVRequestEventAdapter implements TGVRequestEventListener {

    @Override
    public void onDocumentPassword(TGVRequestDocumentPasswordEvent event) { }
    @Override
    public void onExcelCellEdit(TGVRequestExcelCellEdit event) { }
    @Override
    public void onGetClipboard(TGVRequestGetClipboard event) { }

    @Override
    public void onGetImage(TGVRequestGetImage event) { }

    @Override
    public void onGetSavePath(TGVRequestGetSavePath event) { }

    @Override
    public void onMessageEdit(TGVRequestMessageEdit event) { }

    @Override
    public void onPrintDocument(TGVRequestPrintDocument event) { }

    @Override
    public void onSearchForPrinters(TGVRequestSearchForPrinters event) { }

    @Override
    public void onSearchNextPage(TGVRequestSearchNextPageEvent event) { }

    @Override
    public void onString(TGVRequestString event) { }

    /**
     * For this event, notifyTransition forwards the value set with setResponse, not the one set
     * with setResult.
     */
    @Override
    public void onTransition(TGVRequestTransitionEvent event) { }

    @Override
    public void onUploadDocument(TGVRequestUploadDocument event) { }

}
