/*
 * Contract for the named commands here: execute takes an optional payload string and returns a
 * CommandResult.
 */
package net.quaritor.surf.mccommunication.mccommands;

import com.google.common.base.Optional;

public interface McCommand {


    CommandResult execute(Optional<String> data);

}
