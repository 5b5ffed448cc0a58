package com.valrofen.tgv.lib.request;

import java.util.EventListener;

/**
 * The listener interface for receiving request events.
 */
public interface TGVRequestEventListener extends EventListener  {

    /**
     * Invoked when {@code TGVRequestDocumentPasswordEvent} event occurs.
     *
     * @param event the TGVRequestDocumentPasswordEvent which occurred
     */
    public void onDocumentPassword(TGVRequestDocumentPasswordEvent event);
    
    /**
     * Invoked when {@code TGVRequestExcelCellEdit} event occurs.
     *
     * @param event the TGVRequestExcelCellEdit which occurred
     */
    public void onExcelCellEdit(TGVRequestExcelCellEdit event);
    
    /**
     * Invoked when {@code TGVRequestGetClipboard} event occurs.
     *
     * @param event the TGVRequestGetClipboard which occurred
     */
    public void onGetClipboard(TGVRequestGetClipboard event);

    /**
     * Invoked when {@code TGVRequestGetImage} event occurs.
     *
     * @param event the TGVRequestGetImage which occurred
     */
    public void onGetImage(TGVRequestGetImage event);

    /**
     * Invoked when {@code TGVRequestGetSavePath} event occurs.
     *
     * @param event the TGVRequestGetSavePath which occurred
     */
    public void onGetSavePath(TGVRequestGetSavePath event);

    /**
     * Invoked when {@code TGVRequestMessageEdit} event occurs.
     *
     * @param event the TGVRequestMessageEdit which occurred
     */
    public void onMessageEdit(TGVRequestMessageEdit event);
    
    /**
     * Invoked when {@code TGVRequestPrintDocument} event occurs.
     *
     * @param event the TGVRequestPrintDocument which occurred
     */
    public void onPrintDocument(TGVRequestPrintDocument event);

	/**
	 * Invoked when {@code TGVRequestSearchForPrinters} event occurs.
	 *
	 * @param event the TGVRequestSearchForPrinters which occurred
	 */
	public void onSearchForPrinters(TGVRequestSearchForPrinters event);

    /**
     * Invoked when {@code TGVRequestSearchNextPageEvent} event occurs.
     *
     * @param event the TGVRequestSearchNextPageEvent which occurred
     */
    public void onSearchNextPage(TGVRequestSearchNextPageEvent event);

    /**
     * Invoked when {@code TGVRequestString} event occurs.
     *
     * @param event the TGVRequestString which occurred
     */
    public void onString(TGVRequestString event);

    /**
     * Invoked when {@code TGVRequestTransitionEvent} event occurs.
     *
     * @param event the TGVRequestTransitionEvent which occurred
     */
    public void onTransition(TGVRequestTransitionEvent event);

	/**
	 * Invoked when {@code TGVRequestUploadDocument} event occurs.
	 *
	 * @param event the TGVRequestUploadDocument which occurred
	 */
	public void onUploadDocument(TGVRequestUploadDocument event);

}
