/*
 * Handles the block command. It shows a persistent block notification, queues a logout screen
 * followed by the user block through AppInitializer, marks AppState active and reports the event
 * with destination SEND_TO_MC. execute ignores its data argument and always returns SUCCESS.
 */
package net.quaritor.surf.mccommunication.mccommands;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.common.AppState;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.managers.AppInitializer;
import net.quaritor.surf.models.ActionQueue;
import net.quaritor.surf.models.AdminAction;
import net.quaritor.surf.models.NotificationInfo;
import net.quaritor.surf.ui.activities.SplashActivity;

public class BlockCommand implements McCommand {


    public static final String COMMAND_NAME = "block";

    private final AppInitializer actionManager;
    private final Context context;
    private final NotificationHelper notificationController;
    private final EventLogger eventReporter;

    @Inject
    public BlockCommand(Context context, NotificationHelper notificationController, AppInitializer actionManager,
                        EventLogger eventReporter) {

        this.context = context;
        this.notificationController = notificationController;
        this.actionManager = actionManager;
        this.eventReporter = eventReporter;
    }

    /**
     * Actions are queued so the logout screen comes before BLOCK_USER, with
     * LogoutReason.BLOCK_USER passed alongside. AppState active is set to true here and back to
     * false by UnblockCommand.
     */
    private void blockUser() {
        ActionQueue queue = new ActionQueue();
        queue.add(AdminAction.LAUNCH_LOGOUT_SCREEN)
                .add(AdminAction.BLOCK_USER);
        actionManager.performActions(queue, LogoutReason.BLOCK_USER);
        AppState.getInstance().setActive(true);
    }

    /**
     * The notification is silent, ongoing and shows no timestamp, and its tag reuses the message
     * text. Tapping it starts SplashActivity.
     */
    private void showBlockNotification(Context context) {
        NotificationInfo info = new NotificationInfo();
        info.setNumber(R.drawable.surf_notification_sb);
        info.setContentText(context.getString(R.string.block_command_message));
        info.setSilent(true);
        info.setOngoing(true);
        info.setShowWhen(false);
        info.setAutoCancel(true);
        info.setTitle(context.getString(R.string.agent_unenrolled_title));
        info.setTag(context.getString(R.string.block_command_message));
        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. The
        // pair makes SplashActivity the root of a fresh task and finishes any activities already
        // in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        info.setContentIntent(intent);
        info.setIconRes(1002);
        info.setTitleRes(1003);
        notificationController.showNotification(info);
    }

    @Override
    public CommandResult execute(Optional<String> data) {
        notificationController.cancelAll2();
        showBlockNotification(context);
        blockUser();
        eventReporter.logInfo(context.getResources().getString(R.string.event_anon_access_revoked), LogDestination.SEND_TO_MC);
        return CommandResult.SUCCESS;
    }
}
