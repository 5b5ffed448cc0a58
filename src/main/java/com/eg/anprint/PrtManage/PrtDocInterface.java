/*
 * Declares integer codes for document messages, document formats and error results, and four
 * methods: one that sets up a document with a Context, a Handler and print settings, and others
 * that open the document, request a page as a PNG file and exit.
 */
package com.eg.anprint.PrtManage;

import android.content.Context;
import android.os.Handler;

public interface PrtDocInterface {
	/**
	 * Message codes are offsets from PRT_DOC_MSG_INIT: INIT 1 through FIND_SPECIFIC_PRINTER 6,
	 * PRO_1 to PRO_3 at 7–9, then CANCEL_THREAD 10 to MANUAL_DUPLEX_OK 13. All values are
	 * distinct, and any new code needs an unused offset.
	 */
	public static final int PRT_DOC_MSG_INIT = 1;
	public static final int PRT_DOC_MSG_PAGE_RENDED = PRT_DOC_MSG_INIT + 1;
	public static final int PRT_DOC_MSG_CLOSED = PRT_DOC_MSG_INIT + 2;
	public static final int PRT_DOC_MSG_HTML_TIMEOUT = PRT_DOC_MSG_INIT + 3;
	public static final int PRT_DOC_MSG_FIND_ALL_PRINTERS = PRT_DOC_MSG_INIT + 4;
	public static final int PRT_DOC_MSG_FIND_SPECIFIC_PRINTER = PRT_DOC_MSG_INIT + 5;
	public static final int CANCEL_THREAD = PRT_DOC_MSG_INIT + 9;
	public static final int LIMIT_VERSION = PRT_DOC_MSG_INIT + 10;
	public static final int UPDATE_PROGRESS = PRT_DOC_MSG_INIT + 11;
	public static final int MANUAL_DUPLEX_OK = PRT_DOC_MSG_INIT + 12;

	public static final int PRO_1 = PRT_DOC_MSG_INIT + 6;
	public static final int PRO_2 = PRT_DOC_MSG_INIT + 7;
	public static final int PRO_3 = PRT_DOC_MSG_INIT + 8;
	
	/**
	 * 99 lies outside the 1–11 range used by the known formats below.
	 */
	public static final int PRT_FORMAT_UNKNOWN	= 99;
	
	public static final int PRT_FORMAT_PDF	= 1;
	public static final int PRT_FORMAT_EPUB	= 2;
	public static final int PRT_FORMAT_PPT	= 3;
	public static final int PRT_FORMAT_TXT	= 4;
	public static final int PRT_FORMAT_DOC	= 5;
	public static final int PRT_FORMAT_JPEG	= 6;
	public static final int PRT_FORMAT_TIFF	= 7;     
	public static final int PRT_FORMAT_PNG	= 8;	
	public static final int PRT_FORMAT_BMP  = 9;
	public static final int PRT_FORMAT_GIF  = 10;
	public static final int PRT_FORMAT_HTML = 11;
		
	/**
	 * Error codes are negative, so they cannot clash with the positive message and format codes.
	 */
	public static final int ERROR_INIT			= -21;
	public static final int ERROR_RENDERPAGE	= -22;
	public static final int ERROR_ILLEGAL_PAGE	= -23;
	
	public void PrtDocExit();
	public void PrtDocOpen();	
	public void PrtDocInit(Context context, Handler mHandler, String sArgPaperName, String sArgMedia, int nPageSize, int nOrientation, int nColor, int nCopies, double dScale, int nSourceTray, int nOutputTray, boolean bTwoSides);
	public void PrtDocRequestPagePngFile(int iPage);	

}
