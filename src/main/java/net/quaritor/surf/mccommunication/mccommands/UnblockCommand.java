/*
 * Handles the unblock command. It calls cancelAll2, moves the stored agent state to
 * CONFIGURATION_FAILED, sets AppState active to false, and reports the unblock event with
 * destination SEND_TO_MC. The data argument is ignored and SUCCESS is always returned.
 */
package net.quaritor.surf.mccommunication.mccommands;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.common.AppState;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.models.ConfigStatus;
import net.quaritor.surf.storage.AgentPreferenceManager;

public class UnblockCommand implements McCommand {

    public static final String COMMAND_NAME = "unblock";

    private final Context context;
    private final AgentPreferenceManager settingsStorage;
    private final EventLogger eventReporter;
    private final NotificationHelper notificationController;

    @Inject
    public UnblockCommand(Context context,
                          AgentPreferenceManager settingsStorage,
                          EventLogger eventReporter,
                          NotificationHelper notificationController) {

        this.context = context;
        this.settingsStorage = settingsStorage;
        this.eventReporter = eventReporter;
        this.notificationController = notificationController;
    }


    /**
     * CONFIGURATION_FAILED is not BLOCKED, so after this call LoadConfigurationsCommand.execute no
     * longer skips its work. setActive(false) undoes the true set by BlockCommand.
     */
    private void unblockDevice() {
        settingsStorage.setAgentState(ConfigStatus.CONFIGURATION_FAILED);
        AppState.getInstance().setActive(false);
    }

    @Override
    public CommandResult execute(Optional<String> data) {
        notificationController.cancelAll2();
        unblockDevice();
        eventReporter.logInfo(context.getString(R.string.event_anon_unblock), LogDestination.SEND_TO_MC);
        return CommandResult.SUCCESS;
    }
}
