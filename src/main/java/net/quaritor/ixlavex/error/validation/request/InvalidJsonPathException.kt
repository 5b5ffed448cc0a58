/*
 * Request error for an invalid JSON path string, reported with INVALID_JSONPATH status.
 */
package net.quaritor.ixlavex.error.validation.request

import net.quaritor.ixlavex.error.XTSStatus

class InvalidJsonPathException(jsonPath: String) : RequestException("Json path $jsonPath is invalid", XTSStatus.INVALID_JSONPATH)
