/*
 * Checks on the IO dispatcher whether the device can reach the internet, then reports the result
 * on the main dispatcher to the one registered listener. The probe requests an endpoint that is
 * expected to answer 204. Any other reply falls back to the captive-portal capability of the
 * active network. Any exception gives IN_ACTIVE_NETWORK. ACTIVE_NETWORK leads to success, and
 * every other type is passed to failed. The listener has to be set before the result arrives, or
 * the result goes unreported.
 */
package net.quaritor.surf.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import http.DispatcherProvider
import java.net.HttpURLConnection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.authenication.UrlFactory
import net.quaritor.surf.models.NetworkType
import net.quaritor.surf.ui.listeners.NetworkAuthenticationListener

class NetworkAuthenticationTask @Inject constructor(private val context: Context, private val dispatcherProvider: DispatcherProvider, private val urlProvider: UrlFactory) {
    private val logger: Logger = LoggerHolder.getLogger()
    /**
     * Assigned in execute's coroutine just before it is read, so it is never read uninitialised.
     */
    private lateinit var isNetworkAccessible: NetworkType
    private var listener: NetworkAuthenticationListener? = null

    private fun getCaptivePortalState(): NetworkType {
        logger.debug("[NetworkAuthenticationTask][getCaptivePortalFromAndroidUtility][CaptiveNetworkCheck] checking for captive portal")
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the result is IN_ACTIVE_NETWORK. An active network counts as
        // ACTIVE_NETWORK unless its capabilities flag a captive portal.
        connectivityManager.activeNetwork?.let {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(it)
            return if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
                logger.debug("[NetworkAuthenticationTask][getCaptivePortalFromAndroidUtility][CaptiveNetworkCheck] ConnectionType: CAPTIVE_NETWORK")
                NetworkType.CAPTIVE_NETWORK
            } else {
                NetworkType.ACTIVE_NETWORK
            }
        }
        return NetworkType.IN_ACTIVE_NETWORK
    }

    // A 204 reply from the check endpoint means the internet is reachable without a captive portal
    private fun checkInternetConnection(): NetworkType {
        return try {
            val url = urlProvider.toUrl("http://www.google.com/generate_204")
            val urlConnection = url.openConnection() as HttpURLConnection
            // Redirects are not followed, so a portal that redirects the probe shows up as a 3xx
            // code rather than as the reply from the redirect target.
            urlConnection.instanceFollowRedirects = false
            // Both timeouts are 5000 ms. A timeout throws and ends in the catch as
            // IN_ACTIVE_NETWORK.
            urlConnection.connectTimeout = 5000
            urlConnection.readTimeout = 5000
            urlConnection.useCaches = false
            urlConnection.connect()
            if (urlConnection.responseCode == 204) {
                NetworkType.ACTIVE_NETWORK
            } else {
                // A non-204 reply does not prove there is a portal, so the platform's own
                // captive-portal flag decides.
                getCaptivePortalState()
            }
        } catch (e: Exception) {
            logger.error(
                "[NetworkAuthenticationTask][isOnTheInternet][CaptiveNetworkCheck] exception is: $e",
                false
            )
            NetworkType.IN_ACTIVE_NETWORK
        }
    }

    fun execute() {
        // Each call creates a new scope that is not kept, so a running check cannot be cancelled
        // from this class.
        CoroutineScope(dispatcherProvider.io()).launch {
            isNetworkAccessible = checkInternetConnection()
            withContext(dispatcherProvider.main()) {
                listener?.let { listener ->
                    if (isNetworkAccessible == NetworkType.ACTIVE_NETWORK) {
                        listener.success()
                    } else {
                        listener.failed(isNetworkAccessible)
                    }
                }
            }
        }
    }

    fun setListener(networkAuthenticationListener: NetworkAuthenticationListener) {
        this.listener = networkAuthenticationListener
    }
}
