/*
 * Runs a bound Android service whose binder stub answers client calls, with most work wrapped in
 * ResponseWrapper.collectData so that failures come back inside an XTSResponse error instead of
 * being thrown to the client. Nearly every call first runs verifySignatures against the calling
 * package. Connect and disconnect go through consumerLife, subscriptions through
 * subscriptionController, and data reads through requestData. requestData fetches each key through
 * collectorFactory, caches the result for the batch, and can pull a JSON path out of a parent
 * key's value. Many responses are also passed to xtsActionInfo.saveRequest.
 */
package net.quaritor.ixlavex.ipc.services

import ipc2.RequestService
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import ipc.bridge.ConsumerBinder
import app.ipc.api.Caller
import app.ipc.api.ConsumerCallback
import providers.RequestGateway
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.nfeld.jsonpathkt.JsonPath
import com.nfeld.jsonpathkt.util.JacksonUtil
import app.core.XTSApplication
import ixlavex.handler.ConsumersMap
import ixlavex.handler.SubscriptionController
import ixlavex.logging.AsyncLogger
import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.authentication.SignatureMismatchException
import net.quaritor.ixlavex.error.authentication.UnsupportedVersionException
import net.quaritor.ixlavex.error.validation.request.InvalidConsumerException
import net.quaritor.ixlavex.error.validation.request.InvalidJsonPathException
import net.quaritor.ixlavex.ipc.model.Consumer
import net.quaritor.ixlavex.ipc.model.Request
import net.quaritor.ixlavex.ipc.model.XTSResponse
import org.json.JSONObject
import app.di.AppInfoUtil
import app.di.PackageQuery
import app.di.XtsActionInfo
import app.ipc.ResponseWrapper
import javax.inject.Inject

class ConnectionService : Service() {

    @Inject
    lateinit var xtsApplication: XTSApplication

    @Inject
    lateinit var subscriptionController: SubscriptionController

    @Inject
    lateinit var consumersMap: ConsumersMap

    @Inject
    lateinit var caller: Caller

    @Inject
    lateinit var consumerLife: ConsumerCallback

    @Inject
    lateinit var collectorFactory: RequestGateway

    @Inject
    lateinit var packageManagerCompat: PackageQuery

    @Inject
    lateinit var deathRecipientFactory: ConsumerBinder

    @Inject
    lateinit var xtsActionInfo: XtsActionInfo

    @Inject
    lateinit var context: Context

    private val tag = "XTremeSocket"

