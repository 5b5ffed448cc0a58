/*
 * Runs a network print job from start to end, driven by messages on a Handler created in the
 * constructor. StartPrintJob connects the printer socket, sizes the render bitmaps and asks the
 * document callback for a page count. The init message then builds one PageInfo per printed side
 * and a singly linked list of PageSequence requests in SortRenderPageSequence, and opens the
 * driver header. Each request is rendered to a PNG and collected into the n-up slots of
 * nUpPagePath, then handed to an OutputDataThread whose completion message advances the list,
 * until the tail is sent and DocExit posts the close message. The collate replay thread shares
 * isDestory, isWriteDataFail and the socket with the handler.
 */
package com.eg.anprint.PrtManage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.eg.android.NetSearch.SNMP;
import com.eg.android.prtdrv.PrtDrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handles one job at a time through curPrtJob; its three callbacks receive loading text and the
 * paper-turn prompt, warning codes, and the final exit.
 */
public class PrtManage {

	/**
	 * Result of getPrinterStatus, filled from the SNMP status fields prnStatus and
	 * prnDetectedErrorState.
	 */
	public class PrinterStatus
	{
		public int printerStatus;
		public int printerErrorState;
	};
	
	private Context context = null;
	/**
	 * Default scratch directory; the constructor replaces it with the app's files directory plus a
	 * slash, and the header, tail, preview, blank-page and collate file names are all built on it.
	 */
	private String TEMP_DIR = "/sdcard/";
	/**
	 * Name of the file in TEMP_DIR behind pcl3GuiCollateStream; OutputCollatePage sends its
	 * contents again for each extra collated copy.
	 */
	private String prtContent = "prtcollate.prt";
	/**
	 * Codes passed to the warning callback through ToastFunc; render and illegal-page errors come
	 * from arg1 -22 and -23 of the page-rendered message.
	 */
	public static final int ERROR_RENDER_PAGE = 1;
	public static final int ERROR_ILLEGAL_PAGE = 2;
	public static final int ERROR_FILE_NOT_EXSIT = 3;
	public static final int ERROR_INITIAL = 4;
	public static final int WARNING_FINISH_PRINTING = 5;
	public static final int WARNING_LIMIT_VERSION = 6;
	public static final int ERROR_IP_CONNECT = 7;
	public static final int ERROR_PRINT_RANGE = 8;
	public static final int ERROR_WRITE_DATA = 9;
	
	private final int CACHE_COUNT = 2;
	/**
	 * Chunk size, 20 * 1024 = 20480 bytes, used by OutputCollatePage when copying the collate file
	 * to the socket.
	 */
	public static final int SOCKET_WRITE_BLOCK_SIZE = 20 * 1024;
	
	private prtManageExitCallBack mPrtExitCallback ;
	private prtManageDlgCallBack mPrtManageDlgCallBack ;
	private prtManageWarningCallBack mPrtManageWarningCallBack;
	
	/**
	 * When true, each preview .prt file is kept in PageInfo.previewPagePath and nearby sheets can
	 * be rendered ahead; when false the .prt file is deleted right after it is written.
	 */
	boolean isPreParsingOpened = true;	
	/**
	 * When set, StartPrintJob limits the job to the first four entries of pageArray, or to pages 1
	 * to 4 when no selection was given.
	 */
	boolean isLimitVersion = false;
	private Handler mainHandler = null;
	/**
	 * Tracks whether SetLoadingStatus has disabled the UI, so ClearLoadingStatus re-enables it and
	 * dismisses the dialog only once.
	 */
	private boolean isLoading = false;;
	/**
	 * Volatile because the collate replay thread reads and sets it; once true, the handler drops
	 * page-rendered and init messages and the close message skips the finish warning.
	 */
	private volatile boolean isDestory = false;
	private PrtDrv printDriver = new PrtDrv();
	
	/**
	 * The job in progress, or null between jobs; the close message and a failed connect reset it.
	 */
	private PrtJobInfo curPrtJob = null;
	/**
	 * One socket object reused by every job and by SearchSpecificPrinter; it is connected in
	 * StartPrintJob and closed by the close and write-error messages.
	 */
	private AppSocket socket = new AppSocket();
	/**
	 * Non-null while a page output thread is in flight; messages 7, 8, 9, 10 and 11 clear it, and
	 * ExitPrintJob uses it to decide whether it can exit at once.
	 */
	private OutputDataThread outputDataThread = null;
	
	/**
	 * Sheet number shown in progress texts; message 12 without text appends a percentage to it.
	 */
	private int lastDisplayPageNum = 0;
	/**
	 * Marker values that share PageSequence.pageNum with real 1-based page numbers: BLANK_PAGE_ID
	 * prints a white page and flushes the n-up slots at once, MANUAL_DUPLEX_ID stops for the
	 * paper-turn dialog, and BLANK_PAGE_JUST_REGISTE_ID prints a white page that only fills a
	 * slot.
	 */
	private final int BLANK_PAGE_ID = -2;
	private final int MANUAL_DUPLEX_ID = -3;
	private final int BLANK_PAGE_JUST_REGISTE_ID = -4;
	/**
	 * Static flag set to true after the header file is read; nothing in this class sets it back to
	 * false.
	 */
	public static boolean isHeader;

	/**
	 * Set by the write-error message with arg1 1 or by a failed collate write; the close message
	 * turns it into an ERROR_WRITE_DATA warning and resets it.
	 */
	private boolean isWriteDataFail = false;

	/**
	 * Settings and runtime state of one job; callers fill the public fields (getFastSetting gives
	 * a minimal one) and StartPrintJob rewrites quality, copy, collateCount, duplex and nup_order
	 * before printing.
	 */
	public class PrtJobInfo
	{
		/**
		 * Render size in pixels requested from the document for each page; StartPrintJob derives
		 * it from the page size, the quality factor and the n-up layout.
		 */
		private int pixelWH[] = new int[2];
		/**
		 * Physical page size from the driver table, width first, swapped when nup_orientation is
		 * 1.
		 */
		private int physicalWH[] = new int[2];
		
		public byte colorMode = 1;
		public String ip;
		public DocRequireInterface mRequireCallback;
		
		/**
		 * Defaults apply when the caller leaves a field alone; StartPrintJob only accepts
		 * printEmulator values 0, 1, 2, 5, 6 and 7.
		 */
		public byte printEmulator = 2;
		public byte quality = 2;
		public byte pageSize = 0;
		public int copy = 1;
		public int collateCount = 1;
		public int port = 9100;
		public String makeModel = "";
		public String watermarkPNGFile;
		public int watermarkFactor = 50;
		public byte mirror = 0;
		public boolean isCollate = false;
		/**
		 * Overwritten in StartPrintJob from duplexMode and duplexOrder, so a value set here by the
		 * caller is not used.
		 */
		public byte duplex = 2;
		public boolean isOrder = true;
		public byte nUp = 1;
		public byte nup_order = 0;
		public byte nup_border = 0;
		public byte nup_orientation = 0;
		public byte isFitto = 1;
		public boolean isFirstPage = false;
		public byte duplexMode = 0;
		public byte duplexOrder = 0;
		public boolean isPrintFront = false;
		public String backgroundPNGFile;
		public int backGroundAlphaFactor = 50;
		public byte picAutoFit = 0;

		/**
		 * Optional selection of 1-based page numbers; entries outside 1..totalPageCount are
		 * dropped while sorting, and null means every page.
		 */
		public int[] pageArray;
		int pageArrayPos;
		
		/**
		 * Document page count taken from arg1 of the init message.
		 */
		int totalPageCount;
		
		/**
		 * True while a sheet is being rendered ahead of the current one in the emulator-4 preview
		 * path.
		 */
		boolean isPreParsing;		
		/**
		 * 1-based sheet number the preview path treats as the one being viewed.
		 */
		int previewCurrentPage;
		/**
		 * One entry per printed side, with printPageNum running 1..n by index.
		 */
		PageInfo[] previewPageInfo;
		
		/**
		 * Head of the singly linked request list; nodes are prepended, so the node added last is
		 * requested first.
		 */
		PageSequence sequence;
		
		/**
		 * Set when the selection yields no side, so the close message skips the finish warning.
		 */
		boolean rangeEror;
		
		/**
		 * Rendered PNG paths waiting to be combined on one side; slots fill from index 0 and every
		 * output message empties all of them.
		 */
		String[] nUpPagePath;
		
		/**
		 * Sheet the preview path is waiting for, or 0 for none; CheckWaitingPtr consumes it.
		 */
		int waitingPageNum;

		boolean isBusy;
		
		/**
		 * Number of sides, equal to previewPageInfo.length after sorting; 0 means nothing is left
		 * to print.
		 */
		int printPageCount;
		
		boolean isCancel;
		
		boolean isPrintFirstPage; 
		
		/**
		 * Opened only for emulator 0 with collateCount above 1; a non-null stream at the end of
		 * the list sends the job to OutputCollatePage instead of DocExit.
		 */
		FileOutputStream pcl3GuiCollateStream;  //for pcl3GuiCollate
		
		public PrtDocInterface printDoc;
	};	

	/**
	 * One request in the list: a document page number or a marker, the PNG it was rendered to, and
	 * the side it belongs to; markers added without a side keep parent null.
	 */
	class PageSequence
	{
		int pageNum;		
		String filePath;
		
		PageSequence next;
		PageInfo parent;
	};
	
	/**
	 * One printed side: its 1-based printPageNum, the slots of the pages placed on it and, in the
	 * preview path, the .prt file it produced.
	 */
	class PageInfo
	{
		String previewPagePath;
		int printPageNum;
		
		PageSequence[] array;
	};
	
	/**
	 * Creates a node and prepends it to the list; pos is 1-based, so pos 1 fills parent.array[0],
	 * and with parent null pos is ignored. Because each call prepends, callers add a side's pages
	 * last-to-first to have them requested first-to-last.
	 */
	private void AddSequence(int pageNum, PageInfo parent, int pos)
	{
		PageSequence p = new PageSequence();
		p.pageNum = pageNum;
		
		if (parent != null)
		{
			p.parent = parent;
			parent.array[pos - 1] = p;
		}
		p.next = curPrtJob.sequence;
		curPrtJob.sequence = p;
	}
	
	/**
	 * Prepends a node that already exists, overwriting its next link; ResortForManualDuplex uses
	 * it to relink nodes stored in previewPageInfo into a new order.
	 */
	private void InsertSequence(PageSequence newPage)
	{
		newPage.next = curPrtJob.sequence;
		curPrtJob.sequence = newPage;
	}
	
	/**
	 * Returns the first slot of the node's side that has no rendered file, so the caller requests
	 * that page next. When every slot has a file it writes the side through OutputPreviewPage and
	 * returns null.
	 */
	private PageSequence CheckPreviewPage(PageSequence sequence)
	{
		PageInfo pageInfo = sequence.parent;
		
		Assert(pageInfo.previewPagePath != null || (pageInfo.array.length == 0));

		for (int i = 0; i < pageInfo.array.length; i++)
		{
			if (pageInfo.array[i].filePath == null)
				return pageInfo.array[i];
		}
		
		// Sized by nUp rather than by the side's slot count; with nUp 4 and a last side of 3 pages
		// the fourth entry stays null.
		String array[] = new String[curPrtJob.nUp];
		
		for (int i = 0; i < pageInfo.array.length; i++)
			array[i] = pageInfo.array[i].filePath;
		
		boolean isLastPage = false;
		
		// The isLast flag goes to sheet 1 when isOrder is set and to the highest sheet number
		// otherwise.
		if (curPrtJob.isOrder == true)
		{
			if (pageInfo.printPageNum == 1)
				isLastPage = true;
		}
		else
		{
			if (pageInfo.printPageNum == curPrtJob.printPageCount)
				isLastPage = true;

		}
		
		OutputPreviewPage(pageInfo, array, isLastPage);
		
		PRT_LOG("CheckPreviewPage", "pageInfo.printPageNum = " + pageInfo.printPageNum + " Finished!!");
		return null;
	}
	
