/*
 * Request error when the named party is not a consumer, with INVALID_CONSUMER status.
 */
package net.quaritor.ixlavex.error.validation.request

import net.quaritor.ixlavex.error.XTSStatus

class InvalidConsumerException(consumer : String) :
    RequestException("$consumer is not a consumer", XTSStatus.INVALID_CONSUMER)
