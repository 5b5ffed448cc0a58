/*
 * Obtains access tokens from the auth endpoint, either by exchanging an authorization code or by
 * refreshing the stored token, and saves the result through the preference manager.
 * getAndStoreNewToken builds the token request, enqueues it on the ResponseHandler, and maps the
 * AppLogger callbacks it gets back onto the caller's success and failure lambdas. As a
 * StateListener, onStateChanged starts a refresh and reports the outcome to the listener it was
 * given. Results arrive asynchronously through those callbacks, not as return values.
 */
package net.quaritor.surf.managers

import com.google.inject.Inject
import app.net.ApiException
import app.auth.AccessToken
import app.auth.TokenRequest
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.network.ApiServiceFactory
import net.quaritor.surf.network.AuthApi
import net.quaritor.surf.network.AppLogger
import net.quaritor.surf.network.ResponseHandler
import net.quaritor.surf.storage.AgentPreferenceManager
import java.net.URLDecoder

class AccessTokenManager @Inject constructor(
    private val preferenceManager: AgentPreferenceManager,
    private val appSettings: AppSettings,
    private val apiCall: ResponseHandler,
    private val restApi: ApiServiceFactory,
) : StateListener {

    /**
     * Starts a refresh; success calls the listener's onStateChanged, and failure goes to its
     * logError with this eventID. With a null listener, the outcome is dropped.
     */
    override fun onStateChanged(eventID: Int, networkListener: AppLogger?) {
        fun success() {
            networkListener?.onStateChanged()
        }

        fun failure(throwable: Throwable) {
            networkListener?.logError(eventID, throwable)
        }

        getAndStoreNewToken(null, ::success, ::failure)
    }

    fun getAccessToken(): AccessToken? {
        return preferenceManager.getIdpAccessToken()
    }

    /**
     * A null authCode selects the refresh_token grant using the stored token; otherwise it is the
     * authorization_code grant. With no stored token, failure is called and no request is sent. A
     * missing clientId is sent as "".
     */
    fun getAndStoreNewToken(
        authCode: ByteArray?,
        success: () -> Any,
        failure: (Throwable) -> Any
    ) {
        val authApi = restApi.createService(appSettings.getConfig().getCacheHandler().duasEndpoint + "/", AuthApi::class.java)
        val tokenRequest = if (null == authCode) {
            val accessToken = getAccessToken()
            if (null == accessToken) {
                failure(ApiException("Access Token is null"))
                return
            }
            TokenRequest(
                appSettings.getConfig().getCacheHandler().clientId ?: "",
                "refresh_token",
                null,
                refreshToken = accessToken.refreshToken as String
            )
        } else {
            // Turns the bytes into a String with the default charset, then URL-decodes it as
            // UTF-8; for example, "a%2Fb" becomes "a/b".
            val decodedAuthCode: String = URLDecoder.decode(String(authCode), "UTF-8")
            TokenRequest(appSettings.getConfig().getCacheHandler().clientId ?: "", "authorization_code", decodedAuthCode)
        }
        val call = authApi.requestToken(tokenRequest)
        apiCall.enqueue(
            call,
            object : AppLogger {
                // A response reported here counts as failure, with its body and code in the
                // message.
                override fun logMessage(response: String, responseCode: Int, count: Int) {
                    failure(ApiException("response -> $response and response code = $responseCode"))
                }

                override fun logError(eventID: Int, throwable: Throwable) {
                    failure(throwable)
                }

                // The item is cast to AccessToken; success runs only if saving it returns true.
                override fun <T> logEntry(eventID: Int, item: T, count: Int) {
                    if (storeToken(item as AccessToken)) {
                        success()
                    } else {
                        failure(ApiException("Unable to store access token"))
                    }
                }
            },
            -1,
        )
    }

    private fun storeToken(token: AccessToken): Boolean {
        return preferenceManager.saveIdpAccessToken(token)
    }
}
