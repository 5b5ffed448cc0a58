/*
 * Holds the result of a screen capture that TGVScreen sends to listeners through
 * onCaptureComplete: bytes written, image width and height, and the destination buffer.
 */
package com.valrofen.tgv.lib.screen;

import java.util.EventObject;

public class TGVScreenCaptureEvent extends EventObject
{
    private final int bytesWritten;
    private final byte[] dest;
	private final int height;
	private final int width;
    
    TGVScreenCaptureEvent(Object source, int bytesWritten, int width, int height, byte[] dest)
    {
        super(source);
        
        this.bytesWritten = bytesWritten;
        this.width = width;
        this.height = height;
        this.dest = dest;
    }
    
	public int getBytesWritten()
    {
    	return bytesWritten;
    }
    
    public byte[] getDest()
    {
    	// Returns the stored array reference, not a copy, so changes a listener makes are seen by
    	// every holder of that buffer.
    	return dest;
    }
    
    public int getHeight()
    {
    	return height;
    }
    
    public int getWidth()
    {
    	return width;
    }
}
