/*
 * Keeps the latest request and the latest event, with that event's delivery result, in
 * KeyValueStore as JSON strings plus timestamps. getActionData rebuilds them into an ActionData
 * snapshot, alongside the consumers currently registered in IxlaVex. saveRequest and saveEvent
 * write the keys that getActionData later reads back through readJsonState, so before any save
 * those fields come back null. Each save overwrites the previous record instead of keeping
 * history.
 */
package app.di

import app.ipc.DeliveryResult
import app.ipc.model.ActionData
import ipc.IxlaVex
import javax.inject.Inject
import javax.inject.Singleton
import net.quaritor.ixlavex.ipc.model.XTSResponse
import org.json.JSONException
import org.json.JSONObject
import storage.KeyValueStore
import ixlavex.handler.ActionInfoSource

@Singleton
class XtsActionInfo @Inject constructor() : ActionInfoSource {

    override fun getActionData(): ActionData = ActionData(
        activeConsumers = IxlaVex.consumers.values.toList(),
        lastReq     = readJsonState(KEY_LAST_REQUEST)?.let { XTSResponse.fromJson(it) },
        lastReqFrom = KeyValueStore.getString(KEY_REQUEST_FROM),
        lastReqTime = KeyValueStore.getLong(KEY_REQUEST_TIME),
        lastEvent   = readJsonState(KEY_LAST_EVENT)?.let { XTSResponse.fromJson(it) },
        lastEventDeliveredTo = readJsonState(KEY_LAST_EVENT_DELIVERY)?.let { DeliveryResult.fromJson(it) }?.successList,
        lastEventDeliveryFailedTo = readJsonState(KEY_LAST_EVENT_DELIVERY)?.let { DeliveryResult.fromJson(it) }?.failureList,
        lastEventTime = KeyValueStore.getLong(KEY_LAST_EVENT_TIME)
    )

    fun saveRequest(response: XTSResponse, fromId: String = "", timestampMs: Long = System.currentTimeMillis()) {
        KeyValueStore.putString(KEY_LAST_REQUEST, response.toJson().toString())
        // Stores the sender's package name rather than its id; an id that matches no registered
        // consumer is stored as an empty string.
        KeyValueStore.putString(KEY_REQUEST_FROM, getConsumerName(fromId))
        KeyValueStore.putLong(KEY_REQUEST_TIME, timestampMs)
    }

    @Throws(JSONException::class)
    fun saveEvent(response: XTSResponse, deliveryStatus: DeliveryResult, timestampMs: Long = System.currentTimeMillis()) {
        KeyValueStore.putString(KEY_LAST_EVENT, response.toJson().toString())
        KeyValueStore.putString(KEY_LAST_EVENT_DELIVERY, deliveryStatus.toJson().toString())
        KeyValueStore.putLong(KEY_LAST_EVENT_TIME, timestampMs)
    }

    fun getConsumerName(uniqueKey: String): String {
        val consumerMap = IxlaVex.consumers
        val consumerName = consumerMap.values
            .find { it.uniqueId == uniqueKey }?.packageName
        return consumerName ?: ""
    }

    /**
     * Returns null when the key was never written; a stored string that is not valid JSON makes
     * JSONObject throw JSONException.
     */
    fun readJsonState(key: String): JSONObject? =
        KeyValueStore.getString(key)?.let { JSONObject(it) }

    companion object {
        private const val KEY_LAST_REQUEST         = "lastReq"
        private const val KEY_REQUEST_FROM         = "lastReqFrom"
        private const val KEY_REQUEST_TIME         = "lastReqTime"
        private const val KEY_LAST_EVENT           = "lastEvent"
        private const val KEY_LAST_EVENT_DELIVERY  = "lastEventDelivery"
        private const val KEY_LAST_EVENT_TIME      = "lastEventTime"
    }
}
