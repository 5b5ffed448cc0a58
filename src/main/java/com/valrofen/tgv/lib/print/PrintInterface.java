/*
 * Prints a document through the AnPrint library and finds printers for it. A call to print records
 * the page list, converts the emulation flag and the "ip@makeModel" identifier into an AnPrint
 * job, and starts spooling the pages to image files. When spooling ends, onPrintSpoolerComplete
 * either starts a PrintTask that runs the job in the background or reports failure. The AnPrint
 * callbacks feed progress, page data and the final result back through the fields shared with
 * print. The listener is cleared after each result, whether from a print or a search, so
 * setListener must be called again before the next operation.
 */
package com.valrofen.tgv.lib.print;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.eg.anprint.PrtManage.DocRequireInterface;
import com.eg.anprint.PrtManage.Printer;
import com.eg.anprint.PrtManage.PrtManage;
import com.valrofen.tgv.lib.TGVLog;

/**
 * @hide Print document interface: spools pages, runs print jobs through AnPrint and searches for printers.
 * 
 */
public final class PrintInterface implements PrintSpooler.PrintSpoolerEventListener
{
    private static final String debugTag = "Print Interface: AnPrint";

    public static final boolean printSupported = true;
    public static final boolean searchSupported = true;

    private final PrtManage anprint;
    private final TGVPrint tgvprint;

    /**
     * One-shot target for both print and search results; it is set to null once a result has been
     * delivered.
     */
    private PrintInterfaceEventListener listener;
    /**
     * True from the end of successful spooling until notifyAndCleanup runs; PrintTask and the exit
     * callback both read it to tell whether a result is still owed.
     */
    private boolean printInProgress;
    private PrintSpooler printSpooler;
    /**
     * Spooled-page index to document-page map: entry i holds the document page that AnPrint knows
     * as page i + 1.
     */
    private int[] pages;
    private int numPages;
    private PrintTask asyncPrintTask;
    private PrtManage.PrtJobInfo job;
    /**
     * Result held back while PrintTask is still alive, so it can be delivered from onPostExecute
     * on the main thread.
     */
    private int asyncPrintResult;
    

    /**
     * One found printer; identifier is built as "ip@makeModel", which is the form print expects
     * back.
     */
    public class PrinterInfo
    {
        String identifier;
        String name;
        String description;
        int emulation;
        boolean colour;
    }

    // page image size at 300 dpi
    private static final int IMG_WIDTH_300DPI = 2356;
    private static final int IMG_HEIGHT_300DPI = 3407;

    private static final String identSeperator = "@";


    /**
     * Constructs a print interface bound to the application context.
     * 
     */
    public PrintInterface(Context context)
    {
        PrtManage.prtManageDlgCallBack dlgCallBack = new AnPrintDlgCallback();
        PrtManage.prtManageWarningCallBack warningCallBack = new AnPrintWarningCallback();
        PrtManage.prtManageExitCallBack exitCallBack = new AnPrintExitCallback();
        // AnPrint reports dialogs, warnings and exit through these three callbacks, which drive
        // progress and completion.
        this.anprint = new PrtManage(context.getApplicationContext(),
                                     exitCallBack, dlgCallBack, warningCallBack);
        this.tgvprint = TGVPrint.getInstance();
        this.listener = null;
        this.printInProgress = false;

        // The spooler calls back onPrintSpoolerProgress and onPrintSpoolerComplete on this object.
        this.printSpooler = new PrintSpooler(this);
        this.asyncPrintTask = null;
    }

