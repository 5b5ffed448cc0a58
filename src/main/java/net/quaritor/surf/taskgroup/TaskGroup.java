package net.quaritor.surf.taskgroup;

import java.util.ArrayList;
import java.util.List;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.common.AppThreadPoolExecutor;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.models.ExecutionMode;
import net.quaritor.surf.models.TaskWorker;

/**
 * Abstract class that represents a group of background task providing functionality to submit tasks to it  and execute them. These tasks
 * are executed in separate threads managed by AppThreadPoolExecutor
 */

public abstract class TaskGroup {

    /**
     * This stays null until the first addTask. onTaskCompleted locks on it, so it needs at least
     * one task to have been added; cancelAll does nothing before that.
     */
    protected List<BackgroundTask> tasks;
    private boolean cancelled;
    private final AppThreadPoolExecutor executor;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    protected ExecutionMode type;

    public TaskGroup(final ExecutionMode executionType) {
        this.type = executionType;
        // The one executor of the app, shared by every group.
        executor = AppThreadPoolExecutor.getInstance();
        InjectorProvider.getInstance()
                .getInjector()
                .injectMembers(this);
    }

    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    private void shutdownExecutor() {
        // The executor is shared by every group, so only this group's queued tasks leave it.
        synchronized (tasks) {
            executor.getQueue().removeIf(worker -> tasks.contains(((TaskWorker) worker).getTask()));
        }
    }

    /**
     * Adds a  background task to group
     *
     * @param task to add to the group
     * @see BackgroundTask
     */
    protected void addTask(final BackgroundTask task) {
        // The list is created lazily under the group's lock. It is checked again inside the lock
        // so that two first callers cannot each create a list.
        if (tasks == null) {
            synchronized (this) {
                if (tasks == null) {
                    tasks = new ArrayList<>();
                }
            }
        }
        // Changes to the list are guarded by the list's own monitor.
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /**
     * Cancels all the tasks that are in the group and drops those still queued in the executor
     */
    public void cancelAll() {
        logger.debug("[TaskGroup][cancelAll]");
        if (tasks == null) {
            return;
        }
        synchronized (tasks) {
            // Tasks are only told to cancel. They stay in the list, and the cancelled flag is not
            // set.
            for (final BackgroundTask backgroundTask : tasks) {
                backgroundTask.cancel();
            }
        }
        shutdownExecutor();
    }

    public List<BackgroundTask> getTasks() {
        return tasks;
    }

    public ExecutionMode getType() {
        return type;
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    /**
     * Called when a background task completes its execution
     *
     * @param task background task that completed
     */
    public void onTaskCompleted(final BackgroundTask task) {
        logger.debug("[TaskGroup][onTaskCompleted] task completed " + task);
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    /**
     * Marks the group as cancelled
     */
    public void cancel() {
        // Running tasks are not touched; this group's queued tasks leave the executor, and resume
        // in the subclasses submits them again.
        setCancelled(true);
        if (tasks != null) {
            shutdownExecutor();
        }
    }

    /**
     * Marks the group as resumed
     */
    public void resume() {
        setCancelled(false);
    }

    /**
     * Adds a background task to the group and also submits it to the executor
     *
     * @param task background task to submit to executor
     */
    public abstract void addAndExecuteTask(BackgroundTask task);

    /**
     * Each call wraps the task in a new TaskWorker. If the executor has been shut down, nothing
     * runs and the task stays in the list.
     */
    protected final void executeTask(BackgroundTask task) {
        TaskWorker w = new TaskWorker(task);
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.execute(w);
            }
        }
    }

}
