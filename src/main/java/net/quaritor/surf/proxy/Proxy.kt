/*
 * Base class for one proxy listener: it parses HTTP start and header lines into a Channel, opens a
 * non-blocking upstream socket and forwards the client's buffered request to it. A call to
 * handleRequestChannel goes through handleResponseChannel. That either builds a new
 * ResponseChannel in createResponseChannel (connect, then a TLS handshake or selector
 * registration) or reuses the existing one and calls connectToResponseChannel.
 * connectToResponseChannel rewrites the request with forwarding headers, then either relays it or
 * writes rebuilt headers upstream. State is shared through the ChannelHandler's responseChannel
 * and requestChannel fields. Subclasses supply the target host, port, TLS flag and the
 * data-handling hooks.
 */
package net.quaritor.surf.proxy

import android.content.Context
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import app.util.isConnect
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URISyntaxException
import java.nio.ByteBuffer
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.util.Locale
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.proxy.channel.Channel
import net.quaritor.surf.proxy.channel.ChannelHandler
import net.quaritor.surf.proxy.channel.ChannelListener
import net.quaritor.surf.proxy.channel.RequestChannel
import net.quaritor.surf.proxy.channel.ResponseChannel
import net.quaritor.surf.utils.NetworkUtils
import net.quaritor.surf.utils.NetworkUtils2
import net.quaritor.surf.utils.ProxySettings
import net.quaritor.surf.utils.UrlUtils
import ssl.SslEngineFactory
import ssl.SslSocketChannel

/**
 * The constructor port only selects the ProxyType for new response channels; the upstream port
 * comes from getPort instead.
 */
abstract class Proxy(private val port: Int) {

    protected val logger: Logger = LoggerHolder.getLogger()


    var authenticationRequired = false
    /**
     * Handle data from the channel by either writing to the socket or
     * the SSL connection.
     */
    fun handleData(channel: Channel, socket: SocketChannel, byteBuffer: ByteBuffer) {
        // Passes an empty token; the base handleDataWithToken never reads the token, only
        // overrides can.
        handleDataWithToken(channel, socket, byteBuffer, "")
    }

    open fun handleDataWithToken(channel: Channel, socket: SocketChannel, byteBuffer: ByteBuffer, token: String) {
        try {
            // Request channels get null here and write straight to the socket; response channels
            // write through their sslConnection, or fall back to the socket when it is null. An
            // IllegalStateException from getTlsChannel is not an IOException, so it is not caught
            // below.
            val sourceChannel = getTlsChannel(channel)
            sourceChannel?.writeAppData(byteBuffer) ?: writeToSocket(socket, byteBuffer)
        } catch (e: IOException) {
            logger.error("IOException:", e, true)
        }
    }

    fun writeToChannel(channel: Channel, byteBuffer: ByteBuffer) {
        // Loops because one write may take only part of the buffer; on return, position equals
        // limit.
        while (byteBuffer.hasRemaining()) {
            channel.write(byteBuffer, ProxySettings.proxyHost)
        }
    }

    @Throws(IOException::class)
    fun writeToSocket(socket: SocketChannel, byteBuffer: ByteBuffer) {
        // A closed socket leaves the buffer untouched and throws nothing.
        if (socket.isOpen) {
            while (byteBuffer.hasRemaining()) {
                socket.write(byteBuffer)
            }
        }
    }

    /**
     * Determine whether a channel is a request or response and return the
     * appropriate TLS channel based on that status.
     */
    private fun getTlsChannel(channel: Channel): SslSocketChannel? {
        // isRequest is checked first, so a request channel never reaches the ResponseChannel type
        // check.
        return if (channel.isRequest) {
            null
        } else if (channel is ResponseChannel) {
            channel.sslConnection
        } else {
            logger.warn("Channel is not response channel")
            throw IllegalStateException("Channel is not response channel")
        }
    }

    /**
     * Handle data received from the client.
     */
    @Throws(IOException::class, URISyntaxException::class)
    abstract fun processChannelData(
        socket: SocketChannel,
        buffer: ByteBuffer,
        channel: Channel,
        channelListener: ChannelListener
    )

    /**
     * Handle data received from the socket.
     */
    @Throws(IOException::class, URISyntaxException::class)
    abstract fun handleRequestBytes(
        requestChannel: Channel,
        bytes: ByteArray,
        socket: SocketChannel,
    )


