/*
 * Signals that a key's response held a value of the actual type instead of the expected type.
 */
package net.quaritor.ixlavex.error.validation.response

import net.quaritor.ixlavex.error.XTSStatus

class TypeMismatchException(key: String, expected: String, actual: String) : ResponseException(
    "response for $key is invalid: expected $expected but got $actual!",
    XTSStatus.TYPE_MISMATCH,
)
