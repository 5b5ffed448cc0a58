/*
 * Lazily created singleton pool of ten threads over an unbounded deque. It counts tasks between
 * beforeExecute and afterExecute, and after each task it hands the task and the remaining count to
 * a PageLoadListener. afterExecute casts every finished runnable to TaskWorker and calls the
 * listener, so tasks must be TaskWorkers given to execute, and setTaskListener must be called
 * before the first task ends. shutdown acts once and drops queued work; close also waits for
 * termination.
 */
package net.quaritor.surf.common;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import callbacks.PageLoadListener;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.models.TaskWorker;

public final class AppThreadPoolExecutor extends ThreadPoolExecutor implements AutoCloseable {
	/**
	 * Core size equals max size and the queue is unbounded, so the pool never grows past ten
	 * threads and extra tasks wait in the deque.
	 */
	public static final int CORE_POOL_SIZE = 10;
	public static final int MAX_POOL_SIZE = 10;
	public static final int KEEP_ALIVE_MINUTES = 1;

	private static AppThreadPoolExecutor instance;
	private static LinkedBlockingDeque<Runnable> taskQueue;
	private int runningTaskCount;
	private PageLoadListener taskListener;

	private final Logger logger = LoggerHolder.INSTANCE.getLogger();
	private boolean accepting = true;



	private AppThreadPoolExecutor(LinkedBlockingDeque<Runnable> taskQueue) {
		super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_MINUTES, TimeUnit.MINUTES, taskQueue);
	}

	public static AppThreadPoolExecutor getInstance() {
		synchronized (AppThreadPoolExecutor.class) {
			if (instance == null) {
				taskQueue = new LinkedBlockingDeque<>();
				instance = new AppThreadPoolExecutor(taskQueue);
			}
		}
		return instance;
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		final int remaining;
		synchronized (this) {
			// The counter changes under the instance lock. For example, with two tasks running,
			// one finishing passes 1 to the listener.
			remaining = --runningTaskCount;
		}
		TaskWorker task = (TaskWorker) r;
		logger.info("[AppThreadPoolExecutor][afterExecute]task status:" + task.getTask().getStatus());
		taskListener.onPageLoaded(task, remaining);
	}

	@Override
	protected void beforeExecute(Thread r, Runnable t) {
		super.beforeExecute(r, t);
		final int running;
		synchronized (this) {
			running = ++runningTaskCount;
		}
		logger.info("[AppThreadPoolExecutor][afterExecute] runningTaskCount raised to" + running);
	}

	@Override
	public void close() {
		// ExecutorService.close() (Java 19): shut down, wait for termination, keep the interrupt.
		boolean interrupted = false;
		shutdown();
		while (!isTerminated()) {
			try {
				awaitTermination(1L, TimeUnit.DAYS);
			} catch (InterruptedException e) {
				if (!interrupted) {
					shutdownNow();
					interrupted = true;
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	public synchronized int getRunningTaskCount() {
		return runningTaskCount;
	}


	public void setTaskListener(PageLoadListener taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	public synchronized void shutdown() {
		if (accepting) {
			logger.info("[AppThreadPoolExecutor][shutdown] shutting down hashcode:" + this.hashCode());
			// Queued tasks that have not started are discarded and never reach afterExecute;
			// running tasks finish, because super.shutdown does not interrupt them.
			taskQueue.clear();
			accepting = false;
			super.shutdown();
		}
	}
}
