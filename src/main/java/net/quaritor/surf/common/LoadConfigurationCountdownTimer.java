package net.quaritor.surf.common;

import java.util.Timer;

/**
 * Class used to manage the countdown Timer of LoadConfiguration feature.
 */
public class LoadConfigurationCountdownTimer extends Timer {
	/**
	 * Fixed name so this timer is told apart from other Timer instances when printed.
	 */
	@Override
	public String toString() {
		return "LoadConfigurationCountdownTimer";
	}
}
