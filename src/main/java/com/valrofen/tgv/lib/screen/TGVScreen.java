package com.valrofen.tgv.lib.screen;

import android.os.Handler;
import android.os.Looper;

import com.valrofen.tgv.lib.TGVCommandResult;
import com.valrofen.tgv.lib.TGVInstanceManager;
import com.valrofen.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Provides access to the screen.
 */
public final class TGVScreen
{
	/**
	 * HashSet rejects a listener already present (by equals/hashCode) and gives no fixed delivery
	 * order. It is not synchronized, so add, remove and the fire methods must not run
	 * concurrently.
	 */
	private Set<TGVScreenEventListener> screenEventListeners = null;
	
    /**
     * Static holder for the single TGVScreen; getInstance and removeInstance both lock the class
     * when they use it.
     */
    private static TGVInstanceManager<TGVScreen> instanceManager = new TGVInstanceManager<TGVScreen>();
    
    /**
     * Message queue used to deliver listener callbacks on the main (UI) thread.
     */
    private Handler msgQueue;
    
    /**
     * Prevents instantiation, Use {@link TGVScreen#getInstance()} instead.
     */
    private TGVScreen()
    {
        // Native init runs first. If it throws, getInstance never reaches putInstance, so the next
        // call tries again with a fresh instance.
        initScreen();
        // Bound to the main looper, so every listener callback runs on the UI thread whatever
        // thread fired the event.
        msgQueue = new Handler(Looper.getMainLooper());
        screenEventListeners = new HashSet<TGVScreenEventListener>();
    }
    
    /**
     * Returns a singleton instance of the TGVScreen.
     * 
     * @return A valid TGVScreen object, which is a singleton
     * @throws TGVRuntimeException An application error occurred while initializing.
     */
    public static synchronized TGVScreen getInstance()
        throws TGVRuntimeException
    {
        TGVScreen instance = instanceManager.getInstance();
        
        // The method is synchronized, so concurrent first calls cannot build two instances.
        if (instance == null) {
            instance = new TGVScreen();
            instanceManager.putInstance(instance);
        }

        return instance;
    }
    
    /**
     * The try only covers posting. The callbacks run later on the main thread, so an exception
     * thrown by a listener is not caught here.
     */
    private void notifyScreenEvent(EventObject event)
    {
    	// iter.next() is outside the try, so the set must not change while this loop runs.
    	Iterator<TGVScreenEventListener> iter = screenEventListeners.iterator();
    	while(iter.hasNext()) {
    		TGVScreenEventListener listener = iter.next();
    		try {
    			notifyScreenEvent(event, listener);
    		} catch(RuntimeException ex) {
    			// Exceptions while notifying a listener are swallowed.
    		}
    	}
    }
    
    /**
     * Removes the current instance.
     */
    private static synchronized void removeInstance()
    {
        // Locks the class like getInstance, so removal cannot interleave with creation.
        instanceManager.removeInstance();
    }
    
    /**
     * Register for screen events.
     * 
     * @param eventListener the listener to be added
     * @return True if the event listener was added, false otherwise.
     */
    public boolean addScreenEventListener(TGVScreenEventListener eventListener)
    {
    	// Returns false when the listener is already registered.
    	return screenEventListeners.add(eventListener);
    }
    