    /**
     * Reads data from the TLS channel, or from the socket if there is none,
     * into the channel buffer and returns that buffer.
     */
    @Throws(IOException::class)
    fun readFromSocket(channel: Channel, socket: SocketChannel, byteBuffer: ByteBuffer): ByteBuffer? {

        // Clearing resets position and limit so the read fills the buffer from index 0.
        byteBuffer.clear()
        val tlsChannel = getTlsChannel(channel)
        val data = if (tlsChannel != null) {
            // On the TLS path, the buffer returned by readAppData is stored, and the passed
            // byteBuffer is not filled.
            tlsChannel.readAppData()
        } else {
            // The read count is ignored; if nothing was read or the stream ended, the flip leaves
            // a buffer with limit 0.
            socket.read(byteBuffer)
            byteBuffer.flip()
            byteBuffer
        }
        // Stored on the channel so connectToResponseChannel can later rewrite this same buffer.
        channel.buffer = data
        return channel.buffer
    }

    /**
     * By default, the request-URL should be an absolute HTTP URL. URL paths
     * are supported by setting this to false.
     */
    protected open fun shouldUseAbsoluteUrl(): Boolean {
        return true
    }

    open fun shouldInterceptRequest(appSettings: AppSettings): Boolean = false

    @VisibleForTesting
    fun usesAbsoluteUrl(): Boolean {
        return shouldUseAbsoluteUrl()
    }

    /**
     * Read HTTP headers once a CRLF line is available. Once all headers are read,
     * sets parse state to content and fires writable callback.
     */

    open fun readHeaders(channel: Channel, listener: ChannelListener) {
        // Parse state lives on the channel, so headers split across several reads resume where
        // they stopped; once CONTENT is reached, further calls do nothing. A null line means no
        // complete line is available yet.
        if (channel.parseState != HttpMessagePart.CONTENT) {
            var line = channel.readLine()
            while (line != null) {
                when (channel.parseState) {
                    // The first line, for example "GET / HTTP/1.1", moves the state to HEADERS and
                    // fires onConnected.
                    HttpMessagePart.STATUS_LINE -> {
                        handleStatusLine(channel, line, listener)
                    }

                    HttpMessagePart.HEADERS -> {
                        // Breaking at the blank line leaves any following bytes unread, for the
                        // content.
                        if (handleHeaderLine(channel, line, listener)) {
                            //Stop reading header lines; since channel.parseState now points to content
                            break
                        }
                    }

                    else -> {
                        //Do nothing
                    }
                }
                line = channel.readLine()
            }
            // The callback order is onConnected at the start line, onWritable at the blank line,
            // then onReadable here.
            if (channel.parseState == HttpMessagePart.CONTENT) {
                listener.onReadable(channel)
            }
        }
    }

    /**
     * Header lines are processed by adding headers to the channel and setting
     * the parse state to content if the end of headers is reached.
     */
    private fun handleHeaderLine(channel: Channel, line: String, channelListener: ChannelListener): Boolean {

        // An empty line ends the header block.
        if (TextUtils.isEmpty(line)) {
            channel.parseState = HttpMessagePart.CONTENT
            channelListener.onWritable(channel)
            return true
        }
        channel.parseHeaderLine(line)
        return false
    }

    /**
     * The status line is processed and the parse state is changed to
     * headers.
     */
    private fun handleStatusLine(channel: Channel, line: String, channelListener: ChannelListener) {
        channel.setStartLine(line)
        channel.parseState = HttpMessagePart.HEADERS
        channelListener.onConnected(channel)
    }

    /**
     * Write a "200 Connection established" line to the channel buffer in
     * response to an HTTP CONNECT request.
     */
    protected fun writeConnectionEstablished(byteBuffer: ByteBuffer) {
        // Clear, put, then flip so the 39-byte reply is readable from position 0. The buffer needs
        // at least that much capacity.
        byteBuffer.clear()
        byteBuffer.put("HTTP/1.1 200 Connection Established\r\n\r\n".toByteArray(Charsets.US_ASCII))
        byteBuffer.flip()
    }

    /**
     * Called only on the non-TLS path, after the upstream socket is registered with the selector.
     */
    open fun onTunnelReady(socketChannel: SocketChannel?, channel: ResponseChannel) {
    }

