package com.valrofen.tgv.lib.print;

import android.os.Handler;
import android.os.Looper;

import com.valrofen.tgv.lib.TGVCommandResult;
import com.valrofen.tgv.lib.TGVInstanceManager;
import com.valrofen.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This is a process-wide singleton wrapping the native print calls. A command returns
 * COMMAND_QUEUED when its native call returns 1, and the outcome later arrives as listener events
 * posted to the main looper.
 */
public final class TGVPrint {
    /**
     * The singleton instance manager
     */
    private static TGVInstanceManager<TGVPrint> instanceManager =
            new TGVInstanceManager<TGVPrint>();

    /**
     * A handle to the page currently being printed
     */
    private static int pageDataHandle = 0;

    /**
     * A set that can be used to hold a list of TGVPrintEventListener objects
     */
    private Set<TGVPrintEventListener> printEventListeners = null;

    /**
     * An object responsible for sending messages to the main UI thread
     */
    private Handler msgQueue;

    /**
     * initPrint() runs before the handler and listener set exist, and a failure there prevents the
     * instance from being created.
     */
    private TGVPrint() throws TGVRuntimeException {
        initPrint();
        // Every listener callback is posted to the main thread, whichever thread fires the event.
        msgQueue = new Handler(Looper.getMainLooper());
        printEventListeners = new CopyOnWriteArraySet<TGVPrintEventListener>();
    }

    private native void initPrint();
    private native int nativeGetPageSizes();
    private native int nativePrintBand(int pageDataHandle, int bandNumber);
    private native int nativePrintBandCancel(int pageDataHandle);
    private native int nativePrintPageFinalise(int pageDataHandle);
    private native int nativePrintPageInitialise(String filename,
            int quality, int pageNumber, int fingerprintRes, byte[] targetImg,
            int targetImgSize, int targetImgWidth, int targetImgHeight,
            boolean resample, boolean resize);
    private native void nativePrintProgress(int progressCounter, int pageNumber);

    /**
     * Returns the singleton instance of this class
     *
     * @return a reference to a valid TGVPrint instance
     */
    public static synchronized TGVPrint getInstance()
    throws TGVRuntimeException {
        // The synchronized method means concurrent first calls cannot create two instances.
        TGVPrint instance = (TGVPrint)instanceManager.getInstance();

        if (instance == null) {
            instance = new TGVPrint();
            instanceManager.putInstance(instance);
        }

        return instance;
    }

    /**
     * Notifies all event listeners that a particular event has occurred.  If
     * any listener throws an exception, then it does not affect the delivery
     * of the event to the remaining listeners.
     *
     * @param evt the event to fire
     */
    private void notifyPrintEvent(EventObject evt) {
        // Listener methods run later inside the posted Runnable, so this try covers only the
        // posting.
        for (TGVPrintEventListener apl : printEventListeners) {
            try {
                notifyPrintEvent(evt, apl);
            } catch (RuntimeException e) {}
        }
    }

    private static synchronized void removeInstance() {
        instanceManager.removeInstance();
    }

    /**
     * The set holds each listener once, so adding a duplicate returns false and it is still called
     * once per event.
     */
    public boolean addPrintEventListener(TGVPrintEventListener apl) {
        return printEventListeners.add(apl);
    }

    void firePrintBandCallback(int bandNumber, int widthPixels,
            int widthBytes, int heightPixels, boolean moreToGo) {

        // When no listener is registered, no event object is built.
        if (printEventListeners.isEmpty()) {
            return;
        }

        TGVPrintBandEvent tpbe = new TGVPrintBandEvent(this,
                    bandNumber, widthPixels, widthBytes, heightPixels,
                    moreToGo);

        notifyPrintEvent(tpbe);
    }

    /**
     * The handle is reset before the empty check, so it is cleared even when no listener is
     * registered.
     */
    void firePrintFinaliseCallback() {
        // Reset the page data handle
        pageDataHandle = 0;

        if (printEventListeners.isEmpty()) {
            return;
        }

        for (final TGVPrintEventListener apl : printEventListeners) {
            try {
                msgQueue.post(new Runnable() {
                    public void run() {
                        apl.onFinalised();
                    }
                });
            } catch (RuntimeException e) {}
        }
    }

