package com.valrofen.tgv.lib.control;

import java.util.EventObject;

/**
 * The current pan position, its maximum and visible range on each axis, and the state it came from.
 */
public class TGVControlPanEvent extends EventObject {
	private final long xPosition;
	private final long yPosition;
	private final int xMax;
	private final int yMax;
	private final int xRange;
	private final int yRange;
	private final TGVControlState state;

	TGVControlPanEvent(Object source, long xPosition, long yPosition, int xMax, int yMax, int xRange, int yRange, TGVControlState state) {
		super(source);
		this.xPosition = xPosition;
		this.yPosition = yPosition;
		this.xMax = xMax;
		this.yMax = yMax;
		this.xRange = xRange;
		this.yRange = yRange;
		this.state = state;
	}

	public long getXPosition() {
		return this.xPosition;
	}

	public long getYPosition() {
		return this.yPosition;
	}

	public int getXMax() {
		return this.xMax;
	}

	public int getYMax() {
		return this.yMax;
	}

	public int getXRange() {
		return this.xRange;
	}

	public int getYRange() {
		return this.yRange;
	}

	public TGVControlState getState() {
		return this.state;
	}
}