	/**
	 * Decides in the preview path whether a freshly rendered page may be kept. With no waiting
	 * sheet it returns true; otherwise pre-parsing stops and the wait is cleared. If the page
	 * belongs to the awaited sheet it returns true, else rendering is redirected to the first open
	 * slot of previewCurrentPage and false tells the caller to delete the page file.
	 */
	private boolean CheckWaitingPtr()
	{
		if (0 == curPrtJob.waitingPageNum)
			return true;
		
		curPrtJob.isPreParsing = false;			
		
		if (curPrtJob.sequence.parent.printPageNum == curPrtJob.waitingPageNum)
		{
			curPrtJob.waitingPageNum = 0;
			return true;
		}
		else
		{
			curPrtJob.waitingPageNum = 0;

			curPrtJob.sequence = CheckPreviewPage(curPrtJob.previewPageInfo[curPrtJob.previewCurrentPage - 1].array[0]);
			UpdateLoadingDlgMsg("Printing Page " + curPrtJob.sequence.parent.printPageNum + " ...");
			lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
			curPrtJob.isBusy = true;
			
			RequestDestPage(curPrtJob.sequence.pageNum);
		}
		return false;
	}
	
	/**
	 * Starts the work for one list entry. The manual-duplex marker only shows the paper-turn
	 * dialog with mainHandler and isPrintFront; blank markers are drawn locally; a printDoc is
	 * asked for the page; otherwise the callback renders synchronously and its path is posted as
	 * message 2, with arg1 -22 when it returned null so the handler reports ERROR_RENDER_PAGE.
	 */
	private void RequestDestPage(int pageNum)
	{
		if (pageNum == MANUAL_DUPLEX_ID)
		{
			if(mPrtManageDlgCallBack != null)
				mPrtManageDlgCallBack.replacePaperDlgShow(mainHandler,curPrtJob.isPrintFront);
			return;
		}
		else if (pageNum == BLANK_PAGE_ID || pageNum == BLANK_PAGE_JUST_REGISTE_ID)
		{
			PrintBlankPage(pageNum);
			return;
		}
		else if (curPrtJob.printDoc != null)
		{
			curPrtJob.printDoc.PrtDocRequestPagePngFile(pageNum);
		}
		else
		{
			String resultImagePath = curPrtJob.mRequireCallback.RequirePrintDataCallback(curPrtJob.physicalWH, curPrtJob.nup_orientation, pageNum, curPrtJob.pixelWH, curPrtJob.colorMode);
			if (resultImagePath != null)
				PostMsg(mainHandler, 2, pageNum, resultImagePath, 0);
			else
				PostMsg(mainHandler, 2, -22, resultImagePath, 0);
		}
	}

