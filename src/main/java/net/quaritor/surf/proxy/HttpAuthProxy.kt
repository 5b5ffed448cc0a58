/*
 * Rewrites outgoing request text, inserts a Basic Proxy-Authorization header when authentication
 * is required, and forwards the result through handleData. processChannelData reads a response and
 * sends the channel to readHeaders, onReadable or onDisconnected depending on whether data
 * arrived.
 */
package net.quaritor.surf.proxy

import android.util.Base64
import net.quaritor.surf.proxy.channel.Channel
import net.quaritor.surf.proxy.channel.ChannelListener
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import kotlin.text.Charsets.UTF_8

class HttpAuthProxy : AuthenticatingProxy(1) {

    override fun handleRequestBytes(channel: Channel, byteArray: ByteArray, socket: SocketChannel) {
        val bytesAsString = String(byteArray, UTF_8)
        // lines() splits on CRLF, LF or CR, so mixed line endings all become CRLF when joined.
        val lines = bytesAsString.lines().toMutableList()

        if (authenticationRequired) {
            logger.info("Authentication required")
            if (username == null) {
                logger.error("Username is null")
                throw IllegalStateException("Username is null")
            }
            if (password == null) {
                logger.error("Password is null")
                throw IllegalStateException("Password is null")
            }
            // Credentials are username:password in UTF-8 and base64 encoded without line wraps.
            val creds = "$username:$password".toByteArray(UTF_8)
            val encodedCreds = Base64.encodeToString(creds, Base64.NO_WRAP)
            // Right after the request line, so it stays inside the header block.
            lines.add(1, "$AUTH_HEADER_PREFIX$encodedCreds")
        } else {
            logger.info("Authentication not required")
        }
        // Trimming removes trailing blank lines, then exactly one CRLF CRLF ends the header block.
        val request = lines.joinToString("\r\n").trim { it <= ' ' } + ("\r\n" + "\r\n")
        val reqBytes = request.toByteArray(UTF_8)
        val reqBytesBuffer = ByteBuffer.wrap(reqBytes)
        handleData(channel, socket, reqBytesBuffer)
    }

    @Throws(IOException::class)
    override fun processChannelData(socket: SocketChannel, socketBuffer: ByteBuffer, channel: Channel, listener: ChannelListener) {
        val byteBuffer = readFromSocket(channel, socket, socketBuffer)
        val remaining = byteBuffer?.remaining() ?: 0
        // A request channel that reads nothing is disconnected at once. When data arrives,
        // readHeaders runs and onReadable still fires below.
        if (channel.isRequest) {
            if (remaining > 0) {
                readHeaders(channel, listener)
            } else {
                listener.onDisconnected(channel)
                return
            }
        }
        if (remaining > 0) {
            listener.onReadable(channel)
        } else {
            listener.onDisconnected(channel)
        }
    }
    companion object {
        private const val AUTH_HEADER_PREFIX = "Proxy-Authorization: Basic "
    }
}
