/*
 * Client side of the IPC link. Most calls return a nullable XTSResponse, requestData returns a map
 * of responses or null, and registerListener reports success as a Boolean. Version code and name
 * are plain values.
 */
package app.ipc.api

import net.quaritor.ixlavex.ipc.model.Request
import net.quaritor.ixlavex.ipc.model.XTSResponse
import org.json.JSONObject

interface IpcClient {
    fun getVersionCode(): Int

    fun getVersionName(): String

    fun disconnect()

    fun sendMessage(message: JSONObject): XTSResponse?

    fun subscribe(values: List<String>): XTSResponse?

    fun registerListener(callback: ConnectionListener, keys: MutableList<String>): Boolean

    fun unregisterListener()

    fun getSchema(): XTSResponse?

    fun init(parameters: JSONObject): XTSResponse?

    fun requestData(requests: List<Request>): Map<String, XTSResponse>?

    fun getInfo(attributes: List<Request>): XTSResponse?
}
