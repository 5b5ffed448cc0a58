/*
 * Fetches the private key and chain for a KeyChain alias and answers the WebView request, checking
 * the chain against the thumbprint from the matched setting. ClientCertificateRequestHandler
 * creates one for each answer. After the picker it calls start, and for MC agent certificates it
 * calls only matchesThumbprint.
 */
package net.quaritor.surf.clientcertificateauthentication

import android.content.Context
import android.security.KeyChain
import android.security.KeyChainException
import android.webkit.ClientCertRequest
import http.DispatcherProvider
import java.security.PrivateKey
import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.models.DateHolder
import net.quaritor.surf.utils.CertificateUtils

class KeyChainLookup(
    private val context: Context,
    private val clientCertRequest: ClientCertRequest,
    private val selectedAlias: String,
    private val mcCertificateInfo: DateHolder?,
    private val dispatcherProvider: DispatcherProvider
) {
    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * The check applies only when a setting exists, its alias equals selectedAlias ignoring case,
     * and the chain is non-empty; any other case returns true. For example, with setting alias "A"
     * and a user choice of "B", the result is true without comparing thumbprints. Any certificate
     * in the chain may match, not only the first.
     */
    fun matchesThumbprint(certificates: Array<X509Certificate>?): Boolean {
        val certInfo = mcCertificateInfo
        if (certInfo != null && selectedAlias.equals(certInfo.alias, true) && certificates != null && certificates.isNotEmpty()) {
            try {
                for (cert in certificates) {
                    val thumbprintFromServer = certInfo.thumbprint
                    if (CertificateUtils.getThumbprint(cert).equals(thumbprintFromServer, ignoreCase = true)) {
                        return true
                    }
                }
                return false
            } catch (e: Exception) {
                // On any failure the certificate is treated as not matching
                logger.error("Exception:",e, true)
                return false
            }
        }
        return true
    }

    fun start() {
        // Each call launches in a new scope on the background dispatcher, and no handle to the job
        // is kept.
        CoroutineScope(dispatcherProvider.background()).launch {

            val privateKey: PrivateKey?
            val certificateChain: Array<X509Certificate>?

            try {
                // Need to download private and certificate chain in the background thread.
                privateKey = KeyChain.getPrivateKey(context.applicationContext, selectedAlias)
                certificateChain =
                    KeyChain.getCertificateChain(context.applicationContext, selectedAlias)
            } catch (exception: InterruptedException) {
                // An interrupted or failed KeyChain read ignores the request rather than
                // cancelling it.
                clientCertRequest.ignore()
                return@launch
            } catch (exception: KeyChainException) {
                clientCertRequest.ignore()
                return@launch
            }

            if (matchesThumbprint(certificateChain)) {
                logger.info("[KeyChainLookup][start] clientCertRequest.proceed() called", true)
                // Proceeds with the key and chain exactly as KeyChain returned them for
                // selectedAlias.
                clientCertRequest.proceed(privateKey, certificateChain)
            } else {
                logger.info("[KeyChainLookup][start] clientCertRequest.cancel() called", true)
                // A thumbprint mismatch cancels the request instead of sending the wrong
                // certificate.
                clientCertRequest.cancel()
            }
        }
    }
}
