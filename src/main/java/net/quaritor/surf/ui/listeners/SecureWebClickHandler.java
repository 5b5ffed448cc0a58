/*
 * Takes the "url" string from each message's data bundle and passes it, with a null second
 * argument, to the web view controller's performLongPress.
 */
package net.quaritor.surf.ui.listeners;

import android.os.Handler;
import android.os.Message;

import net.quaritor.surf.ui.views.SecureWebView;

public class SecureWebClickHandler extends Handler {
    private final SecureWebView webView;

    public SecureWebClickHandler(SecureWebView webView) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this
        // handler must be created on a thread that has one.
        super();
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String url = msg.getData().getString("url");
        this.webView.getSecureBrowserController().performLongPress(url, null);
    }
}
