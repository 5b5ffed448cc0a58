/*
 * Runs as a timer task that checks the agent state from AgentPreferenceManager each time it fires.
 * The callback and wake lock are optional and take effect only if their setters are called before
 * the task runs.
 */
package app.timers;

import callbacks.FailureCallback;

import android.os.PowerManager;

import com.google.inject.Inject;

import java.util.TimerTask;

import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.managers.AppInitializer;
import net.quaritor.surf.models.ActionQueue;
import net.quaritor.surf.models.AdminAction;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ConfigStatus;
import net.quaritor.surf.mccommunication.mccommands.LogoutReason;
import net.quaritor.surf.storage.AgentPreferenceManager;

/**
 * When the stored state reports a failed configuration, sends a relaunch
 * command, notifies the callback and releases the wake lock if it is held.
 */
public class ConfigFailureTask extends TimerTask {

    private final AppInitializer commandSender;
    private final AgentPreferenceManager storage;
    private final NotificationHelper controller;
    private FailureCallback failureCallback;
    private PowerManager.WakeLock wakeLock;

    @Inject
    public ConfigFailureTask(final AgentPreferenceManager storage, final AppInitializer commandSender, final NotificationHelper controller, final AppSettings settings) {
        this.storage = storage;
        this.commandSender = commandSender;
        this.controller = controller;
    }

    private void relaunchSurf() {
        ActionQueue actionQueue = new ActionQueue();
        actionQueue.add(AdminAction.RE_LAUNCH_SURF);
        // Sends a one-action queue to AppInitializer, tagged with the configuration-update logout
        // reason.
        commandSender.performActions(actionQueue, LogoutReason.CONFIGURATION_UPDATE);
    }

    public void setFailureCallback(final FailureCallback callback) {
        this.failureCallback = callback;
    }

    public void setWakeLock(final PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        // Any other state makes the run a no-op, leaving a set wake lock held.
        if (storage.getAgentState() == ConfigStatus.CONFIGURATION_FAILED) {
            // Notifications are cleared first, and the wake lock is released last so the device
            // stays awake through the relaunch and the callback.
            controller.cancelAll2();
            relaunchSurf();

            if (failureCallback != null) {
                failureCallback.onFailure();
            }

            // The isHeld check keeps the code from releasing a lock that is not held, which
            // Android's WakeLock can reject with an exception.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
