/*
 * Abstract base for website events that fixes the event key to "webVisit" unless a subclass
 * overrides it.
 */
package app.analytics.website

import net.quaritor.surf.analytics.events.SynchronousEventSender
import net.quaritor.surf.analytics.events.website.BaseWebsiteEvent

abstract class WebsiteEvent(synchronousEventSender: SynchronousEventSender):
        BaseWebsiteEvent(synchronousEventSender) {
    override fun getKey(): String = "webVisit"
}
