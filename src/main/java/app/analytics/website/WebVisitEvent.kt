package app.analytics.website

import analytics.WebsiteAnalyticsModel
import net.quaritor.surf.analytics.events.SynchronousEventSender

class WebVisitEvent(private val model: WebsiteAnalyticsModel, synchronousEventSender: SynchronousEventSender) : WebsiteEvent(synchronousEventSender) {
    override fun getKey(): String {
        return "webVisit"
    }

    override fun toJson() {
        val eventDetailList = arrayListOf<Pair<String, Any>>().apply {
            add("url" to model.getUrl())
            add("start" to model.getStart())
            // -1 means not measured, so ttfb and ttl are left out of the details instead of being
            // sent as -1.
            if (model.getTtfb() != -1L) {
                add("ttfb" to model.getTtfb())
            }
            if (model.getTtl() != -1L) {
                add("ttl" to model.getTtl())
            }
            add("end" to model.getEnd())
        }

        // Details keep insertion order: url, start, any present timings, then end.
        addDetails(eventDetailList)
    }

}
