package ipc

import app.core.XTSApplication
import app.ipc.DeliveryResult
import org.json.JSONException

object RequestSender {

    /**
     * Used to create a new IPC custom data request.
     * @param key   The request key
     * @param data  The data to be sent
     */
    @Throws(JSONException::class)
    fun createRequest(key: String, data: Any): DeliveryResult {
        // Hands off to the session repository, and a JSONException from encoding data reaches the
        // caller.
        return XTSApplication.client.sessionRepository.notifyEvent(key, data)
    }
}
