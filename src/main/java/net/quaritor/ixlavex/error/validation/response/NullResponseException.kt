/*
 * Signals that a key's response was null where a value of returnType was expected.
 */
package net.quaritor.ixlavex.error.validation.response

import net.quaritor.ixlavex.error.XTSStatus

class NullResponseException(key: String, returnType: String) :
    ResponseException(
        "$key : Expected type is $returnType but got null",
        XTSStatus.NULL_RESPONSE
    )