    @Throws(IOException::class, CloneNotSupportedException::class, NoSuchAlgorithmException::class)
    private fun createResponseChannel(
        appSettings: AppSettings,
        handler: ChannelHandler,
        requestLine: String?,
        urlUtils: UrlUtils,
        networkUtils: NetworkUtils2,
        context: Context,
        sslEngineFactory: SslEngineFactory
    ): Boolean {
        val responseChannel = ResponseChannel(ProxyType.fromIdentifier(port))
        // The handler holds this ResponseChannel during the connect attempt and drops it if the
        // connect fails, so the next call creates a new one.
        handler.responseChannel = responseChannel
        // Both a null host and a zero port abort with IllegalStateException, which
        // handleRequestChannel turns into false.
        val host = getHostAddress(appSettings) ?: throw IllegalStateException("host address is null")
        // This local port shadows the constructor property from here on.
        val port = getPort(appSettings)
        if (port == 0) {
            throw IllegalStateException("port can not be 0")
        }
        val socketChannel = connectChannel(host, port)
        // isFinished is set for CONNECT requests before it is known whether the connection
        // succeeded.
        if (requestLine.isConnect()) {
            responseChannel.isFinished = true
        }
        if (socketChannel == null) {
            logger.info("Socket channel is null", true)
            handler.responseChannel = null
            // Returning true means "not created", which matches the handleResponseChannel
            // contract.
            return true
        }
        responseChannel.listener = handler
        responseChannel.socketChannel = socketChannel
        // With TLS, the SslSocketChannel starts the handshake and no selector registration happens
        // here. Without TLS, the socket is registered for reads with the handler as its
        // attachment.
        if (isTlsEnabled(appSettings)) {
            logger.debug("Tls enabled. Creating SslSocketChannel.")
            val sslChan = SslSocketChannel(
                handler,
                socketChannel,
                this, urlUtils,
                networkUtils,
                context,
                appSettings, sslEngineFactory, getHostAddress(appSettings), getPort(appSettings)
            )
            sslChan.doHandshakeStep()
        } else {
            logger.debug("Tls disabled. Registering selection key")
            responseChannel.selectionKey = socketChannel.register(TcpListenServer.selector, SelectionKey.OP_READ, handler)
            onTunnelReady(socketChannel, responseChannel)
        }
        return false
    }

    private fun addForwardingHeaders(
        headers: MutableList<String>,
        networkUtils: NetworkUtils2,
        context: Context,
        requestLine: String?,
    ): Pair<String?, String?> {
        var xForwardedForHeader: String? = null
        var forwardedHeader: String? = null
        // A lowercased copy allows a case-insensitive check without changing the original header
        // lines.
        val lowerCaseHeaders = headers.map { it.lowercase(Locale.ROOT) }
        val hasXForwardedFor = lowerCaseHeaders.any { it.startsWith("x-forwarded-for:") }
        val hasForwardedHeader = lowerCaseHeaders.any { it.startsWith("forwarded:") }
        logger.debug("Add forwarding headers. Has X-Forwarded-For: $hasXForwardedFor, Has forwarded: $hasForwardedHeader")

        val ip = NetworkUtils.getDeviceIpAddress(context, networkUtils)
        // If the device address is not valid IPv4, both results are null and the header list is
        // unchanged.
        if (!NetworkUtils.isValidIpv4Address(ip)) {
            logger.info("Can not get device IP", true)
            return Pair(xForwardedForHeader, forwardedHeader)
        }

        val emptyLineIndex = headers.indexOfFirst { it.isEmpty() } //Get first empty line index.
        // New headers go before the first empty line. An index of 0 or -1 means they are appended
        // at the end. Example: ["GET / HTTP/1.1","Host: a","",""] gives index 2, so
        // X-Forwarded-For goes to 2 and Forwarded to 3.
        var insertIndex = if (emptyLineIndex > 0) emptyLineIndex else headers.size

        if (!hasXForwardedFor) {
            xForwardedForHeader = "X-Forwarded-For: $ip"
            headers.add(insertIndex, xForwardedForHeader)
            // The increment places Forwarded after X-Forwarded-For.
            insertIndex++
        }
        if (!hasForwardedHeader) {
            forwardedHeader = "Forwarded: for=$ip; proto=${if (requestLine.isConnect()) "https" else "http"}"
            headers.add(insertIndex, forwardedHeader)
        }
        // Only headers actually added are non-null, which lets connectToResponseChannel append
        // exactly those when it rebuilds the header block.
        return Pair(xForwardedForHeader, forwardedHeader)
    }

