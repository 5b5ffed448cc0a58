/*
 * Signals a response for a key that lacks an expected sub-key, with status KEY_NOT_FOUND.
 */
package net.quaritor.ixlavex.error.validation.response

import net.quaritor.ixlavex.error.XTSStatus

class KeyNotFoundException(key: String, subKey: String) :
    ResponseException(
        "response for $key is invalid: key '$subKey' not found in response",
        XTSStatus.KEY_NOT_FOUND,
    )
