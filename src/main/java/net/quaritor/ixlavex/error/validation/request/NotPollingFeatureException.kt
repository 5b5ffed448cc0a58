/*
 * Request error when the key names a feature that is not polling, with NOT_POLLING status.
 */
package net.quaritor.ixlavex.error.validation.request

import net.quaritor.ixlavex.error.XTSStatus

class NotPollingFeatureException(key: String) : RequestException(" $key is not a polling feature", XTSStatus.NOT_POLLING)
