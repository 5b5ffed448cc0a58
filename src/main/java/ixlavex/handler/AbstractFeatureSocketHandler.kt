package ixlavex.handler

import org.json.JSONObject
import ixlavex.logging.AsyncLogger

/**
 * Unlike AbstractSocketHandler, this supplies log-only startEvents and stopEvents and leaves
 * getData abstract for subclasses.
 */
abstract class AbstractFeatureSocketHandler : SocketHandler {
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

    /**
     * Only logs; the feature list is neither read nor changed, here or in startEvents.
     */
    override fun stopEvents(features: MutableList<String>) {
        AsyncLogger.info(TAG, "stopEvent: Not yet implemented")
    }

    override fun startEvents(features: MutableList<String>) {
        AsyncLogger.info(TAG, "startEvent: Not yet implemented")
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
}
