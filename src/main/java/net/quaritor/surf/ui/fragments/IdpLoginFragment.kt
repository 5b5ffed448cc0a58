/*
 * Runs an OAuth authorization-code login inside a dialog WebView and passes the resulting code to
 * IdpAuthListener. onViewCreated clears web cache, configures the WebView with the client defined
 * below, and then posts the load of the authorize URL built from appSettings. onPageFinished keeps
 * any session id cookie value it reads. When the page then navigates to a surf-scheme URL,
 * shouldOverrideUrlLoading stores that id and reports success, or reports an error, and then
 * dismisses the dialog. If the fragment is paused, dismissal is deferred to onResume through
 * isFragmentVisible and shouldDismissFragment.
 */
package net.quaritor.surf.ui.fragments

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import app.ui.binding.IdpLoginFragmentBinding
import app.util.getCookieValue
import com.google.inject.Inject
import net.quaritor.surf.R
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.utils.AppHelper
import net.quaritor.surf.utils.WebCacheCleaner

class IdpLoginFragment : DialogFragment() {

    /**
     * The injected fields are filled in onCreate, so none of them may be read before then.
     */
    @Inject
    private lateinit var appSettings: AppSettings

    @Inject
    private lateinit var appHelper: AppHelper

    @Inject
    private lateinit var mcPreferenceManager: AgentPreferenceManager

    private lateinit var binding: IdpLoginFragmentBinding
    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Set by shouldOverrideUrlLoading when a surf redirect arrives while the fragment is paused,
     * so that onResume dismisses the dialog instead.
     */
    private var shouldDismissFragment = false
    /**
     * Starts true, is cleared in onPause and is set again in onResume, so it reflects whether
     * dismiss can be called straight away.
     */
    private var isFragmentVisible = true
    /**
     * Holds the last non-blank session id seen in onPageFinished and stays null until one appears.
     * A null value makes a consume-code redirect count as an error.
     */
    private var duasSessionId: String? = null

    companion object {
        /**
         * Prefix of the redirect that carries the authorization code; the rest of the URL string
         * after it is taken as the code.
         */
        private const val SURF_CONSUME_CODE_URL = "surf://surf/consumeCode?code="
    }

    // Listener to handle login success and errors
    var idpAuthListener: IdpAuthListener? = null

    interface IdpAuthListener {
        fun onSuccess(code: ByteArray)
        fun onError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, because onViewCreated reads appHelper and appSettings.
        InjectorProvider.getInstance().injector.injectMembers(this)
    }

    override fun getTheme(): Int {
        return R.style.DialogFragmentTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = IdpLoginFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        binding.idpLoginWebview.settings.apply {
            javaScriptEnabled = true  // Needed to support javascript.
            domStorageEnabled = true
            builtInZoomControls = true
        }
        binding.idpLoginWebview.webChromeClient = WebChromeClient()
        binding.idpLoginWebview.webViewClient = webViewClient
    }

    override fun onPause() {
        isFragmentVisible = false  // Update visibility state
        super.onPause()
    }

    override fun onResume() {
        isFragmentVisible = true  // Update visibility state
        // Finishes a redirect that was handled while the fragment was paused.
        if (shouldDismissFragment) {
            dismiss()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cleanup runs before the WebView is configured and before the deferred load, so
        // nothing it removes comes from this login page.
        clearWebCache()
        configureWebView()
        // Posting moves the load out of onViewCreated and runs it later on the UI thread, once the
        // view is attached.
        view.post {
            binding.idpLoginWebview.loadUrl(getConsumeCodeUrl())
        }

        /**To close the Idp Login Page*/
        requireView().findViewById<View>(R.id.btnCloseIdpLoginPage)!!.setOnClickListener {
            dismiss()
        }
    }

    private fun clearWebCache() {
        val activity = requireActivity()
        WebCacheCleaner(activity, appHelper).clearAll()
    }

    /**
     * A property initialized when the fragment is constructed, so it is already set when
     * configureWebView assigns it from onViewCreated.
     */
    private var webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The cookie value is read from the finished page's URL string. Only non-blank values
            // replace the stored id, so a later page without one keeps the earlier id.
            val sessionId = url.getCookieValue("MC-DUAS-SessionID")
            if (!sessionId.isNullOrBlank()) {
                duasSessionId = sessionId
            }
            binding.idpLoginPageProgressBar.visibility = View.GONE
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            binding.idpLoginPageProgressBar.visibility = View.GONE
            logger.error("received ssl error in [IdpLoginFragment][WebViewClient][onReceivedSslError] ${error?.toString()}")
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            binding.idpLoginPageProgressBar.visibility = View.GONE
            logger.error("received error in [IdpLoginFragment][WebViewClient][onReceivedError]. code = ${error?.errorCode} description = ${error?.description}")
        }

        override fun shouldOverrideUrlLoading(view: WebView, resourceRequest: WebResourceRequest): Boolean {
            val scheme = resourceRequest.url.scheme
            // if the scheme is something else other than `surf://`, return false to let the WebView handle it
            if (scheme?.startsWith("surf") == true) {
                // Matching works on the whole URL string, so the prefix can appear anywhere in it.
                val url = resourceRequest.url.toString()
                when {
                    url.contains(SURF_CONSUME_CODE_URL) -> {
                        val code = url.replace(SURF_CONSUME_CODE_URL, "").toByteArray(Charsets.UTF_8)

                        /**
                         * Store the session id only after a successful login, that is
                         * when an authorization code and a session id were both received.
                         */
                        if(duasSessionId != null) {
                            mcPreferenceManager.duasSessionId = duasSessionId
                            idpAuthListener?.onSuccess(code)
                        } else {
                            idpAuthListener?.onError()
                        }
                    }
                    else -> {
                        // Any other surf URL, such as a different path, is reported as an error.
                        idpAuthListener?.onError()
                    }
                }

                // Both the success and the error paths end here. While paused, the dismissal is
                // left to onResume, and returning true keeps the WebView from loading the surf
                // URL.
                if (isFragmentVisible) {
                    dismiss()  // Dismiss immediately if visible
                } else {
                    shouldDismissFragment = true  // Set flag to dismiss later in onResume()
                }
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Concatenates endpoint E, policy P and client C into
     * E/oauth/2.0/authorize?responseType=code&scope=P&clientId=C, with no encoding of the values.
     */
    private fun getConsumeCodeUrl(): String {
        val loginSettings = appSettings.config.cacheHandler

        return loginSettings.duasEndpoint +
                    "/oauth/2.0/authorize" +
                    "?responseType=code" +
                    "&scope=${loginSettings.authPolicyId}" +
                    "&clientId=${loginSettings.clientId}"

    }
}
