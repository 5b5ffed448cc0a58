/*
 * Wraps a print adapter and passes every print step through to it unchanged. After printing
 * finishes, it asks the controller to close the tab that was printed.
 */
package net.quaritor.surf.controller;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

/**
 * Delegates everything to the existing PrintDocumentAdapter but calls closeTab on finish.
 * This allows the tab to be closed when printing finishes.
 */
@RequiresApi(api = 19)
public class TabClosingPrintAdapter extends PrintDocumentAdapter {

    private final PrintDocumentAdapter delegate;
    private final WebView webView;
    /**
     * May be null, and then finishing a print leaves the tab open.
     */
    private final BrowserController controller;
    private final int tabId;
    /**
     * Given to closeTab together with the tab id.
     */
    private final int position;

    public TabClosingPrintAdapter(
            final PrintDocumentAdapter delegate,
            final WebView webView,
            final int tabId,
            final int position,
            final BrowserController controller) {

        this.delegate = delegate;
        this.tabId = tabId;
        this.position = position;
        this.webView = webView;
        this.controller = controller;
    }

    @Override
    public void onFinish() {
        // The wrapped adapter finishes first, and only then is the tab closed.
        delegate.onFinish();
        if (controller != null) {
            controller.closeTab(tabId, position);
        }
    }

    @Override
    public void onLayout(final PrintAttributes oldAttributes,
                         final PrintAttributes newAttributes,
                         final CancellationSignal cancellationSignal,
                         final LayoutResultCallback callback,
                         final Bundle metadata) {

        delegate.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, metadata);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {

        delegate.onWrite(pageRanges, destination, cancellationSignal, callback);
    }
}
