package ipc

import app.core.XTSApplication
import org.json.JSONObject

object MessageSender {

    /**
     * Used to send a message to specific external apps.
     * @param to package names of the applications the message is sent to
     */
    fun sendMessage(message: JSONObject, to: List<String> = emptyList()) {
        // The default empty recipient list is passed to the session repository as it is.
        XTSApplication.client.sessionRepository.broadcast(message, to)
    }
}
