package app.ipc

import android.content.Context
import app.core.XTSApplication
import app.ipc.api.ConnectionListener
import app.ipc.api.DataSource
import app.ipc.api.IpcClient
import app.ipc.api.IpcServiceCallback
import ipc2.RequestService
import javax.inject.Inject
import net.quaritor.ixlavex.ipc.model.Request
import net.quaritor.ixlavex.ipc.model.XTSResponse
import org.json.JSONObject

/**
 * Implementation of IpcClient interface.
 * Conversion from [Any] to standard objects.
 */
class IpcConnection @Inject constructor(
    private val connectionController: DataSource,
    private val xtsApp:XTSApplication
): IpcClient {
    /**
     * Stays empty until connect or bind runs. Every session-scoped request passes the current
     * value as-is.
     */
    private var sessionId = String()

    /**
     * Returns this client only when the controller reports a connection, otherwise null.
     */
    suspend fun connect(
        context: Context, packageName: String
    ):IpcClient? {
        // Stored on the application before connecting, so it is already set when the controller
        // runs connect.
        xtsApp.context = context
        val isConnected = connectionController.connect(context, packageName)
        // Read even when the connection fails, so a failed attempt replaces any earlier session
        // id.
        sessionId = connectionController.getSessionId()
        if (isConnected) return this else return null
    }

    private fun getRequestService(): RequestService? = connectionController.getRequestService()

    /**
     * Binds to the remote service and stores the session id.
     *
     * @param context   - stored in the application and passed to the connection.
     * @param packageName - package name of the remote service.
     * @param ipcService - callback for the remote service.
     *
     * @return [Boolean] - `true` if the connection is successful, `false` otherwise.
     */
    fun bind(context: Context, packageName: String, ipcService: IpcServiceCallback): Boolean {
        // Stored on the application before binding, so it is already set when the controller runs
        // bind.
        xtsApp.context = context
        val isConnected = connectionController.bind(context, packageName, ipcService, this)
        // Read whatever bind returned, so a failed bind also replaces the stored session id.
        sessionId = connectionController.getSessionId()
        return isConnected
    }

    /**
     * @return The version code associated with the XT socket, or 0 if it is not available.
     */
    override fun getVersionCode(): Int {
        val result = ResponseWrapper.runSafely("XTSockVersionCode") {
            val service = connectionController.getRequestService()
            val response = service?.getStatusReport()
            // A missing service, a null response or a non-Int parsed value all give 0.
            return@runSafely (response?.parseValue() as? Int) ?: 0
        }
        // A null result from runSafely also maps to 0.
        return result ?: 0
    }

    override fun getVersionName(): String {
        val result = ResponseWrapper.runSafely("XTSockVersionName") {
            val service = connectionController.getRequestService()
            val response = service?.getSession()
            return@runSafely response?.parseValue().toString()
        }
        return result ?: ""
    }

    /**
     * Disconnects from the remote service.
     */
    public override fun disconnect() {
        connectionController.disconnect()
    }

    /**
     * Sends a custom JSON message to the remote service.
     *
     * @param message A JSON object containing the message details.
     *
     * @return [XTSResponse] returned by the service, or null if the service is not available.
     */
    override fun sendMessage(message: JSONObject): XTSResponse? {
        val result = ResponseWrapper.runSafely("sendMessage") {
            val service = connectionController.getRequestService()
            // The JSON travels as its string form. The result is null when no request service is
            // available.
            return@runSafely service?.updateValue(sessionId, message.toString())
        }
        return result
    }

    /** Subscribe to events and receive updates into IpcServiceCallback
     *
     * @param values: List<String> list of events to subscribe. Use empty list to unsubscribe.
     *
     * @return [XTSResponse] or null in case of error.
     */
    @Deprecated("This method is deprecated in 2024.0.3.39")
    override fun subscribe(values: List<String>): XTSResponse? {
        val result = ResponseWrapper.runSafely("subscribe") {
            val service = connectionController.getRequestService()
            // An empty list clears the subscription for this session.
            return@runSafely service?.fetchWithTags(sessionId, values)
        }
        return result
    }

    /**
     * Registers [callback] as the connection listener and subscribes to [keys].
     *
     * @param callback - receives the responses of the remote service.
     * @param keys - list of keys to subscribe to.
     *
     * @return `true` if the subscription succeeded without an exception, `false` otherwise.
     */
    override fun registerListener(callback: ConnectionListener, keys: MutableList<String>): Boolean {
        val result = ResponseWrapper.runSafely("registerXTSListener") {
            // The listener is registered before subscribing and stays registered even when this
            // method returns false.
            connectionController.setConnectionListener(callback)
            val service = connectionController.getRequestService()
            val res = service?.fetchWithTags(sessionId, keys)
            // Success needs both a response and no exception inside it. Without a service, res is
            // null and this gives false.
            return@runSafely (res != null && res.error == null)
        }
        return result ?: false
    }

    /**
     * Removes the connection listener and clears the subscription.
     */
    override fun unregisterListener() {
        ResponseWrapper.runSafely("unregisterXTSListener") {
            // The listener is removed first. The empty key list below then clears the session's
            // subscription.
            connectionController.setConnectionListener(null)
            val service = connectionController.getRequestService()
            service?.fetchWithTags(sessionId, listOf())
        }
    }

    /**
     * @return [XTSResponse] containing the schema snapshot, or null in case of error.
     */
    override fun getSchema(): XTSResponse? {
        val result = ResponseWrapper.runSafely("schema") {
            val service = connectionController.getRequestService()
            return@runSafely service?.getSnapshot()
        }
        return result
    }

    /**
     * Initialization method for XTS enabled device.
     * @param parameters [JSONObject] containing initialization parameters in the form of a single JSON object.
     *
     * @return [XTSResponse] returned by the service, or null in case of error.
     */
    override fun init(parameters: JSONObject): XTSResponse? {
        val result = ResponseWrapper.runSafely("init") {
            val service = connectionController.getRequestService()
            // Initialization goes through setValue with the parameters as one JSON string.
            return@runSafely service?.setValue(sessionId, parameters.toString())
        }
        return result
    }

    /**
     * Sends a batch of requests to the remote service.
     *
     * @param requests: [List]<[Request]> the requests to execute.
     * @return: [Map]<[String], [XTSResponse]> containing the map of [Request]s and their responses
     */
    override fun requestData(requests: List<Request>): Map<String, XTSResponse>? {
        val result = ResponseWrapper.runSafely("requestData") {
            val service = connectionController.getRequestService()
            // The result is null when no service is available, not an empty map.
            return@runSafely service?.executeBatch(sessionId, requests)
        }
        return result
    }

    /**
     * Requests information for the given attributes.
     *
     * @param attributes: [List]<[Request]> containing XTS attributes for the request.
     *
     * @return [XTSResponse] containing the detailed information.
     */
    override fun getInfo(attributes: List<Request>): XTSResponse? {
        val result = ResponseWrapper.runSafely("getInfo") {
            val service = connectionController.getRequestService()
            return@runSafely service?.execute(sessionId, attributes)
        }
        return result
    }
}
