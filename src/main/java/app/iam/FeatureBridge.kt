package app.iam

import app.core.XTSApplication
import app.result.Outcome
import net.quaritor.ixlavex.ipc.model.Request
import org.json.JSONObject
import ixlavex.handler.SocketHandler

/**
 * Adapts a `SocketHandler` and handles `getData` for topics listed in `IAM.featuresByName`.
 *
 * All other requests or messages are forwarded to the delegate unchanged.
 */
class FeatureBridge(val iFeature: SocketHandler) : SocketHandler {

    override fun onDisconnected(who: String) {
        iFeature.onDisconnected(who)
    }

    override fun onMessage(uniqueId: String, message: JSONObject): Boolean {
        return iFeature.onMessage(uniqueId, message)
    }

    override fun onParameters(uniqueId: String, parameters: JSONObject): Boolean {
        return iFeature.onParameters(uniqueId, parameters)
    }

    override fun stopEvents(features: MutableList<String>) {
        iFeature.stopEvents(features)
    }

    override fun startEvents(features: MutableList<String>) {
        iFeature.startEvents(features)
    }

    override fun getData(request: Request): Any {
        // Serve our supported features from the local client.
        if (isFeatureSupported(request.key)) {
            // A supported key is never passed to iFeature.getData, even when the local client
            // returns no data.
            val client = XTSApplication.client.sessionManager
            val outcome = client.fetch(request.key)
            // Any outcome other than Outcome.Data yields JSONObject.NULL instead of falling back
            // to the delegate; data comes back as the payload's toString() text.
            return when (outcome) {
                is Outcome.Data -> outcome.payload.toString()
                else -> JSONObject.NULL
            }
        }

        // Fallback to the wrapped handler for everything else.
        return iFeature.getData(request)
    }

    override fun onPreGetData(uniqueId: String) {
        iFeature.onPreGetData(uniqueId)
    }

    override fun fetchJson(uniqueId: String): JSONObject {
        return iFeature.fetchJson(uniqueId)
    }

    override fun onPostGetData() {
        iFeature.onPostGetData()
    }

    /**
     * A null key is looked up like any other and is supported only if some topic's keyText is
     * null.
     */
    fun isFeatureSupported(key: String?): Boolean = IAM.featuresByName[key] != null
}
