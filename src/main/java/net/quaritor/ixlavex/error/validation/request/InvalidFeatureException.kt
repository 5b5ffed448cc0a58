/*
 * Request error when the key is absent from the schema, with INVALID_FEATURE status.
 */
package net.quaritor.ixlavex.error.validation.request

import net.quaritor.ixlavex.error.XTSStatus

class InvalidFeatureException(key: String) :
    RequestException("$key not found in schema", XTSStatus.INVALID_FEATURE)
