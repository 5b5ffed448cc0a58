/*
 * Base for validation errors, with status XTSStatus.VALIDATION unless a subclass such as
 * RequestException overrides it.
 */
package net.quaritor.ixlavex.error.exceptions

import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.XTSStatus

open class ValidationException(message: String?, errorCode: XTSStatus = XTSStatus.VALIDATION) : XTSException(message, errorCode)
