/*
 * Carries the TGVControlViewStateResult of a view state request, with the source held by
 * EventObject.
 */
package com.valrofen.tgv.lib.control;

import java.util.EventObject;

/**
 * The result of {@link TGVControl#setViewState}.
 */
public class TGVControlViewStateResultEvent extends EventObject {
	private final TGVControlViewStateResult result;

	/**
	 * Package-private; a null source throws IllegalArgumentException.
	 */
	TGVControlViewStateResultEvent(Object source, TGVControlViewStateResult result) {
		super(source);
		this.result = result;
	}

	public TGVControlViewStateResult getResult() {
		return this.result;
	}
}