    private fun connectChannel(host: String, targetPort: Int): SocketChannel? {

        var targetSocketChannel: SocketChannel? = null
        try {
            targetSocketChannel = SocketChannel.open()

            // In non-blocking mode, connect may return false while the connection is still
            // pending.
            targetSocketChannel.configureBlocking(false)

            if (!targetSocketChannel.connect(InetSocketAddress(InetAddress.getByName(host), targetPort))) {
                // Polls finishConnect up to 200 times at 50 ms, blocking the calling thread for
                // about 10 seconds at most.
                for (i in 0 until 200) { //Retry 200 times every 50milliSecond
                    Thread.sleep(50L)
                    if (targetSocketChannel.finishConnect()) {
                        return targetSocketChannel
                    }
                }
            } else {
                return targetSocketChannel
            }
        } catch (e: Exception) {
            // Both Exceptions and Errors are logged and fall through to closing the channel.
            logger.error("Exception:", e, true)
        } catch (e: Error) {
            logger.error("IOException:", e, true)
        }
        // Reached after a failure or a timeout; any error while closing is swallowed.
        runCatching { targetSocketChannel?.close() }
        return null
    }

    /**
     * Returns true when the request targets an HTTPS tunnel.
     */
    protected open fun isHttpsTarget(requestLine: String?, channel: ResponseChannel): Boolean {
        // By default only a CONNECT request counts as HTTPS; overrides may also inspect the
        // channel.
        return requestLine.isConnect()
    }

    /*
    * Returns :
    *           true - Handles output buffer write
    *           false - Not processed
    */
    fun handleRequestChannel(
        appSettings: AppSettings,
        rq: RequestChannel?,
        channelListener: ChannelHandler,
        urlUtils: UrlUtils, sslEngineFactory: SslEngineFactory,
        networkUtils: NetworkUtils2, context: Context
    ): Boolean {
        // Any exception from the connect or rewrite steps makes the result false.
        return try {
            rq?.let { requestChannel ->
                val isHandled = handleResponseChannel(appSettings, channelListener, requestChannel.requestLine, urlUtils, networkUtils, context, sslEngineFactory)
                // A true result from handleResponseChannel means creation failed, so this returns
                // false.
                if (isHandled) {
                    logger.info("Unable to create response channel", true)
                    return false
                }
                // With TLS, no data is forwarded here and the result is true. Without TLS, the
                // buffered request is sent now.
                if (isTlsEnabled(appSettings)) {
                    true
                } else {
                    logger.debug("Tls is disabled. Proceeding to handle app data")
                    connectToResponseChannel(channelListener, urlUtils, networkUtils, context)
                }
            } ?: run {
                logger.info("Request channel is null", true)
                return false
            }
        } catch (e: Exception) {
            logger.info("Got Exception :$e", true)
            false
        }
    }

    /**
     * @return true --> response channel could not be created
     *          false --> response channel available and connections made.
     */
    @Throws(IOException::class, CloneNotSupportedException::class, NoSuchAlgorithmException::class)
    private fun handleResponseChannel(
        appSettings: AppSettings,
        channelListener: ChannelHandler, requestLine: String?,
        urlUtils: UrlUtils, networkUtils: NetworkUtils2, context: Context, sslEngineFactory: SslEngineFactory
    ): Boolean {
        // Create response channel if it doesn't exist
        val isResponseChannelAvailable = channelListener.responseChannel != null
        // A missing channel is created. An existing one has its parse state updated before the
        // buffered data is forwarded.
        if (!isResponseChannelAvailable) {
            logger.debug("Creating new instance of ResponseChannel")
            return createResponseChannel(appSettings, channelListener, requestLine, urlUtils, networkUtils, context, sslEngineFactory)
        } else {
            logger.debug("ResponseChannel instance already exists.")
            channelListener.responseChannel?.updateParseState()
            return connectToResponseChannel(channelListener, urlUtils, networkUtils, context) //Handle data now
        }
    }


