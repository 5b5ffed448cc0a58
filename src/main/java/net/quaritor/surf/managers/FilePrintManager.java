/*
 * Prepares temporary PDF paths and sends images or PDFs to the Android print framework; printFile
 * chooses between bitmap printing and printPdf by a type label.
 */
package net.quaritor.surf.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

import androidx.print.PrintHelper;

import com.google.inject.Inject;

import java.io.File;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.ui.adapters.FilePrinterAdapter;
import net.quaritor.surf.utils.IoUtils;

public class FilePrintManager {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    @Inject
    public FilePrintManager() {
    }

    /**
     * Deletes the given file if it is present, then asks IoUtils for a new temporary PDF. The
     * returned path need not match the argument, and any exception is logged and yields null.
     */
    public String prepareTempPdf(File interPath) {
        if (interPath.exists()) {
            boolean flag = interPath.delete();
            logger.info("temp file " + interPath.getAbsolutePath() + " deleted " + flag);
        }
        String src_source_path = null;
        try {
            src_source_path = IoUtils.createTempPdfFile();
        } catch (Exception e) {
            logger.logException("Exception:", e, true);
        }

        return src_source_path;
    }

    public void printFile(Context context, String path, String type) {
        // The type is matched ignoring case against Images and PDF; any other label prints
        // nothing. Images are decoded at full size with default options and scaled to fit the
        // page.
        if (type.equalsIgnoreCase("Images")) {
            PrintHelper bmpPrinter = new PrintHelper(context);
            bmpPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            bmpPrinter.printBitmap("Image File", bitmap);
        } else if (type.equalsIgnoreCase("PDF")) {
            printPdf(context, path);
        }
    }

    public void printPdf(Context context, String path) {
        // Passes a FilePrinterAdapter for the path to the system print service under the job name
        // print_pdf; the null attributes leave the print settings at their defaults.
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        String jobName = "print_pdf";
        PrintDocumentAdapter printAdapter = new FilePrinterAdapter(path);
        printManager.print(jobName, printAdapter, null);
    }
}
