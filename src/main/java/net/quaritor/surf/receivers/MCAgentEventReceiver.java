/*
 * Reacts to the agent un-enrolled broadcast by showing a notification and then logging the user
 * out through LogoutModule. Injection runs at the start of each onReceive, so both fields come
 * from the current global injector.
 */
package net.quaritor.surf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Injector;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.mccommunication.mccommands.LogoutReason;
import net.quaritor.surf.models.ActionQueue;
import net.quaritor.surf.models.AdminAction;
import net.quaritor.surf.models.NotificationInfo;
import net.quaritor.surf.modules.LogoutModule;
import net.quaritor.surf.ui.activities.SplashActivity;

/**
 * A broadcast receiver for the agent un-enrolled event. Shows a notification and logs the user out.
 */
public class MCAgentEventReceiver extends BroadcastReceiver {

    @Inject
    private NotificationHelper notificationController;

    @Inject
    private LogoutModule logoutModule;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Injector injector = InjectorProvider.getInstance().getInjector();
        injector.injectMembers(this);
        showNotification(context);
        logoutUser();

    }

    private void logoutUser() {
        final ActionQueue actions = new ActionQueue();
        // Queue order is the run order in LogoutModule: logout screen, mark downloads for
        // deletion, clear preferences, clear tables. With AGENT_UN_ENROLLED, LogoutModule sends
        // its local logout broadcast rather than closing tabs.
        actions.add(AdminAction.LAUNCH_LOGOUT_SCREEN)
                .add(AdminAction.DELETE_DOWNLOADS).add(AdminAction.CLEAR_PREFERENCES).add(AdminAction.CLEAR_TABLES);
        logoutModule.logout(actions, LogoutReason.AGENT_UN_ENROLLED);
    }

    private void showNotification(Context context) {
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.setNumber(R.drawable.surf_notification_sb);
        notificationInfo.setContentText(context.getString(R.string.agent_unenrolled_message));
        notificationInfo.setSilent(true);
        notificationInfo.setOngoing(true);
        notificationInfo.setShowWhen(false);
        notificationInfo.setAutoCancel(true);
        notificationInfo.setTitle(context.getString(R.string.agent_unenrolled_title));
        notificationInfo.setTag(context.getString(R.string.agent_unenrolled_message));
        // Tapping the notification starts SplashActivity as a launcher main entry in a new,
        // cleared task.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        notificationInfo.setContentIntent(intent);
        notificationInfo.setIconRes(1002);
        notificationInfo.setTitleRes(1003);
        notificationController.showNotification(notificationInfo);
    }

}
