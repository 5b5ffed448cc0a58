/*
 * Runs two startup tasks, LoadBookmarksTask and LoadConfigurationTask, in parallel and calls one
 * completion listener once both have ended. start builds the task list and submits each task to
 * TaskManager under a single ParallelTaskGroup. Each task reports back through its own anonymous
 * callback object, which stores any result in AppSettings and then calls completeIfDone. The tasks
 * list and completionListener are shared by all callbacks and are set only by start, so start must
 * run before any callback fires.
 */
package net.quaritor.surf.managers;

import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import callbacks.CompletionListener;
import callbacks.TabCallbacks;
import callbacks.WindowCallbacks;
import device.DeviceInfo;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.models.JobStatus;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.taskgroup.ParallelTaskGroup;
import net.quaritor.surf.tasks.LoadBookmarksTask;
import net.quaritor.surf.tasks.LoadConfigurationTask;

public class StartupTaskController {

    private final Context context;
    private final AppSettings appState;
    private final TaskManager taskManager;
    private CompletionListener completionListener;
    /**
     * Holds every task started by start; it is emptied once completion is reported, which turns
     * later callbacks into no-ops.
     */
    private List<BackgroundTask> tasks;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();


    /**
     * Callback passed to LoadBookmarksTask. The first two hooks only re-check completion, while
     * onWindowChanged stores the DeviceInfo as the session before checking.
     */
    private final WindowCallbacks taskListener = new WindowCallbacks() {

        @Override
        public void onWindowOpened() {
            logger.info("DeviceInformationTask task has been cancelled");
            completeIfDone();
        }

        @Override
        public void onWindowClosed() {
            logger.info("DeviceInformationTask task has failed");
            completeIfDone();
        }

        @Override
        public void onWindowChanged(DeviceInfo deviceInfo) {
            logger.info("DeviceInformationTask task has been successful");
            applyTaskResult(deviceInfo);
            completeIfDone();
        }
    };

    /**
     * Callback passed to LoadConfigurationTask; only onTabSelected carries a result, which becomes
     * the config before completion is checked.
     */
    private final TabCallbacks configurationListener = new TabCallbacks() {

        @Override
        public void onTabOpened() {
            completeIfDone();
        }

        @Override
        public void onTabClosed() {
            completeIfDone();
        }

        @Override
        public void onTabSelected(SessionState result) {
            applyConfiguration(result);
            completeIfDone();
        }
    };



    @Inject
    public StartupTaskController(Context context, AppSettings appState, TaskManager taskManager) {
        this.context = context;
        this.appState = appState;
        this.taskManager = taskManager;
    }

    /**
     * Returns true only when every tracked task is COMPLETED or CANCELLED; any other status keeps
     * it false. An empty list yields true, which is why completeIfDone checks for emptiness
     * itself.
     */
    private boolean allTasksFinished() {
        boolean finished = true;
        for (BackgroundTask task : tasks) {
            if (task.getStatus() != JobStatus.COMPLETED && task.getStatus() != JobStatus.CANCELLED) {
                finished = false;
            }
        }
        return finished;
    }

    /**
     * A null result is ignored, leaving the earlier value in AppSettings; applyTaskResult below
     * does the same for DeviceInfo.
     */
    private void applyConfiguration(SessionState sessionState) {
        if(sessionState != null)
             appState.setConfig(sessionState);
    }

    private void applyTaskResult(DeviceInfo deviceInfo) {
        if(deviceInfo != null)
            appState.setSession(deviceInfo);
    }

    /**
     * Fires the listener at most once per start, because the list is cleared before onCompleted
     * and callbacks arriving later see an empty list. With two tasks, the first to finish finds
     * the other still pending and does nothing; the second one triggers completion.
     */
    private void completeIfDone() {
        if (!tasks.isEmpty() && allTasksFinished()) {
            tasks.clear();
            completionListener.onCompleted();
        }
    }

    /**
     * Replaces any earlier list and listener. Each task is put in tasks before it is handed to
     * TaskManager, so its status is counted by completeIfDone. Both tasks use the
     * STARTUP_TASK_GROUP name, so the second addTask reuses the group created by the first.
     */
    public void start(CompletionListener listener) {
        completionListener = listener;
        tasks = new ArrayList<>();
        LoadBookmarksTask loadBookmarksTask =  new LoadBookmarksTask(context, taskListener);
        tasks.add(loadBookmarksTask);
        taskManager.addTask("STARTUP_TASK_GROUP",loadBookmarksTask, ParallelTaskGroup.class);
        LoadConfigurationTask loadConfigurationTask =  new LoadConfigurationTask(context, configurationListener);
        tasks.add(loadConfigurationTask);
        taskManager.addTask("STARTUP_TASK_GROUP", loadConfigurationTask, ParallelTaskGroup.class);
    }



}
