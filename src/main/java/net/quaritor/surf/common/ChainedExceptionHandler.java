/*
 * Runs CrashLogger's handling for an uncaught exception, then passes it on to the default handler
 * that was installed when this object was constructed.
 */
package net.quaritor.surf.common;

public class ChainedExceptionHandler extends CrashLogger {

	private Thread.UncaughtExceptionHandler defaultHandler;

	public ChainedExceptionHandler() {
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		super.uncaughtException(thread, exception);
		defaultHandler.uncaughtException(thread, exception);
	}
}
