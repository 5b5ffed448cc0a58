/*
 * Base for authentication errors; subclasses pass their own status, otherwise
 * XTSStatus.AUTHENTICATION is used.
 */
package net.quaritor.ixlavex.error.exceptions

import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.XTSStatus

open class AuthenticationException(message: String?,  errorCode: XTSStatus = XTSStatus.AUTHENTICATION) : XTSException(message, errorCode)
