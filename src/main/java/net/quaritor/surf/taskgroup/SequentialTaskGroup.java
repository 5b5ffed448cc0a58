package net.quaritor.surf.taskgroup;

import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.models.ExecutionMode;
import net.quaritor.surf.models.JobStatus;

/**
 * Used for running group of background tasks  one after the other
 */
public class SequentialTaskGroup extends TaskGroup {
    /**
     * This is the head of the list while it runs, or null when nothing runs. addAndExecuteTask
     * uses null to decide whether to start a task.
     */
    BackgroundTask currentTask;

    public SequentialTaskGroup() {
        super(ExecutionMode.SEQUENTIAL);
    }

    @Override
    public synchronized void onTaskCompleted(final BackgroundTask task) {
        // The superclass removes the finished task first, so index 0 is now the next task in line.
        super.onTaskCompleted(task);
        if (getTasks().size() > 0) {
            currentTask = getTasks().get(0);
            executeTask(currentTask);
        } else {
            currentTask = null;
        }
    }

    @Override
    public synchronized void resume() {
        super.resume();

        // in case of resuming from pause we have to ensure that only the first task in the group gets resumed
        // and is the only one running; a head task still running from before the pause is not submitted again
        if (getTasks().size() > 0) {
            currentTask = getTasks().get(0);
            if (currentTask.getStatus() != JobStatus.RUNNING) {
                executeTask(currentTask);
            }
        } else {
            currentTask = null;
        }
    }

    @Override
    public synchronized void addAndExecuteTask(BackgroundTask task) {
        super.addTask(task);

        // in this case we don't have to submit the task to executor but only kick start the first task of the list of
        // tasks when no task is running
        if (currentTask == null) {
            // After adding to an idle group, the head of the list is started. For a group that was
            // empty, that is the task just added.
            currentTask = getTasks().get(0);
            executeTask(currentTask);
        }
    }

    public BackgroundTask getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(BackgroundTask currentTask) {
        this.currentTask = currentTask;
    }
}