    /**
     * The handle is stored before the checks, including a zero handle. A zero handle throws only
     * when listeners exist, and in that case no onInitialised is posted.
     */
    void firePrintInitialiseCallback(final int pageDataHandle) {
        // Set the pageDataHandle to be used with other functions
        TGVPrint.pageDataHandle = pageDataHandle;

        if (printEventListeners.isEmpty()) {
            return;
        }

        if (pageDataHandle == 0) {
            throw new IllegalArgumentException("Initialisation failed");
        }

        for (final TGVPrintEventListener apl : printEventListeners) {
            try {
                msgQueue.post(new Runnable() {
                    public void run() {
                        apl.onInitialised();
                    }
                });
            } catch (RuntimeException e) {}
        }
    }

    /**
     * Only the outer array is copied, and the event constructor then copies the values. length
     * must not exceed pageSizes.length.
     */
    void firePrintPageSizeCallback(int[][] pageSizes, int length) {
        int sizesLength = pageSizes.length;

        if (printEventListeners.isEmpty()) {
            return;
        }

        int[][] pageSizesCopy = new int[sizesLength][];
        System.arraycopy(pageSizes, 0, pageSizesCopy, 0, sizesLength);

        TGVPrintPageSizeEvent tppse = new TGVPrintPageSizeEvent(this,
            pageSizesCopy, length);

        notifyPrintEvent(tppse);
    }

    /**
     * Requests the list of page sizes
     *
     * @return if the command has started
     */
    public TGVCommandResult getPageSizes() {
        // Only 1 counts as queued, and every other native result counts as failed.
        int okToStart = nativeGetPageSizes();
        if (okToStart == 1)
            return TGVCommandResult.COMMAND_QUEUED;
        else
            return TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Requests a band of the current page to be printed
     *
     * @param band the band number to print
     * @return if the command has started
     */
    public TGVCommandResult printBand(int band) {
        // This uses the static handle from the last initialise. The handle is 0 before any
        // initialise and after a finalise.
        int start = nativePrintBand(pageDataHandle, band);
        if (start == 1)
            return TGVCommandResult.COMMAND_QUEUED;
        else
            return TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Cancels the printing of bands for the page associated with this print
     * service instance
     *
     * @return if the command has started
     */
    public TGVCommandResult printBandCancel()
    {
        int start = nativePrintBandCancel(pageDataHandle);
        if (start == 1)
            return TGVCommandResult.COMMAND_QUEUED;
        else
            return TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Frees resources associated to a page that is in the process of being
     * printed.
     *
     * @return if the command has started
     */
    public TGVCommandResult printPageFinalise()
    {
        int start = nativePrintPageFinalise(pageDataHandle);
        if (start == 1)
            return TGVCommandResult.COMMAND_QUEUED;
        else
            return TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Starts preparing a specified page for printing
     *
     * @param filename the file to spool to on disk
     * @param jpegQuality the quality of JPEG to use when spooling to disk
     * @param pageNumber the page to print from the file
     * @param dpi the resolution at which to print the page
     * @param targetImage the target image memory
     * @param targetImageWidth the width of the target image
     * @param targetImageHeight the height of the target image
     * @param rotate whether the image should be rotated (true if so)
     * @param resize whether the image should be resized (true if so)
     *
     * @return if the command has started
     */
    public TGVCommandResult printPageInitialise(String filename,
            int jpegQuality, int pageNumber, int dpi, byte[] targetImage,
            int targetImageWidth, int targetImageHeight, boolean rotate,
            boolean resize)
    {
        // The buffer size is taken from targetImage.length, so targetImage must not be null.
        int start = nativePrintPageInitialise(
                filename, jpegQuality, pageNumber, dpi, targetImage,
                targetImage.length, targetImageWidth, targetImageHeight,
                rotate, resize);

        if (start == 1)
            return TGVCommandResult.COMMAND_QUEUED;
        else
            return TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Informs the print service of the progress in printing all pages
     *
     * @param progressCounter the progress through the set of pages to print
     * @param pageNumber the page which is currently being printed
     */
    public void printProgress(final int progressCounter, final int pageNumber) {
        nativePrintProgress(progressCounter, pageNumber);
    }

    /**
     * Returns false when the listener was not registered. A null argument is accepted by the
     * set.
     */
    public boolean removePrintEventListener(TGVPrintEventListener apl) {
        return printEventListeners.remove(apl);
    }

    /**
     * Only page-size and band events are dispatched here. Events of any other type are dropped.
     */
    private void notifyPrintEvent(final EventObject evt,
            final TGVPrintEventListener apl) {
        msgQueue.post(
            new Runnable() {
                public void run() {
                    if (evt instanceof TGVPrintPageSizeEvent) {
                        apl.onPageSize((TGVPrintPageSizeEvent) evt);
                    } else if (evt instanceof TGVPrintBandEvent) {
                        apl.onBandAvailable((TGVPrintBandEvent) evt);
                    }
                }
            });
    }
}
