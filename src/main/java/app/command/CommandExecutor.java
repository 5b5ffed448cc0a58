/*
 * Dispatches a named command to the McCommand registered under that name in an injected map. Each
 * attempt is logged, and a name with no matching entry returns NOT_SUPPORTED instead of throwing.
 */
package app.command;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.mccommunication.mccommands.CommandResult;
import net.quaritor.surf.mccommunication.mccommands.McCommand;

public class CommandExecutor {
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private final Map<String, McCommand> commands;

    @Inject
    public CommandExecutor(@CommandMap Map<String, McCommand> commands) {
        this.commands = commands;
    }

    public CommandResult execute(final String commandName, final Optional<String> params) {
        logger.info("Executing command: " + commandName, true);

        // Lookup is by exact string. An unregistered name falls through to NOT_SUPPORTED below, so
        // callers must check the result rather than expect an exception.
        McCommand command = commands.get(commandName);
        if (command == null) {
            logger.warn("Failed to exec command: " + commandName, true);
            return CommandResult.NOT_SUPPORTED;
        }

        return command.execute(params);
    }
}
