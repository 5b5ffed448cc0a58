/*
 * Enqueues Retrofit calls and sends each outcome to an optional AppLogger, tagged with a message
 * code. onResponse hands the response to handleResponse, which logs a body or an error body. When
 * the caller asks for it, a 401 that carries an error body is returned, and the callback then
 * passes the message code and logger to the StateListener. Transport failures are logged and
 * passed to logError, with each IOException replaced by a NetworkException.
 */
package net.quaritor.surf.network

import app.net.NetworkException
import java.io.IOException
import javax.inject.Inject
import javax.inject.Provider
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.managers.StateListener
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseHandler @Inject constructor(private val loginManager: Provider<StateListener>) {
    private val logger: Logger = LoggerHolder.getLogger()

    private fun <T> handleResponse(
        response: Response<T>,
        appLogger: AppLogger?,
        messageCode: Int,
        handleUnauthorized: Boolean
    ): Int {
        val responseBody = response.body()
        if (responseBody != null) {
            logger.debug("[ApiCall][handleResponse][body] Response code = ${response.code()}")
            // With a null appLogger the body is only logged, and control moves on to the
            // error-body check. Retrofit leaves the error body null for successful responses.
            appLogger?.let {
                appLogger.logEntry(response.code(), responseBody, messageCode)
                return -1
            }
        }

        val errorBody: ResponseBody? = response.errorBody()
        if (errorBody != null) {
            try {
                // An unauthorized response is passed back so the caller can trigger a new login
                if (handleUnauthorized && response.code() == 401) {
                    return response.code()
                }
                val errorResponse = errorBody.string()
                logger.error(
                    "[ApiCall][handleResponse][errorBody] Response code = ${response.code()}" + "Error response = $errorResponse",
                    true
                )
                appLogger?.logMessage(errorResponse, response.code(), messageCode)
            } catch (e: IOException) {
                logger.exception("IOException:", e, true)
                // The message code is -1 here, not messageCode.
                appLogger?.logMessage(e.message ?: "IO exception Error", response.code(), -1)
            }
        }
        // Every path except a handled 401 returns -1, so the callback only reacts to 401.
        return -1
    }

    fun <T> enqueue(
        bodyCall: Call<T>,
        appLogger: AppLogger?,
        messageCode: Int,
        handleUnauthorized: Boolean = false
    ) {
        bodyCall.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (handleResponse(response, appLogger, messageCode,handleUnauthorized) == 401) {
                    // Because loginManager is a Provider, the StateListener is only obtained when
                    // a 401 occurs.
                    loginManager.get().onStateChanged(messageCode,appLogger)
                }
            }

            override fun onFailure(call: Call<T>, throwable: Throwable) {
                // The cause's message is used first, for example when an exception wraps another,
                // and the throwable's own message is the fallback. Nothing is logged if both are
                // null.
                val message = throwable.cause?.message ?: throwable.message
                message?.let { logger.error("[ApiCall][hitService][onFailure] $it", true) }
                val error: Throwable = if (throwable is IOException) {
                    NetworkException()
                } else {
                    throwable
                }
                appLogger?.logError(messageCode, error)
            }
        })
    }
}
