/*
 * Answers a WebView client-certificate request that is pending in BrowserGlobals. handleRequest
 * stores the activity and request and looks up the cert-auth setting for the request's host and
 * port. It first tries to serve a key and chain read from the MC agent's certificate provider.
 * Only when that returns false does it open the system KeyChain picker, with this object as the
 * callback. The picker's answer arrives in alias, which passes the chosen alias to a
 * KeyChainLookup or cancels the request, so handleRequest must run before alias to set the
 * lateinit fields.
 */
package net.quaritor.surf.clientcertificateauthentication

import android.app.Activity
import android.security.KeyChain
import android.security.KeyChainAliasCallback
import android.util.Base64
import android.webkit.ClientCertRequest
import com.google.inject.Inject
import http.DispatcherProvider
import java.lang.ref.WeakReference
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.common.EventLogger
import net.quaritor.surf.common.LogDestination
import net.quaritor.surf.managers.FeatureToggleManager
import net.quaritor.surf.managers.McAgentManager
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.DateHolder
import net.quaritor.surf.utils.BrowserGlobals
import net.quaritor.surf.utils.CertificateUtils
import org.json.JSONArray

class ClientCertificateRequestHandler @Inject constructor(
    private val appSettings: AppSettings,
    private val eventLogger: EventLogger,
    private val featureToggleManager: FeatureToggleManager,
    private val dispatcherProvider: DispatcherProvider
) : KeyChainAliasCallback {
    private val logger: Logger = LoggerHolder.getLogger()
    /**
     * Null when no rule in the rule set matches the request's host and port; the agent path is
     * then skipped and KeyChainLookup does no thumbprint check.
     */
    private var mcCertificateInfo: DateHolder? = null
    /**
     * Set only by handleRequest; alias() throws UninitializedPropertyAccessException if it runs
     * before any handleRequest call.
     */
    private lateinit var clientCertRequest: ClientCertRequest
    private lateinit var activityRef: WeakReference<Activity>

    /**
     * Returns `true` if it provides the certificate from MC agent, `false` otherwise.
     *
     * The caller has the responsibility to request certificate from other sources
     */
    private fun loadFromMcAgent(): Boolean {
        // Any exception, such as a missing column, an unknown algorithm, bad JSON or Base64, or a
        // collected activity hitting !!, is logged and becomes false, so the caller falls back to
        // the OS picker.
        return try {
            // Without an alias in the matched setting there is nothing to query the agent for.
            val alias = mcCertificateInfo?.alias ?: return false
            val provider = McAgentManager.CertificateDataProvider

            // Ensure cursor is properly managed.
            provider.queryCertificate(activityRef.get()!!, alias)?.use { cursor ->
                if (cursor.moveToNext()) {
                    val privateKeyByteArray =
                        cursor.getBlob(cursor.getColumnIndexOrThrow(KEY_COLUMN))

                    val privateKeyAlgorithm = cursor.getString(
                        cursor.getColumnIndexOrThrow(ALGORITHM_COLUMN)
                    )

                    // Note: We convert from byte[] to Java Objects
                    val keyFactory = KeyFactory.getInstance(privateKeyAlgorithm)
                    // The key blob is read as PKCS#8-encoded bytes and turned into a key by the
                    // algorithm named in the same row.
                    val privateKeySpec = PKCS8EncodedKeySpec(privateKeyByteArray)
                    val privateKey: PrivateKey = keyFactory.generatePrivate(privateKeySpec)
                        ?: return false
                    val certificateFactory = CertificateFactory.getInstance(CERTIFICATE_TYPE)

                    val chainString = cursor.getString(
                        cursor.getColumnIndexOrThrow(CERT_CHAIN_COLUMN)
                    )
                    // The chain column holds a JSON array of URL-safe Base64 strings, one
                    // certificate each, and their array order is kept in the chain.
                    val jsonArray = JSONArray(chainString)
                    val length = jsonArray.length()
                    val certificates = Array(length) { index ->
                        val base64Cert = jsonArray.getString(index)
                        val encoding = Base64.URL_SAFE
                        val decodedCert = Base64.decode(base64Cert, encoding)
                        certificateFactory.generateCertificate(decodedCert.inputStream()) as X509Certificate
                    }

                    // The selected alias is the setting's own alias, so the alias comparison in
                    // matchesThumbprint succeeds and a non-empty chain must hold a certificate
                    // with the configured thumbprint.
                    val keyChainLookup = KeyChainLookup(activityRef.get()!!, clientCertRequest,
                        mcCertificateInfo?.alias ?: "",
                        mcCertificateInfo,
                        dispatcherProvider
                    )

                    // ensure the thumbprint fetched from mc agent matches with thumbprint received from mc server
                    return if (keyChainLookup.matchesThumbprint(certificates)) {
                        clientCertRequest.proceed(privateKey, certificates)
                        true
                    } else {
                        logger.info("thumbprint fetched from Mc Agent does not match with thumbprint received from Mc Server", true)
                        false
                    }
                }
                // An empty cursor serves nothing, so the request goes to the picker.
                false
            } ?: false
        } catch (e: Exception) {
            logger.error("Exception:",e, true)
            false
        }
    }

    fun handleRequest(activity: WeakReference<Activity>) {

        activityRef = activity
        clientCertRequest = BrowserGlobals.getPendingClientCertRequest()
        // Returns a setting that matches this host and port, or null.
        mcCertificateInfo = CertificateUtils.resolveCertAuthSetting(clientCertRequest.host, clientCertRequest.port, appSettings.config.ruleSet)

        // On success loadFromMcAgent has already called proceed, so returning here stops a second
        // answer through the picker.
        if (loadFromMcAgent()) {
            val message = "Certificate request served from MC agent for Domain: ${clientCertRequest.host}:${clientCertRequest.port} subject: ${mcCertificateInfo!!.subject}"
            logger.info("Certificate Request $message", true)
            eventLogger.logInfo(message, LogDestination.SEND_TO_MC)
            return
        }

        logger.debug("[ClientCertificateRequestHandler][handleRequest] Requesting certificate from OS")
        try {
            // Without a live activity the picker cannot be shown and the method returns.
            val currentActivity = activity.get() ?: return
            // The configured alias, if any, is offered as the preselected entry, and the user's
            // choice arrives later through alias().
            KeyChain.choosePrivateKeyAlias(
                currentActivity,
                this,
                clientCertRequest.keyTypes,
                clientCertRequest.principals,
                clientCertRequest.host,
                clientCertRequest.port,
                mcCertificateInfo?.alias
            )
       } catch (e: Exception) {
            logger.error("Exception:",e, true)
       }
    }

    /**
     * A null alias means no certificate was chosen, and the request is cancelled. It is also
     * cancelled when the activity has been collected.
     */
    override fun alias(alias: String?) {
        if (alias != null) {
            activityRef.get()?.run {
                val keyChainLookup = KeyChainLookup(
                    this,
                    clientCertRequest,
                    alias,
                    mcCertificateInfo,
                    dispatcherProvider
                )
                // The lookup runs on a background coroutine and answers the request itself with
                // proceed, cancel or ignore.
                keyChainLookup.start()
            } ?: clientCertRequest.cancel()
        } else {
            clientCertRequest.cancel()
        }
    }

    companion object {
        private const val CERTIFICATE_TYPE = "X.509"
        private const val KEY_COLUMN = "key"
        private const val ALGORITHM_COLUMN = "algorithm"
        private const val CERT_CHAIN_COLUMN = "cert_chain"
    }
}
