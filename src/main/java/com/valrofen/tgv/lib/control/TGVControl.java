package com.valrofen.tgv.lib.control;

import android.os.Handler;
import android.os.Looper;

import com.valrofen.tgv.lib.TGVCommandResult;
import com.valrofen.tgv.lib.TGVInstanceManager;
import com.valrofen.tgv.lib.TGVRuntimeException;
import com.valrofen.tgv.lib.flow.TGVFlowMode;
import com.valrofen.tgv.lib.flow.TGVFlowModeMap;
import com.valrofen.tgv.lib.screen.TGVScreenRotationType;
import com.valrofen.tgv.lib.screen.TGVScreenRotationTypeMap;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * TGVControl wraps the TGV control interfaces.
 * Use the {@link TGVControl} wrapper to pan and zoom the
 * view. Set a {@link TGVControlListener} on the status
 * managed by the {@link TGVControl}
 *
 */
public final class TGVControl {
	/**
	 * Holds the single shared control; getInstance reuses whatever instance it stores.
	 */
	private static TGVInstanceManager<TGVControl> instanceManager;
	
	/**
	 * Main-thread handler used to deliver listener events
	 */
	private Handler msgQueue;
	  
	private Set<TGVControlListener> listeners;
	private TGVControlViewListState viewListState;
	private TGVControlViewStateResult viewStateResult;
 
	static {
		instanceManager = new TGVInstanceManager<TGVControl>();
	}
	
	private TGVControl() {
		listeners = null;
		viewListState = null;
		viewStateResult = null;
				
		this.initControl();	
		// Save handle to queue for async calls
		this.msgQueue = new Handler(Looper.getMainLooper());
		// The fire methods and add/removeControlListener dereference this set; it is only assigned
		// after initControl returns.
		this.listeners = new CopyOnWriteArraySet<TGVControlListener>();
	}
	
	/**
	 * Retrieves an instance of the {@link TGVControl} to be utilized.
	 * @return TGV control component
	 * @throws TGVRuntimeException if a TGV related error occurs
	 */
	public static synchronized TGVControl getInstance() throws TGVRuntimeException {
		TGVControl tgvControl;
		
		// A new control, with a fresh initControl call, is created only when the manager holds
		// none, for example after removeInstance.
		tgvControl = instanceManager.getInstance();
		
		if (tgvControl == null) {
			tgvControl = new TGVControl();
			instanceManager.putInstance(tgvControl);
		}
		
		return tgvControl;
	}
	
	/**
	 * Posts one task per listener, and all of them share the same event object. The catch covers
	 * only a failure of post itself. A listener's exception is thrown later on the main thread and
	 * is not caught here.
	 */
	private void notifyPanEvent(final TGVControlPanEvent e) {
		for (final TGVControlListener currentListener : listeners) { 
			
			try {
				msgQueue.post(new Runnable() {
					public void run() {
						currentListener.onPan(e);
					}
				});
			} catch (RuntimeException re) {
			}
		}
	}
	
	private void notifyViewStateInfoEvent(final TGVControlViewStateInfoEvent e) {
		for (final TGVControlListener currentListener : listeners) { 
			
			try {
				msgQueue.post(new Runnable() {
					public void run() { 
						currentListener.onViewStateInfo(e);
					}
				});
			} catch (RuntimeException re) {
			}
		} 
	}
	
	private void notifyViewStateResultEvent(final TGVControlViewStateResultEvent e) {
		for (final TGVControlListener currentListener : listeners) { 
			
			try {
				msgQueue.post(new Runnable() {
					public void run() { 
						currentListener.onViewStateResult(e);
					}
				});
			} catch (RuntimeException re) {
			}
		} 
	}
	
	private void notifyZoomEvent(final TGVControlZoomEvent e) {
		for (final TGVControlListener currentListener : listeners) { 
			
			try {
				msgQueue.post(new Runnable() {
					public void run() { 
						currentListener.onZoom(e);
					}
				});
			} catch (RuntimeException re) {
			}
		} 
	}