    /**
     * Perform print operation. The pages are spooled first; the actual print job runs in an AsyncTask
     * once spooling has completed. The return value is set to the return value of the first step of this process.
     */
    public int print(int[] pages, int copies, String identifierStr, boolean forceMonochrome,
            int pdlEmulation, final int dpi, String spoolDirStr)
    {
        TGVLog.d(debugTag, "print, " + dpi + " dpi");
        PrtManage.PrtJobInfo job;
        int emulator;
        String[] identifiers;
        String ip;
        String makeModel;

        DocRequireInterface docRequire = new AnPrintRequireCallback();

        // Set up the spooler. We do this on the calling thread but could be moved into the AsyncTask
        this.numPages = pages.length;
        this.pages = pages;

        // Each case turns a single-bit emulation flag into an AnPrint emulator code; a flag with
        // several bits set, or zero, is rejected with -1.
        switch (pdlEmulation)
        {
        case    0x01:
                emulator = 0;
                break;
        case    0x02:
                emulator = 2;
                break;
        case    0x04:
                emulator = 1;
                break;
        case    0x08:
                emulator = 5;
                break;
        case    0x10:
                emulator = 6;
                break;
        case    0x20:
                emulator = 7;
                break;
        case    0x40:
                emulator = 8;
                break;
        default:
            TGVLog.d(debugTag, "unsupported emulation: " + pdlEmulation);
            return -1;
        }

        // A limit of 2 splits only at the first "@", so the make/model part may contain further
        // "@" characters; with no "@" at all the length is 1 and the call fails.
        identifiers = identifierStr.split(identSeperator, 2);
        if (identifiers.length != 2)
        {
            TGVLog.d(debugTag, "Invalid identifier string: " + identifierStr);
            return -1;
        }
        ip = identifiers[0];
        makeModel = identifiers[1];

        // The job is stored in a field so that PrintTask can start it after spooling finishes.
        job = anprint.getFastSetting(ip, (byte) emulator, forceMonochrome, docRequire);
        this.job = job;
        job.makeModel = makeModel;
        job.copy = copies;

        // dpi is bucketed into an AnPrint quality level and a spool resolution; for example, 250
        // dpi gives quality 2 at 200 dpi, while 150 to 199 dpi keeps quality 1 at 150 dpi.
        int paperRes = 150;
        if (dpi < 150)
        {
            job.quality = 0;
            paperRes = 100;
        }
        else if (dpi < 200)
        {
            job.quality = 1;
        }
        else if (dpi < 300)
        {
            job.quality = 2;
            paperRes = 200;
        }
        else if (dpi < 400)
        {
            job.quality = 3;
            paperRes = 300;
        }
        else if (dpi < 600)
        {
            job.quality = 4;
            paperRes = 400;
        }
        else
        {
            job.quality = 5;
            paperRes = 600;
        }

        // The 300 dpi page size is scaled with integer division; at 200 dpi the width is
        // 200*2356/300 = 1570 and the height 200*3407/300 = 2271.
        int imgWidth = paperRes * IMG_WIDTH_300DPI / 300;
        int imgHeight = paperRes * IMG_HEIGHT_300DPI / 300;

        // A return of 0 means only that spooling started; the outcome of the print arrives later
        // through onPrintComplete.
        if (!this.printSpooler.spoolPages(pages, paperRes, imgWidth, imgHeight, spoolDirStr)) return -1;

        return 0;
    }

    /**
     * Search for supported printers. This method spawns an AsyncTask to perform the actual search;
     * the result is reported to the listener.
     */
    public int search(String ipAddress)
    {
        // The return value says nothing about the search; the printers, or null, arrive through
        // onSearchForPrintersComplete.
        new PrinterSearchTask().execute(ipAddress);
        return 0;
    }

