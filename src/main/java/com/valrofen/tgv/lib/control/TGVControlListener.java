/*
 * Four callbacks, each with its own EventObject subtype; TGVControlAdapter supplies empty versions
 * of all four.
 */
package com.valrofen.tgv.lib.control;

import java.util.EventListener;

/**
 * Receives the results of the {@link TGVControl} pan, zoom and view state operations.
 */
public interface TGVControlListener extends EventListener {
	public void onPan(TGVControlPanEvent event);

	public void onViewStateInfo(TGVControlViewStateInfoEvent event);

	public void onViewStateResult(TGVControlViewStateResultEvent event);

	public void onZoom(TGVControlZoomEvent event);
}
