/*
 * Sends one file's raw bytes to the Android print framework. The constructor only stores the path.
 * onLayout describes a document with an unknown page count. onWrite later opens the path, copies
 * it into the descriptor the framework supplies and ends with a finished, cancelled or failed
 * callback. A missing or unreadable file therefore shows up only as a write failure.
 */
package net.quaritor.surf.ui.adapters;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

/** Print document adapter that sends the file at the given path to the printer */
public class FilePrinterAdapter extends PrintDocumentAdapter {
    private final String pathName;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * File Printer Adapter Constructor
     *
     * @param pathName
     *            File path name of the file
     */
    public FilePrinterAdapter(String pathName) {
        this.pathName = pathName;
    }

    // calculates the page layout
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {

        // stop if the layout was cancelled
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // name of the print document
        String nameOfJob = " file name";

        // create a new PrintDocumentInfo to describe the document
        PrintDocumentInfo.Builder newPrintDoc = new PrintDocumentInfo.Builder(nameOfJob);
        newPrintDoc.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();

        // Layout counts as changed whenever the attributes differ, and that includes an
        // oldAttributes of null.
        callback.onLayoutFinished(newPrintDoc.build(), !newAttributes.equals(oldAttributes));
    }

    // copies the file into the print output
    @Override
    public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal, final WriteResultCallback callback) {

        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            File file = new File(pathName);
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(destination.getFileDescriptor());
            // Copies in 16384-byte chunks: a 40000-byte file is read as 16384, 16384 and 7232
            // bytes, and then read returns -1.
            byte[] buf = new byte[16384];
            int bytesRead;

            // Cancellation is checked after each read, so a cancel stops the copy between chunks
            // and leaves earlier bytes already written.
            while ((bytesRead = inputStream.read(buf)) >= 0 && !cancellationSignal.isCanceled())
                outputStream.write(buf, 0, bytesRead);

            // All pages are reported as written, whatever range was requested.
            if (cancellationSignal.isCanceled())
                callback.onWriteCancelled();
            else
                callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });

        } catch (Exception exc) {
            // Any exception, such as a missing file, ends the job as failed with the exception's
            // message.
            callback.onWriteFailed(exc.getMessage());
        } finally {
            // A close error is only logged, and the result already reported stays unchanged.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException ioException) {
                logger.logError("IOException:", ioException, true);
            }
        }
    }
}
