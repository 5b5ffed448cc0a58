/*
 * Keeps named task groups and routes work and completion between them and the shared
 * AppThreadPoolExecutor. addTask creates a group on first use and tags the task with that group's
 * name. When the executor reports a finished worker, onTaskCompleted uses the name to find the
 * group, and when no tasks remain running it notifies the single group listener. setGroupListener
 * also fires at once if nothing is running.
 */
package net.quaritor.surf.managers;

import com.google.inject.Inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callbacks.CompletionCallback;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.common.AppThreadPoolExecutor;
import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.models.TaskWorker;
import net.quaritor.surf.taskgroup.TaskGroup;

public class TaskManager {
    /**
     * Keyed by group name; groups are added by addTask and are not removed by this class.
     */
    private final Map<String, TaskGroup> taskGroups = new ConcurrentHashMap<>();
    private final AppThreadPoolExecutor taskCounter;
    private CompletionCallback groupListener;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();


    @Inject
    public TaskManager() {


        // The executor is a process-wide singleton, and this manager registers its completion
        // callback on it.
        taskCounter = AppThreadPoolExecutor.getInstance();
        taskCounter.setTaskListener((taskWorker, runningCount) -> {
            onTaskCompleted(taskWorker, runningCount);
        });
    }

    /**
     * The task's name holds the group name assigned in addTask, which is how the finished task is
     * routed back to its group. The listener is called only when runningCount is 0 and a listener
     * has been set.
     */
    private void onTaskCompleted(TaskWorker taskWorker, int runningCount) {
        logger.info("taskCompleted :running count :"+runningCount);
        BackgroundTask task = taskWorker.getTask();
        taskGroups.get(task.getName()).onTaskCompleted(task);

        if (runningCount == 0) {
            if (groupListener != null) {
                notifyAllCompleted();
            }
        }
    }

    private void notifyAllCompleted() {
        groupListener.onCompleted();
    }


    /**
     * Groups are created by reflection, so groupClass needs a public no-argument constructor.
     * Later calls with the same groupName reuse the existing group and ignore groupClass. The
     * task's name is overwritten with groupName before the task is passed to the group.
     */
    public void addTask(String groupName, BackgroundTask task, Class<? extends TaskGroup> groupClass) {
        TaskGroup group = taskGroups.get(groupName);
        if (group == null) {
            try {
                group = groupClass.newInstance();
            } catch (InstantiationException e) {
                logger.error("[TaskManager][add][InstantiationException]:"+e,false);
            } catch (IllegalAccessException e) {
                logger.error("[TaskManager][add][IllegalAccessException]:"+e,false);
            }
            taskGroups.put(groupName, group);
        }
        task.setName(groupName);
        if(group != null) {
            group.addAndExecuteTask(task);
        }
    }

    /**
     * Does nothing for a name that has no group yet; cancelGroup below behaves the same way.
     */
    public void startGroup(String groupName) {
        TaskGroup group = taskGroups.get(groupName);
        if (group != null) {
            group.resume();
        }
    }

    public void cancelGroup(String groupName) {
        TaskGroup group = taskGroups.get(groupName);
        if (group != null) {
            group.cancel();
        }
    }

    /**
     * Only one listener is kept, and a new one replaces the old. If nothing is running when it is
     * set it is called at once; otherwise it is called on the next completion that brings the
     * running count to zero.
     */
    public void setGroupListener(CompletionCallback listener) {
        groupListener = listener;
        if (taskCounter.getRunningTaskCount()==0) {
            notifyAllCompleted();
        }
    }
}
