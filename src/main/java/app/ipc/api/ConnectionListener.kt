/*
 * Callbacks that each name the package concerned: JSON messages, XTSResponse events and
 * disconnection.
 */
package app.ipc.api

import net.quaritor.ixlavex.ipc.model.XTSResponse
import org.json.JSONObject

interface ConnectionListener {
    fun onMessage(packageName: String, message: JSONObject)

    fun onEvent(packageName: String, response: XTSResponse)

    fun onDisconnected(packageName: String)
}