    /**
     * Captures the screen into the provided dest buffer in the requested image format. The operation is
     * asynchronous; upon completion the registered listeners receive
     * {@link TGVScreenEventListener#onCaptureComplete(TGVScreenCaptureEvent)}.
     * 
     * @param dest the buffer to store the capture
     * @param format the image format
     * @return COMMAND_QUEUED if the command was queued, COMMAND_FAILED otherwise
     */
    public TGVCommandResult capture(byte[] dest, TGVScreenFormatType format)
    {
    	// A null dest throws NullPointerException before native code is called. The whole array
    	// length is passed as the buffer size. Only status 1 counts as queued.
    	int status = nativeCapture(dest, dest.length, format.toInt());
        if (status == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }
    /**
     * {@link TGVScreenEventListener#onLayoutComplete()}
     */
    void fireLayoutCompleteEvent()
    {
    	// Posts directly instead of using notifyScreenEvent, because onLayoutComplete takes no
    	// event object.
    	if (!screenEventListeners.isEmpty()) {
			for (final TGVScreenEventListener listener : screenEventListeners) {
				try {
					msgQueue.post(new Runnable() {
						@Override
						public void run() {
							listener.onLayoutComplete();
						}
					});
				} catch (RuntimeException ex) {
					// Exceptions while posting to a listener are swallowed.
				}
			}
		}
    }
    
    /**
     * {@link TGVScreenEventListener#onPageChange(TGVScreenPageChangeEvent)} 
     */
    void firePageChangeEvent(int changeType, int pageNumber)
    {
        // Returning first means an unknown change code with no listeners is ignored rather than
        // rejected.
        if (screenEventListeners.isEmpty()) {
        	return;
        }
        
        // The map yields null for an unmapped code, which becomes an IllegalArgumentException on
        // the firing thread.
        TGVScreenPageChangeType pageChangeType = TGVScreenPageChangeTypeMap.getInstance().get(changeType);
        if (pageChangeType == null) {
            throw new IllegalArgumentException("Unknown TGVScreenPageChangeType code: " + changeType);
        }
        
        final TGVScreenPageChangeEvent pageChangeEvent =
            new TGVScreenPageChangeEvent(this, pageChangeType, pageNumber);
        
        notifyScreenEvent(pageChangeEvent);
    }
    
    /**
     * {@link TGVScreenEventListener#onCaptureComplete(TGVScreenCaptureEvent)}
     */
    void fireScreenCaptureCompleteEvent(int bytesWritten, int width, int height, byte[] dest)
    {
    	if (screenEventListeners.isEmpty()) {
    		return;
    	}
    	
    	// dest is handed to listeners as the same array reference, not a copy.
    	final TGVScreenCaptureEvent captureEvent = new TGVScreenCaptureEvent(this, bytesWritten, width, height, dest);
    	notifyScreenEvent(captureEvent);
    }
    
    /**
     * {@link TGVScreenEventListener#onResized(TGVScreenResizedEvent)}
     */
    void fireScreenResizedEvent(int topLeftX, int topLeftY, int width, int height, int rotationType, boolean result)
    {
    	// As with page changes, an unknown rotation code only throws when listeners exist.
    	if (screenEventListeners.isEmpty()) {
    		return;
    	}
    	TGVScreenRotationType tgvRotationType = TGVScreenRotationTypeMap.getInstance().get(rotationType);
    	if (tgvRotationType == null) {
    		throw new IllegalArgumentException("Unknown TGVScreenRotationType code: " + rotationType);
    	}
    	
    	final TGVScreenResizedEvent screenResizedEvent =
    		new TGVScreenResizedEvent(this, topLeftX, topLeftY, width, height, tgvRotationType, result);
    	notifyScreenEvent(screenResizedEvent);
    }
    
    /**
     * Returns the size in bytes for the provided TGVScreenFormatType.
     * 
     * @param format the TGVScreenFormatType
     * @return The size in bytes for the provided TGVScreenFormatType.
     */
    public int getScreenFormatSize(TGVScreenFormatType format)
    {
    	// A null format throws NullPointerException.
    	return nativeGetScreenFormatSize(format.toInt());
    }
    
    /**
     * Rotates the physical display device.
     * 
     * @param rotationType the rotationType
     * @return COMMAND_QUEUED if the command was queued, COMMAND_FAILED otherwise
     */
    public TGVCommandResult physicalRotation(TGVScreenRotationType rotationType)
    {
    	// Any native status other than 1, including 0 or negatives, maps to COMMAND_FAILED.
    	int status = nativePhysicalRotation(rotationType.toInt());
        if (status == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }
    
    /**
     * Redraws the screen contents.
     */
    public void redraw()
    {
    	nativeRedraw();
    }
    
    /**
     * Unregister for screen events.
     * 
     * @param eventListener the listener to be removed
     * @return True if the event listener was removed, false otherwise.
     */
    public boolean removeScreenEventListener(TGVScreenEventListener eventListener)
    {
    	return screenEventListeners.remove(eventListener);
    }
    
    /**
     * Resizes the screen to the specified bounds.
     * 
     * @param x the top-left x-coordinate
     * @param y the top-left y-coordinate
     * @param width the width
     * @param height the height
     * @return COMMAND_QUEUED if the command was queued, COMMAND_FAILED otherwise
     */
    public TGVCommandResult resize(int x, int y, int width, int height)
    {
    	int status = nativeResize(x, y, width, height);
        if (status == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }
    
    /**
     * Resizes the screen to the specified bounds, and then rotates to the specified rotation.
     * 
     * @param x the top-left x-coordinate
     * @param y the top-left y-coordinate
     * @param width the width
     * @param height the height
     * @param rotationType the rotation type
     * @return COMMAND_QUEUED if the command was queued, COMMAND_FAILED otherwise
     */
    public TGVCommandResult resizeRotate(int x, int y, int width, int height, TGVScreenRotationType rotationType)
    {
    	int status = nativeResizeRotate(x, y, width, height, rotationType.toInt());
        if (status == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }
    
    /**
     * Rotates the display.
     * 
     * @param rotationType the rotation type
     * @return COMMAND_QUEUED if the command was queued, COMMAND_FAILED otherwise
     */
    public TGVCommandResult rotate(TGVScreenRotationType rotationType)
    {
    	int status = nativeRotate(rotationType.toInt());
        if (status == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }
    
    /**
     * Sets the active rectangle.
     * 
     * @param x the x coordinate of the rect
     * @param y the y coordinate of the rect
     * @param width the width of the rectangle
     * @param height the height of the rectangle
     * @return COMMAND_QUEUED if the command was queued, COMMAND_FAILED otherwise
     */
    public TGVCommandResult setActiveRectangle(int x, int y, int width, int height)
    {
    	// y values below 50 are rejected without calling into native code
    	if (y < 50)
    	{
    		return TGVCommandResult.COMMAND_FAILED;
    	}
    	int status = nativeSetActiveRectangle(x, y, width, height);
    	if (status == 1)
    	{
    		return TGVCommandResult.COMMAND_QUEUED;
    	}
    	else
    	{
    		return TGVCommandResult.COMMAND_FAILED;
    	}
    }
    
    /**
     * Dispatch is by runtime type. An EventObject of any other type is posted but reaches no
     * callback.
     */
    private void notifyScreenEvent(final EventObject event, final TGVScreenEventListener listener)
    {
    	// event and listener are final so the Runnable can capture them for the later main-thread
    	// run.
    	msgQueue.post(new Runnable() {
    		@Override
    		public void run() {
    			if (event instanceof TGVScreenResizedEvent) {
    				listener.onResized((TGVScreenResizedEvent)event);
    			} else if (event instanceof TGVScreenCaptureEvent) {
    				listener.onCaptureComplete((TGVScreenCaptureEvent)event);
    			} else if (event instanceof TGVScreenPageChangeEvent) {
    				listener.onPageChange((TGVScreenPageChangeEvent)event);
    			}
    		}
    	});
    }
    
    private native void initScreen();
    
    private native int nativeCapture(byte[] dest, int bufferSize, int formatType);
    
    private native int nativeGetScreenFormatSize(int formatType);
    
    private native int nativePhysicalRotation(int rotationType);
    
    private native void nativeRedraw();
    
    private native int nativeResize(int x, int y, int width, int height);
    
    private native int nativeResizeRotate(int x, int y, int width, int height, int rotationType);
    
    private native int nativeRotate(int rotationType);
    
    private native int nativeSetActiveRectangle(int x, int y, int width, int height);
}
