/*
 * Holds a snapshot of consumer and request/event activity and serializes it to a JSONObject, with
 * each consumer and XTSResponse rendered by its own toJson.
 */
package app.ipc.model

import net.quaritor.ixlavex.ipc.model.Consumer
import net.quaritor.ixlavex.ipc.model.XTSResponse
import org.json.JSONArray
import org.json.JSONObject

data class ActionData(
    val activeConsumers: List<Consumer>,
    val lastReq: XTSResponse?,
    val lastReqFrom: String?,
    val lastReqTime: Long?,
    val lastEvent: XTSResponse?,
    val lastEventDeliveredTo: List<String>? = emptyList(),
    val lastEventDeliveryFailedTo: List<String>? = emptyList(),
    val lastEventTime: Long?
) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        // Consumers keep their list order in the array.
        json.put("activeConsumers", JSONArray(activeConsumers.map{it.toJson()}))
        // Missing values are put as JSONObject.NULL because putting a plain null removes the key,
        // so every key stays present in the output.
        json.put("lastReq", lastReq?.toJson() ?: JSONObject.NULL)
        json.put("lastReqFrom", lastReqFrom ?: JSONObject.NULL)
        json.put("lastReqTime", lastReqTime ?: JSONObject.NULL)
        json.put("lastEvent", lastEvent?.toJson() ?: JSONObject.NULL)
        json.put("lastEventDeliveredTo", JSONArray(lastEventDeliveredTo))
        json.put("lastEventDeliveryFailedTo", JSONArray(lastEventDeliveryFailedTo))
        json.put("lastEventTime", lastEventTime ?: JSONObject.NULL)

        return json
    }
}
