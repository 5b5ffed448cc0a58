package net.quaritor.ixlavex.ipc.services

import ipc2.RequestService
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import ipc.bridge.ConsumerBinder
import client.Caller
import client.ConsumerCallback
import providers.RequestGateway
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.caltatec.jsonpathkt.JsonPath
import com.caltatec.jsonpathkt.util.JacksonUtil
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

    override fun onBind(intent: Intent?): IBinder {
        XTSApplication.getInstance().application.context = applicationContext
        XTSApplication.getInstance().iService = this
        AsyncLogger.debug(tag, "onBind: ")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        val b = super.onUnbind(intent)
        AsyncLogger.info(tag, "onUnbind: $b")
        return b
    }

    private val binder: RequestService.RequestStub = object : RequestService.RequestStub() {

        override fun XTSockVersionCode(): XTSResponse {
            return ResponseWrapper.collectData("XTSockVersionCode") {
                AsyncLogger.debug(tag, "getXTSockVersionCode: ")
                JSONObject.wrap(20260092)?.toString()
            }
        }

        override fun XTSockVersionName(): XTSResponse {
            return ResponseWrapper.collectData("XTSockVersionName") {
                AsyncLogger.debug(tag, "getXTSockVersionName: ")
                JSONObject.wrap("2026.0.0.92")?.toString()
            }
        }

        override fun getSchema(): XTSResponse {
            val response = ResponseWrapper.collectData("schema") {
                AsyncLogger.debug(tag, "getSchema: ")
                verifySignatures()
                collectorFactory.getSchemaCollector().execute()
            }
            xtsActionInfo.saveRequest(response)
            return response
        }

        override fun getRequestData(
            uniqueId: String,
            requests: List<Request>
        ): Map<String, XTSResponse> {
            AsyncLogger.debug(tag, "requestData")
            val exceptionResponse =
                ResponseWrapper.collectData("requestData") {
                    verifySignatures()
                    null
                }
            return if (exceptionResponse.exception != null) {
                mapOf("requestData" to exceptionResponse)
            } else {
                requestData(uniqueId, requests)
            }
        }

        override fun disconnectACK(uniqueId: String): XTSResponse {
            AsyncLogger.debug(tag, "disconnectACK: ")
            return ResponseWrapper.collectData("disconnectACK") {
                verifySignatures()
                val packageName = caller.packageName
                val consumer = consumersMap.get(uniqueId)
                if (consumer != null && consumer.packageName != packageName) {
                    throw InvalidConsumerException(packageName)
                }
                consumerLife.unregister(uniqueId)
                null
            }
        }

        @Throws(SignatureMismatchException::class, UnsupportedVersionException::class)
        override fun connectACK(consumer: Consumer): XTSResponse {
            return ResponseWrapper.collectData("connectACK") {
                AsyncLogger.debug(tag, "connectACK")
                verifySignatures()
                validateClientVersion()
                consumer.packageName = caller.packageName
                consumerLife.register(consumer)
                try {
                    consumer.binderHandle.linkToDeath(deathRecipientFactory.attach(consumer), 0)
                } catch (e: RemoteException) {
                    AsyncLogger.error(tag, "connectACK: RemoteException")
                }
                null
            }
        }

        override fun init(uniqueId: String, parameters: String): XTSResponse {
            val response = ResponseWrapper.collectData("init") {
                AsyncLogger.debug(tag, "init: ")
                verifySignatures()
                val packageName = caller.packageName
                consumersMap.get(uniqueId) ?: throw InvalidConsumerException(packageName)
                xtsApplication.iFeature.init(
                    packageName,
                    JSONObject(parameters)
                ).toString()
            }
            xtsActionInfo.saveRequest(response, uniqueId)
            return response
        }

        override fun getInfo(uniqueId: String, attributes: List<Request>): XTSResponse {
            AsyncLogger.debug(tag, "getInfo: ")
            val clientName = caller.packageName
            val getInfoResponse = ResponseWrapper.collectData("getInfo") {
                verifySignatures()
                collectorFactory.getInfoCollector(clientName).execute()
            }
            xtsActionInfo.saveRequest(getInfoResponse, uniqueId)
            if (getInfoResponse.statusCode != XTSStatus.SUCCESS.code) {
                return getInfoResponse
            }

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
        override fun sendMessage(uniqueId: String, message: String): XTSResponse {
            return ResponseWrapper.collectData("xtSockMsg") {
                AsyncLogger.debug(tag, "sendMessage: ")
                verifySignatures()
                val packageName = caller.packageName
                consumersMap.get(uniqueId) ?: throw InvalidConsumerException(packageName)
                xtsApplication.iFeature.sendMessage(
                    packageName,
                    JSONObject(message)
                ).toString()
            }
        }

        override fun setSubscriptionData(uniqueId: String, values: List<String>): XTSResponse {
            return ResponseWrapper.collectData("subscribe") {
                AsyncLogger.debug(tag, "subscribe: ")
                verifySignatures()
                if (values.isEmpty()) {
                    subscriptionController.clearSubscription(uniqueId)
                } else {
                    subscriptionController.setSubscription(uniqueId, values)
                }
                null
            }
        }

        override fun unregisterCallBack(): XTSResponse {
            return ResponseWrapper.collectData("unregisterCallBack") {
                AsyncLogger.debug(tag, "unregisterCallBack: ")
                verifySignatures()
                subscriptionController.clearSubscription(caller.packageName)
                null
            }
        }

        override fun isValidationEnabled(): XTSResponse {
            AsyncLogger.debug(tag, "isValidationEnabled: ")
            return ResponseWrapper.collectData("isValidationEnabled") {
                verifySignatures()
                JSONObject.wrap(false)?.toString()
            }
        }
    }

    // A caller is accepted if it is already a registered consumer, a platform package or signed with the trusted certificate.
    @Throws(SignatureMismatchException::class)
    private fun verifySignatures() {
        val caller = caller.packageName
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
        return caller.signatures().contains("867F2648D24C3DCA2F59B9E75AB6FEB8CA56663365369FA3C95FF603E5A1BA67")
    }

    @Throws(UnsupportedVersionException::class)
    private fun validateClientVersion() {
        val clientName = caller.packageName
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

    private val jsonPathPattern = Regex("\\$\\.([^.\\[]+)(.*)")

    fun requestData(
        uniqueId: String,
        requests: List<Request>
    ): Map<String, XTSResponse> {
        val responses = mutableMapOf<String, XTSResponse>()
        val cache = mutableMapOf<String, XTSResponse>()
        val requestData = ResponseWrapper.collectData("requestData") {
            xtsApplication.iFeature.beginRequest(caller.packageName)
            requests.forEach { request ->
                AsyncLogger.info(tag, "getData: ${request.requestKey}")
                val result = if (request.requestKey.contains("$")) {
                    // Keys like "$.parent.path" fetch the parent key and then read the JSON path from its value.
                    val (parentKey, jsonPath) = jsonPathPattern.find(request.requestKey)?.groupValues
                        ?.let {
                            it[1] to it[2]
                        } ?: ("" to null)
                    val inputs = request.inputs.toString()
                    val parentResponse =
                        getOrFetchResponse(uniqueId, Request(parentKey, inputs), cache)
                    if (jsonPath.isNullOrEmpty()) {
                        XTSResponse(
                            request.requestKey,
                            parentResponse.parseValue().toString(),
                            parentResponse.exception
                        )
                    } else {
                        ResponseWrapper.collectData(request.requestKey) {
                            extractJsonPathValue(parentResponse, jsonPath)
                        }
                    }
                } else {
                    getOrFetchResponse(uniqueId, request, cache)
                }
                responses[request.requestKey] = result
            }
            xtsApplication.iFeature.endRequest()
            null
        }
        if (responses.isEmpty()) {
            requests.forEach { request ->
                responses[request.requestKey] =
                    XTSResponse(request.requestKey, null, requestData.exception)
            }
        }
        return responses
    }

    private fun getOrFetchResponse(
        uniqueId: String, request: Request, cache: MutableMap<String, XTSResponse>
    ): XTSResponse {
        val cacheKey = "${request.requestKey}${request.inputs}"
        return cache.getOrPut(cacheKey) {
            val response = ResponseWrapper.collectData(request.requestKey) {
                collectorFactory.getCollector(uniqueId, request).execute()
            }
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
                    path.tokens.forEach { token ->
                        currentNode = currentNode?.let { node -> token.read(node) }
                    }
                    currentNode?.let { result ->
                        if (!result.isNull && !result.isMissingNode) {
                            try {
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
            throw InvalidJsonPathException(jsonPath)
        }.toString()
    }
}