    /**
     * Set the event listener.
     * 
     */
    public void setListener(PrintInterfaceEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * Gives each page an equal share of 100%, and adds the fraction of that share already done on
     * the current page (currentPage is zero-based). For example, page index 1 of 4 at 40% gives 25
     * + 10 = 35.
     */
    private static int calculatePercentage(int currentPage, int numPages, int percentString)
    {
        float proportion = 100.0F / numPages;
        return (int) (currentPage * proportion + percentString * proportion / 100);
    }

    /**
     * When PrintTask exists the result is only stored, and its onPostExecute delivers it;
     * otherwise it is delivered at once. Either way printInProgress is cleared and the spool
     * directory is emptied.
     */
    private void notifyAndCleanup(int retVal)
    {
        if (this.listener != null)
        {
            if (asyncPrintTask != null)
            {
                this.asyncPrintResult = retVal;
            }
            else
            {
                listener.onPrintComplete(retVal);
                this.listener = null;
            }
        }

        this.printInProgress = false;
        // TODO If a new print is initiated before the async task cleans up the print job, this will
        // delete the files of the new request.
        this.printSpooler.cleanupSpoolDir();
    }

    /**
     * Spooling fills 0 to 30% of the overall progress and printing fills 30 to 100%; for example,
     * 35% while printing gives 30 + 35*70/100 = 54.
     */
    private void notifyProgress(int pageNum, int progress, boolean spooling)
    {
        int totalProgress;
        int page;
        if (spooling)
        {
            totalProgress = progress * 30 / 100;
            page = 0;
        }
        else
        {
            totalProgress = 30 + progress * 70 / 100;
            page = pageNum;
        }

        tgvprint.printProgress(page, totalProgress);
    }


    private final class AnPrintDlgCallback implements PrtManage.prtManageDlgCallBack
    {
        @Override
        public void onLoadingDlgDismiss()
        {
            // nothing to do
        }

        @Override
        public void onLoadingDlgShow(String str)
        {
            // Parses text of the form "Printing Page N (P%"; 14 is the length of "Printing Page ",
            // so the page number is the text up to " (". Any other text is only logged.
            int headstartpos = str.indexOf(" (");
            if (str.startsWith("Printing Page ") && (headstartpos != -1))
            {
                int pageNum = Integer.parseInt(str.substring(14, headstartpos));
                int percentendpos = str.indexOf("%");
                String percentStr = str.substring(headstartpos + 2, percentendpos);
                int percent = calculatePercentage(pageNum - 1, numPages, Integer.parseInt(percentStr));
                // N is the 1-based spooled page, so N - 1 indexes the pages map to find the
                // document page for the progress report.
                int spooledPageIndex = Integer.valueOf(pageNum) - 1;
                int eqflowPageIndex = pages[spooledPageIndex];
                TGVLog.d(debugTag, "print progress: page=" + eqflowPageIndex + "; progress=" + percent + "%");
                notifyProgress(eqflowPageIndex, percent, false);
            }
            else
            {
                TGVLog.d(debugTag, "onLoadingDlgShow(" + str + ")");
            }
        }

        @Override
        public void replacePaperDlgShow(Handler arg0, boolean arg1)
        {
            TGVLog.d(debugTag, "replacePaperDlgShow()");
            // No dialog is shown; the prompt is answered at once by posting a fixed message code
            // to the handler AnPrint supplied.
            arg0.sendEmptyMessage(13);
        }
    }


    private final class AnPrintWarningCallback implements PrtManage.prtManageWarningCallBack
    {
        @Override
        public void onManageWarning(int code)
        {
            // Any code not listed, including unknown ones, ends the job as a general error (1).
            int retVal = 1;
            String str;
            switch (code)
            {
            case 1:
                str = "ERROR_RENDER_PAGE";
                break;
            case 2:
                str = "ERROR_ILLEGAL_PAGE";
                break;
            case 3:
                str = "ERROR_FILE_NOT_EXSIT";
                break;
            case 4:
                str = "ERROR_INITIAL";
                break;
            case 5:
                str = "WARNING_FINISH_PRINTING";
                retVal = 0;
                break;
            case 6:
                str = "WARNING_LIMIT_VERSION";
                retVal = 0;
                break;
            case 7:
                // A failure to connect becomes 2, which matches RESULT_ERROR_NO_PRINTER.
                str = "ERROR_IP_CONNECT";
                retVal = 2;
                break;
            case 8:
                str = "ERROR_PRINT_RANGE";
                break;
            default:
                str = "Unknown result";
            }

            TGVLog.d(debugTag, "onManageWarning(" + str + ")");
            // Codes 5 and 6 set 0 and are only logged; completion is then left to the exit
            // callback.
            if (retVal != 0)
                notifyAndCleanup(retVal);
        }
    };


    private final class AnPrintExitCallback implements PrtManage.prtManageExitCallBack
    {
        @Override
        public void onManageExit()
        {
            TGVLog.d(debugTag, "onManageExit");
            // Reports success only if no warning has already ended the job, because
            // notifyAndCleanup clears printInProgress.
            if (printInProgress)
            {
                notifyAndCleanup(0);
            }
        }
    }


    private final class AnPrintRequireCallback implements DocRequireInterface
    {
        @Override
        public int RequireDocTotalPageNumberCallback(int[] arg0, int arg1)
        {
            return numPages;
        }

        @Override
        public String RequirePrintDataCallback(int[] arg0, int arg1, int nPageNumber, int[] arg4, int arg5)
        {
            // AnPrint asks by 1-based page number, which is mapped to a document page and then to
            // its spooled file.
            return printSpooler.getSpooledPath(pages[nPageNumber - 1]);
        }
    }


    private class PrinterSearchTask extends AsyncTask<String, Void, PrinterInfo[]>
    {
        @Override
        protected PrinterInfo[] doInBackground(String... ipAddressV)
        {
            PrinterInfo[] identV = null;
            Printer pInfo = null;
            TGVLog.d(debugTag, "search");

            // A null argument list or a null first address searches for all printers instead of
            // one address.
            if ((ipAddressV == null) || (ipAddressV[0] == null))
            {
                pInfo = anprint.SearchAllPrinter();
            }
            else
            {
                pInfo = anprint.SearchSpecificPrinter(ipAddressV[0]);
            }

            // With no printers found, null rather than an empty array reaches the listener.
            if ((pInfo != null) && (pInfo.totalCount > 0))
            {
                identV = new PrinterInfo[pInfo.totalCount];
                for (int i = 0; i < pInfo.totalCount; i++)
                {
                    PrinterInfo ident = new PrinterInfo();
                    ident.identifier = pInfo.item[i].ip + identSeperator + pInfo.item[i].makeModel;
                    ident.name = pInfo.item[i].sysName;
                    ident.description = pInfo.item[i].sysDescrition;
                    ident.colour = pInfo.item[i].isColorSupported;
                    switch (pInfo.item[i].emulator)
                    {
                        case 1:
                            ident.emulation = 0x02;
                            break;
                        case 2:
                            ident.emulation = 0x01;
                            break;
                        case 3:
                            ident.emulation = 0x10;
                            break;
                        case 4:
                            ident.emulation = 0x08;
                            break;
                        case 5:
                            ident.emulation = 0x04;
                            break;
                        case 6:
                            ident.emulation = 0x20;
                            break;
                        case 7:
                            ident.emulation = 0x40;
                            break;
                        default:
                            // An unrecognised emulator gives flag 0, which print rejects.
                            ident.emulation = 0x0;
                    }


                    identV[i] = ident;
                }
            }

            return identV;
        }

        @Override
        protected void onPostExecute(PrinterInfo[] printers)
        {
            if (listener != null)
            {
                listener.onSearchForPrintersComplete(printers);
                listener = null;
            }
        }
    }

    private class PrintTask extends AsyncTask<Void, Integer, Void>
    {
        @Override
        protected Void doInBackground(Void... arg0)
        {
            TGVLog.d(debugTag, "PrintTask - doInBackground");
            // Reset before the job starts so that a result stored by an earlier job does not carry
            // over.
            asyncPrintResult = 0;

            // Exceptions from StartPrintJob are reported as a general error.
            try
            {
                anprint.StartPrintJob(job);
            }
            catch (Exception e)
            {
                TGVLog.d(debugTag, "StartPrintJob raised an exception: " + e);
                // Because asyncPrintTask is still set, this only stores 1; onPostExecute delivers
                // it.
                notifyAndCleanup(1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            TGVLog.d(debugTag, "PrintTask - onPostExecute");
            // Any result stored while the task ran is delivered here; notifyAndCleanup clears
            // printInProgress when it stores one.
            if (!printInProgress && (listener != null))
            {
                // If printInProgress is still true, no result has been stored yet, and the later
                // exit or warning callback delivers it directly once asyncPrintTask is null.
                listener.onPrintComplete(asyncPrintResult);
                listener = null;
            }
            asyncPrintTask = null;
        }
    }

    @Override
    public void onPrintSpoolerProgress(int currentPage, int percentage)
    {
        notifyProgress(currentPage, percentage, true);
    }

    @Override
    public void onPrintSpoolerComplete(boolean success)
    {
        if (success)
        {
            // Set before the task runs so that callbacks arriving during the job know a result is
            // still owed.
            printInProgress = true;
            asyncPrintTask = new PrintTask();
            asyncPrintTask.execute();
        }
        else
        {
            // With no PrintTask running, the general error goes straight to the listener.
            notifyAndCleanup(1);
        }
    }
}
