/*
 * Loads the IdP logout page in a dialog WebView. Once logout is treated as done, it clears web
 * cache and the stored session and notifies IdpLogoutListener. Before the page loads, the session
 * id saved during login is set as a cookie for the logout URL. Completion comes from three paths:
 * a redirect to the surf logout URL, a 401 on the logout URL itself, or the close button. All
 * three go through performLogoutSuccessAction, which defers to onResume while the fragment is
 * paused.
 */
package net.quaritor.surf.ui.fragments

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import app.ui.binding.IdpLogoutFragmentBinding
import com.google.inject.Inject
import net.quaritor.surf.R
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.utils.AppHelper
import net.quaritor.surf.utils.WebCacheCleaner

class IdpLogoutFragment: DialogFragment()  {

    @Inject
    private lateinit var appSettings: AppSettings

    @Inject
    private lateinit var mcPreferenceManager: AgentPreferenceManager

    @Inject
    private lateinit var appHelper: AppHelper

    private lateinit var binding: IdpLogoutFragmentBinding
    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Set when completion arrives while the fragment is paused, so that onResume runs
     * performLogoutSuccessAction again.
     */
    private var shouldDismissFragment = false
    /**
     * Starts true and is cleared in onPause. onResume sets it before running any deferred action,
     * so that action takes the visible branch.
     */
    private var isFragmentVisible = true

    interface IdpLogoutListener {
        fun onSuccess()
    }

    companion object {
        /**
         * Also used as the post-logout redirect in getLogoutUrl, so the logout page sends the
         * WebView to this URL, where shouldOverrideUrlLoading catches it.
         */
        private const val SURF_LOG_OUT_URL = "surf://surf/logout"
    }
    var idpLogoutListener: IdpLogoutListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, because onViewCreated and getLogoutUrl read
        // mcPreferenceManager.
        InjectorProvider.getInstance().injector.injectMembers(this)
    }

    override fun getTheme(): Int {
        return R.style.DialogFragmentTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = IdpLogoutFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        isFragmentVisible = false  // Update visibility state
        super.onPause()
    }

    override fun onResume() {
        isFragmentVisible = true  // Update visibility state
        if (shouldDismissFragment) {
            // Completes a logout that arrived while the fragment was paused.
            performLogoutSuccessAction()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWebView()
        // Posted so that the cookie and the load run after onViewCreated returns and the view is
        // attached.
        view.post {
            val sessionId = mcPreferenceManager.duasSessionId
            // With no stored id, no cookie is set and the logout page loads with whatever cookies
            // the WebView already holds.
            if (!sessionId.isNullOrBlank()) {
                val cookieManager = CookieManager.getInstance()
                val logoutUrl = getLogoutUrl()
                // The cookie is set for the logout URL; for example, a stored id S gives
                // MC-DUAS-SessionID=S;.
                cookieManager.setCookie(logoutUrl, "MC-DUAS-SessionID=${mcPreferenceManager.duasSessionId};")
            }
            binding.idpLogoutWebview.loadUrl(getLogoutUrl())
        }

        // Closing the dialog counts as a finished logout, so the local session is cleared even if
        // the page never completed.
        binding.btnCloseIdpLogoutPage.setOnClickListener {
            performLogoutSuccessAction()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        binding.idpLogoutWebview.settings.apply {
            javaScriptEnabled = true  // Needed to support javascript.
            domStorageEnabled = true
            builtInZoomControls = true
        }
        binding.idpLogoutWebview.webChromeClient = WebChromeClient()
        binding.idpLogoutWebview.webViewClient = webViewClient
    }

    /**
     * A property initialized at construction, so it is set before configureWebView assigns it.
     */
    private var webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            binding.idpLogoutPageProgressBar.visibility = View.GONE
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            binding.idpLogoutPageProgressBar.visibility = View.GONE
            logger.error("[IdpLogoutFragment][WebViewClient][onReceivedSslError] received ssl error in ${error?.toString()}")
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            logger.error("[IdpLogoutFragment][WebViewClient][onReceivedError]received error code = ${error?.errorCode} description = ${error?.description}")
            binding.idpLogoutPageProgressBar.visibility = View.GONE
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            logger.error("[IdpLogoutFragment][WebViewClient][onReceivedHttpError]received HTTP error in ${errorResponse?.toString()}")

            /**
             * A 401 response on the logout URL is treated as a successful logout
             * */
            if (request?.url?.toString()?.equals(getLogoutUrl(), ignoreCase = true) == true &&
                errorResponse?.statusCode == 401)
            {
                performLogoutSuccessAction()
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, resourceRequest: WebResourceRequest): Boolean {
            val url = resourceRequest.url.toString()
            logger.info("[IdpLogoutFragment][WebViewClient][shouldOverrideUrlLoading] URL = $url")
            when {
                // Uses contains rather than equality, so the redirect still matches if query
                // parameters are added to it.
                url.contains(SURF_LOG_OUT_URL) -> {
                    // Returning true keeps the WebView from loading the custom-scheme URL.
                    performLogoutSuccessAction()
                    return true
                }
                else -> {
                    return false
                }
            }
        }
    }

    /**
     * The single completion path. When visible, it clears web cache and the session, notifies the
     * listener (the hosting activity sets RESULT_OK and finishes), and dismisses. When paused, it
     * only sets the flag for onResume.
     */
    private fun performLogoutSuccessAction() {
        if (isFragmentVisible) {
            // Clear web cache
            val activity = requireActivity()
            WebCacheCleaner(activity, appHelper).clearAll()

            // Clear session data and dismiss the fragment
            mcPreferenceManager.clearSession(true)
            idpLogoutListener?.onSuccess()
            dismiss()
        }
        else {
            shouldDismissFragment = true  // Set flag to dismiss later in onResume()
        }
    }

    private fun getLogoutUrl(): String {
        val duasEndpoint = mcPreferenceManager.duasEndpoint
        return "$duasEndpoint/oidc/logout?Post_Logout_Redirect_Uri=$SURF_LOG_OUT_URL"
    }
}