	private static synchronized void removeInstance() {
		instanceManager.removeInstance();
	}
	
	/**
	 * Enables listeners to listen to all {@link TGVControl} events.
	 * @param listener A listener for events such as 
	 * achieved zoom level and current coordinates
	 * @return true if the listener was successfully added, 
	 * false if the listener already exists in the list of listeners
	 */
	public boolean addControlListener(TGVControlListener listener) {
		// Backed by a copy-on-write set, so adding an equal listener twice returns false and it is notified
		// once. Notification order is unspecified.
		return listeners.add(listener);
	}
	
	
	/**
	 * The event is dropped when nobody listens or when stateId has no TGVControlState mapping.
	 */
	void firePanEvent(long xPosition, long yPosition, int xMax, int yMax, int xRange, int yRange, int stateId) {
		if (!listeners.isEmpty()) {
			TGVControlState state = TGVControlStateMap.getInstance().get(stateId);
			
			if (state != null) {
				this.notifyPanEvent(new TGVControlPanEvent(this, xPosition,
						yPosition, xMax, yMax, xRange, yRange, state));
			}
		}
	}
	
	/**
	 * Starts collecting a view list, replacing any unfinished one. If either id is unknown,
	 * nothing is started and the fields keep their previous values.
	 */
	void fireViewStateInfoEventBegin(int viewStateResultId, int rotationId, boolean fullScreen) {
		TGVControlViewStateResult viewStateResult;
		TGVScreenRotationType rotation;
		
		viewStateResult = TGVControlViewStateResultMap.getInstance().get(viewStateResultId);
		rotation = TGVScreenRotationTypeMap.getInstance().get(rotationId);
		
		if ((viewStateResult != null) && (rotation != null)) {
			this.viewListState = new TGVControlViewListState();
			this.viewListState.setRotation(rotation);
			this.viewListState.setFullScreen(fullScreen);
			this.viewStateResult = viewStateResult;
		}
	}
	
	/**
	 * Without a preceding successful Begin this sends nothing. After delivery both fields are
	 * cleared, so later One calls are ignored until the next Begin.
	 */
	void fireViewStateInfoEventEnd() {
		if (this.viewListState == null) {
			return;
		}
		
		// The listener receives the same list object that was filled. Clearing the field
		// afterwards only drops this reference.
		this.notifyViewStateInfoEvent(new TGVControlViewStateInfoEvent(this,
				this.viewStateResult, this.viewListState));
		
		this.viewListState = null;
		this.viewStateResult = null;
	}
	
	/**
	 * Entries with an unknown flow mode are skipped, so the delivered list can hold fewer views
	 * than were reported.
	 */
	void fireViewStateInfoEventOne(String url, int flowMode, int zoomValue, int pageNumber, int xScroll, int yScroll, int layoutWidth) {
		TGVFlowMode flow;
				
		if (this.viewListState != null) {
			flow = TGVFlowModeMap.getInstance().get(flowMode);
		
			if (flow != null) {
				this.viewListState.addViewState(new TGVControlViewState(url, flow, zoomValue, pageNumber, xScroll, yScroll, layoutWidth));
			}
		}
	}
	
	void fireViewStateResultEvent(int viewStateResultId) {
		TGVControlViewStateResult viewStateResult;
		
		if (!listeners.isEmpty()) {
			viewStateResult = TGVControlViewStateResultMap.getInstance().get(viewStateResultId);
			if (viewStateResult != null) {
				this.notifyViewStateResultEvent(new TGVControlViewStateResultEvent(
						this, viewStateResult));
			}
		}
	}
	
	void fireZoomEvent(long zoomValue, long zoomMax, long zoomMin, int stateId) {
		if (!listeners.isEmpty()) {
			TGVControlState state = TGVControlStateMap.getInstance().get(stateId);
			
			if (state != null) {
				this.notifyZoomEvent(new TGVControlZoomEvent(this, zoomValue,
						zoomMax, zoomMin, state));
			}
		}
	}
	
