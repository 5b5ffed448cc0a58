/*
 * Runs a management command by name from the CommandMap map that AppModule fills.
 */
package net.quaritor.surf.managers;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import app.command.CommandMap;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.mccommunication.mccommands.CommandResult;
import net.quaritor.surf.mccommunication.mccommands.McCommand;

public class CommandManager {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private final Map<String, McCommand> commands;

    @Inject
    public CommandManager(@CommandMap Map<String, McCommand> commands) {
        this.commands = commands;
    }

    /**
     * The lookup is an exact, case-sensitive map get, so block works but Block returns
     * NOT_SUPPORTED with a warning instead of throwing. A command that is found receives the
     * optional argument unchanged, and its result is returned.
     */
    public CommandResult execute(String command, Optional<String> arg) {
        logger.info("[CommandManager][executeMcCommand] Executing command: " + command);
        McCommand mcCommand = commands.get(command);
        if (mcCommand == null) {
            logger.warn("[CommandManager][executeMcCommand] Failed to exec command: " + command);
            return CommandResult.NOT_SUPPORTED;
        }
        return mcCommand.execute(arg);
    }

}
