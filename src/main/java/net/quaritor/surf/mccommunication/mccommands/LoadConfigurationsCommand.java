/*
 * Handles the loadconfigurations command. Unless the stored agent state is BLOCKED, it resets that
 * state and logs a profile-updated event. It then either runs ConfigFailureTask at once when no
 * config is loaded, or warns the user with a notification and a toast and schedules the same task
 * on LoadConfigurationCountdownTimer after the configured shutdown interval, holding a partial
 * wake lock for it. The configurationScheduled flag stops repeat commands from scheduling again.
 * Every path returns SUCCESS.
 */
package net.quaritor.surf.mccommunication.mccommands;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.concurrent.TimeUnit;

import net.quaritor.surf.R;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LoadConfigurationCountdownTimer;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ConfigStatus;
import net.quaritor.surf.models.NotificationInfo;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.LogoutActivity;
import net.quaritor.surf.utils.ViewUtility;
import app.timers.ConfigFailureTask;

public class LoadConfigurationsCommand implements McCommand {
    public static final String COMMAND_NAME = "loadconfigurations";
    private final Context context;
    private final AgentPreferenceManager settingsStorage;
    private final NotificationHelper notificationController;
    private final AppSettings appState;
    private final ConfigFailureTask reloadTask;
    private final LoadConfigurationCountdownTimer scheduler;
    /**
     * Set on the first scheduled reload and never cleared in this class, so later commands on the
     * same instance only show the notification and toast.
     */
    private boolean configurationScheduled;
    private final EventLogger eventReporter;


    @Inject
    public LoadConfigurationsCommand(Context context,
                                     AppSettings appState,
                                     NotificationHelper notificationController, AgentPreferenceManager settingsStorage,
                                     LoadConfigurationCountdownTimer scheduler, ConfigFailureTask reloadTask,
                                     EventLogger eventReporter) {
        this.context = context;
        this.appState = appState;
        this.notificationController = notificationController;
        this.settingsStorage = settingsStorage;
        this.scheduler = scheduler;
        this.reloadTask = reloadTask;
        this.eventReporter = eventReporter;
    }

    @Override
    public CommandResult execute(Optional<String> data) {

        // A BLOCKED agent skips all work, yet the command still reports SUCCESS.
        if (settingsStorage.getAgentState() != ConfigStatus.BLOCKED) {
            notificationController.cancelAll2();
            eventReporter.logInfo(context.getString(R.string.event_profile_updated), LogDestination.SEND_TO_MC);
            // The state is moved to CONFIGURATION_FAILED before either branch runs, whatever
            // non-BLOCKED value it had.
            settingsStorage.setAgentState(ConfigStatus.CONFIGURATION_FAILED);
            if (appState.getConfig() == null) {
                // With no config loaded, the task runs synchronously on the calling thread. No
                // notification, toast or wake lock is involved in this branch.
                reloadTask.run();
            } else {
                showConfigurationNotification(context);
                // The toast is posted to the main looper. The config is checked again when the
                // Runnable runs because buildPayloadMessage reads it, and it may have changed
                // between posting and running.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(appState.getConfig()!=null)
                        ViewUtility.showToastOnMainThread(context, buildPayloadMessage(true));
                    }
                });

                // Reload is scheduled only once, after the configured interval in minutes
                if (!configurationScheduled) {
                    SessionState result = appState.getConfig();
                    reloadTask.setWakeLock(acquireWakeLock(context));
                    // getAppShutdownTime is in minutes and the timer takes milliseconds, so 5
                    // minutes becomes 300000 ms. The wake lock is acquired before scheduling and
                    // stored on reloadTask; nothing in this class releases it.
                    scheduler.schedule(reloadTask, TimeUnit.MILLISECONDS.convert(result.getBrowserConfig().getAppShutdownTime(), TimeUnit.MINUTES));
                    configurationScheduled = true;
                }
            }
        }
        return CommandResult.SUCCESS;
    }

    /**
     * A PARTIAL_WAKE_LOCK keeps the CPU running even if the screen turns off. acquire() without a
     * timeout holds the lock until release is called on it.
     */
    private PowerManager.WakeLock acquireWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        wakeLock.acquire();
        return wakeLock;
    }

    /**
     * Always reads the config first, so callers need a non-null config. Toasts on SDK 31 and above
     * use the short message without the interval. Every other case takes the long message and
     * replaces each occurrence of "1" with the interval, so with an interval of 10 each "1"
     * becomes "10".
     */
    private String buildPayloadMessage(boolean isToast) {
        String warnInterval = Integer.toString(appState.getConfig().getBrowserConfig().getAppShutdownTime());
        if (isToast && Build.VERSION.SDK_INT >= 31) {
            return context.getString(R.string.payload_change_short_toast_message);
        } else {
            return context.getString(R.string.payload_change_toast_message).replace("1", warnInterval);
        }
    }

    /**
     * Tapping the notification opens LogoutActivity in a cleared new task, with
     * LogoutReason.CONFIGURATION_UPDATE under the istimeout extra and isnotificationpressed set to
     * true. The long message is built twice, once for the text and once for the tag.
     */
    private void showConfigurationNotification(Context context) {
        NotificationInfo info = new NotificationInfo();
        info.setNumber(R.drawable.surf_notification_sb);
        info.setContentText(buildPayloadMessage(false));
        info.setSilent(true);
        info.setOngoing(true);
        info.setShowWhen(false);
        info.setAutoCancel(true);
        info.setTitle(context.getString(R.string.configurations_updated_title));
        info.setTag(buildPayloadMessage(false));
        Intent intent = new Intent(context, LogoutActivity.class);
        intent.putExtra("istimeout", LogoutReason.CONFIGURATION_UPDATE);
        intent.putExtra("isnotificationpressed", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        info.setContentIntent(intent);
        info.setIconRes(1002);
        info.setTitleRes(1003);
        notificationController.showNotification(info);
    }


}
