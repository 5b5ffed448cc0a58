package com.valrofen.tgv.lib.print;

import com.valrofen.tgv.lib.TGVCommandResult;
import com.valrofen.tgv.lib.TGVLog;

import java.io.File;
import java.util.EventListener;

/**
 * The PrintSpooler class manages the spooling of pages from the in-memory
 * buffers to temporary files.
 */
public final class PrintSpooler {
    /**
     * The quality of the JPEG compression (where 100 = best quality)
     */
    private static final int JPEG_QUALITY = 100;

    /**
     * The maximum number of temporary directories to try to use
     */
    private static final int MAX_PRINT_DIRS = 50;

    /**
     * The number of bands to divide the canvas into
     */
    private static final int NUM_BANDS = 4;

    /**
     * The tag used for debug logging
     */
    private static final String debugTag = "Print Spooler";

    /**
     * The current page, indexed in the input array
     */
    private int currentPageIndex;

    /**
     * The TGVPrint object to use (the singleton instance)
     */
    private final TGVPrint tgvprint;

    /**
     * The listener to use for notifications of events in the PrintSpooler
     */
    private PrintSpoolerEventListener listener;

    /**
     * The listener to use for notifications of events in the TGVPrint service
     */
    private TGVPrintEventAdapter tgvPrintListener;

    /**
     * A flag to indicate whether a page has been initialised for printing by
     * TGVPrint
     */
    private boolean printPageInitialised;

    /**
     * The base spool directory, where all print files may reside
     */
    private String spoolDirBase;

    /**
     * The directory in which the print job files are written.  It is one of
     * up to MAX_PRINT_DIRS
     */
    private String spoolDir;

    /**
     * Construct a new PrintSpooler, which may later be used to spool a range
     * of pages to temporary files on disk.  This uses a {@link
     * PrintSpoolerEventListener} to make the caller aware of certain events
     * that occur during the lifetime of the print spooler.
     *
     * @param listener a callback which allows the caller to be aware of
     * events in the print spooler
     */
    public PrintSpooler(PrintSpoolerEventListener listener) {
        this.listener = listener;
        this.tgvPrintListener = null;

        tgvprint = TGVPrint.getInstance();
        printPageInitialised = false;
        spoolDirBase = null;
        spoolDir = null;
    }

    /**
     * Calculates the overall progress through all of the pages to be printed
     * based on which band of the current page has been completed
     *
     * @param pageIdx the index of the current page being processed
     * @param pageCount the number of pages to be spooled
     * @param band the current band of the page that has been completed
     * @return the overall progress as a percentage of the total
     */
    private static int calculateProgress(int pageIdx, int pageCount, int band) {
        // Needs a non-zero pageCount, since the integer division throws ArithmeticException on
        // zero. The division is done in int before the float conversion, so 3 pages give 33 per
        // page, not 33.3.
        float perPageFactor = 100 / pageCount;

        return (int)(((float)pageIdx * perPageFactor) +
            ((float)band * perPageFactor / (float)NUM_BANDS / (float)100));
    }

