/*
 * Handles an uncaught exception in order: CrashLogger records it, the system proxy is restored,
 * ErrorActivity starts in a new cleared task, the injector is reloaded, and then the process is
 * killed.
 */
package net.quaritor.surf.common;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.ui.activities.ErrorActivity;
import net.quaritor.surf.utils.ProxySettings;

public class UiExceptionHandler extends CrashLogger {
	@Inject
	private Context context;
	private final Logger logger2 = LoggerHolder.INSTANCE.getLogger();

	/**
	 * Injects its own context at construction, so the injector must already have a context when
	 * this handler is created.
	 */
	public UiExceptionHandler() {
		InjectorProvider.getInstance().getInjector().injectMembers(this);
	}

	private void killApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void launchErrorPage(Throwable ex) {
		Intent MyIntent = new Intent(context, ErrorActivity.class);
		// NEW_TASK is required when starting an activity from a non-Activity context; CLEAR_TASK
		// removes the task's existing activities.
		MyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		MyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(MyIntent);
		logger2.log("[UIExceptionHandler][launchErrorPage] step performed :" + ex.getMessage(), true);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		super.uncaughtException(thread, exception);
		ProxySettings.restoreSystemProxy();
		launchErrorPage(exception);
		InjectorProvider.getInstance().reloadInjector(context);
		// Comes last so that the activity start request and the injector reload are issued before
		// the process ends.
		killApp();
	}
}
