/*
 * Every callback has an empty body, so a subclass overrides only the pan, zoom or view state
 * events it needs.
 */
package com.valrofen.tgv.lib.control;

/**
 * Empty implementation of {@link TGVControlListener}.
 */
public class TGVControlAdapter implements TGVControlListener {
	public void onPan(TGVControlPanEvent event) {
	}

	public void onViewStateInfo(TGVControlViewStateInfoEvent event) {
	}

	public void onViewStateResult(TGVControlViewStateResultEvent event) {
	}

	public void onZoom(TGVControlZoomEvent event) {
	}
}
