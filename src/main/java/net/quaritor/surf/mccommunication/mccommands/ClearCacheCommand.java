/*
 * Handles the clearcache command. It shows a notification, reports the wipe event with destination
 * SEND_TO_MC, and then hands AppInitializer a queue that deletes downloads, clears preferences and
 * tables, shows the logout screen and relaunches the app. execute ignores its data and always
 * returns SUCCESS. The notification is built the same way as in BlockCommand, with its own title
 * and message.
 */
package net.quaritor.surf.mccommunication.mccommands;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.managers.AppInitializer;
import net.quaritor.surf.models.ActionQueue;
import net.quaritor.surf.models.AdminAction;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.NotificationInfo;
import net.quaritor.surf.ui.activities.SplashActivity;

public class ClearCacheCommand implements McCommand {

    public static final String COMMAND_NAME = "clearcache";
    private final AppInitializer actionManager;
    private final Context context;
    private final NotificationHelper notificationController;
    private final EventLogger eventReporter;


    @Inject
    public ClearCacheCommand(Context context,
                             NotificationHelper notificationController,
                             AppInitializer actionManager,
                             EventLogger eventReporter,
                             AppSettings appState
    ) {
        this.context = context;
        this.notificationController = notificationController;
        this.actionManager = actionManager;
        this.eventReporter = eventReporter;
    }


    /**
     * Builds five steps in order: three clearing steps, then LAUNCH_LOGOUT_SCREEN, then
     * RE_LAUNCH_SURF. LogoutReason.WIPE_BROWSER is passed along with the queue.
     */
    private void wipeBrowserData() {
        ActionQueue queue = new ActionQueue();
        queue.add(AdminAction.DELETE_DOWNLOADS)
                .add(AdminAction.CLEAR_PREFERENCES)
                .add(AdminAction.CLEAR_TABLES);
        queue.add(AdminAction.LAUNCH_LOGOUT_SCREEN);
        queue.add(AdminAction.RE_LAUNCH_SURF);
        actionManager.performActions(queue, LogoutReason.WIPE_BROWSER);
    }

    /**
     * Unlike BlockCommand, this method calls cancelAll2 itself, just before the new notification
     * is built. Tapping the notification opens SplashActivity in a cleared new task.
     */
    private void showClearCacheNotification(Context context) {
        notificationController.cancelAll2();
        NotificationInfo info = new NotificationInfo();
        info.setNumber(R.drawable.surf_notification_sb);
        info.setContentText(context.getString(R.string.clear_cache_message));
        info.setSilent(true);
        info.setOngoing(true);
        info.setShowWhen(false);
        info.setAutoCancel(true);
        info.setTitle(context.getString(R.string.clear_cache_title));
        info.setTag(context.getString(R.string.clear_cache_message));
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        info.setContentIntent(intent);
        info.setIconRes(1002);
        info.setTitleRes(1003);
        notificationController.showNotification(info);
    }

    /**
     * The notification is shown and the event logged before wipeBrowserData is called, so both
     * come ahead of the queued clearing steps.
     */
    @Override
    public CommandResult execute(Optional<String> data) {
        showClearCacheNotification(context);
        eventReporter.logInfo(context.getResources().getString(R.string.event_data_wipe), LogDestination.SEND_TO_MC);
        wipeBrowserData();
        return CommandResult.SUCCESS;
    }
}
