/*
 * Builds an analytics event as JSON and enqueues it on SynchronousEventSender. send calls toJson
 * and then wraps detailsArray with the event key under "key" and "v". The JSON objects live as
 * long as the event object, so repeated sends reuse them.
 */
package net.quaritor.surf.analytics.events.website

import net.quaritor.surf.analytics.events.AnalyticsEvent
import net.quaritor.surf.analytics.events.SynchronousEventSender
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BaseWebsiteEvent(
    private val synchronousEventSender: SynchronousEventSender
) : AnalyticsEvent {
    private val eventJson = JSONObject()
    private val detailsArray = JSONArray()

    override fun send() {
        toJson()
        eventJson.put("key", getKey())
        eventJson.put("v", detailsArray)
        synchronousEventSender.enqueue(getKey(), eventJson)
    }

    @Throws(JSONException::class)
    protected fun addDetails(details: List<Pair<String, Any?>>) {
        details.forEach {
            // Each pair becomes one object. For example, ("url", "a") gives {"n":"url","v":"a"},
            // while a null value makes org.json drop "v".
            JSONObject().apply {
                put("n", it.first)
                put("v", it.second)
                detailsArray.put(this)
            }
        }
    }
}
