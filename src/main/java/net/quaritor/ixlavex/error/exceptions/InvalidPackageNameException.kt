package net.quaritor.ixlavex.error.exceptions

import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.XTSStatus

/**
 * Thrown when a client tries to connect or bind to its own package.
 */
class InvalidPackageNameException : XTSException("A socket cannot connect to its own package.", XTSStatus.INVALID_PACKAGE)
