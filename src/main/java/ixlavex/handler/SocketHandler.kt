package ixlavex.handler

import net.quaritor.ixlavex.ipc.model.Request
import org.json.JSONObject
import ixlavex.logging.AsyncLogger

interface SocketHandler {
    fun stopEvents(features: MutableList<String>)
    fun startEvents(features: MutableList<String>)

    fun onDisconnected(who: String)

    fun onParameters(uniqueId: String, parameters: JSONObject): Boolean

    fun onMessage(uniqueId: String, message: JSONObject): Boolean

    fun getData(request: Request): Any
    fun onPreGetData(uniqueId: String)
    fun fetchJson(uniqueId: String): JSONObject
    fun onPostGetData()
    /**
     * Fallback bodies the abstract handlers delegate to; each only logs, taking the handler as
     * receiver without using it.
     */
    object SocketHandlerDefaults {
        fun onParameters(receiver: SocketHandler, uniqueId: String, parameters: JSONObject): Boolean {
            AsyncLogger.info("XTremeSocket", "Not yet implemented")
            // Reports true although nothing was processed, so callers see the default as accepted.
            return true
        }

        fun onMessage(receiver: SocketHandler, uniqueId: String, message: JSONObject): Boolean {
            AsyncLogger.info("XTremeSocket", "Not yet implemented")
            return true
        }

        fun onDisconnected(receiver: SocketHandler, who: String) {
            AsyncLogger.debug("XTremeSocket", "$who is disconnected")
        }

        fun onPostGetData(receiver: SocketHandler) {
            AsyncLogger.info("XTremeSocket", "onPostGetData: Not yet implemented")
        }

        fun onPreGetData(receiver: SocketHandler, uniqueId: String) {
            AsyncLogger.info("XTremeSocket", "onPreGetData: Not yet implemented")
        }

        fun fetchJson(receiver: SocketHandler, uniqueId: String): JSONObject {
            AsyncLogger.info("XTremeSocket", "Not yet implemented")
            // A fresh empty object on every call, never null.
            return JSONObject()
        }
    }
}
