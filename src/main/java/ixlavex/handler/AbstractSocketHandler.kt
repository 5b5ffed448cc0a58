package ixlavex.handler

import net.quaritor.ixlavex.ipc.model.Request
import org.json.JSONObject
import ixlavex.logging.AsyncLogger

/**
 * Leaves startEvents and stopEvents abstract; every other member delegates to
 * SocketHandlerDefaults or only logs.
 */
abstract class AbstractSocketHandler : SocketHandler {
    private val TAG = "XTremeSocket"

    override fun onDisconnected(who: String) {
        SocketHandler.SocketHandlerDefaults.onDisconnected(this, who)
    }

    override fun onParameters(uniqueId: String, parameters: JSONObject): Boolean {
        return SocketHandler.SocketHandlerDefaults.onParameters(this, uniqueId, parameters)
    }

    override fun onMessage(uniqueId: String, message: JSONObject): Boolean {
        return SocketHandler.SocketHandlerDefaults.onMessage(this, uniqueId, message)
    }

    override fun onPreGetData(uniqueId: String) {
        SocketHandler.SocketHandlerDefaults.onPreGetData(this, uniqueId)
    }

    override fun fetchJson(uniqueId: String): JSONObject {
        return SocketHandler.SocketHandlerDefaults.fetchJson(this, uniqueId)
    }

    override fun onPostGetData() {
        SocketHandler.SocketHandlerDefaults.onPostGetData(this)
    }

    override fun getData(request: Request): Any {
        AsyncLogger.info(TAG, "getData: Not yet implemented")
        // Returns the four-character string "null", not a Kotlin null, because the declared type
        // Any is non-nullable.
        return "null"
    }
}
