/*
 * broadcast returns nothing, while notifyEvent reports its outcome as a DeliveryResult.
 */
package app.ipc.api

import app.ipc.DeliveryResult
import org.json.JSONObject

interface Transmitter {
    fun broadcast(message: JSONObject, to: List<String>)

    fun notifyEvent(key: String, data: Any): DeliveryResult
}
