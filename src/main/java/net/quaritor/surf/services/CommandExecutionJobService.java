/*
 * Runs commands delivered as intents on a JobIntentService background worker, handing each
 * intent's "command" and "data" extras to a CommandManager. enqueueWork stores the manager in a
 * static field before queuing the work, and onHandleWork reads it back.
 */
package net.quaritor.surf.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import com.google.common.base.Optional;
import net.quaritor.surf.managers.CommandManager;

public class CommandExecutionJobService extends JobIntentService {

    private static final int RANDOM_INT = 1111;
    private static CommandManager commandManager;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * Supply the manager here before any work is handled. Each call replaces the shared manager,
     * and every enqueue uses the same fixed job id.
     */
    public static void enqueueWork(CommandManager manager, Context context, Intent work) {
        commandManager = manager;
        enqueueWork(context, CommandExecutionJobService.class, RANDOM_INT, work);
    }

    /**
     * Null or empty text gives absent, while "abc" gives Optional.of("abc").
     */
    public Optional<String> getOptionalData(String data) {
        Optional<String> dataOptional = Optional.absent();
        if (!TextUtils.isEmpty(data)) {
            return Optional.of(data);
        }
        return dataOptional;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        logger.info("[MCAgentCommandReceiver]" + commandManager);
        // With no manager set, the work is logged and then dropped.
        if (commandManager != null) {
            commandManager.execute(intent.getStringExtra("command"),
                    getOptionalData(intent.getStringExtra("data")));
        }
    }
}
