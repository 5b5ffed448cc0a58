/*
 * Fetches the user's details from the auth endpoint, using the stored access token as a bearer
 * header, and delivers the result through AppLogger callbacks. requestUserDetail wraps the
 * caller's lambdas in a listener and makes the first request with canRetry true. When that
 * listener's onStateChanged runs, as AccessTokenManager.onStateChanged does after a successful
 * refresh, it fetches again with canRetry false.
 */
package net.quaritor.surf.managers

import com.google.inject.Inject
import app.net.ApiException
import app.auth.UserDetail
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.network.ApiServiceFactory
import net.quaritor.surf.network.AuthApi
import net.quaritor.surf.network.AppLogger
import net.quaritor.surf.network.ResponseHandler

class UserDetailManager @Inject constructor(
    private val accessTokenManager: AccessTokenManager,
    private val appSettings: AppSettings,
    private val apiCall: ResponseHandler,
    private val restApi: ApiServiceFactory,
) {

    /**
     * With no stored token, it reports logError(-1) at once and sends nothing.
     */
    internal fun fetchUserDetail(networkListener: AppLogger, canRetry: Boolean = false) {
        val authApi = restApi.createService(appSettings.getConfig().getCacheHandler().duasEndpoint + "/", AuthApi::class.java)
        val accessToken = accessTokenManager.getAccessToken()
        if (null == accessToken) {
            networkListener.logError(-1, ApiException("Access token is null"))
            return
        }
        val call = authApi.fetchUserInfo(accessToken.toBearerHeader())
        apiCall.enqueue(call, networkListener, -1, canRetry)
    }

    fun requestUserDetail(
        success: (UserDetail) -> Unit,
        failure: (Int, Throwable) -> Unit
    ) {
        fetchUserDetail(
            object : AppLogger {
                override fun onStateChanged() {
                    // The second request reuses this same listener, with canRetry left at its
                    // default of false.
                    fetchUserDetail(this)
                }

                override fun logMessage(response: String, responseCode: Int, count: Int) {
                    // The HTTP status is passed on as the failure code; logError below always
                    // passes -1.
                    failure(responseCode, ApiException("response -> $response and response code = $responseCode"))
                }

                override fun logError(eventID: Int, throwable: Throwable) {
                    failure(-1, throwable)
                }

                override fun <T> logEntry(eventID: Int, item: T, count: Int) {
                    // The item is assumed to be a UserDetail.
                    success(item as UserDetail)
                }
            },
            true
        )
    }
}
