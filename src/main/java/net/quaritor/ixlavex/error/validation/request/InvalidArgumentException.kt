/*
 * Request error for invalid arguments under the given key, with INVALID_ARGUMENT status.
 */
package net.quaritor.ixlavex.error.validation.request

import net.quaritor.ixlavex.error.XTSStatus

class InvalidArgumentException(key: String) :
    RequestException("arguments for $key are invalid", XTSStatus.INVALID_ARGUMENT)
