/*
 * Implements the four callbacks TGVScreen dispatches as empty methods, so a listener can extend
 * this class and override only the events it needs.
 */
package com.valrofen.tgv.lib.screen;

/**
 * {@link TGVScreenEventListener} adapter class. 
 */
public class TGVScreenEventAdapter
    implements TGVScreenEventListener
{
    public void onCaptureComplete(TGVScreenCaptureEvent captureEvent)
    {
        // No-op
    }
    
    public void onLayoutComplete()
    {
        // No-op
    }
    
    public void onPageChange(TGVScreenPageChangeEvent pageChangeEvent)
    {
        // No-op
    }
    
    public void onResized(TGVScreenResizedEvent resizedEvent)
    {
        // No-op
    }
}