    fun connectToResponseChannel(
        channelListener: ChannelHandler, urlUtils: UrlUtils, networkUtils: NetworkUtils2, context: Context
    ): Boolean {
        // With no response channel, nothing is written and false is returned.
        var responseChan: ResponseChannel? = channelListener.responseChannel ?: run {
            logger.info("Response Channel is null", true)
            return false
        }

        // Requires the handler's requestChannel to be set; otherwise a NullPointerException is
        // thrown, which handleRequestChannel catches.
        val requestChan = channelListener.requestChannel!!
        val requestLine = requestChan.requestLine
        val requestBuf = requestChan.buffer
        requestBuf ?: run {
            logger.info("[${this::class.java.simpleName}][connectToResponseChannel] RequestChannel is null", true)
            throw NullPointerException("RequestChannel is null")
        }
        // Decodes the heap buffer's backing array as ASCII and keeps the first limit characters,
        // assuming the data starts at index 0.
        val reqbuf = String(requestBuf.array(), Charset.forName("ASCII")).substring(0, requestBuf.limit())
        // lines() splits on CRLF, LF or CR, so the trailing blank lines of the request become
        // empty elements.
        val headers = reqbuf.lines().toMutableList()
        val (xForwardedForHeader, forwardedHeader) = addForwardingHeaders(headers, networkUtils, context, requestLine)
        // Lines are rejoined with CRLF plus two more CRLFs. For ["GET / HTTP/1.1","Host:
        // a","",""], this yields the two header lines, then four CRLFs in a row.
        val updatedHeader = headers.joinToString("\r\n") + "\r\n\r\n"
        // The rewritten header overwrites the buffer and needs to fit within its capacity.
        requestBuf.clear()
        val headerBuf: ByteArray = updatedHeader.toByteArray()
        if (headerBuf.isNotEmpty()) {
            requestBuf.put(headerBuf)
        }
        requestBuf.flip()
        // After the flip, the limit is the header length; moving the position to that same value
        // leaves no remaining bytes.
        requestBuf.position(headerBuf.size)

        // On the HTTPS path, requestChan.buffer is the same object as requestBuf, so the rewritten
        // buffer is relayed.
        if (isHttpsTarget(requestLine, responseChan!!)) {
            requestChan.buffer?.run {
                responseChan!!.relay(this)
            } ?: run {
                logger.info("Request Channel is null", false)
                throw NullPointerException("Request Channel is null")
            }
        } else {

            //Append rest of the header and write the result to the response channel.

            val headerSb: StringBuffer = StringBuffer()
            headerSb.append(requestLine)
            headerSb.append(" ")
            // The URL is made absolute unless a subclass overrides shouldUseAbsoluteUrl to return
            // false.
            headerSb.append(if (shouldUseAbsoluteUrl()) urlUtils.toAbsoluteUrl(requestChan.getUrl()) else requestChan.getUrl())
            headerSb.append(' ')
            headerSb.append(requestChan.getVersion())
            headerSb.append("\r\n")
            // Headers come from the parsed map, so their order follows the map's iteration order.
            val map: MutableMap<String, String> = requestChan.headers
            for (key in map.keys) {
                headerSb.append(key)
                headerSb.append(": ")
                headerSb.append(map[key])
                headerSb.append("\r\n")
            }
            // The forwarding lines were inserted only into the local list, not into this map, so
            // they are appended here when they were added.
            if (xForwardedForHeader != null) {
                logger.debug("Adding XForwardedFor header")
                headerSb.append(xForwardedForHeader)
                headerSb.append("\r\n")
            } else {
                logger.debug("XForwardedFor header already present")
            }
            if (forwardedHeader != null) {
                logger.debug("Adding Forwarded header")
                headerSb.append(forwardedHeader)
                headerSb.append("\r\n")
            } else {
                logger.debug("Forwarded header already present")
            }

            // The blank line ends the header block; no body bytes are written on this path.
            headerSb.append("\r\n")
            val headerBuf1: ByteBuffer = ByteBuffer.wrap(headerSb.toString().toByteArray(Charsets.UTF_8))
            responseChan!!.write(headerBuf1, ProxySettings.proxyHost)
        }
        // True whenever both channels exist and no exception is thrown.
        return true
    }

    @Throws(CloneNotSupportedException::class)
    open fun onClose() {
    }

    /**
     * Disabled by default; subclasses decide from the settings.
     */
    open fun isEnabled(appSettings: AppSettings): Boolean {
        return false
    }

    open fun onSettingsChanged(appSettings: AppSettings) {}

    /**
     * A null host or a zero port makes createResponseChannel throw IllegalStateException.
     */
    abstract fun getHostAddress(appSettings: AppSettings): String?
    abstract fun getPort(appSettings: AppSettings): Int

    /**
     * Selects between the SslSocketChannel handshake and a plain selector registration when a
     * response channel is created.
     */
    abstract fun isTlsEnabled(appSettings: AppSettings): Boolean

}
