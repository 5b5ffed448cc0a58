/*
 * Carries the top-left corner, size, rotation and result flag that
 * TGVScreen.fireScreenResizedEvent packs and posts to each listener's onResized on the main looper
 * thread.
 */
package com.valrofen.tgv.lib.screen;

import java.util.EventObject;

public class TGVScreenResizedEvent extends EventObject
{
    private final int topLeftX;
    private final int topLeftY;
    private final int width;
    private final int height;
    /**
     * Comes from TGVScreenRotationTypeMap; fireScreenResizedEvent throws IllegalArgumentException
     * instead of building this event when the native rotation code has no mapping.
     */
    private final TGVScreenRotationType rotationType;
    private final boolean result;
    
    TGVScreenResizedEvent(Object source, int topLeftX, int topLeftY, int width, int height, TGVScreenRotationType rotationType,
    	boolean result)
    {
        super(source);
        
        this.topLeftX = topLeftX;
        this.topLeftY = topLeftY;
        this.width = width;
        this.height = height;
        this.rotationType = rotationType;
        this.result = result;
    }
    
	public int getHeight()
    {
    	return height;
    }
    
    public boolean getResult()
    {
    	return result;
    }
    
    public TGVScreenRotationType getRotationType()
    {
    	return rotationType;
    }
    
    public int getTopLeftX()
    {
    	return topLeftX;
    }
    
    public int getTopLeftY()
    {
    	return topLeftY;
    }
    
    public int getWidth()
    {
    	return width;
    }
}
