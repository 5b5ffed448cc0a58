package net.quaritor.surf.taskgroup;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.models.ExecutionMode;
import net.quaritor.surf.models.JobStatus;

/**
 * Used for running group of background tasks all running in parallel
 */
public class ParallelTaskGroup extends TaskGroup {
    public ParallelTaskGroup() {
        super(ExecutionMode.PARALLEL);
    }

    @Override
    public void resume() {
        super.resume();

        // in case of resuming from pause all the tasks in the group that are not still running are submitted again
        List<BackgroundTask> snapshot;
        synchronized (getTasks()) {
            snapshot = new ArrayList<>(getTasks());
        }
        for (BackgroundTask task : snapshot) {
            if (task.getStatus() != JobStatus.RUNNING) {
                executeTask(task);
            }
        }
    }

    /**
     * The task is submitted as soon as it is added, so every task in the group may run at the same
     * time.
     */
    @Override
    public void addAndExecuteTask(BackgroundTask task) {
        super.addTask(task);
        executeTask(task);
    }
}