    /**
     * Recursively deletes the contents of a directory on disk
     *
     * @param file the directory to act upon
     * @param removeRoot whether to also remove the target directory
     */
    private static void deleteContents(File file, boolean removeRoot) {
        // Children go first because File.delete() fails on a directory that is not empty.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteContents(child, true);
            }
        }

        // A failed delete is only logged, so the caller is never told that files were left behind.
        if(removeRoot && ! file.delete()) {
            TGVLog.d(debugTag,
                    "deleteContents(" + file.getPath() + ") failed");
        }
    }

    /**
     * Notifies the caller of the outcome and also deregisters the local
     * callback listener.  If spooling was unsuccessful, the spooled files
     * are removed
     *
     * @param success the successful completion of the print spooler
     */
    private void notifyAndCleanup(boolean success) {
        // The spooled files are removed on failure
        if (!success) {
            // On success the files are kept, so the caller can read them through getSpooledPath().
            cleanupSpoolDir();
        }

        // Deregister from TGVPrint and release any initialised page
        tgvprint.removePrintEventListener(tgvPrintListener);
        // Deregistering comes before the finalise, so a later onFinalised for this page is not
        // posted to this spooler. It therefore cannot advance currentPageIndex or start another
        // page.
        if (printPageInitialised)
        {
            tgvprint.printPageFinalise();
        }

        // The caller is told last, after the spool directory and the TGVPrint page state have been
        // dealt with.
        if (listener != null) {
            listener.onPrintSpoolerComplete(success);
        }
    }

    /**
     * Removes all of the contents of the base spool directory
     */
    public void cleanupSpoolDir()
    {
        // spoolDirBase is only set by spoolPages(). Calling this before spoolPages() passes null
        // to new File(), which throws NullPointerException.
        File spoolDirFile = new File(spoolDirBase);

        TGVLog.d(debugTag,
                "cleanupSpoolDir(" + spoolDirBase + ")");

        if (spoolDirFile.isDirectory())
        {
            // The base directory itself is kept, so that only its contents, including numbered
            // directories from earlier jobs, are removed.
            deleteContents(spoolDirFile, false);
        }
    }

    /**
     * Returns the path to which a spooled page has been stored on disk.  It is
     * the responsibility of the caller to ensure that spoolPages() has already
     * been called to generate the file.
     *
     * @param pageNumber the page number that is spooled on disk
     * @return the pathname of the requested spooled page
     */
    public String getSpooledPath(int pageNumber) {
        // spoolDir already ends in "/", so base "/sd/spool/" and directory 3 give
        // "/sd/spool/3/page-5.jpg" for page 5.
        return spoolDir + "page-" + pageNumber + ".jpg";
    }

    /**
     * Spools the given pages to JPEG files on disk, in the first numbered
     * directory that can be created under the base spool directory.  The
     * base spool directory is emptied first.  The return value indicates
     * whether the spooling has started correctly.  If false, the results of
     * the spooling should be ignored.
     *
     * @param pages an array of pages to be spooled, indexed from 1
     * @param dpi the resolution of the page to print in dots (or pixels) per
     * inch
     * @param imgWidth the width, in pixels, of the in-memory image buffer
     * @param imgHeight the height, in pixels, of the in-memory image buffer
     * @param spoolDirBase the directory to be used as the base for the print
     * spooling store
     * @return whether the spooling process has started correctly
     */
    public boolean spoolPages(final int[] pages, final int dpi,
            final int imgWidth, final int imgHeight, String spoolDirBase) {

        TGVLog.d(debugTag, "spoolPages");
        // The field must be set before cleanupSpoolDir(), which reads it.
        this.spoolDirBase = spoolDirBase;
        // Emptying the base first usually leaves index 0 free for the loop below.
        cleanupSpoolDir();

        // Create the base spool directory
        new File(spoolDirBase).mkdirs();

        // Try to create a valid temporary directory to spool to
        int i;
        // mkdirs() returns false when the directory already exists or cannot be made, so the first
        // index that is newly created is used.
        for (i = 0; i < MAX_PRINT_DIRS; i++) {
            // No separator is added after spoolDirBase, so it needs a trailing one for the
            // numbered directories to sit inside it. For example, "/sd/spool" gives the sibling
            // "/sd/spool0/".
            spoolDir = spoolDirBase + i + "/";

            // Try to use this directory...
            if (new File(spoolDir).mkdirs()) {
                // Success, so carry on
                break;
            }
        }

        // i only reaches MAX_PRINT_DIRS when no break occurred, meaning all 50 attempts failed.
        if (i == MAX_PRINT_DIRS) {
            TGVLog.d(debugTag,
                    "Failed to create a spool directory");
            return false;
        }

        // Register a new TGVPrintEventAdapter object so that page spooling can
        // be performed...
        tgvprint.addPrintEventListener(tgvPrintListener = new TGVPrintEventAdapter() {
            // All four callbacks run on the main looper, so the sequence below is serialised. That
            // sequence is getPageSizes, onPageSize, printPageInitialise, onInitialised, then
            // printBand until moreToGo is false, then finalise and onFinalised, then the next
            // page.
            public void onBandAvailable(TGVPrintBandEvent tpbe) {
                int pageNumber;
                int progress;

                TGVLog.d(debugTag,
                        "onBandAvailable callback");
                if (listener != null) {
                    pageNumber = pages[currentPageIndex];
                    // The band number is 0-based, so adding 1 counts this band as completed.
                    progress = calculateProgress(currentPageIndex,
                            pages.length, tpbe.getBandNumber() + 1);
                    listener.onPrintSpoolerProgress(pageNumber, progress);
                }

                // More to be printed for this page
                if (tpbe.getMoreToGo()) {
                    // We cannot print any further, so cancel
                    if (TGVCommandResult.COMMAND_QUEUED !=
                            tgvprint.printBand(tpbe.getBandNumber()+1)) {
                        // A page is initialised at this point, so notifyAndCleanup() also
                        // finalises it.
                        notifyAndCleanup(false);
                    }
                } else {
                    // The page is printed, so release the page
                    tgvprint.printPageFinalise();
                }
            }

            public void onFinalised() {
                TGVLog.d(debugTag,
                        "onFinalised callback");
                // This is cleared before notifyAndCleanup(true), so a page that is already
                // finalised is not finalised a second time.
                printPageInitialised = false;
                currentPageIndex++;

                // If we are done, return control to the caller
                if (currentPageIndex >= pages.length) {
                    notifyAndCleanup(true);
                } else {
                    // Page sizes are requested again for every page, and each page's onPageSize
                    // starts the next page.
                    if (TGVCommandResult.COMMAND_QUEUED !=
                            tgvprint.getPageSizes()) {
                        // Failed. Stop.
                        notifyAndCleanup(false);
                    }
                }
            }

            public void onInitialised() {
                TGVLog.d(debugTag,
                        "onInitialised callback");
                // This is set first, so any failure from here on finalises the page during
                // cleanup.
                printPageInitialised = true;
                if (TGVCommandResult.COMMAND_QUEUED !=
                        tgvprint.printBand(0)) {
                    // Failed. Stop.
                    notifyAndCleanup(false);
                }
            }

            public void onPageSize(TGVPrintPageSizeEvent tppse) {
                int pageNumber = pages[currentPageIndex];
                // The buffer holds one band at 2 bytes per pixel. For example, 800x600 gives 800 *
                // 2 * (600 / 4) = 240000 bytes. The height division is done in int.
                byte[] targetImg = new byte[imgWidth * 2 *
                    (imgHeight / NUM_BANDS)];
                String targetFilename;
                int progress;

                // File names use the 1-based page number, while printPageInitialise is passed
                // pageNumber - 1.
                targetFilename = getSpooledPath(pageNumber);
                TGVLog.d(debugTag,
                        "onPageSize callback");

                if (listener != null) {
                    progress = calculateProgress(currentPageIndex,
                            pages.length, 0);
                    listener.onPrintSpoolerProgress(pageNumber, progress);
                }

                // Initialise printing of the page, spooling it to the
                // target file
                if (TGVCommandResult.COMMAND_QUEUED !=
                        tgvprint.printPageInitialise(targetFilename, JPEG_QUALITY,
                        pageNumber - 1, dpi, targetImg, imgWidth, imgHeight,
                        true, true)) {
                    // Failed. Stop.
                    notifyAndCleanup(false);
                }
            }
        });

        // Set the position as we start as well
        currentPageIndex = 0;

        // Get the first page sizes. Once this page is complete, the rest will
        // be processed sequentially
        return (TGVCommandResult.COMMAND_QUEUED == tgvprint.getPageSizes());
    }

    /**
     * This interface provides a mechanism whereby any events occurring in the
     * PrintSpooler can be reported back to a listener for display to the
     * user.  Functions that implement this interface should return quickly.
     */
    public interface PrintSpoolerEventListener extends EventListener {
        /**
         * Called to report the progress of the print spooler.
         *
         * @param pageNumber the currently active page number in the spooler,
         * starting from 1
         * @param percentage the overall percentage of work completed spooling
         * pages
         */
        public void onPrintSpoolerProgress(int pageNumber, int percentage);

        /**
         * Called when the print spooler has finished.  The parameter
         * indicates the success (or otherwise) of the print spooling
         * request.
         *
         * @param success the successful completion of the print
         */
        public void onPrintSpoolerComplete(boolean success);
    }
}
