/*
 * Starts one ScriptLoadingTask per input on a parallel task group and reports when all of them are
 * done.
 */
package net.quaritor.surf.managers;

import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import callbacks.UrlCallbacks;
import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.models.JobStatus;
import net.quaritor.surf.tasks.ScriptLoadingTask;
import net.quaritor.surf.taskgroup.ParallelTaskGroup;

public class FileReadingManager {

    private final TaskManager taskManager;
    private final Context context;
    private List<BackgroundTask> tasks;

    @Inject
    public FileReadingManager(Context context, TaskManager taskManager) {
        this.context = context;
        this.taskManager = taskManager;
    }

    /**
     * COMPLETED and CANCELLED count as finished; any other status makes the result false, and an
     * empty list counts as finished.
     */
    private boolean allTasksFinished() {
        for (BackgroundTask task : tasks) {
            if (!(task.getStatus() == JobStatus.COMPLETED || task.getStatus() == JobStatus.CANCELLED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the tracked list, so tasks from an earlier call are no longer checked; each input
     * string gets its own task with the shared callbacks. Must run before clearIfCompleted, which
     * reads the list created here.
     */
    public void startReading(UrlCallbacks callbacks, List<String> input) {
        tasks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            ScriptLoadingTask scriptLoadingTask = new ScriptLoadingTask(context, callbacks, input.get(i));
            tasks.add(scriptLoadingTask);
            taskManager.addTask("FILE_READING_TASK_GROUP", scriptLoadingTask, ParallelTaskGroup.class);
        }
    }

    public boolean clearIfCompleted() {
        if (allTasksFinished()) {
            tasks.clear();
            return true;
        }
        return false;
    }

}