    override fun onCreate() {
        super.onCreate()
        // Injection has to happen here, before any binder call, because every stub method reads
        // the lateinit fields and would throw UninitializedPropertyAccessException without it.
        XTSApplication.client.injectConnectionService(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        // Stores the application context on xtsApplication each time a client binds, before the
        // shared stub is handed out.
        xtsApplication.context = applicationContext
        AsyncLogger.debug(tag, "onBind: ")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        val b = super.onUnbind(intent)
        AsyncLogger.info(tag, "onUnbind: $b")
        return b
    }

    /**
     * One stub instance is created with the service and returned to every client. The calling
     * package comes from caller at call time, not from anything fixed at bind.
     */
    private val binder: RequestService.RequestStub = object : RequestService.RequestStub() {

        override fun getStatusReport(): XTSResponse {
            return ResponseWrapper.collectData("XTSockVersionCode") {
                AsyncLogger.debug(tag, "getXTSockVersionCode: ")
                // JSONObject.wrap returns the Int unchanged, so the response value is just its
                // decimal string.
                JSONObject.wrap(20260092)?.toString()
            }
        }

        override fun getSession(): XTSResponse {
            return ResponseWrapper.collectData("XTSockVersionName") {
                AsyncLogger.debug(tag, "getXTSockVersionName: ")
                JSONObject.wrap("2026.0.0.92")?.toString()
            }
        }

        override fun getSnapshot(): XTSResponse {
            val response = ResponseWrapper.collectData("schema") {
                AsyncLogger.debug(tag, "getSchema: ")
                verifySignatures()
                // The signature check runs inside the wrapper, so a SignatureMismatchException
                // ends up in the response error and the collector is never called.
                collectorFactory.getSession().execute()
            }
            xtsActionInfo.saveRequest(response)
            return response
        }

        override fun executeBatch(
            uniqueId: String,
            requests: List<Request>
        ): Map<String, XTSResponse> {
            AsyncLogger.debug(tag, "requestData")
            val exceptionResponse =
                ResponseWrapper.collectData("requestData") {
                    verifySignatures()
                    null
                }
            // Depends on collectData putting the exception from verifySignatures into error. A
            // rejected caller gets a single "requestData" entry instead of one entry per requested
            // key.
            return if (exceptionResponse.error != null) {
                mapOf("requestData" to exceptionResponse)
            } else {
                requestData(uniqueId, requests)
            }
        }

        override fun getConfig(uniqueId: String): XTSResponse {
            AsyncLogger.debug(tag, "disconnectACK: ")
            return ResponseWrapper.collectData("disconnectACK") {
                verifySignatures()
                val packageName = caller.callerPackageName
                val consumer = consumersMap.getConsumer(uniqueId)
                // Rejects the call only when the id belongs to a consumer registered under another
                // package. An id that is not registered still reaches onConsumerDied.
                if (consumer != null && consumer.packageName != packageName) {
                    throw InvalidConsumerException(packageName)
                }
                consumerLife.onConsumerDied(uniqueId)
                null
            }
        }

        @Throws(SignatureMismatchException::class, UnsupportedVersionException::class)
        override fun subscribe(consumer: Consumer): XTSResponse {
            return ResponseWrapper.collectData("connectACK") {
                AsyncLogger.debug(tag, "connectACK")
                verifySignatures()
                validateClientVersion()
                // Overwrites whatever package name the client sent with the real calling package
                // before the consumer is registered.
                consumer.packageName = caller.callerPackageName
                consumerLife.onConsumerConnected(consumer)
                try {
                    consumer.iBinder.linkToDeath(deathRecipientFactory.attach(consumer), 0)
                } catch (e: RemoteException) {
                    AsyncLogger.error(tag, "connectACK: RemoteException")
                }
                null
            }
        }

        override fun setValue(uniqueId: String, parameters: String): XTSResponse {
            val response = ResponseWrapper.collectData("init") {
                AsyncLogger.debug(tag, "init: ")
                verifySignatures()
                val packageName = caller.callerPackageName
                // The uniqueId must be registered. A malformed parameters string makes JSONObject
                // throw inside the wrapper, and that failure is returned as the response error.
                consumersMap.getConsumer(uniqueId) ?: throw InvalidConsumerException(packageName)
                xtsApplication.iFeature.onParameters(
                    packageName,
                    JSONObject(parameters)
                ).toString()
            }
            xtsActionInfo.saveRequest(response, uniqueId)
            return response
        }

        override fun execute(uniqueId: String, attributes: List<Request>): XTSResponse {
            AsyncLogger.debug(tag, "getInfo: ")
            val clientName = caller.callerPackageName
            val getInfoResponse = ResponseWrapper.collectData("getInfo") {
                verifySignatures()
                collectorFactory.getValue(clientName).execute()
            }
            xtsActionInfo.saveRequest(getInfoResponse, uniqueId)
            // Any status other than success returns the schema response as it is, and the
            // attribute lookups are skipped.
            if (getInfoResponse.getStatusCode() != XTSStatus.SUCCESS.code) {
                return getInfoResponse
            }

            // Each attribute result is merged into the schema's "value" object under its request
            // key. For example, attributes ["battery"] add "battery" next to the schema fields.
            // The merged object is then wrapped and saved a second time.
            val schemeJson = getInfoResponse.toJson().getJSONObject("value")
            if (attributes.isNotEmpty()) {
                requestData(uniqueId, attributes).forEach {
                    schemeJson.put(it.key, it.value.parseValue())
                }
            }
            val finalResponse = ResponseWrapper.collectData("getInfo") {
                schemeJson.toString()
            }
            xtsActionInfo.saveRequest(finalResponse, uniqueId)

            return finalResponse
        }

        @Throws(InvalidConsumerException::class)
        override fun updateValue(uniqueId: String, message: String): XTSResponse {
            return ResponseWrapper.collectData("xtSockMsg") {
                AsyncLogger.debug(tag, "sendMessage: ")
                verifySignatures()
                val packageName = caller.callerPackageName
                consumersMap.getConsumer(uniqueId) ?: throw InvalidConsumerException(packageName)
                xtsApplication.iFeature.onMessage(
                    packageName,
                    JSONObject(message)
                ).toString()
            }
        }

        override fun fetchWithTags(uniqueId: String, values: List<String>): XTSResponse {
            return ResponseWrapper.collectData("subscribe") {
                AsyncLogger.debug(tag, "subscribe: ")
                verifySignatures()
                // An empty tag list removes the consumer's subscriptions completely rather than
                // replacing them with nothing.
                if (values.isEmpty()) {
                    subscriptionController.removeConsumer(uniqueId)
                } else {
                    subscriptionController.updateSubscriptions(uniqueId, values)
                }
                null
            }
        }

        // Codes 6 and 11: Constants lists unregisterCallBack between sendMessage (5) and init (7), and
        // isValidationEnabled with the version keys (10 and 12).
        override fun getState(): XTSResponse {
            return ResponseWrapper.collectData("unregisterCallBack") {
                AsyncLogger.debug(tag, "unregisterCallBack: ")
                verifySignatures()
                // Removes subscriptions by the calling package name, not by a uniqueId.
                subscriptionController.removeConsumer(caller.callerPackageName)
                null
            }
        }

        override fun getVersion(): XTSResponse {
            AsyncLogger.debug(tag, "isValidationEnabled: ")
            return ResponseWrapper.collectData("isValidationEnabled") {
                verifySignatures()
                // Always reports false once the caller passes the check.
                JSONObject.wrap(false)?.toString()
            }
        }
    }

    // A caller is accepted if it is already a registered consumer, a platform package or signed with the trusted certificate.
    @Throws(SignatureMismatchException::class)
    private fun verifySignatures() {
        val caller = caller.callerPackageName
        // A registered consumer with the same package name is accepted here before either the
        // platform check or the certificate check runs.
        val nameExists = consumersMap.getAll().values.firstOrNull { it.packageName == caller }
        if (nameExists != null) {
            return
        }
        val isPlatform: Boolean = packageManagerCompat.isPlatformPackage()
        if (!isPlatform && !isSignatureTrusted()) {
            throw SignatureMismatchException(caller)
        }
    }

    private fun isSignatureTrusted(): Boolean {
        // Accepts the caller when any certificate hash reported for the calling package equals
        // this exact string.
        return caller.getCertificateHashes(caller.callerPackageName).contains("867F2648D24C3DCA2F59B9E75AB6FEB8CA56663365369FA3C95FF603E5A1BA67")
    }

    @Throws(UnsupportedVersionException::class)
    private fun validateClientVersion() {
        val clientName = caller.callerPackageName
        // Only one client package is checked against a minimum version code. Every other package
        // passes regardless of its version.
        val minReqVerXAgent = AppInfoUtil.getVersionCode(context, clientName)
        if (clientName == "net.quaritor.xsight") {
            if (minReqVerXAgent < 260000000) {
                AsyncLogger.error(
                    tag,
                    "connectACK: Looks like ${context.packageName} Sock doesn’t work with the current XAG version $minReqVerXAgent."
                )
                throw UnsupportedVersionException(context.packageName, clientName)
            }
        }
    }

    /**
     * Splits "$.device.info[0].name" into group 1 "device", the parent key, and group 2
     * ".info[0].name", the path that remains.
     */
    private val jsonPathPattern = Regex("\\$\\.([^.\\[]+)(.*)")

    fun requestData(
        uniqueId: String,
        requests: List<Request>
    ): Map<String, XTSResponse> {
        val responses = mutableMapOf<String, XTSResponse>()
        // The cache lives only for this call, so a parent key shared by several "$." keys in the
        // same batch is fetched once per batch.
        val cache = mutableMapOf<String, XTSResponse>()
        val requestData = ResponseWrapper.collectData("requestData") {
            xtsApplication.iFeature.onPreGetData(caller.callerPackageName)
            requests.forEach { request ->
                AsyncLogger.info(tag, "getData: ${request.key}")
                val result = if (request.key.contains("$")) {
                    // Keys like "$.parent.path" fetch the parent key and then read the JSON path from its value.
                    val (parentKey, jsonPath) = jsonPathPattern.find(request.key)?.groupValues
                        ?.let {
                            it[1] to it[2]
                        } ?: ("" to null)
                    val inputs = request.inputs.toString()
                    val parentResponse =
                        getOrFetchResponse(uniqueId, Request(parentKey, inputs), cache)
                    // "$.device" gives an empty path, so the parent's whole parsed value is
                    // returned under the full "$.device" key, keeping the parent's error.
                    if (jsonPath.isNullOrEmpty()) {
                        XTSResponse(
                            request.key,
                            parentResponse.parseValue().toString(),
                            parentResponse.error
                        )
                    } else {
                        ResponseWrapper.collectData(request.key) {
                            extractJsonPathValue(parentResponse, jsonPath)
                        }
                    }
                } else {
                    getOrFetchResponse(uniqueId, request, cache)
                }
                // Results are keyed by request key, so a duplicate key in the batch keeps only its
                // last result.
                responses[request.key] = result
            }
            xtsApplication.iFeature.onPostGetData()
            null
        }
        // This is empty only when the wrapper failed before any key was stored, for example when
        // onPreGetData throws. In that case every requested key gets a null value with the batch
        // error.
        if (responses.isEmpty()) {
            requests.forEach { request ->
                responses[request.key] =
                    XTSResponse(request.key, null, requestData.error)
            }
        }
        return responses
    }

    private fun getOrFetchResponse(
        uniqueId: String, request: Request, cache: MutableMap<String, XTSResponse>
    ): XTSResponse {
        // The cache key joins the key and inputs with no separator, for example "battery" plus
        // "{}" becomes "battery{}".
        val cacheKey = "${request.key}${request.inputs}"
        return cache.getOrPut(cacheKey) {
            val response = ResponseWrapper.collectData(request.key) {
                collectorFactory.sendRequest(uniqueId, request).execute()
            }
            // Only fresh fetches are saved. A cache hit returns the stored response without
            // calling saveRequest again.
            xtsActionInfo.saveRequest(response, uniqueId)
            response
        }
    }

    private fun extractJsonPathValue(response: XTSResponse, jsonPath: String): String {
        return try {
            val jacksonNode = JsonPath.parse(response.parseValue().toString())
            jacksonNode?.let { rootNode ->
                val path = JsonPath("$$jsonPath")
                if (!rootNode.isMissingNode && !rootNode.isNull) {
                    var currentNode: JsonNode? = rootNode
                    // Applies each path token to the node from the previous step. Once a token
                    // yields null, the remaining tokens are skipped.
                    path.tokens.forEach { token ->
                        currentNode = currentNode?.let { node -> token.read(node) }
                    }
                    currentNode?.let { result ->
                        if (!result.isNull && !result.isMissingNode) {
                            try {
                                // Converts the node to plain maps, lists or scalars so that
                                // toString gives their text. A conversion failure becomes null.
                                JacksonUtil.mapper.convertValue(
                                    result, object : TypeReference<Any>() {})
                            } catch (e: Exception) {
                                null
                            }
                        } else null
                    }
                } else null
            }
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is turned into InvalidJsonPathException. A missing or
            // null result is not an error and becomes the string "null" through the trailing
            // toString.
            throw InvalidJsonPathException(jsonPath)
        }.toString()
    }
}