	/**
	 * Asks for the current pan state to be notified via 
	 * {@link TGVControlListener#onPan(TGVControlPanEvent)}.
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise 
	 */
	public TGVCommandResult getPan() {
		// Only 1 counts as queued; any other value is a failure. The pan values arrive later
		// through onPan.
		if (nativeGetPan() == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	
	/**
	 * Asks for the current view state to be notified via 
	 * {@link TGVControlListener#onViewStateInfo(TGVControlViewStateInfoEvent)}.
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise 
	 */
	public TGVCommandResult getViewState() {
		if (nativeGetViewState() == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	
	/**
	 * Asks for the current zoom level to be notified via 
	 * {@link TGVControlListener#onZoom(TGVControlZoomEvent)}.
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise 
	 */
	public TGVCommandResult getZoom() {
		if (nativeGetZoom() == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	
	/**
	 * Pans the view by a given amount in both directions.
	 * @param offsetX horizontal offset relative to the current viewport position
	 * @param offsetY vertical offset relative to the current viewport position
	 * @param nextState next state for the pan operation
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise 
	 */
	public TGVCommandResult pan(int offsetX, int offsetY, TGVControlState nextState) {
		// nextState must not be null, because toInt is called on it before the native call.
		if (nativePan(offsetX, offsetY, nextState.toInt()) == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	
	/**
	 * Pans the view to a predefined position as specified by {@link TGVControlPosition}.
	 * @param position the direction to pan the view
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise 
	 */
	public TGVCommandResult panPosition(TGVControlPosition position) {
		if (nativePanPosition(position.toInt()) == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	
	/**
	 * Removes a listener for all events raised by the {@link TGVControl}
	 * @param listener Listener to be removed
	 * @return true if the listener was successfully removed, 
	 * false if the listener does not exist in the
	 * list of listeners
	 */
	public boolean removeControlListener(TGVControlListener listener) {
		return listeners.remove(listener);
	}
	
	/**
	 * Sets the default view in x- and y-direction.
	 * @param relativeDefaultX the value representing the difference between 
	 * the default x offset and a relative target offset
	 * @param relativeDefaultY the value representing the difference between 
	 * the default y offset and a relative target offset
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise 
	 */
	public TGVCommandResult setPan(int relativeDefaultX, int relativeDefaultY) {
		if (nativeSetPan(relativeDefaultX, relativeDefaultY) == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	

	/**
	 * Sets the viewer state from the given {@link TGVControlViewListState} list.
	 * The view states are submitted in the order they are stored in the list.
	 * @param state {@link TGVControlViewListState}
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise (including an empty list)
	 */
	public TGVCommandResult setViewState(TGVControlViewListState state) {
		// An empty list fails here without any native call.
		final int numViews = state.getCount();
		
		if (numViews < 1) {
			return TGVCommandResult.COMMAND_FAILED;
		}
		
		// Rotation is never null, because TGVControlViewListState defaults it and rejects null. A
		// handle of 0 means the request could not be opened.
		final long stateRequestHandle = this.nativeSetViewStateBegin(numViews,
										state.getRotation().toInt(), state.isFullScreen());
		// Stays 0 when no handle was obtained, which yields COMMAND_FAILED.
		int result = 0;
		
		if (stateRequestHandle != 0) {
			result = 1;
	
			// Entries are sent by index in list order, and the first one not returning 1 stops the
			// loop. For example, with 3 views where index 1 fails, index 2 is never sent and the
			// call step is skipped. Each entry needs a non-null flow mode.
			for (int i = 0, len = numViews; i < len; i++) {
				TGVControlViewState viewState = state.getViewState(i);
				
				result = this.nativeSetViewStateOne(stateRequestHandle, i, viewState
						.getUrl(), viewState.getFlowMode().toInt(), viewState
						.getZoomValue(), viewState.getPageNumber(), viewState
						.getXScroll(), viewState.getYScroll(), viewState
						.getLayoutWidth());
				
				if (result != 1) {
					break;
				}
			}
			
			// The request is only issued when every entry was accepted.
			if (result == 1) {
				result = this.nativeSetViewStateCall(stateRequestHandle);
			}
			
			// Runs for every nonzero handle, whether the entries or the call succeeded or not, so
			// the handle is always closed.
			this.nativeSetViewStateEnd(stateRequestHandle);
		}
		
		if (result == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	
	/**
	 * Sets the default zoom level together with a maximum and minimum zoom level.
	 * @param relativeDefaultZoom the value representing the difference between the 
	 * actual zoom and a relative target zoom 
	 * @param relativeMaximumZoom the value representing the difference between the 
	 * actual zoom and a relative maximum zoom
	 * @param relativeMinimumZoom the value representing the difference between the 
	 * actual zoom and a relative minimum zoom
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise 
	 * @throws IllegalArgumentException if any argument is negative
	 */
	public TGVCommandResult setZoom(long relativeDefaultZoom, long relativeMaximumZoom, long relativeMinimumZoom) throws IllegalArgumentException {
		// Zero is allowed; only negative values are rejected, before anything reaches native code.
		if ((relativeDefaultZoom < 0) || (relativeMaximumZoom < 0) || (relativeMinimumZoom < 0)) {
			throw new IllegalArgumentException();
		}
		
		if (nativeSetZoom(relativeDefaultZoom, relativeMaximumZoom, relativeMinimumZoom) == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	
	/**
	 * Performs a zoom operation. The state of the operation is set by the given
	 * {@link TGVControlState}; the result is reported via
	 * {@link TGVControlListener#onZoom(TGVControlZoomEvent)}.
	 * @param relativeDefaultZoom the value representing the difference between the 
	 * actual zoom and a relative target zoom 
	 * @param relativeMaximumZoom the value representing the difference between the 
	 * actual zoom and a relative maximum zoom
	 * @param nextState next state for the zoom operation
	 * @param relativeMinimumZoom the value representing the difference between the 
	 * actual zoom and a relative minimum zoom
	 * @return {@link TGVCommandResult#COMMAND_QUEUED} in case the method 
	 * was correctly invoked and {@link TGVCommandResult#COMMAND_FAILED} 
	 * otherwise 
	 * @throws IllegalArgumentException if any argument is negative
	 */
	public TGVCommandResult zoom(long relativeDefaultZoom, long relativeMaximumZoom, TGVControlState nextState, long relativeMinimumZoom) throws IllegalArgumentException {
		// The arguments are checked before nextState is used, so a negative value throws
		// IllegalArgumentException even when nextState is null.
		if ((relativeDefaultZoom < 0) || (relativeMaximumZoom < 0) || (relativeMinimumZoom < 0)) {
			throw new IllegalArgumentException();
		}
		
		if (nativeZoom(relativeDefaultZoom, relativeMaximumZoom, nextState.toInt(), relativeMinimumZoom) == 1) {
			return TGVCommandResult.COMMAND_QUEUED;
		} else {
			return TGVCommandResult.COMMAND_FAILED;
		}
	}
	
	/** Native calls below **/
	
	private native void initControl();

	private native int nativeGetPan();

	private native int nativeGetViewState();
	
	private native int nativeGetZoom();
	
	private native int nativePan(int offsetX, int offsetY, int nextState);
	
	private native int nativePanPosition(int position);
    
	private native int nativeSetPan(int relativeDefaultX, int relativeDefaultY);
	
	private native long nativeSetViewStateBegin(int numViews, int rotationId, boolean fullScreen);
	
	private native int nativeSetViewStateOne(long stateRequestHandle, int index, String url, int flowMode, int zoomValue, int pageNumber, int xScroll, int yScroll, int layoutWidth);
 
	private native int nativeSetViewStateCall(long stateRequestHandle);
	
	private native void nativeSetViewStateEnd(long stateRequestHandle);
	
	private native int nativeSetZoom(long relativeDefaultZoom, long relativeMaximumZoom, long relativeMinimumZoom);
	
	private native int nativeZoom(long relativeDefaultZoom, long relativeMaximumZoom, int nextState, long relativeMinimumZoom);
	
}
