/*
 * Built only inside this package; the source goes to EventObject, which rejects null.
 */
package com.valrofen.tgv.lib.control;

import java.util.EventObject;

/**
 * Sent when the view pans.
 */
public class TGVControlPanEvent extends EventObject {
	TGVControlPanEvent(Object source, long xPosition, long yPosition, int xMax, int yMax, int xRange, int yRange, TGVControlState state) {
		super(source);
	}
}
