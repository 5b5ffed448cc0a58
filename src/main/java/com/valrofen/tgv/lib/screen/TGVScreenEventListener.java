/*
 * onLayoutComplete takes no event, while capture, page change and resize each get their own event
 * object.
 */
package com.valrofen.tgv.lib.screen;

import java.util.EventListener;

/**
 * Receives the screen events of {@link TGVScreen}.
 */
public interface TGVScreenEventListener extends EventListener
{
    public void onCaptureComplete(TGVScreenCaptureEvent captureEvent);

    public void onLayoutComplete();

    public void onPageChange(TGVScreenPageChangeEvent pageChangeEvent);

    public void onResized(TGVScreenResizedEvent resizedEvent);
}
