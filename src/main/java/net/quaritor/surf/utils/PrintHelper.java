/*
 * Sends a WebView's content to Android's print service, wrapping the WebView's own print adapter
 * in a TabClosingPrintAdapter that also receives a tab index, a tab count and a browser
 * controller. printWebView handles the plain case and delegates to printDocument. Each job is
 * given ISO A5 as its media size.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.controller.BrowserController;
import net.quaritor.surf.controller.TabClosingPrintAdapter;

public class PrintHelper {
    private static final Logger log = LoggerHolder.INSTANCE.getLogger();

    public static void printWebView(Context activity, WebView webView){
        // Falls back to the untitled string when the page has no title; it passes -1, -1 and a
        // null controller to the adapter.
        String jobName = webView.getTitle() != null ? webView.getTitle() : activity.getString(R.string.Untittle);
        printDocument(activity, webView, jobName, -1, -1, null);
    }


    public static void printDocument(Context activity,
                                     WebView webView,
                                     String jobName,
                                     int itemIndex,
                                     int tabItemCount,
                                     BrowserController browserController) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter webPrintAdapter = webView.createPrintDocumentAdapter(jobName);

        TabClosingPrintAdapter customAdapter = new TabClosingPrintAdapter(
                webPrintAdapter,
                webView,
                itemIndex,
                tabItemCount,
                browserController
        );
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A5);
        PrintJob printJob = printManager.print(jobName, customAdapter, builder.build());

        // print returns as soon as the job is started, so these branches log only if the job is
        // already completed or failed at that moment; otherwise nothing is logged.
        if (printJob.isCompleted()) {
            log.info("Print Successful!");
        } else if (printJob.isFailed()) {
            log.info("Print Failed!");
        }
    }

}
