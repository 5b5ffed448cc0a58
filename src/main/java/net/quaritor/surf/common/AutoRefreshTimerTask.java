/*
 * TimerTask that, each time its timer fires, logs and asks the injected AutoRefreshController to
 * reload the page.
 */
package net.quaritor.surf.common;

import com.google.inject.Inject;

import java.util.TimerTask;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.controller.AutoRefreshController;
import net.quaritor.surf.guice.InjectorProvider;

public class AutoRefreshTimerTask extends TimerTask {
	@Inject
	private AutoRefreshController pageController;

	private final Logger logger = LoggerHolder.INSTANCE.getLogger();
	/**
	 * Injects its own fields, so an instance made with new still has pageController set before
	 * run.
	 */
	@Inject
	public AutoRefreshTimerTask() {
		InjectorProvider.getInstance().getInjector().injectMembers(this);
	}

	@Override
	public void run() {
		logger.info("[AutoRefreshTimerTask][run]  AutoRefresh page now");
		pageController.reloadPage();
	}
}
