/*
 * Gives web error events the fixed key webError and passes the sender on to BaseWebsiteEvent.
 */
package evleto

import net.quaritor.surf.analytics.events.SynchronousEventSender
import net.quaritor.surf.analytics.events.website.BaseWebsiteEvent

abstract class WebErrorEvent(synchronousEventSender: SynchronousEventSender) : BaseWebsiteEvent(synchronousEventSender) {
    override fun getKey(): String = "webError"
}
