/*
 * Runs a two-step handshake with the proxy gateway, each step on a fresh TCP connection, and
 * records the result in shared state. updateProxyStatus drives it. makeClearCall sends the clear
 * request and keeps the reply minus its status text. createEncryptedSessionKey reads that text as
 * a semicolon-separated Base64 modulus and exponent, makes an AES key, caches it in ProxySettings
 * and encrypts it with RSA-OAEP. makeIpvCall then sends the device IP with the encrypted key, and
 * an OK reply sets running and ProxySettings.proxyHost. Any failure sets hasError, which
 * updateProxyStatus turns into running = false and a logged event on the main dispatcher.
 */
package net.quaritor.surf.proxy

import android.content.Context
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.security.KeyFactory
import java.security.spec.RSAPublicKeySpec

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.inject.Inject

import kotlinx.coroutines.withContext

import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import http.DispatcherProvider
import net.quaritor.surf.common.EventLogger
import net.quaritor.surf.common.LogDestination
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.ProxyDetails
import net.quaritor.surf.utils.NetworkUtils
import net.quaritor.surf.utils.NetworkUtils2
import net.quaritor.surf.utils.ProxySettings

/**
 * This class is responsible for checking proxy connection, getting session keys, and creating proxy encrypted string.
 */
class BackgroundProxyStatusUpdater @Inject constructor(
    private val context: Context,
    private val appSettings: AppSettings,
    private val eventLogger: EventLogger,
    private val networkUtils: NetworkUtils2,
    private val dispatcherProvider: DispatcherProvider,
    private val inetAddressProvider: InetSocketAddressProvider,
    private val byteBufferProvider: ByteBufferProvider) {

    /**
     * Reset at the start of each updateProxyStatus run and set by any step that throws; it is read
     * once at the end to decide whether to report failure.
     */
    private var hasError = false

    companion object {
        /**
         * Shared by all instances: set true only after an OK ipv reply and set false only when a
         * run ends with hasError; a run that ends with neither leaves it unchanged.
         */
        var running = false
    }

    private val keySize = 128
    private val keyAlgorithm = "RSA"
    private val cipherTransformation = "RSA/NONE/OAEPWithSHA1AndMGF1Padding"
    private val symmetricAlgorithm = "AES"
    private val logTag = "[BackgroundProxyStatusUpdater]"
    private val responseOk = "HTTP/1.1 200 - OK"
    private val clearRequest = "GET http://server.com/clear  HTTP/1.1"
    private val ipvRequest = "GET http://server.com/ipv HTTP/1.1"
    /**
     * Capacity of one read chunk; exchange loops over chunks, so replies longer than this are
     * still read whole.
     */
    private val bufferSize = 1000
    private val ipAddressPrefix = "ipaddress:"
    private val sessionPrefix = "session:"
    private val lineSeparator = "\r\n"
    private val space = " "

    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Private helper function to encrypt the data using the provided modulus and exponent values.
     */
    private fun encryptWithPublicKey(bytes: ByteArray, modulus: String, exponent: String): ByteArray? {
        try {
            val bytesModVal = Base64.decode(modulus, Base64.DEFAULT)
            val bytesExpVal = Base64.decode(exponent, Base64.DEFAULT)
            // Signum 1 reads the decoded bytes as a positive magnitude, so a leading byte with its
            // high bit set does not give a negative modulus or exponent.
            val bigModVal = BigInteger(1, bytesModVal)
            val bigExpVal = BigInteger(1, bytesExpVal)
            val factory = KeyFactory.getInstance(keyAlgorithm)
            val cipher = Cipher.getInstance(cipherTransformation)
            cipher.init(Cipher.ENCRYPT_MODE, factory.generatePublic(RSAPublicKeySpec(bigModVal, bigExpVal)))
            return cipher.doFinal(bytes)
        } catch (ex: java.lang.Exception) {
            logger.error("Exception:", ex, true)
        }
        return null
    }

    /**
     * Lazily loads the ProxyDetails object from AppSettings where the Proxy information is stored.
     */
    private val gatewayConfigLazy: Lazy<ProxyDetails> = lazy {
        appSettings.config.proxyDetails
    }

    /**
     * Generates an AES session key and encrypts it with the public key information retrieved from Clear Call.
     * The function splits the ";" separated modulus and exponent of the public key.
     * It returns the encrypted ByteArray value to use in ipv call.
     */
    private fun createEncryptedSessionKey(data: String): ByteArray? {
        // Expects modulus then exponent, as in "a;b" giving ["a", "b"]; fewer than two parts makes
        // split[1] throw, which is caught and yields null.
        val split = data.split(";")
        var encryptedByte: ByteArray? = null
            try {
                val keygen = KeyGenerator.getInstance(symmetricAlgorithm)
                keygen.init(keySize)
                val key = keygen.generateKey()
                encryptedByte = encryptWithPublicKey(key.encoded, split[0], split[1])
                // The raw AES key is cached even when encryptWithPublicKey returned null, because
                // that helper signals failure by value rather than by throwing.
                ProxySettings.setCachedBytes(key.encoded)
                return encryptedByte
            } catch (ex: java.lang.Exception) {
                logger.error("Exception:", ex, true)
            }
        return encryptedByte
    }

    /**
     * Helper method to return the ProxyDetails Object stored in the gatewayConfigLazy delegate.
     *
     * @return ProxyDetails Object
     */
    private fun getGatewayConfiguration(): ProxyDetails {
        return gatewayConfigLazy.value
    }

    /**
     * Making clear call with socketChannel for connecting proxy server.
     * The function returning modulus and exponent for public key to encrypt the session key.
     * Values are retrieved from clear call response.
     */
    private fun makeClearCall(): String {
        var sessionInfo = ""
        try {
            val bytes: ByteArray = readStringBytes(clearRequest)
            val stringInput = exchange(bytes)
            // A reply without the OK status leaves sessionInfo empty, so updateProxyStatus skips
            // the ipv step without setting hasError.
            if (stringInput.contains(responseOk)) {
                logger.info(logTag + "[makeClearCall] Clear Call Success", false)
                // Only the status text is removed; any other text in the reply, such as line
                // breaks, stays in the string passed to createEncryptedSessionKey.
                sessionInfo = stringInput.replace(responseOk, "")
            }
            return sessionInfo
        } catch (ex: Exception) {
            logger.error("Exception:", ex, true)
            hasError = true
        }
        return sessionInfo
    }

    /**
     * Makes the ipv call for proxy connection on the IO dispatcher.
     */
    private suspend fun makeIpvCall(cipherInfo: ByteArray) = withContext(dispatcherProvider.io()) {
        try {
            val deviceIp = NetworkUtils.getDeviceIpAddress(context, networkUtils)
            // The request head ends with the session prefix and a space, and the encrypted key
            // bytes follow it raw, without Base64 encoding.
            val ipv = "$ipvRequest$lineSeparator$ipAddressPrefix${space}${deviceIp}${lineSeparator}" +
                    "$sessionPrefix$space"

            val bytes = readStringBytes(ipv)
            // RSA output is as long as the modulus, so with a 2048-bit key a 60-byte head and a
            // 256-byte key give a 316-byte payload.
            val bytesToSend = ByteArray(bytes.size + cipherInfo.size)
            System.arraycopy(bytes, 0, bytesToSend, 0, bytes.size)
            System.arraycopy(cipherInfo, 0, bytesToSend, bytes.size, cipherInfo.size)
            val stringInput = exchange(bytesToSend).trim()
            // split[1] is the text between the first blank line and any later one; a reply with no
            // blank line makes it throw, which is caught and sets hasError.
            val split = stringInput.split(lineSeparator + lineSeparator)
            if (split[0].contains(responseOk)) {
                running = true
                ProxySettings.proxyHost = split[1]
            } else {
                // A non-OK reply is only logged, so hasError stays false, no failure event is sent
                // and running keeps its previous value.
                logger.warn(logTag + "[makeIpvCall] Proxy Connection Timed Out", false)
            }
        } catch (exception: Exception) {
            logger.error("Exception:", exception, true)
            hasError = true
        }
    }

    /**
     * Sends the request to the gateway on a new connection and returns its whole reply, read
     * until the gateway closes the connection.
     */
    private fun exchange(request: ByteArray): String {
        // Each call opens its own connection, so the clear and ipv requests never share a socket,
        // and use closes it even when reading throws.
        SocketChannel.open(inetAddressProvider.createSocketAddress(getGatewayConfiguration())).use { channel ->
            val buffer = byteBufferProvider.allocateBuffer(bufferSize)
            channel.write(ByteBuffer.wrap(request))
            val response = ByteArrayOutputStream()
            // Reads until end of stream, so this blocks until the gateway closes the connection;
            // flip and clear move each chunk into response.
            while (channel.read(buffer) != -1) {
                buffer.flip()
                // arrayOffset with limit is correct because flip has just reset the position to
                // zero; this needs a heap buffer with a backing array.
                response.write(buffer.array(), buffer.arrayOffset(), buffer.limit())
                buffer.clear()
            }
            return String(response.toByteArray(), Charsets.UTF_8)
        }
    }

    /**
     * Converts input string to byteArray.
     */
    @kotlin.Throws(IOException::class)
    private fun readStringBytes(inputString: String): ByteArray {
        // available() on a ByteArrayInputStream is the full array length, so one read copies all
        // of the string's default-charset bytes.
        ByteArrayInputStream(inputString.toByteArray()).use { `in` ->
            val bytes = ByteArray(`in`.available())
            `in`.read(bytes)
            return bytes
        }
    }

    /**
     * Start the proxy connection process and modify the status of the proxy.
     */
    suspend fun updateProxyStatus() = withContext(dispatcherProvider.io()) {
        // Cleared first so an error from an earlier run does not trigger a failure report for this
        // one.
        hasError = false
        try {
            val sessionInfo = makeClearCall()
            if (sessionInfo.isNotEmpty()) {
                // The null from a failed key step becomes an exception here so it reaches the
                // catch below and sets hasError.
                val cipherInfo = createEncryptedSessionKey(sessionInfo) ?: throw IOException("Session is null")
                makeIpvCall(cipherInfo)
            }
        } catch (ex: Exception) {
            hasError = true
            logger.error("Exception:", ex, true)
        }
        if (hasError) {
            // The running reset and the failure event happen on the main dispatcher, after all IO
            // work has finished.
            withContext(dispatcherProvider.main()) {
                running = false
                eventLogger.logInfo(context.getString(net.quaritor.surf.R.string.error_proxy_connection_fail), LogDestination.SEND_TO_MC)
            }
        }
    }
}
