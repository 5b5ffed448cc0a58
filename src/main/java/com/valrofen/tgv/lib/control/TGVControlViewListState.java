package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.screen.TGVScreenRotationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for {@link TGVControlViewState} uses in view state 
 * operations
 *
 */
public class TGVControlViewListState {
	/**
	 * Kept in insertion order; setViewState submits entries by index in this order.
	 */
	private final List<TGVControlViewState> states;
	private TGVScreenRotationType rotation;
	private boolean fullScreen;
	
	/**
	 * Constructs a new container to store view states.
	 * When this view list state is delivered as a result of 
	 * {@link TGVControl#getViewState()}, it contains the currently 
	 * displayed views. When it is used as parameter for a 
	 * {@link TGVControl#setViewState(TGVControlViewListState)} invocation, 
	 * it is expected to be filled via 
	 * {@link TGVControlViewListState#addViewState}
	 */
	public TGVControlViewListState() {
		this.states = new ArrayList<TGVControlViewState>();
		// A non-null default means getRotation never returns null, and setRotation keeps it that
		// way.
		this.rotation = TGVScreenRotationType.ROTATION_0;
		this.fullScreen = false;
	}
	
	/**
	 * Adds a given {@link TGVControlViewState} to this container. Only 
	 * non-null view states will be accepted as valid inputs
	 * @param viewState a non null {@link TGVControlViewState}
	 * @throws IllegalArgumentException in case the passed value is null 
	 */
	public void addViewState(TGVControlViewState viewState) throws IllegalArgumentException {
		// Rejecting null here means getViewState never returns null.
		if (viewState == null) {
			throw new IllegalArgumentException();
		} else {
			this.states.add(viewState);
		}
	}
	
	/**
	 * Gets the number of stored view state elements
	 * @return number of stored view states
	 */
	public int getCount() {
		return this.states.size();
	}
	
	/**
	 * Gets the rotation type.
	 * Default is {@link TGVScreenRotationType#ROTATION_0} 
	 * @return {@link TGVScreenRotationType}
	 */
	public TGVScreenRotationType getRotation() {
		return this.rotation;
	}
	
	/**
	 * Gets a {@link TGVControlViewState} at the given index.
	 * @param index index of the view state
	 * @return {@link TGVControlViewState}
	 * @throws ArrayIndexOutOfBoundsException in case the given index 
	 * is not associated to a stored {@link TGVControlViewState} 
	 */
	public TGVControlViewState getViewState(int index) throws ArrayIndexOutOfBoundsException {
		// Throws ArrayIndexOutOfBoundsException rather than the List's IndexOutOfBoundsException.
		// For example, with a count of 2, index 2 or -1 throws.
		if ((index < 0) || (this.states.size() <= index)) {
			throw new ArrayIndexOutOfBoundsException();
		} else {
			return this.states.get(index);
		}
	}
	
	/**
	 * Returns true in case the view is set to fullscreen and false
	 * otherwise. Default is false.
	 * @return true if fullscreen is set and false otherwise 
	 */
	public boolean isFullScreen() {
		return this.fullScreen;
	}
	
	/**
	 * Sets if the view is shown fullscreen or not.
	 * @param fullScreen true for fullscreen to be displayed and false 
	 * otherwise. Default is false
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	
	/**
	 * Sets the rotation type of the view.
	 * @param rotation a non null {@link TGVScreenRotationType}
	 * @throws IllegalArgumentException in case the passed value is null 
	 */
	public void setRotation(TGVScreenRotationType rotation) throws IllegalArgumentException {
		if (rotation == null) {
			throw new IllegalArgumentException();
		} else {
			this.rotation = rotation;
		}
	}
}
