package net.quaritor.ixlavex.error.validation.response

import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.exceptions.ValidationException

/**
 * Exception thrown as a result of validating the response data.
 */
open class ResponseException(
    message: String?,
    errorCode: XTSStatus = XTSStatus.RESPONSE,
) : ValidationException(message, errorCode)
