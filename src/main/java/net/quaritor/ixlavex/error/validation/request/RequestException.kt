/*
 * Base for request validation errors, sitting under ValidationException; the status defaults to
 * XTSStatus.REQUEST unless a subclass supplies one.
 */
package net.quaritor.ixlavex.error.validation.request

import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.exceptions.ValidationException

open class RequestException(message: String?, errorCode: XTSStatus = XTSStatus.REQUEST) : ValidationException(message, errorCode)
