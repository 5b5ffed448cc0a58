/*
 * Runs a request through a fixed lifecycle: execute validates the request, calls the subclass's
 * perform, then finish validates the response, serializes the result and stores its text in
 * outputToShare. execute returns that text, and toJson reads it. Subclasses set uniqueId, key,
 * params or request in their own init, before any of these steps. Both validation hooks accept
 * everything unless overridden; on rejection the stored error is thrown.
 */
package app.factory

import ixlavex.logging.AsyncLogger
import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.ipc.model.Consumer
import net.quaritor.ixlavex.ipc.model.Request
import org.json.JSONObject

abstract class XtsRequest {
    protected lateinit var request: Request
    private val tag: String = "XTremeSocket"
    protected lateinit var uniqueId: String
    var consumer: Consumer? = null
    protected lateinit var key: String
    protected var params: JSONObject = JSONObject()
    var result: Any? = null
    protected var error: XTSException? = null
    /**
     * lateinit, so execute's return and toJson throw UninitializedPropertyAccessException if
     * finish has not completed first.
     */
    protected lateinit var outputToShare: String

    fun execute(): String {
        if (validateRequest()) {
            result = perform()
            finish()
        } else {
            throwRequestError()
        }
        return outputToShare
    }

    protected open fun validateRequest(): Boolean {
        AsyncLogger.debug(tag, "onValidateRequest: ")
        return true
    }

    protected abstract fun perform(): Any?

    protected fun finish() {
        AsyncLogger.debug(tag, "onFinish: ")
        if (validateResponse()) {
            // result is replaced by its serialized form: "ok" becomes "\"ok\"", 5 stays 5, and
            // null becomes JSONObject.NULL, which prints as null.
            result = serializeResult()
            outputToShare = result.toString()
        } else {
            throwResponseError()
        }
    }

    protected open fun validateResponse(): Boolean {
        AsyncLogger.debug(tag, "onValidateResponse: ")
        return true
    }

    protected fun hasError() = error !== null

    fun toJson(): String = outputToShare

    protected fun throwRequestError() {
        AsyncLogger.debug(tag, "onRequestError: ")
        throw error!!
    }

    protected fun throwResponseError() {
        AsyncLogger.debug(tag, "onResponseError: ")
        throw error!!
    }

    // Strings are JSON-quoted; any other value is wrapped as a JSON value.
    private fun serializeResult(): Any? {
        return when (result) {
            is String -> JSONObject.quote(result as String)
            else      -> JSONObject.wrap(result)
        }
    }
}
