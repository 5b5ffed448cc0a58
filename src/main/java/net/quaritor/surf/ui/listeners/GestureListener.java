/*
 * Lets a long press reach the web view only when it is not part of a double tap.
 */
package net.quaritor.surf.ui.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import net.quaritor.surf.ui.views.SecureWebView;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Set on every show press and cleared by a double tap. onDoubleTap returns false, so the event
     * is left unconsumed.
     */
    private boolean longPressWebView;
    private final SecureWebView webView;

    public GestureListener(SecureWebView webView) {
        super();
        this.longPressWebView = true;
        this.webView = webView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        longPressWebView = false;

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (longPressWebView)
            webView.longPress();
    }

    @Override
    public void onShowPress(MotionEvent e) {
        longPressWebView = true;
    }
}