	// -1 marks the point where the pending n-up pages are flushed before the next page is requested
	private void ResortForManualDuplex(int x, int range)
	{
		// Rebuilds the list for manual duplex from the sides already in previewPageInfo: one set
		// of sides, then the MANUAL_DUPLEX_ID pause, then the other set. x nonzero means the last
		// side is a one-slot blank padding side and the last content side is at len - 2; range is
		// the page count of a short last content side, 0 when it is full. Every group is inserted
		// in the reverse of its final order.
		int len;
		
		curPrtJob.sequence = null;
		
		// With isOrder and isPrintFront, x 0 and four full sides, the inserts below produce sides
		// 4, 2, pause, 1, 3 in print order.
		if (curPrtJob.isOrder == true)
		{
			if (curPrtJob.isPrintFront == true)
			{
				if (x == 0)
				{
					len = curPrtJob.previewPageInfo.length;

					// Indices len - 2 down to 0 in steps of two (odd sheet numbers) go in first,
					// so they end up at the tail, ascending, after the marker.
					for (int i = len - 1; i > 0; i = i - 2)
					{
						// Slots go in from nUp - 1 down to 0 so a side's pages come out in slot
						// order.
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					
					for (int i = 2; i < len; i = i + 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					if (range != 0)
					{
						// The -1 node is inserted before the short side's range slots and so
						// follows them in print order, flushing that partly filled side on its
						// own.
						AddSequence(-1, null, 0);
						for (int j = 0; j < range; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 1].array[range - j - 1]);
						}
					}
					else
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
				}
				else
				{
					// With five content sides plus the padding side (len 6) and range 0, this
					// branch gives blank side 6, sides 4, 2, pause, sides 1, 3, 5, so each pass
					// prints three sides.
					len = curPrtJob.previewPageInfo.length;

					if (range != 0)
					{
						AddSequence(-1, null, 0);
						for (int j = 0; j < range; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 2].array[range - j - 1]);
						}
					}
					else
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 2].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					for (int i = len - 3; i > 0; i = i - 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					
					for (int i = 2; i < len - 1; i = i + 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					// The padding side's single slot gets a BLANK_PAGE_ID node last, making it the
					// first request; a blank page is output at once without waiting for more
					// slots.
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[len - 1], 1);
				}			
			}
			else
			{
				// With isPrintFront false the even sides come out ascending: four full sides give
				// sides 2, 4, pause, 1, 3.
				if (x == 0)
				{
					len = curPrtJob.previewPageInfo.length;
					for (int i = len - 1; i > 0; i = i - 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					AddSequence(MANUAL_DUPLEX_ID, null, 0);

					if (range != 0)
					{
						AddSequence(-1, null, 0);
						for (int j = 0; j < range; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 1].array[range - j - 1]);
						}
					}
					else
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 1].array[curPrtJob.nUp - j - 1]);
						}					
					}
				
					for (int i = len - 2; i > 0; i = i - 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
				}
				else
				{
					len = curPrtJob.previewPageInfo.length;

					if (range != 0)
					{
						AddSequence(-1, null, 0);
						for (int j = 0; j < range; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 2].array[range - j - 1]);
						}
					}
					else
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 2].array[curPrtJob.nUp - j - 1]);
						}					
					}
					
					for (int i = len - 3; i > 0; i = i - 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}					
					}
					
					AddSequence(MANUAL_DUPLEX_ID, null, 0);

					// Here the blank follows the even sides: with len 6 and range 0 the list reads
					// sides 2, 4, blank 6, pause, 1, 3, 5.
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[len - 1], 1);
					
					for (int i = len - 2; i > 0; i = i - 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
				}
			}
		}
		else
		{	
			if (curPrtJob.isPrintFront == true)
			{
				// Without isOrder the odd sides are inserted ascending and so print descending:
				// four full sides give sides 4, 2, pause, 3, 1.
				if (x == 0)
				{
					len = curPrtJob.previewPageInfo.length;

					for (int i = 1; i < len; i = i + 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					
					for (int i = 2; i < len; i = i + 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					if (range != 0)
					{
						AddSequence(-1, null, 0);
						for (int j = 0; j < range; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 1].array[range - j - 1]);
						}
					}
					else
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
				}
				else
				{
					// With len 6 and range 0 this gives blank side 6, sides 4, 2, pause, sides 5,
					// 3, 1.
					len = curPrtJob.previewPageInfo.length;
					for (int i = 1; i < len - 1; i = i + 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					if (range != 0)
					{
						AddSequence(-1, null, 0);
						for (int j = 0; j < range; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 2].array[range - j - 1]);
						}
					}
					else
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 2].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					
					for (int i = 2; i < len; i = i + 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
					
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[len - 1], 1);
				}			
			}
			else
			{
				if (x == 0)
				{
					len = curPrtJob.previewPageInfo.length;
					for (int i = 1; i < len; i = i + 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
									
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					if (range != 0)
					{
						AddSequence(-1, null, 0);
						for (int j = 0; j < range; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 1].array[range - j - 1]);
						}
					}
					else
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 1].array[curPrtJob.nUp - j - 1]);
						}					
					}
				
					for (int i = len - 2; i > 0; i = i - 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
				}
				else
				{
					// With len 6 and range 0 this gives sides 2, 4, blank 6, pause, sides 5, 3, 1.
					len = curPrtJob.previewPageInfo.length;

					for (int i = 1; i < len - 1; i = i + 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}					
					}
					
					if (range != 0)
					{
						AddSequence(-1, null, 0);
						for (int j = 0; j < range; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 2].array[range - j - 1]);
						}
					}
					else
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[len - 2].array[curPrtJob.nUp - j - 1]);
						}					
					}
					
					AddSequence(MANUAL_DUPLEX_ID, null, 0);

					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[len - 1], 1);
					
					for (int i = len - 2; i > 0; i = i - 2)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds previewPageInfo and the request list from the page count or the pageArray selection,
	 * then sets printPageCount. Booklet duplex (order 2 or 3) puts two pages on each side; manual
	 * duplex (duplexMode 1, order 0 or 1, emulator other than 4) pads to an even side count and
	 * reorders through ResortForManualDuplex; other jobs are listed forward when isOrder is set
	 * and by reverse side otherwise.
	 */
	private void SortRenderPageSequence(int pageCount)
	{
		PRT_LOG("SortRenderPageSequence", "isOrder = " + curPrtJob.isOrder + ", isPrintFront = " + curPrtJob.isPrintFront);
		
		int pageArrayResort[] = null;
		
		if ((curPrtJob.duplexMode == 2 || curPrtJob.duplexMode == 1)&&
			(curPrtJob.duplexOrder == 2 || curPrtJob.duplexOrder == 3))
		{
			int x = 0;
			int count = 0;
			int len;
			
			Assert(curPrtJob.nUp != 2);
			
			if (curPrtJob.pageArray == null)
			{
				// count is the number of paper sheets, pageCount / 4 rounded up, each giving two
				// sides of two pages; pageCount 5 gives x 8 and count 2, so four sides are built.
				x = pageCount + 3;
				count = x / 4;
				
				// booklet order: side i holds pages count * 4 - i and i + 1
				if (curPrtJob.duplexMode == 1 && (count * 2) % 2 != 0)
					x = 1;
				else
					x = 0;
				if (x == 0)
					curPrtJob.previewPageInfo = new PageInfo[count*2];
				else
				{
					curPrtJob.previewPageInfo = new PageInfo[count*2+1];
					curPrtJob.previewPageInfo[count*2] = new PageInfo();
					curPrtJob.previewPageInfo[count*2].array = new PageSequence[1];
					curPrtJob.previewPageInfo[count*2].printPageNum = count*2+1;
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[count*2], 1);
				}
				for (int i = 0;i < count*2; i++)
				{
					curPrtJob.previewPageInfo[i] = new PageInfo();
					curPrtJob.previewPageInfo[i].printPageNum = i + 1;
					curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
					curPrtJob.previewPageInfo[i].array[0] = new PageSequence();
					curPrtJob.previewPageInfo[i].array[0].parent = curPrtJob.previewPageInfo[i];
					curPrtJob.previewPageInfo[i].array[1] = new PageSequence();
					curPrtJob.previewPageInfo[i].array[1].parent = curPrtJob.previewPageInfo[i];

				// rePos is the slot of the outer page: with order 2 it is slot 0 on even sides and
				// slot 1 on odd ones, order 3 is the mirror image, and the inner page takes the
				// other slot through rePos ^ 1.
				int rePos;
					if (curPrtJob.duplexOrder == 2)
						rePos = i % 2 != 0? 1 : 0;
					else
						rePos = i % 2 != 0? 0 : 1;
					
					// With pageCount 5 and count 2 the sides hold 8 and 1, 7 and 2, 6 and 3, 5 and
					// 4; pages 8, 7 and 6 lie past the document and become blanks.
					if (count * 4 - i <= pageCount)
						curPrtJob.previewPageInfo[i].array[rePos].pageNum = count * 4 - i;
					else
						curPrtJob.previewPageInfo[i].array[rePos].pageNum = BLANK_PAGE_JUST_REGISTE_ID; //blank
					if (i < pageCount)
						curPrtJob.previewPageInfo[i].array[rePos ^ 1].pageNum = i + 1;
					else
						curPrtJob.previewPageInfo[i].array[rePos ^ 1].pageNum = BLANK_PAGE_JUST_REGISTE_ID; //blank
				}
			}
			else
			{
				// Counts the selected pages inside 1..totalPageCount; the array is used as is when
				// all are valid, copied without the invalid ones otherwise, and left null when
				// none is valid, which ends with printPageCount 0. For example {3, 0, 7} with 5
				// pages keeps only {3}.
				for (int i = 0;i < curPrtJob.pageArray.length;i++)
				{
					if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
						x++;
				}
				if (x == curPrtJob.pageArray.length)
					pageArrayResort = curPrtJob.pageArray;
				else if (x != 0)
				{
					pageArrayResort = new int[x];
					x = 0;
					for (int i = 0;i < curPrtJob.pageArray.length;i++)
					{
						if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
							pageArrayResort[x++] = curPrtJob.pageArray[i];
					}
				}
				
				if (pageArrayResort != null)
				{
					x = pageArrayResort.length + 3;
					count = x / 4;
					
					if (curPrtJob.duplexMode == 1 && (count * 2) % 2 != 0)
						x = 1;
					else
						x = 0;
					if (x == 0)
						curPrtJob.previewPageInfo = new PageInfo[count*2];
					else
					{
						curPrtJob.previewPageInfo = new PageInfo[count*2+1];
						curPrtJob.previewPageInfo[count*2] = new PageInfo();
						curPrtJob.previewPageInfo[count*2].array = new PageSequence[1];
						curPrtJob.previewPageInfo[count*2].printPageNum = count*2+1;
						AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[count*2], 1);
					}
					for (int i = 0;i < count*2; i++)
					{
						curPrtJob.previewPageInfo[i] = new PageInfo();
						curPrtJob.previewPageInfo[i].printPageNum = i + 1;
						curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						curPrtJob.previewPageInfo[i].array[0] = new PageSequence();
						curPrtJob.previewPageInfo[i].array[0].parent = curPrtJob.previewPageInfo[i];
						curPrtJob.previewPageInfo[i].array[1] = new PageSequence();
						curPrtJob.previewPageInfo[i].array[1].parent = curPrtJob.previewPageInfo[i];
	
						int rePos;
						if (curPrtJob.duplexOrder == 2)
							rePos = i % 2 != 0? 1 : 0;
						else
							rePos = i % 2 != 0? 0 : 1;
						
						// Same layout as above, except the outer page is the selection entry at
						// index count * 4 - i - 1 rather than a page number.
						if (count * 4 - i <= pageArrayResort.length)
							curPrtJob.previewPageInfo[i].array[rePos].pageNum = pageArrayResort[count * 4 - i - 1];
						else
							curPrtJob.previewPageInfo[i].array[rePos].pageNum = BLANK_PAGE_JUST_REGISTE_ID; //blank
						if (i < pageArrayResort.length)
							curPrtJob.previewPageInfo[i].array[rePos ^ 1].pageNum = pageArrayResort[i];
						else
							curPrtJob.previewPageInfo[i].array[rePos ^ 1].pageNum = BLANK_PAGE_JUST_REGISTE_ID; //blank
					}
				}
				else
					x = 0;
			}
			
			if (curPrtJob.previewPageInfo != null)
			{
				curPrtJob.sequence = null;	
				// A booklet without automatic duplex goes through ResortForManualDuplex with range
				// 0, since every booklet side has both slots.
				if (curPrtJob.duplexMode != 2 && curPrtJob.printEmulator != 4)
				{
					int len2 = curPrtJob.previewPageInfo.length % 2 != 0? x+1 : x;
					ResortForManualDuplex(len2, 0);
				}
				else if (curPrtJob.isOrder == true)
				{
					// Automatic duplex in order: each side is inserted slot 1 then slot 0 from the
					// last side back, so the list reads side 1 slots 0 and 1, side 2 slots 0 and
					// 1, and so on.
					len = curPrtJob.previewPageInfo.length;
					
					for (int i = len - 1; i >= 0; i = i - 1)
					{
						for (int j = 0; j < 2; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i].array[1 - j]);
						}
					}
				}
				else
				{
					// Without isOrder sides are taken in pairs from the end with the lower one
					// inserted first, so the list reads sides 2, 1, 4, 3 and so on; the step of
					// two needs an even side count.
					len = curPrtJob.previewPageInfo.length;
					
					for (int i = len - 1; i >= 0; i = i - 2)
					{
						for (int j = 0; j < 2; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i - 1].array[1 - j]);
						}
						
						for (int j = 0; j < 2; j++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i].array[1 - j]);
						}
					}
				}
			}
		}
		else if (curPrtJob.printEmulator != 4 && curPrtJob.duplexMode == 1 &&
				(curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1))
		{
			// Manual duplex: count full sides of nUp pages plus x leftover pages. remain becomes 1
			// when the total side count is odd, and a one-slot blank side is then appended so both
			// passes hold the same number of sides.
			if (curPrtJob.pageArray == null)
			{
				// For pageCount 7 and nUp 2, x is 1 and count 3; four sides in total is even, so
				// remain is 0 and previewPageInfo has 4 entries, the last holding only page 7.
				int x = pageCount % curPrtJob.nUp;
				int count = pageCount / curPrtJob.nUp;
				int remain;
				if (x != 0)
				{
					remain = count + 1;
					remain = remain % 2 != 0? 1 : 0;
					if (remain == 0)
					{
						curPrtJob.previewPageInfo = new PageInfo[count+1];
						curPrtJob.previewPageInfo[count] = new PageInfo();
						curPrtJob.previewPageInfo[count].array = new PageSequence[x];
						curPrtJob.previewPageInfo[count].printPageNum = count+1;
						
						for (int i = 0;i < count; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
						
						// Leftover pages are added first so they end up last in the list; in the
						// example above page 7 lands in slot 1 of side 4.
						for (int i = 0; i < x; i++)
							AddSequence(pageCount - i, curPrtJob.previewPageInfo[count], x - i);
					}
					else
					{
						curPrtJob.previewPageInfo = new PageInfo[count+2];
						curPrtJob.previewPageInfo[count+1] = new PageInfo();
						curPrtJob.previewPageInfo[count+1].array = new PageSequence[1];
						curPrtJob.previewPageInfo[count+1].printPageNum = count+2;
						AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[count+1], 1);
						
						curPrtJob.previewPageInfo[count] = new PageInfo();
						curPrtJob.previewPageInfo[count].array = new PageSequence[x];
						curPrtJob.previewPageInfo[count].printPageNum = count+1;
						
						for (int i = 0;i < count; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
						
						for (int i = 0; i < x; i++)
							AddSequence(pageCount - i, curPrtJob.previewPageInfo[count], x - i);
					}
				}
				else
				{
					remain = count;
					remain = remain % 2 != 0? 1 : 0;
					if (remain == 0)
					{
						curPrtJob.previewPageInfo = new PageInfo[count];
						
						for (int i = 0;i < count; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}
					else
					{
						curPrtJob.previewPageInfo = new PageInfo[count+1];
						curPrtJob.previewPageInfo[count] = new PageInfo();
						curPrtJob.previewPageInfo[count].array = new PageSequence[1];
						curPrtJob.previewPageInfo[count].printPageNum = count+1;
						AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[count], 1);
						
						for (int i = 0;i < count; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}
				}
					
				// Full sides are added from the last back to the first, each from page i * nUp
				// down, so the list reads pages 1, 2, 3 and on before ResortForManualDuplex
				// relinks the same nodes by side.
				for (int i = count; i > 0; i--)
				{
					for (int j = 0; j < curPrtJob.nUp; j++)
					{
						AddSequence(i * curPrtJob.nUp - j, curPrtJob.previewPageInfo[i - 1], curPrtJob.nUp - j);
					}
				}
				
				// remain tells ResortForManualDuplex that a padding side exists; x is the page
				// count of the short side, 0 when all sides are full.
				ResortForManualDuplex(remain, x);
			}
			else
			{
				int x = 0;

				for (int i = 0;i < curPrtJob.pageArray.length;i++)
				{
					if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
						x++;
				}
				if (x == curPrtJob.pageArray.length)
					pageArrayResort = curPrtJob.pageArray;
				else if (x != 0)
				{
					pageArrayResort = new int[x];
					x = 0;
					for (int i = 0;i < curPrtJob.pageArray.length;i++)
					{
						if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
							pageArrayResort[x++] = curPrtJob.pageArray[i];
					}
				}
				
				if (pageArrayResort != null)
				{
					// Same sizing as the page-count case, counting valid selection entries instead
					// of pages; the index i * nUp - j - 1 maps each slot onto pageArrayResort.
					int rem = x % curPrtJob.nUp;
					int count = x / curPrtJob.nUp;
					int remain;
					if (rem != 0)
					{
						remain = count + 1;
						remain = remain % 2 != 0? 1 : 0;
						if (remain == 0)
						{
							curPrtJob.previewPageInfo = new PageInfo[count+1];
							curPrtJob.previewPageInfo[count] = new PageInfo();
							curPrtJob.previewPageInfo[count].array = new PageSequence[rem];
							curPrtJob.previewPageInfo[count].printPageNum = count+1;
							
							for (int i = 0;i < count; i++)
							{
								curPrtJob.previewPageInfo[i] = new PageInfo();
								curPrtJob.previewPageInfo[i].printPageNum = i + 1;
								curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
							}
							
							for (int i = 0; i < rem; i++)
								AddSequence(pageArrayResort[x - i - 1], curPrtJob.previewPageInfo[count], rem - i);
						}
						else
						{
							curPrtJob.previewPageInfo = new PageInfo[count+2];
							curPrtJob.previewPageInfo[count+1] = new PageInfo();
							curPrtJob.previewPageInfo[count+1].array = new PageSequence[1];
							curPrtJob.previewPageInfo[count+1].printPageNum = count+2;
							
							curPrtJob.previewPageInfo[count] = new PageInfo();
							curPrtJob.previewPageInfo[count].array = new PageSequence[rem];
							curPrtJob.previewPageInfo[count].printPageNum = count+1;
							
							for (int i = 0;i < count; i++)
							{
								curPrtJob.previewPageInfo[i] = new PageInfo();
								curPrtJob.previewPageInfo[i].printPageNum = i + 1;
								curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
							}
							
							for (int i = 0; i < rem; i++)
								AddSequence(pageArrayResort[x - i - 1], curPrtJob.previewPageInfo[count], rem - i);
						}
					}
					else
					{
						remain = count;
						remain = remain % 2 != 0? 1 : 0;
						if (remain == 0)
						{
							curPrtJob.previewPageInfo = new PageInfo[count];
							
							for (int i = 0;i < count; i++)
							{
								curPrtJob.previewPageInfo[i] = new PageInfo();
								curPrtJob.previewPageInfo[i].printPageNum = i + 1;
								curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
							}
						}
						else
						{
							curPrtJob.previewPageInfo = new PageInfo[count+1];
							curPrtJob.previewPageInfo[count] = new PageInfo();
							curPrtJob.previewPageInfo[count].array = new PageSequence[1];
							curPrtJob.previewPageInfo[count].printPageNum = count+1;
							
							for (int i = 0;i < count; i++)
							{
								curPrtJob.previewPageInfo[i] = new PageInfo();
								curPrtJob.previewPageInfo[i].printPageNum = i + 1;
								curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
							}
						}
					}
						
					for (int i = count; i > 0; i--)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							AddSequence(pageArrayResort[i * curPrtJob.nUp - j - 1], curPrtJob.previewPageInfo[i - 1], curPrtJob.nUp - j);
						}
					}
					
					ResortForManualDuplex(remain, rem);
				}
			}
		}
		else if (curPrtJob.isOrder == true)
		{
			if (curPrtJob.pageArray == null)
			{
				// Ordered printing: count full sides plus a short side for the x leftover pages;
				// pageCount 5 with nUp 2 gives sides {1,2}, {3,4}, {5}, listed as 1 to 5. No -1
				// marker is added, so the short side is flushed by OutPutRemainPagePath when the
				// list runs out.
				int x = pageCount % curPrtJob.nUp;
				int count = pageCount / curPrtJob.nUp;
				if (x != 0)
				{
					curPrtJob.previewPageInfo = new PageInfo[count+1];
					curPrtJob.previewPageInfo[count] = new PageInfo();
					curPrtJob.previewPageInfo[count].array = new PageSequence[x];
					curPrtJob.previewPageInfo[count].printPageNum = count+1;
					
					for (int i = 0;i < count; i++)
					{
						curPrtJob.previewPageInfo[i] = new PageInfo();
						curPrtJob.previewPageInfo[i].printPageNum = i + 1;
						curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
					}
					
					for (int i = 0; i < x; i++)
						AddSequence(pageCount - i, curPrtJob.previewPageInfo[count], x - i);
				}
				else
				{
					curPrtJob.previewPageInfo = new PageInfo[count];
					
					for (int i = 0;i < count; i++)
					{
						curPrtJob.previewPageInfo[i] = new PageInfo();
						curPrtJob.previewPageInfo[i].printPageNum = i + 1;
						curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
					}
				}
					
				for (int i = count; i > 0; i--)
				{
					for (int j = 0; j < curPrtJob.nUp; j++)
					{
						AddSequence(i * curPrtJob.nUp - j, curPrtJob.previewPageInfo[i - 1], curPrtJob.nUp - j);
					}
				}
			}
			else
			{
				int x = 0;

				for (int i = 0;i < curPrtJob.pageArray.length;i++)
				{
					if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
						x++;
				}
				if (x == curPrtJob.pageArray.length)
					pageArrayResort = curPrtJob.pageArray;
				else if (x != 0)
				{
					pageArrayResort = new int[x];
					x = 0;
					for (int i = 0;i < curPrtJob.pageArray.length;i++)
					{
						if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
							pageArrayResort[x++] = curPrtJob.pageArray[i];
					}
				}
				
				if (pageArrayResort != null)
				{
					// rem and count play the roles of x and count above, with x now the number of
					// valid selection entries.
					int rem = x % curPrtJob.nUp;
					int count = x / curPrtJob.nUp;
					if (rem != 0)
					{
						curPrtJob.previewPageInfo = new PageInfo[count+1];
						curPrtJob.previewPageInfo[count] = new PageInfo();
						curPrtJob.previewPageInfo[count].array = new PageSequence[rem];
						curPrtJob.previewPageInfo[count].printPageNum = count+1;
						
						for (int i = 0;i < count; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
						
						for (int i = 0; i < rem; i++)
							AddSequence(pageArrayResort[x - i - 1], curPrtJob.previewPageInfo[count], rem - i);
					}
					else
					{
						curPrtJob.previewPageInfo = new PageInfo[count];
						
						for (int i = 0;i < count; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}

					for (int i = count; i > 0; i--)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							AddSequence(pageArrayResort[i * curPrtJob.nUp - j - 1], curPrtJob.previewPageInfo[i - 1], curPrtJob.nUp - j);
						}
					}
				}
			}
		}
		else
		{
			if (curPrtJob.pageArray == null)
			{
				// Reverse printing: the short side becomes side 1, or side 2 behind a blank
				// padding side, and full sides are numbered from the back, so pageCount 5 with nUp
				// 2 lists 5, -1, 3, 4, 1, 2. Padding is added only for emulator other than 4 with
				// duplexMode 2 and order 0 or 1, when the total side count is odd.
				int x = pageCount % curPrtJob.nUp;
				int count = pageCount / curPrtJob.nUp;
				int remain = 0;
				if (x != 0)
				{
					if (curPrtJob.printEmulator != 4 && curPrtJob.duplexMode == 2 &&
							(curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1))
					{
						if ((count + 1) % 2 != 0)
							remain = 1;
					}
					if (remain == 0)
					{
						curPrtJob.previewPageInfo = new PageInfo[count+1];
						curPrtJob.previewPageInfo[0] = new PageInfo();
						curPrtJob.previewPageInfo[0].array = new PageSequence[x];
						curPrtJob.previewPageInfo[0].printPageNum = 1;
						
						for (int i = 1;i <= count; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}
					else
					{
						curPrtJob.previewPageInfo = new PageInfo[count+2];
						curPrtJob.previewPageInfo[0] = new PageInfo();
						curPrtJob.previewPageInfo[0].array = new PageSequence[1];
						curPrtJob.previewPageInfo[0].printPageNum = 1;

						curPrtJob.previewPageInfo[1] = new PageInfo();
						curPrtJob.previewPageInfo[1].array = new PageSequence[x];
						curPrtJob.previewPageInfo[1].printPageNum = 2;
						
						for (int i = 2;i <= count + 1; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}
				}
				else
				{
					if (curPrtJob.printEmulator != 4 && curPrtJob.duplexMode == 2 &&
							(curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1))
					{
						if (count % 2 != 0)
							remain = 1;
					}
					if (remain == 0)
					{
						curPrtJob.previewPageInfo = new PageInfo[count];
						
						for (int i = 0;i < count; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}
					else
					{
						curPrtJob.previewPageInfo = new PageInfo[count+1];
						curPrtJob.previewPageInfo[0] = new PageInfo();
						curPrtJob.previewPageInfo[0].array = new PageSequence[1];
						curPrtJob.previewPageInfo[0].printPageNum = 1;
						
						for (int i = 1;i < count + 1; i++)
						{
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}
				}
					
				// x0 shifts full sides past the short side: full side i, pages i * nUp - nUp + 1
				// to i * nUp, goes to index count - i + x0 + remain, so the first full side is the
				// last entry.
				int x0 = 0;
				if (x != 0)
					x0 = 1;
				
				for (int i = 1; i <= count; i++)
				{
					for (int j = 0; j < curPrtJob.nUp; j++)
					{
						AddSequence(i * curPrtJob.nUp - j, curPrtJob.previewPageInfo[count - i + x0 + remain], curPrtJob.nUp - j);
					}
				}
				
				// The -1 marker lands right after the short side in request order, so its partly
				// filled slots are output before the full sides start.
				if (x != 0)
				{
					if (curPrtJob.printEmulator != 4)
						AddSequence(-1, null, 0);
					
					for (int i = 0; i < x; i++)
						AddSequence(pageCount - i, curPrtJob.previewPageInfo[remain], x - i);
				}
				
				// The blank padding side is added last and so is requested first.
				if (remain != 0)
				{
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[0], 1);
				}
			}
			else
			{
				int x = 0;

				for (int i = 0;i < curPrtJob.pageArray.length;i++)
				{
					if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
						x++;
				}
				if (x == curPrtJob.pageArray.length)
					pageArrayResort = curPrtJob.pageArray;
				else if (x != 0)
				{
					pageArrayResort = new int[x];
					x = 0;
					for (int i = 0;i < curPrtJob.pageArray.length;i++)
					{
						if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
							pageArrayResort[x++] = curPrtJob.pageArray[i];
					}
				}
				
				if (pageArrayResort != null)
				{
					int rem = x % curPrtJob.nUp;
					int count = x / curPrtJob.nUp;
					int remain = 0;
					if (rem != 0)
					{
						if (curPrtJob.printEmulator != 4 && curPrtJob.duplexMode == 2 &&
								(curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1))
						{
							if ((count + 1) % 2 != 0)
								remain = 1;
						}
						if (remain == 0)
						{
							curPrtJob.previewPageInfo = new PageInfo[count+1];
							curPrtJob.previewPageInfo[0] = new PageInfo();
							curPrtJob.previewPageInfo[0].array = new PageSequence[rem];
							curPrtJob.previewPageInfo[0].printPageNum = 1;
							
							for (int i = 1;i <= count; i++)
							{
								curPrtJob.previewPageInfo[i] = new PageInfo();
								curPrtJob.previewPageInfo[i].printPageNum = i + 1;
								curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
							}
						}
						else
						{
							curPrtJob.previewPageInfo = new PageInfo[count+2];
							curPrtJob.previewPageInfo[0] = new PageInfo();
							curPrtJob.previewPageInfo[0].array = new PageSequence[1];
							curPrtJob.previewPageInfo[0].printPageNum = 1;
	
							curPrtJob.previewPageInfo[1] = new PageInfo();
							curPrtJob.previewPageInfo[1].array = new PageSequence[rem];
							curPrtJob.previewPageInfo[1].printPageNum = 2;
							
							for (int i = 2;i <= count + 1; i++)
							{
								curPrtJob.previewPageInfo[i] = new PageInfo();
								curPrtJob.previewPageInfo[i].printPageNum = i + 1;
								curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
							}
						}
					}
					else
					{
						if (curPrtJob.printEmulator != 4 && curPrtJob.duplexMode == 2 &&
								(curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1))
						{
							if (count % 2 != 0)
								remain = 1;
						}
						if (remain == 0)
						{
							curPrtJob.previewPageInfo = new PageInfo[count];
							
							for (int i = 0;i < count; i++)
							{
								curPrtJob.previewPageInfo[i] = new PageInfo();
								curPrtJob.previewPageInfo[i].printPageNum = i + 1;
								curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
							}
						}
						else
						{
							curPrtJob.previewPageInfo = new PageInfo[count+1];
							curPrtJob.previewPageInfo[0] = new PageInfo();
							curPrtJob.previewPageInfo[0].array = new PageSequence[1];
							curPrtJob.previewPageInfo[0].printPageNum = 1;
							
							for (int i = 1;i < count + 1; i++)
							{
								curPrtJob.previewPageInfo[i] = new PageInfo();
								curPrtJob.previewPageInfo[i].printPageNum = i + 1;
								curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
							}
						}
					}
						
					int x0 = 0;
					if (rem != 0)
						x0 = 1;
					
					for (int i = 1; i <= count; i++)
					{
						for (int j = 0; j < curPrtJob.nUp; j++)
						{
							AddSequence(pageArrayResort[i * curPrtJob.nUp - j - 1], curPrtJob.previewPageInfo[count - i + x0 + remain], curPrtJob.nUp - j);
						}
					}
					
					if (rem != 0)
					{
						if (curPrtJob.printEmulator != 4)
							AddSequence(-1, null, 0);
						
						for (int i = 0; i < rem; i++)
							AddSequence(pageArrayResort[x - i - 1], curPrtJob.previewPageInfo[remain], rem - i);
					}
					
					if (remain != 0)
					{
						AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[0], 1);
					}
				}
			}
		}
		
		// printPageCount is the side count, 0 when no selection survived; the init message treats
		// 0 as a range error.
		if (curPrtJob.previewPageInfo != null)
			curPrtJob.printPageCount = curPrtJob.previewPageInfo.length;
		else
			curPrtJob.printPageCount = 0;
	}
	
	/**
	 * Renders a nearby sheet ahead in the preview path. x forces a new choice even while
	 * pre-parsing is active; when GetPreParsingPageNum finds nothing the flag is cleared and
	 * nothing is requested.
	 */
	private void StartPreParsing(boolean x)
	{
		int preParsingPageNum;
		
		if (isPreParsingOpened == true)
		{
			if ((x == true) || (curPrtJob.isPreParsing == false))
			{
				preParsingPageNum = GetPreParsingPageNum(curPrtJob.previewCurrentPage, curPrtJob.isPreParsing);
				if (preParsingPageNum == 0)
				{
					curPrtJob.isPreParsing = false;			
					return;
				}
				else
				{
					curPrtJob.isPreParsing = true;			
					curPrtJob.sequence = CheckPreviewPage(curPrtJob.previewPageInfo[preParsingPageNum - 1].array[0]);
					
					UpdateLoadingDlgMsg("Printing Page " + curPrtJob.sequence.parent.printPageNum + " ...");
					lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
					curPrtJob.isBusy = true;
					
					RequestDestPage(curPrtJob.sequence.pageNum);
				}
			}
		}
	}
	
	/**
	 * Picks the 1-based sheet to render next around currentPage, returning 0 when every candidate
	 * already has a preview file. Checks run in this order: the next sheet, the previous one, the
	 * one two ahead, then the three sheets from currentPage - 2 to currentPage; for currentPage 5
	 * of 10 that is sheets 6, 4, 7, 3, 4, 5.
	 */
	private int GetPreParsingPageNum(int currentPage, boolean isPreParsing)
	{
		int pageNum = 0;
		int x = 0;
		
		int count = curPrtJob.previewPageInfo.length;
		int count2 = 0;

		if (currentPage != count && curPrtJob.previewPageInfo[currentPage].previewPagePath == null)
			pageNum = currentPage + 1;
		else if (currentPage != 1 && curPrtJob.previewPageInfo[currentPage - 2].previewPagePath == null)
			pageNum = currentPage - 1;
		else
		{
			x = currentPage + 2 <= count? currentPage + 2 : count;
			count2 = currentPage + 1;
			
			while (count2 < x)
			{
				if (curPrtJob.previewPageInfo[count2].previewPagePath == null)
				{
					pageNum = count2 + 1;
					break;
				}
				count2++;
			}
			
			if (pageNum == 0)
			{
				x = currentPage - 3 > 0? currentPage - 3 : 0;
				count2 = x;
				
				while (count2 < currentPage)
				{
					if (curPrtJob.previewPageInfo[count2].previewPagePath == null)
					{
						pageNum = count2 + 1;
						break;
					}
					count2++;
				}
			}
		}
		
		// Cache cleanup runs only while pre-parsing; otherwise the choice is returned straight
		// away.
		if (isPreParsing == false)
			return pageNum;
		
		// drop the cached files of pages more than two pages away from the current one
		count2 = 0;
		
		x = curPrtJob.previewPageInfo.length;
		
		while (count2 < x)
		{
			// With currentPage 5, sheets 1, 2 and from 8 on lose their PNG and .prt files, while
			// sheets 3 to 7 keep them.
			if (Math.abs(curPrtJob.previewPageInfo[count2].printPageNum - currentPage) > 2)
			{
				for (int i = 0; i < curPrtJob.previewPageInfo[count2].array.length; i++)
				{
					if (curPrtJob.previewPageInfo[count2].array[i].filePath != null)
					{
						File f = new File(curPrtJob.previewPageInfo[count2].array[i].filePath);

						if (f.exists()){
							f.delete();
							System.out.println(" ***Delete Print PageSequence " + curPrtJob.previewPageInfo[count2].array[i].parent.printPageNum);
						}else
							System.out.println(" if (f.exists())\t  PageSequence == false " + curPrtJob.previewPageInfo[count2].array[i].filePath);
						curPrtJob.previewPageInfo[count2].array[i].filePath = null;
					}
				}
				if (curPrtJob.previewPageInfo[count2].previewPagePath != null)
				{
					File f = new File(curPrtJob.previewPageInfo[count2].previewPagePath);
					if (f.exists()){
						f.delete();
						System.out.println(" ***Delete Page " + curPrtJob.previewPageInfo[count2].printPageNum);
					}else
						System.out.println(" if (f.exists())\tPage   == false " + curPrtJob.previewPageInfo[count2].previewPagePath);
					curPrtJob.previewPageInfo[count2].previewPagePath = null;
				}
			}
			count2++;
		}
		
		return pageNum;
	}
	
	/**
	 * Writes a 10x20 white PNG, 20x10 when the render width exceeds its height, named TEMP_DIR
	 * plus the marker value, such as "-2.png", and posts it as a rendered page with the marker as
	 * arg1. The message is posted even if the file could not be written; the handler then reports
	 * ERROR_FILE_NOT_EXSIT.
	 */
	private void PrintBlankPage(int pageNum)
	{
		Bitmap bmp = null;
		if (curPrtJob.pixelWH[0] <= curPrtJob.pixelWH[1])
			bmp = Bitmap.createBitmap(10, 20,Bitmap.Config.RGB_565);
		else
			bmp = Bitmap.createBitmap(20, 10,Bitmap.Config.RGB_565);
		Canvas cv =new Canvas(bmp);
		cv.drawColor(Color.WHITE);
		
		String strBlankPagePngFile = TEMP_DIR + pageNum +".png";
		boolean err = false;
		
		File f=new File(strBlankPagePngFile);
		String fileName=f.getPath();
		try {
			if(f.exists()){
				PRT_LOG("BlankPage",fileName + " file exsit!!!!!!!!!!!!!!!!!!");
				f.delete();
			}
			
			if(!f.createNewFile()){
				PRT_LOG("BlankPage","fail to create file!!!!!!!!!!!"+fileName);
			}else{
				FileOutputStream fos = new FileOutputStream(f);
				// PNG is lossless, so the quality argument 0 has no effect; err becomes true only
				// when compress reports failure.
				err = !bmp.compress(Bitmap.CompressFormat.PNG, 0, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			Log.e("MyLog", e.toString());
		}
		
		if (err == false)
		{
			Assert(true);
		}
		
		PostMsg(mainHandler, 2, pageNum, strBlankPagePngFile, 0);
	}

	/**
	 * Stores a rendered page. Outside emulator 4 the path goes into the first free n-up slot;
	 * filling the last slot, or receiving a BLANK_PAGE_ID page, starts an OutputDataThread that
	 * answers with message 9 and this page number, and otherwise the next page is requested at
	 * once. Emulator 4 records the path on the current node and continues with the side's next
	 * open slot or moves on to pre-parsing.
	 */
	private void RegistePagePath(int pageNum, String pngFilePath)
	{
		int i;

		if (curPrtJob.printEmulator != 4)
		{
			for (i = 0; i < curPrtJob.nUp; i++)
			{
				if (curPrtJob.nUpPagePath[i] == null)
				{
					curPrtJob.nUpPagePath[i] = pngFilePath;

					// Records that document page 1 has been placed in a slot.
					if (pageNum == 1)
						curPrtJob.isPrintFirstPage = true;
					
					// With nUp 4, pages fill slots 0 to 3 and only the fourth starts output; a
					// BLANK_PAGE_ID page starts it from whichever slot it filled.
					if (i == (curPrtJob.nUp - 1) || pageNum == BLANK_PAGE_ID)
					{
						Assert(outputDataThread != null);
						
						outputDataThread = new OutputDataThread(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR, printDriver, socket, 9, pageNum, mainHandler);
						outputDataThread.start();
						return;
					}
					break;
				}
			}
			GetNextRenderPage(pageNum);
		}
		else
		{
			Assert(pageNum != curPrtJob.sequence.pageNum);

			curPrtJob.sequence.filePath = pngFilePath;
			curPrtJob.sequence = CheckPreviewPage(curPrtJob.sequence);
			
			if (curPrtJob.sequence != null)
			{
				UpdateLoadingDlgMsg("Printing Page " + curPrtJob.sequence.parent.printPageNum + " ...");
				lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
				curPrtJob.isBusy = true;

				RequestDestPage(curPrtJob.sequence.pageNum);
			}
			else
				StartPreParsing(true);
		}
	}

	/**
	 * Opens the driver session with the job settings, passing header.prt as the header output
	 * path, and exits the job when that fails. The header bytes are not sent to the socket here;
	 * for emulator 0 with more than one collated copy they start the collate file so each replay
	 * begins with the same header.
	 */
	private void OutputPrintHeader()
	{
		String strPrtHeaderFile = TEMP_DIR + "header.prt";
		
		PRT_LOG("OutputPrintHeader", "colorMode = " + curPrtJob.colorMode + 
									",printEmulator = " + curPrtJob.printEmulator + 
									",quality = " + curPrtJob.quality +
									",mirror = " + curPrtJob.mirror +
									",collateCount = " + curPrtJob.collateCount +
									",duplex = " + curPrtJob.duplex +									  
									",nUp = " + curPrtJob.nUp +									  
									",nup_order = " + curPrtJob.nup_order +
									",nup_border = " + curPrtJob.nup_border + 
									",nup_orientation = " + curPrtJob.nup_orientation);
		
		if (printDriver.DrvOpenPrintDevice(
				curPrtJob.colorMode, 
				curPrtJob.printEmulator,
				curPrtJob.quality,
				curPrtJob.mirror,
				curPrtJob.collateCount,
				curPrtJob.duplex,
				strPrtHeaderFile,
				curPrtJob.watermarkPNGFile,
				curPrtJob.watermarkFactor,
				curPrtJob.backgroundPNGFile,
				curPrtJob.isFitto,
				curPrtJob.backGroundAlphaFactor,
				TEMP_DIR,
				curPrtJob.printPageCount,
				curPrtJob.picAutoFit,
				curPrtJob.makeModel) == false)
		{
			ExitPrintJob();
			return;
		}
		
		// n-up parameters are set here only for one page per side; for other nUp values this class
		// sets them only in OutputPreviewPage, from the first image's orientation.
		if (curPrtJob.nUp == 1)
		{
			printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border, curPrtJob.nup_orientation);
		}

		if (curPrtJob.printEmulator != 4)
		{
			byte[] header = getBytesFromFile(strPrtHeaderFile);
						
			if (header == null)
			{
				Assert(true);
			}
			isHeader = true;

			/* for pcl 3 gui collate output */
			/* PCL 3 GUI should only contain one set of data */

			if(curPrtJob.printEmulator == 0  && curPrtJob.collateCount > 1)
			{
				try
				{
					// A collate file left from an earlier job is removed before a new stream is
					// opened on the same name.
					File f=new File(TEMP_DIR + prtContent);
					if(f.exists()) {
						f.delete();
					}

					curPrtJob.pcl3GuiCollateStream =  openStream(TEMP_DIR + prtContent);
					saveStream(curPrtJob.pcl3GuiCollateStream, header, 0, header.length);
				}catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Closes a stream, ignoring null and only logging a close failure.
	 */
	private void closeStream(FileOutputStream stream)
	{
		if(stream != null)
		{
			try
			{
				stream.close();
			}catch (IOException e)
			{
		
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the driver session with tail.prt as the output path, then sends the tail bytes to the
	 * printer and appends them to the collate file when one is open. If the tail file cannot be
	 * read, nothing is sent or appended.
	 */
	private void OutputPrintTail()
	{
		String strPrtTailFile = TEMP_DIR + "tail.prt";
		
		printDriver.DrvClosePrintDevice(strPrtTailFile);
		
		if (curPrtJob.printEmulator != 4)
		{
			byte[] tail = getBytesFromFile(strPrtTailFile);
			
			if (tail == null)
			{
				Assert(true);
				return;
			}
			socket.WriteData(tail, 0, tail.length);
			
			if (curPrtJob.pcl3GuiCollateStream != null)
			{
				try
				{
					saveStream(curPrtJob.pcl3GuiCollateStream, tail, 0, tail.length);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
					
			}
		}
	}
	/**
	 * Returns null when the file cannot be opened; saveStream then writes nothing.
	 */
	private FileOutputStream openStream(String pathName)
	{
		FileOutputStream os = null;
		try
		{
			os = new FileOutputStream(pathName);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return os;
	}

	/**
	 * write content to stream
	 * 
	 * @param stream
	 * @param content
	 * @param offset
	 * @param length
	 */
	private void saveStream(FileOutputStream stream, byte[] content, int offset, int length)
	{
		// A null stream is ignored and write exceptions are swallowed, so callers get no signal of
		// a failed write.
		if (stream == null)
			return;
		try
		{
			stream.write(content, offset, length);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * Advances the request list after output. pageNum 0 means start: the head is requested without
	 * advancing. Any other value moves to the next node and requests it; at a -1 marker with
	 * pending slots it starts their output and returns, leaving message 8 to step past the marker.
	 * When the list is empty, pending slots are flushed with event 7, or the tail is sent and the
	 * job ends through OutputCollatePage or DocExit.
	 */
	private void GetNextRenderPage(int pageNum)
	{	
		if (pageNum != 0)
		{
			Assert(pageNum != curPrtJob.sequence.pageNum);
			
			PageSequence p;
			
			curPrtJob.sequence = curPrtJob.sequence.next;
		
			p = curPrtJob.sequence;
			
			if (p != null)
			{			
				if (p.pageNum == -1)
				{
					if (OutPutRemainPagePath(8) == false)
						return;
					
					curPrtJob.sequence = curPrtJob.sequence.next;
					
					p = curPrtJob.sequence;
					if (p == null)
						p = null;
				}			
			}
			else
				p = null;
					
			if (p != null)
			{
				if (p.parent != null)
				{
					UpdateLoadingDlgMsg("Printing Page " + p.parent.printPageNum + " ...");
					
					lastDisplayPageNum = p.parent.printPageNum;
				}
				RequestDestPage(p.pageNum);
			}
			else
			{
				// False means the remaining slots are being output; message 7 then sends the tail
				// instead of this call.
				if (OutPutRemainPagePath(7) == false)
					return;
				
				OutputPrintTail();

				if(curPrtJob.pcl3GuiCollateStream != null)
				{
					OutputCollatePage();
					return;
				}
				DocExit();
			}
		}
		else
		{
			// Start case: the head is requested as it is, and an empty list requests nothing.
			PageSequence p = curPrtJob.sequence;
			
			if (p != null)
			{
				if (p.parent != null)
				{
					UpdateLoadingDlgMsg("Printing Page " + curPrtJob.sequence.parent.printPageNum + " ...");
					
					lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
				}	
				RequestDestPage(curPrtJob.sequence.pageNum);
			}
			else
				Assert(true);
		}
	}
	
	/**
	 * Starts an OutputDataThread for partly filled slots with the given event, 8 for a -1 marker
	 * and 7 at the end of the list, and page 0, then returns false; returns true when every slot
	 * is empty so the caller continues itself.
	 */
	private boolean OutPutRemainPagePath(int eventID)
	{
		Assert(curPrtJob.printEmulator == 4);

		for (int i = 0; i < curPrtJob.nUp; i++)
		{
			if (curPrtJob.nUpPagePath[i] != null)
			{
				Assert(outputDataThread != null);
				
				outputDataThread = new OutputDataThread(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR, printDriver, socket, eventID, 0, mainHandler);
				outputDataThread.start();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Writes one side in the preview path to preview_<n>.prt through DrvOutputPage, then deletes
	 * the side's source PNGs and clears their paths, so CheckPreviewPage sees those slots as open
	 * again.
	 */
	private void OutputPreviewPage(PageInfo p, String[] filePath, boolean isLast)
	{
		String strPrtHeaderFile = TEMP_DIR + "preview_" + p.printPageNum + ".prt";
		int ret;

		PRT_LOG("OutputPageData", "," + "curPrtJob.pageSize = " + curPrtJob.pageSize);

		// For more than one entry the first image's bounds are read without decoding pixels, and a
		// landscape image sets orientation 1 for the n-up layout.
		if (filePath.length != 1)
		{
			BitmapFactory.Options imageOpts = new BitmapFactory.Options();
			imageOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath[0], imageOpts);
			int imageWidth = imageOpts.outWidth;
			int imageHeight = imageOpts.outHeight;

			byte PCPMC25ImgOrientation = 0;
			if (imageWidth > imageHeight)
				PCPMC25ImgOrientation = 1;

			printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border, PCPMC25ImgOrientation);
		}
		
		// The sixth argument is 1 for every side unless isFirstPage is set, in which case only the
		// side flagged last gets 1.
		if (curPrtJob.isFirstPage == true)
		{
			if (isLast == true)
			{	
				ret = printDriver.DrvOutputPage(filePath, filePath.length, curPrtJob.copy, strPrtHeaderFile, curPrtJob.pageSize, (byte) 1, (byte) 0);

			}
			else
			{
				ret = printDriver.DrvOutputPage(filePath, filePath.length, curPrtJob.copy, strPrtHeaderFile, curPrtJob.pageSize, (byte) 0, (byte) 0);
			}
		}
		else
		{	
			ret = printDriver.DrvOutputPage(filePath, filePath.length, curPrtJob.copy, strPrtHeaderFile, curPrtJob.pageSize, (byte) 1, (byte) 0);

		}
		if (ret != 0)
		{
			// Return 12 is answered with WARNING_LIMIT_VERSION and ExitPrintJob, leaving the
			// side's files in place.
			if (ret == 12)
			{
				ToastFunc(WARNING_LIMIT_VERSION);
				ExitPrintJob();
				return;
			}
			else
			{
				Assert(true);
			}

		}
		
		if (isPreParsingOpened == true)
			p.previewPagePath = strPrtHeaderFile;
		else
		{
			File f = new File(strPrtHeaderFile);

			if(f.exists())
			{	
				f.delete();
			}

		}

		for (int i = 0; i < p.array.length; i++)
		{
			File f = new File(p.array[i].filePath);

			if(f.exists())
			{	
				f.delete();
			}
		
			p.array[i].filePath = null;
		}
	}
	
	// sends the saved PCL3GUI job again for each remaining collated copy
	private void OutputCollatePage() {
		// The stream is closed first so everything written to the collate file is on disk before
		// the thread reads it back.
		closeStream(curPrtJob.pcl3GuiCollateStream);
		final PrtJobInfo job = curPrtJob;

		Thread thread = new Thread(new Runnable() {
			@Override
			public  void run() {
				byte[] data=new byte[SOCKET_WRITE_BLOCK_SIZE];
				long contentLength=0;
				int totalLength=0;
				InputStream in;
				int len;
				String ip;
				boolean failed = false;
				try {
					
					if(job != null)
						ip = job.ip;
					
					File f=new File(TEMP_DIR + prtContent);
					
					if(f.exists()){
						contentLength=f.length();
						if(contentLength > Integer.MAX_VALUE){
							Log.d("OutputCollatePage", "file is too large, file.length=="+contentLength);
						}
						
						Log.d("OutputCollatePage", "outputCollatePage contentLength=="+contentLength);
						
						int collateCount = job.collateCount;
						
						// The first copy was already sent while printing, so the loop starts at 1;
						// collateCount 3 sends the file twice more, labelled (2) and (3).
						for (int i = 1; i < collateCount; i++)
						{	
							Log.d("OutputCollatePage", "collateCount=="+collateCount+", currPrint collate=="+(i + 1));
							
							if (isDestory == true)
								break;
							totalLength=0;
							in= new FileInputStream(f);
							
							PostMsg(mainHandler, 12, 0, "Collating All Pages (" + (i + 1) + ") ...", 0);

							// Reads up to 20480 bytes at a time and stops on isDestory or on the
							// first failed write; a failure also marks the job destroyed and the
							// write failed for the close message.
							while((len= in.read(data))>0){
								if(isDestory == true){
									break;
								}
								if (socket.WriteData(data, 0, len) != 0)
								{
									isDestory = true;
									isWriteDataFail = true;
									failed = true;
									break;
								}
								totalLength += len;
								Log.d("OutputCollatePage","totalLength=="+contentLength+", writelength=="+totalLength);
							}
							in.close();
						}
					}
					// Runs after a failed write too, so the job still closes; a job stopped through
					// ExitPrintJob was already closed there.
					final boolean writeFailed = failed;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (curPrtJob == job && (isDestory == false || writeFailed))
								DocExit();
						}
					});
					return;
				} catch (FileNotFoundException e) {
					// If opening or reading the file throws, the catch blocks only log and no exit
					// is posted from this thread.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		
		thread.start();
	}
	
	private void PRT_LOG(String x, String y)
	{
		Log.d(x, y);
	}
	
	private void CreateCancelingDialog(String info)
	{
		//code here for UI
	}
	
	private void SetAllFuncEnable(boolean isenable)
	{
		//code here for UI
	}
	
	/**
	 * Disables the UI once per job and shows the loading text; this and UpdateLoadingDlgMsg do
	 * nothing for emulator 4.
	 */
	private void SetLoadingStatus(String info)
	{
		if (curPrtJob.printEmulator != 4)
		{
			if (isLoading == false)
			{
				isLoading = true;
				SetAllFuncEnable(false);
			}
			
			if(mPrtManageDlgCallBack != null)
				mPrtManageDlgCallBack.onLoadingDlgShow(info);
		}
	}
	
	/**
	 * Undoes SetLoadingStatus only if it ran, and checks for a null job first.
	 */
	private void ClearLoadingStatus()
	{
		if (curPrtJob != null && curPrtJob.printEmulator != 4)
		{
			if (isLoading == true)
			{
				isLoading = false;
				SetAllFuncEnable(true);
				if(mPrtManageDlgCallBack != null)
					mPrtManageDlgCallBack.onLoadingDlgDismiss();
			}
		}
	}
	
	private void UpdateLoadingDlgMsg(String info)
	{
		if (curPrtJob.printEmulator != 4)
		{
			if(mPrtManageDlgCallBack != null)
				mPrtManageDlgCallBack.onLoadingDlgShow(info);
		}
	}
	
	/**
	 * Empty body: the argument is still evaluated, so a null dereference inside it throws, but its
	 * value is ignored.
	 */
	private void Assert(boolean x)
	{

	}

	/**
	 * Reads a whole file into memory, returning null for a null name or a missing file; the length
	 * is cast to int, so the file must be smaller than 2 GiB.
	 */
	public static byte[] getBytesFromFile(String fileName)
	{
        if(fileName == null)
        	return null;
        
        byte[] bytes = null;
		try
		{
			File file = new File(fileName);
			if (!file.exists())
				return null;
			InputStream is = new FileInputStream(file);
			int length = (int) file.length();

			bytes = new byte[length];
			int offset = 0;
			int numRead = 0;
			while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
				offset += numRead;
			if (offset < bytes.length)
				throw new IOException("Could not completely read file " + file.getName());
			is.close();
		} catch (IOException e)
		{

		}
		return bytes;
	}

    /**
     * Queues a message on the handler after delayMillis; a null handler drops it without notice.
     */
    private void PostMsg(Handler handler, int msg, int arg1, Object obj, int delayMillis) {
		if(handler !=null)
		{
			Message m = new Message();
			m.what = msg;
			m.arg1 = arg1;
			m.obj = obj;
			handler.sendMessageDelayed(m, delayMillis);
		}
    }
	
	/**
	 * Runs at construction and on every close message; the match is on ".prt" anywhere in the
	 * name, not only at its end.
	 */
	private void ClearTempDirectory()
	{
		if(new File(TEMP_DIR).exists())
		{
		File tempFolder = new File(TEMP_DIR);
		 for(File file:tempFolder.listFiles())
		 {
			//only .prt files are removed, other files in TEMP_DIR are kept
			if(file.getName().indexOf(".prt") >= 0)
			{
		    	file.delete();
			}
		 	}
		}
	}
	
	/**
	 * Ends the document side: a printDoc closes itself, otherwise message 3 is posted with arg1 0
	 * and no Looper, so the close handler shows the normal finish warning.
	 */
	private void DocExit()
	{
		if (curPrtJob.printDoc != null)
			curPrtJob.printDoc.PrtDocExit();
		else
			PostMsg(mainHandler, 3, 0, null, 0);		
	} 
	
	/**
	 * Public stop request. isDestory is set first so pending page and init messages are dropped.
	 * With an output thread running it only sets that thread's destroy flag and returns; otherwise
	 * it ends the document, or, without a job, dismisses the dialog, closes the socket and reports
	 * the exit directly.
	 */
	public void ExitPrintJob()
	{
		isDestory = true;
		if(outputDataThread == null)
		{
			if(curPrtJob != null)
			{	
				DocExit();
			}
			else
			{	
				if(mPrtManageDlgCallBack != null)
					mPrtManageDlgCallBack.onLoadingDlgDismiss();
				if(socket != null)
					socket.Close();
				if(mPrtExitCallback != null)
					mPrtExitCallback.onManageExit();
			}
		}
		else
			outputDataThread.SetDestoryFlag(true);
	}
	
	private void ToastFunc(int error_code)
	{
		if(mPrtManageWarningCallBack != null)
			mPrtManageWarningCallBack.onManageWarning(error_code);		
	}
	
	/**
	 * Stores the callbacks, moves TEMP_DIR under the app files directory and clears old .prt
	 * files, then creates the Handler that drives the job; the no-argument Handler binds to the
	 * calling thread's Looper, so the object must be built on a thread that has one, and every
	 * message runs there.
	 */
	public PrtManage(Context context,prtManageExitCallBack prtexitcallback,prtManageDlgCallBack prtdlgcallback,prtManageWarningCallBack prtwarningcallback) {
		
		this.context = context;
		
		this.mPrtExitCallback = prtexitcallback;
		this.mPrtManageDlgCallBack = prtdlgcallback;
		this.mPrtManageWarningCallBack = prtwarningcallback;
		
		String path = context.getFilesDir().getAbsolutePath();
		if(path == null)
			System.out.println("PrtManage onCreate getFilesDir().getAbsolutePath() = null");
		else
			TEMP_DIR = path + "/";
				
		ClearTempDirectory();
		
		mainHandler = new Handler()
	    {

			@Override
			public void handleMessage(Message msg) {
				
				// Message codes: 1 and 4 document ready with the page count, 2 page rendered, 3
				// job closed, 7, 8 and 9 output finished at the end, at a -1 marker and after a
				// full side, 10 write error, 11 limited version, 12 progress text, 13 continue
				// after the paper turn.
				switch (msg.what)
				{
					case 12: // progress text
					{
						// Text from the collate thread is shown as is; without text, arg1 is shown
						// as a percentage for lastDisplayPageNum.
						if (msg.obj != null)
							UpdateLoadingDlgMsg((String)msg.obj);
						else
							UpdateLoadingDlgMsg("Printing Page " + lastDisplayPageNum + " (" + Integer.toString(msg.arg1) + "%) ...");
						break;
					}
					case 2: // PRT_DOC_MSG_PAGE_RENDED
					{
						PRT_LOG("MAIN MSG", "PRT_DOC_MSG_PAGE_RENDED!");
	
						// Renders that finish after a stop are discarded; arg1 carries either the
						// page number or the error code -22 or -23.
						if (isDestory == true || curPrtJob == null)
							return;
						
						boolean error = false;
						
						if (msg.arg1 == -22)
						{
							error = true;
							ToastFunc(ERROR_RENDER_PAGE);
						}
						else if (msg.arg1 == -23)
						{
							error = true;
							ToastFunc(ERROR_ILLEGAL_PAGE);
						}
							
						File f = null;
						if (msg.obj != null)
							f = new File((String)msg.obj);
						if(f == null || !f.exists())
						{
							error = true;
							ToastFunc(ERROR_FILE_NOT_EXSIT);	
						}
	
						// In the preview path the page is kept only if CheckWaitingPtr allows;
						// otherwise its file is deleted because rendering has moved to another
						// sheet.
						if (error == false)
						{
							if (curPrtJob.printEmulator != 4)
								RegistePagePath(msg.arg1, (String)msg.obj);
							else
							{
								curPrtJob.isBusy = false;
	
								if (CheckWaitingPtr() == true)
									RegistePagePath(msg.arg1, (String)msg.obj);
								else
									f.delete();
							}
						}
						else
							DocExit();
						
						break;
					}
					case 9: // page output complete
					{
						// The output thread has finished, so its reference is cleared before the
						// slots are emptied; arg1 is the page that started the output and makes
						// GetNextRenderPage advance.
						outputDataThread = null;
						
						for (int i = 0; i < curPrtJob.nUp; i++)
						{
							if (curPrtJob.nUpPagePath[i] != null)
								curPrtJob.nUpPagePath[i] = null;
						}
						
						GetNextRenderPage(msg.arg1);
						
						break;
					}
					
			        case 7: // all pages output
			        {
			    		// Every page is out: the tail is sent, then the job either replays for
			    		// collation or closes.
			    		outputDataThread = null;
			    		
			    		for (int i = 0; i < curPrtJob.nUp; i++)
			    		{
			    			if (curPrtJob.nUpPagePath[i] != null)
			    				curPrtJob.nUpPagePath[i] = null;
			    		}		    		
			    		
					    OutputPrintTail();

					    if(curPrtJob.pcl3GuiCollateStream != null)
						{
							OutputCollatePage();
							return;
						}
			    	
			    		DocExit();
			        	
			        	break;
			        }
					  
			        case 8: // pending pages output before the manual duplex step
			        {
			    		outputDataThread = null;
			    		
			    		for (int i = 0; i < curPrtJob.nUp; i++)
			    		{
			    			if (curPrtJob.nUpPagePath[i] != null)
			    				curPrtJob.nUpPagePath[i] = null;
			    		}	
			    		
			    		// Steps past the -1 marker that caused this flush, then requests the next
			    		// node or ends the job the same way as message 7.
			    		curPrtJob.sequence = curPrtJob.sequence.next;
			    		
			    		if (curPrtJob.sequence != null)
			    		{
			    			if (curPrtJob.sequence.parent != null)
			    			{
			    				UpdateLoadingDlgMsg("Printing Page " + curPrtJob.sequence.parent.printPageNum + " ...");
			    				lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
			    			}
			    			RequestDestPage(curPrtJob.sequence.pageNum);
			    			return;
			    		}
			    		
			    		if (OutPutRemainPagePath(7) == false)
			    			return;
			    		
			    		OutputPrintTail();

			    		if(curPrtJob.pcl3GuiCollateStream != null)
			    		{
			    			OutputCollatePage();
			    			return;
			    		}
			    		
			    		DocExit();

			        	break;
			        }
			        
			        case 10: // write error
			        {
					    // arg1 1 marks a failed socket write, reported as ERROR_WRITE_DATA when
					    // the close message runs.
					    if(msg.arg1 == 0x01)
					    		isWriteDataFail = true;
			      			    	
					    outputDataThread = null;
					    	
					    if(curPrtJob != null)
					    		DocExit();
					    else
					    {
					    	if(mPrtManageDlgCallBack != null)
							     mPrtManageDlgCallBack.onLoadingDlgDismiss();
							if(socket != null)
							     socket.Close();
							if(mPrtExitCallback != null)
						    	 mPrtExitCallback.onManageExit();
					    }
					    break;
			        }
			        
			        case 11: // limited version
			        {
				    	outputDataThread = null;
				    	
				    	ToastFunc(WARNING_LIMIT_VERSION);
				    	
				    	ExitPrintJob();
				    	
				    	break;
			        }
			        
			        case 1:
			        case 4: // PRT_DOC_MSG_INIT
			        {
			        	PRT_LOG("MAIN MSG", "PRT_DOC_MSG_INIT!");
			        	
						UpdateLoadingDlgMsg("Initialized Doc...");
			        	
			        	if (isDestory == true)
							return;
						
			        	// The page count arrives in arg1; a selection that keeps no page gives
			        	// printPageCount 0 and ends with ERROR_PRINT_RANGE instead of the finish
			        	// warning.
			        	curPrtJob.totalPageCount = msg.arg1;
			        	
						SortRenderPageSequence(curPrtJob.totalPageCount);
						
						if (0 == curPrtJob.printPageCount)
						{
							ToastFunc(ERROR_PRINT_RANGE);
							curPrtJob.rangeEror = true; 
							DocExit();
							return;
						}
						
						// The header is opened before GetNextRenderPage(0) requests the head of
						// the list without advancing it.
						OutputPrintHeader();
						
						GetNextRenderPage(0);
						
			        	break;
			        }	
			        
			        case 3: // PRT_DOC_MSG_CLOSED
			        {
			        	PRT_LOG("MAIN MSG", "PRT_DOC_MSG_CLOSED!");
						ClearLoadingStatus();
						ClearTempDirectory();				
						// obj is null for DocExit's post, so the quit only applies when a sender
						// passes a Looper.
						Looper looper = (Looper)msg.obj;
						if (looper != null)
							looper.quit();
						if(socket != null)
							socket.Close();
				
						boolean isRangeError = false;
						if (curPrtJob != null)
						{
							curPrtJob.isBusy = false;
							isRangeError = curPrtJob.rangeEror;
						}
						
						// A normal end clears the job and shows ERROR_INITIAL for arg1 -21, posted
						// when the page count was not positive, or the finish warning unless a
						// range error occurred; after a stop only the job is cleared.
						if (isDestory == false)
						{
							curPrtJob = null;
							
							if (msg.arg1 == -21)
								ToastFunc(ERROR_INITIAL);
							else if (isRangeError == false)
								ToastFunc(WARNING_FINISH_PRINTING);
						}
						else
						{
							if (curPrtJob != null)
								curPrtJob = null;
						}
						
						if(isWriteDataFail){
							ToastFunc(ERROR_WRITE_DATA);
						    isWriteDataFail = false;
						}
						if(mPrtExitCallback != null)
							mPrtExitCallback.onManageExit();
						
				        break;
			        }
			        
			        case 13: // continue with the next page
			        {
						// MANUAL_DUPLEX_ID is non-zero, so GetNextRenderPage steps past the marker
						// node and requests the next side.
						GetNextRenderPage(MANUAL_DUPLEX_ID);
			        	break;
			        }	        
		        }
			}
	    	
	    };
	}

	/**
	 * Builds a job with default settings plus the IP, emulator, colour flag (1 colour, 0 mono) and
	 * render callback; it does not start printing.
	 */
	public PrtJobInfo getFastSetting(String ip,byte printEmulator,boolean isColor, DocRequireInterface callback){
		
		PrtJobInfo printJobInfo = new PrtJobInfo();
		printJobInfo.ip = ip;
		printJobInfo.printEmulator = printEmulator;
		printJobInfo.colorMode = isColor?(byte)1:(byte)0;
		printJobInfo.mRequireCallback = callback;
		
		return printJobInfo;
	}

	/*
	 * queries the printer status over SNMP
	 * */
	public PrinterStatus getPrinterStatus(String printerIP){
		// Returns null for a null or empty address or when the SNMP query gives no result.
		if(printerIP == null || "".equals(printerIP))
			return null;
		
		PrinterStatus pst = new PrinterStatus();
		
		SNMP sn = new SNMP();
		SNMP.EGPRINTERSTS ps = sn.GetPrinterStatus(printerIP);
		if(ps == null)
			return null;
		
		pst.printerStatus = ps.prnStatus;
		pst.printerErrorState = ps.prnDetectedErrorState;
		
		return pst;
	}
	
	/**
	 * Validates and normalises the job, connects the socket and starts document initialisation. It
	 * returns false for a null job, an unsupported emulator or a failed connect; true only means
	 * the job started, since a page count of zero or less is reported later through message 3 with
	 * arg1 -21.
	 */
	public boolean StartPrintJob(PrtJobInfo printJobInfo)
	{
		if(curPrtJob != null)
			Log.i("StartPrintJob","curPrtJob != null, Have a Printing Job!!!!");
		
		// Reset so a stop of the previous job does not cancel this one; a job already running is
		// only logged and replaced.
		isDestory = false;
		curPrtJob = printJobInfo;
		
		if (curPrtJob == null)
		{
			return false;
		}
		
		Assert(outputDataThread != null);

		// only these print languages are supported
		if(curPrtJob.printEmulator != 0 && 
				curPrtJob.printEmulator != 1 && 
				curPrtJob.printEmulator != 2 &&
				curPrtJob.printEmulator != 5 &&
			    curPrtJob.printEmulator != 6 &&
			    curPrtJob.printEmulator != 7)
		{
			Log.i("StartPrintJob","Not Support Language,Only Support PCL3GUI,PCL5,PCL6,FX-GDI,ESCPR,SPL!!");
			return false;
		}
		
		if (isLimitVersion)
		{
			if(curPrtJob.pageArray ==null)
			{
				// The limited version prints pages 1 to 4, or the first four selected entries.
				curPrtJob.pageArray =new int[]{1,2,3,4};
			}
			else
			{
				if(curPrtJob.pageArray.length >4)
				{
					int index0 = curPrtJob.pageArray[0];
					int index1 = curPrtJob.pageArray[1];
					int index2 = curPrtJob.pageArray[2];
					int index3 = curPrtJob.pageArray[3];
					curPrtJob.pageArray = new int[]{index0,index1,index2,index3};
				}
			}
		}
		
			
		Log.i("1111","curPrtJob.port = "+curPrtJob.port+",curPrtJob.ip = "+curPrtJob.ip);
		socket.setport(curPrtJob.port);
		// A null IP is handled like a failed connect: ERROR_IP_CONNECT is reported and the job is
		// dropped.
		if (curPrtJob.ip == null || socket.Connect(curPrtJob.ip,3000) != 0)
		{
			ToastFunc(ERROR_IP_CONNECT);
			
			curPrtJob = null;
			
			return false;
		}

		// Sizes are looked up by pageSize in the driver tables; orientation 1 swaps width and
		// height.
		if (curPrtJob.nup_orientation == 1)
		{
			curPrtJob.pixelWH[0] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].height;
			curPrtJob.pixelWH[1] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].width;
			
			curPrtJob.physicalWH[0] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].height;
			curPrtJob.physicalWH[1] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].width;
		}
		else
		{
			curPrtJob.pixelWH[0] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].width;
			curPrtJob.pixelWH[1] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].height;
			
			curPrtJob.physicalWH[0] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].width;
			curPrtJob.physicalWH[1] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].height;
		}

		// dx scales the base size by quality. Emulator 6 also renumbers quality 0, 2 and 3 to 6, 7
		// and 8 with factors 1.2, 2.4 and 3.6; other emulators use 1.5, 2, 3, 4 and 6 for
		// qualities 1 to 5 and 1 for any other value.
		double dx = 1;
		if(curPrtJob.printEmulator == 6)
		{
			switch(curPrtJob.quality)
			{
				case 0:
					curPrtJob.quality = 6;
					dx = 1.2;
					break;
				case 2:
					curPrtJob.quality = 7;
					dx = 2.4;
					break;
				case 3:
					curPrtJob.quality = 8;
					dx = 3.6;
					break;
				default:
					break;
			}
		}
		else
		{
			switch (curPrtJob.quality)
			{
				case 1:
					dx = 1.5;
					break;
				case 2:
					dx = 2.0;
					break;
				case 3:
					dx = 3.0;
					break;
				case 4:
					dx = 4.0;
					break;
				case 5:
					dx = 6.0;
					break;
				default:
					break;
			}
		}
		
		// Each n-up cell gets its share of the scaled page: nUp 4 halves and nUp 16 quarters both
		// sides, while nUp 2 and 8 give a rotated cell unless orientation is 1.
		switch (curPrtJob.nUp)
		{
			case 1:
			{
				curPrtJob.pixelWH[0] = (int)(curPrtJob.pixelWH[0] * dx);
				curPrtJob.pixelWH[1] = (int)(curPrtJob.pixelWH[1] * dx);
				break;
			}
			case 2:
			{
				if (curPrtJob.nup_orientation == 1)
				{
					curPrtJob.pixelWH[0] = (int)(curPrtJob.pixelWH[0] * dx);
					curPrtJob.pixelWH[1] = (int)(curPrtJob.pixelWH[1] * (dx / 2));
				}
				else
				{
					// Width becomes H * dx / 2 and height W * dx: a 1000x1400 page with dx 2 gives
					// a cell of about 1400x2000.
					double dxWidth = curPrtJob.pixelWH[1] * dx / 2 / curPrtJob.pixelWH[0];
					double dxHeight = dx * curPrtJob.pixelWH[0] / curPrtJob.pixelWH[1];

					curPrtJob.pixelWH[0] = (int)(curPrtJob.pixelWH[0] * dxWidth);
					curPrtJob.pixelWH[1] = (int)(curPrtJob.pixelWH[1] * dxHeight);
				}

				break;
			}
			case 4:
			{
				dx = dx / 2;
				curPrtJob.pixelWH[0] = (int)(curPrtJob.pixelWH[0] * dx);
				curPrtJob.pixelWH[1] = (int)(curPrtJob.pixelWH[1] * dx);

				break;
			}
			case 8:
			{
				if (curPrtJob.nup_orientation == 1)
				{
					curPrtJob.pixelWH[0] = (int)(curPrtJob.pixelWH[0] * (dx / 2));
					curPrtJob.pixelWH[1] = (int)(curPrtJob.pixelWH[1] * (dx / 4));
				}
				else
				{
					double dxWidth;
					double dxHeight;
					// Width becomes H * dx / 4 and height W * dx / 2: 1000x1400 with dx 2 gives
					// about 700x1000.
					dxWidth = ((curPrtJob.pixelWH[1] * dx) / 4) / curPrtJob.pixelWH[0];
					dxHeight = ((dx * curPrtJob.pixelWH[0]) / curPrtJob.pixelWH[1]) / 2;
					
					curPrtJob.pixelWH[0] = (int)(curPrtJob.pixelWH[0] * dxWidth);
					curPrtJob.pixelWH[1] = (int)(curPrtJob.pixelWH[1] * dxHeight);
				}

				break;
			}
			case 16:
			{
				dx = dx / 4;
				curPrtJob.pixelWH[0] = (int)(curPrtJob.pixelWH[0] * dx);
				curPrtJob.pixelWH[1] = (int)(curPrtJob.pixelWH[1] * dx);
				break;
			}
			default:
			{
				curPrtJob.pixelWH[0] = (int)(curPrtJob.pixelWH[0] * dx);
				curPrtJob.pixelWH[1] = (int)(curPrtJob.pixelWH[1] * dx);
				break;
			}
		}

		// Checked after sizing, so nUp 0 or below was sized by the default case; it must be at
		// least 1 before nUpPagePath is allocated and before sorting divides by it.
		if (curPrtJob.nUp <= 0)
			curPrtJob.nUp = 1;

		if (curPrtJob.copy <= 0)
			curPrtJob.copy = 1;
		
		curPrtJob.nUpPagePath = new String[curPrtJob.nUp];
		
		PRT_LOG("StartPrintJob", "," + "physicalWH[0] = " + curPrtJob.physicalWH[0] + 
									",physicalWH[1] = " + curPrtJob.physicalWH[1] + 
									",pixelWH[0] = " + curPrtJob.pixelWH[0] + 
									",pixelWH[1] = " + curPrtJob.pixelWH[1]);


		// Collation sends one copy per data pass: copy 3 with isCollate gives collateCount 3 and
		// copy 1.
		if (curPrtJob.isCollate == true)
		{
			curPrtJob.collateCount = curPrtJob.copy;
			curPrtJob.copy = 1;
		}
		else
			curPrtJob.collateCount = 1;
		
		// Driver duplex code: 2 when duplexMode is 0, 0 for order 0, and 1 for order 1 and for the
		// booklet orders.
		if (curPrtJob.duplexMode == 0)
			curPrtJob.duplex = 2;
		else
		{
			if (curPrtJob.duplexOrder == 1)
				curPrtJob.duplex = 1;
			else if (curPrtJob.duplexOrder == 0)
				curPrtJob.duplex = 0;
			else
				curPrtJob.duplex = 1;
		}
		
		if(curPrtJob.duplexMode != 0)
		{
			if(curPrtJob.copy != 1 || curPrtJob.collateCount != 1)
			{
				Assert(true);
			}
			
			// Booklet orders force nup_order 0.
			if(curPrtJob.duplexOrder == 2 || curPrtJob.duplexOrder == 3)
				curPrtJob.nup_order = 0;
		}
							
		curPrtJob.rangeEror = false;
		
		curPrtJob.isPrintFirstPage = false;
		
		curPrtJob.isBusy = true;
		
		SetLoadingStatus("Initial Doc...");
		
		if (curPrtJob.printDoc != null)
			Assert(true);
		else
		{
			Assert(curPrtJob.mRequireCallback == null);
			// The page count is asked for synchronously; a positive count posts message 1,
			// otherwise message 3 with arg1 -21 follows after 500 ms. A printDoc job posts nothing
			// here.
			int pageCount = curPrtJob.mRequireCallback.RequireDocTotalPageNumberCallback(curPrtJob.physicalWH, curPrtJob.nup_orientation);
			
			if (pageCount > 0)
				PostMsg(mainHandler, 1, pageCount, null, 0);
			else
			{
				PostMsg(mainHandler, 3, -21, null, 500);
			}
		}
		
		return true;
	}

	/**
	 * Called once the job is closed, from the close message or from an exit that has no job.
	 */
	public interface prtManageExitCallBack{
		void onManageExit();
	}
	/**
	 * replacePaperDlgShow receives mainHandler and isPrintFront when the list reaches the manual
	 * duplex marker; the loading methods carry progress text and its dismissal.
	 */
	public interface prtManageDlgCallBack{
		void replacePaperDlgShow(Handler drvhandler,boolean isFront);
		void onLoadingDlgShow(String str);
		void onLoadingDlgDismiss();
	}
	public interface prtManageWarningCallBack{
		void onManageWarning(int key);
	}
	

	/**
	 * Starts a search on a new Printer and returns that object.
	 */
	public Printer SearchAllPrinter(){
		Printer p=new Printer();
		p.SearchAllPrinter();
		return p;
	}

	/********************
	 * first connect to specific printer, if connect success, then start searching,
	 * if specific printer ip address cannot contact ,return null
	 * @param ipaddress
	 * @return
	 */
	public Printer SearchSpecificPrinter(String ipaddress){
		// The reachability check uses the same socket object as print jobs.
		int ret=socket.Connect(ipaddress, 3000);;
		if(ret!=0)
			return null;
		else{
			Printer p=new Printer();
			p.SearchSpecificPrinter(ipaddress);
			return p;
		}
	}

}
