/*
 * Request error when the consumer is not subscribed to the key, with NOT_SUBSCRIBED status.
 */
package net.quaritor.ixlavex.error.validation.request

import net.quaritor.ixlavex.error.XTSStatus

class NotSubscribedException(consumer: String, key: String) :
    RequestException("$consumer not subscribed to $key", XTSStatus.NOT_SUBSCRIBED)
