package com.valrofen.tgv.lib.control;

import java.util.EventObject;

/**
 * This class represents a zoom event that can be used to 
 * get the current, maximum and minimum zoom values and the 
 * state it came from
 *
 */
public class TGVControlZoomEvent extends EventObject {
	private final long zoom;
	private final long minZoom;
	private final long maxZoom;
	private final TGVControlState state;
	
	/**
	 * The argument order is zoom, maximum, minimum, which differs from the field order. Swapping
	 * the last two would swap getMaxZoom and getMinZoom.
	 */
	TGVControlZoomEvent(Object source, long zoom, long zoomMax, long zoomMin, TGVControlState state) {
		super(source);
		
		this.zoom = zoom;
		this.minZoom = zoomMin;
		this.maxZoom = zoomMax;
		this.state = state;
	}

	/**
	 * Gets the current maximum zoom level as set by TGV.
	 * @return maximum zoom level value
	 */
	public long getMaxZoom() {
		return this.maxZoom;
	}
	
	/**
	 * Gets the current minimum zoom level as set by TGV.
	 * @return minimum zoom level value
	 */
	public long getMinZoom() {
		return this.minZoom;
	}
	
	/**
	 * Gets the {@link TGVControlState} that this zoom event was 
	 * triggered from
	 * @return {@link TGVControlState} that triggered this event
	 */
	public TGVControlState getState() {
		return this.state;
	}
	
	/**
	 * Gets the current zoom level as set by TGV.
	 * @return current zoom level value
	 */
	public long getZoom() {
		return this.zoom;
	}
}
