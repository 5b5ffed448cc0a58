/*
 * Turns a WebsiteAnalyticsModel into a web-visit event by collecting its fields as ordered
 * key-value pairs and handing them to the base class through addDetails.
 */
package app.analytics.website

import analytics.WebsiteAnalyticsModel
import net.quaritor.surf.analytics.events.SynchronousEventSender

class WebVisitEvent(private val model: WebsiteAnalyticsModel, synchronousEventSender: SynchronousEventSender) : WebsiteEvent(synchronousEventSender) {
    override fun getKey(): String {
        return "webVisit"
    }

    override fun toJson() {
        val eventDetailList = arrayListOf<Pair<String, Any>>().apply {
            add("url" to model.url)
            add("start" to model.start)
            // A value of -1 keeps ttfb out of the details, and ttl below follows the same rule.
            if (model.ttfb != -1L) {
                add("ttfb" to model.ttfb)
            }
            if (model.ttl != -1L) {
                add("ttl" to model.ttl)
            }
            add("end" to model.end)
        }

        addDetails(eventDetailList)
    }

}
