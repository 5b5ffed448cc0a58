/*
 * Timer subclass whose only change is a fixed toString name.
 */
package net.quaritor.surf.common;

import androidx.annotation.NonNull;

import java.util.Timer;

public class AutoRefreshTimer extends Timer {
	@NonNull
	@Override
	public String toString() {
		return "AutoRefreshTimer";
	}
}
