/*
 * Upstream side of a proxied connection. It keeps the response start line and an optional
 * SslSocketChannel, whose engine ChannelHandler shuts down in closeChannels. relay passes received
 * bytes to the proxy together with this channel's socket.
 */
package net.quaritor.surf.proxy.channel

import java.nio.ByteBuffer
import java.nio.charset.Charset
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.proxy.ProxyType
import ssl.SslSocketChannel

class ResponseChannel @Throws(CloneNotSupportedException::class) constructor(proxyType: ProxyType) : Channel(proxyType) {

    private var url: String? = null

    private var startLine: String? = null

    internal var sslConnection: SslSocketChannel? = null

    private val logger3: Logger = LoggerHolder.getLogger()

    override fun setStartLine(startLine: String?) {
        this.startLine = startLine
    }

    /**
     * Decodes the whole backing array as ASCII and keeps the characters up to the buffer's limit,
     * then encodes them back to bytes. The bytes are passed on only while the socket is open.
     * Every exception, including a missing socket, is logged, not thrown.
     */
    fun relay(buffer: ByteBuffer) {
        try {
            val sock = this.socketChannel
            if (sock == null) {
                throw NullPointerException("Socket is null")
            }
            val finalLine = String(buffer.array(), Charset.forName("ASCII"))
            val processedLine = finalLine.substring(0, buffer.limit())
            val processedRequest = processedLine.toByteArray()
            if (sock.isOpen) {
                proxy.handleRequestBytes(this, processedRequest, sock)
            }
        } catch (ex: Exception) {
            logger3.error("Exception:", ex, true)
        }
    }

    override fun getStartLine(): String? {
        return startLine
    }

    override fun getUrl(): String? {
        return url
    }

    override val isRequest: Boolean
        get() = false
}
