/*
 * Runs the client side of a SOCKS5 exchange on an upstream channel before relaying traffic: a
 * greeting, optional username/password sub-negotiation, then a CONNECT request for the host parsed
 * from the client's buffered request bytes. connectionStates records, per response channel, which
 * reply is expected next. processChannelData reads data and dispatches on that stage, and each
 * handler checks the reply's first two bytes, then either advances the stage or drops the
 * connection. onTunnelReady starts the sequence, and a successful CONNECT removes the stage so
 * later reads pass straight to the listener.
 */
package net.quaritor.surf.proxy

import androidx.annotation.VisibleForTesting
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import net.quaritor.surf.proxy.channel.ChannelListener
import net.quaritor.surf.proxy.channel.ChannelHandler
import net.quaritor.surf.proxy.channel.Channel
import net.quaritor.surf.proxy.channel.ResponseChannel
import app.util.isConnect
import app.util.parseRequestHost
import app.util.toHostAddressBytes
import app.util.trimZeros

class Socks5Proxy : AuthenticatingProxy(2) {
    /**
     * Holds only channels still negotiating; a missing entry means the channel is relaying or was
     * dropped, which isHttpsTarget and processChannelData rely on.
     */
    private val connectionStates: MutableMap<ResponseChannel, ProxyStage> = mutableMapOf()

    /**
     * Forgets the stage before reporting the disconnect, so a stale stage is never dispatched on a
     * later read of the same channel.
     */
    private fun dropRequest(listener: ChannelListener, channel: Channel) {
        connectionStates.remove(channel)
        listener.onDisconnected(channel)
    }

    /**
     * Throws IllegalStateException through error when either credential is null. For username "ab"
     * and password "xyz" the message is 1, 2, 'a', 'b', 3, 'x', 'y', 'z'.
     */
    private fun sendAuthentication(socketChannel: SocketChannel, channel: Channel): Boolean {
        val username = username?.toByteArray(Charsets.UTF_8)
            ?: run {
                logger.log("Username is null", true)
                error("Username is null")
            }
        val password = password?.toByteArray(Charsets.UTF_8)
            ?: run {
                logger.log("Password is null", true)
                error("Password is null")
            }

        // Username/password sub-negotiation: version 1, then length-prefixed username and password
        val header = byteArrayOf(1, username.size.toByte(), *username, password.size.toByte(), *password)

        handleData(channel, socketChannel, ByteBuffer.wrap(header))
        return true
    }

    /**
     * Sets the stage to HANDSHAKE before writing, so the proxy's reply is routed to
     * handleHandshakeResponse; the greeting offers exactly one method, for example 5, 1, 2 when
     * credentials are required.
     */
    private fun sendHandshake(socketChannel: SocketChannel, channel: ResponseChannel) {
        logger.info("Socks5 handshake started")
        connectionStates[channel] = ProxyStage.HANDSHAKE

        // 2 = username/password, 0 = no authentication
        val authByte: Byte = if (authenticationRequired) {
            2
        } else {
            0
        }
        // Send Socks5 handshake, version and auth method
        val response = byteArrayOf(5, 1, authByte)
        handleData(channel, socketChannel, ByteBuffer.wrap(response))
    }

    /**
     * A sub-negotiation reply of version 1 and status 0 means success. The stage must become
     * CONNECT before handleRequestBytes, which writes nothing in any other stage; the CONNECT
     * target comes from the client's still-buffered request.
     */
    private fun handleAuthResponse(buffer: ByteBuffer, channel: ResponseChannel, listener: ChannelListener, socketChannel: SocketChannel) {
        if (buffer[0] == 1.toByte() && buffer[1] == 0.toByte()) {
            // The listener is cast to ChannelHandler, so any other listener type throws
            // ClassCastException here.
            val requestChannel = (listener as ChannelHandler).requestChannel
            if (requestChannel == null) {
                logger.log("Request channel is null while authentication", true)
                dropRequest(listener, channel)
                return
            }

            val socketBuffer = requestChannel.buffer
            if (socketBuffer == null) {
                logger.log("Request channel socket buffer is null", true)
                dropRequest(listener, channel)
                return
            }

            connectionStates[channel] = ProxyStage.CONNECT
            // array() hands over the whole backing array, not only its filled part.
            val arrayBytes = socketBuffer.array()
            handleRequestBytes(channel, arrayBytes, socketChannel)
        } else {
            logger.log("Unexpected socks5 authentication response. Version: ${buffer[0]} Response: ${buffer[1]}", true)
            dropRequest(listener, channel)
        }
    }

    /**
     * Returns true when processChannelData should stop handling this read, and false when the
     * rewritten response buffer should go on to the listener. A 5, 0 reply removes the stage
     * entry, so later data on this channel is relayed without dispatch.
     */
    private fun handleConnectResponse(buffer: ByteBuffer, channel: ResponseChannel, listener: ChannelListener): Boolean {
        if (buffer[0] == 5.toByte() && buffer[1] == 0.toByte()) {
            logger.info("Socks5 CONNECT complete")
            connectionStates.remove(channel)
            channel.resetBuffer()

            val requestChannel = (listener as ChannelHandler).requestChannel
            if (requestChannel == null) {
                logger.log("Request channel is null while connect call", true)
                dropRequest(listener, channel)
                return true
            }

            val isConnect = requestChannel.requestLine.isConnect()

            // For a client CONNECT, the proxy's reply is discarded and writeConnectionEstablished
            // fills the reset buffer; returning false lets processChannelData pass that buffer to
            // the client through onReadable.
            if (isConnect) {
                channel.resetBuffer()
                writeConnectionEstablished(channel.buffer!!)
                return false
            }

            // For other requests, the client's buffered request, after trimZeros, is handed back
            // to the listener so it goes out over the opened tunnel.
            val socketBuffer = requestChannel.buffer!!
            socketBuffer.trimZeros(true)
            listener.onReadable(requestChannel)
            return true
        }
        logger.log("Unexpected socks5 connect response. Version: ${buffer[0]} Response: ${buffer[1]}", true)
        dropRequest(listener, channel)
        return true
    }

    /**
     * The proxy must answer version 5 and the same method offered in sendHandshake. With
     * credentials the next stage is AUTHENTICATION; without them it goes straight to CONNECT.
     */
    private fun handleHandshakeResponse(buffer: ByteBuffer, channel: ResponseChannel, listener: ChannelListener, socketChannel: SocketChannel) {
        if (buffer[0] == 5.toByte() && buffer[1] == (if (authenticationRequired) 2.toByte() else 0.toByte())) {
            logger.info("Socks5 handshake complete")
            val requestChannel = (listener as ChannelHandler).requestChannel
            if (requestChannel == null) {
                logger.log("Request channel is null while handshaking", true)
                dropRequest(listener, channel)
                return
            }

            val socketBuffer = requestChannel.buffer
            if (socketBuffer == null) {
                logger.log("Request channel socket buffer is null", true)
                dropRequest(listener, channel)
                return
            }

            if (authenticationRequired) {
                connectionStates[channel] = ProxyStage.AUTHENTICATION
                sendAuthentication(socketChannel, channel)
            } else {
                connectionStates[channel] = ProxyStage.CONNECT
                val arrayBytes = socketBuffer.array()
                handleRequestBytes(channel, arrayBytes, socketChannel)
            }
        } else {
            logger.log("Unexpected socks5 handshake response. Version: ${buffer[0]} Response: ${buffer[1]}", true)
            dropRequest(listener, channel)
        }
    }

    /**
     * Also serves as the general request-header hook, so calls outside the CONNECT stage return at
     * once. For the domain "example.com" (type 3, 11 bytes) on port 443, the request is 6 + 11 + 1
     * = 18 bytes, with header[4] = 11, the name at 5..15, and the port at 16 and 17.
     */
    override fun handleRequestBytes(channel: Channel, byteArray: ByteArray, socket: SocketChannel) {
        logger.info("Write header called. Connection state: ${connectionStates[channel]}")
        if (connectionStates[channel] != ProxyStage.CONNECT) return

        val (host, port) = parseRequestHost(byteArray)

        val (addressBytes, addressTypeValue) = toHostAddressBytes(host)
        val addressType = addressTypeValue.toByte()

        // Version 5, command CONNECT, reserved, address type, address, port; a domain name (type 3) is length-prefixed
        val header = ByteArray(6 + addressBytes.size + if (addressType == 3.toByte()) 1 else 0)
        header[0] = 5
        header[1] = 1
        header[2] = 0
        header[3] = addressType
        val delta = if (addressType == 3.toByte()) {
            header[4] = addressBytes.size.toByte()
            1
        } else {
            0
        }
        addressBytes.copyInto(header, 4 + delta)
        // The port is big-endian: 443 becomes 1 (443 shr 8) followed by 187 (443 and 0xFF).
        header[addressBytes.size + 4 + delta] = (port shr 8).toByte()
        header[addressBytes.size + 5 + delta] = (port and 0xFF).toByte()
        val buffer = ByteBuffer.wrap(header)
        handleData(channel, socket, buffer)
    }

    @VisibleForTesting
    fun setConnectionState(channel: ResponseChannel, connectionState: ProxyStage) {
        connectionStates[channel] = connectionState
    }

    @VisibleForTesting
    fun matches(host: String?, channel: ResponseChannel): Boolean = isHttpsTarget(host, channel)

    /**
     * Called once the upstream socket is ready; a null socket throws IllegalArgumentException,
     * otherwise negotiation begins with the greeting.
     */
    override fun onTunnelReady(socketChannel: SocketChannel?, channel: ResponseChannel) {
        if (socketChannel == null) {
            logger.log("Socket channel is null", true)
            throw IllegalArgumentException("Socket channel is null")
        }

        sendHandshake(socketChannel, channel)
    }

    /**
     * Also reports true for any channel whose SOCKS5 negotiation is still in progress.
     */
    override fun isHttpsTarget(host: String?, channel: ResponseChannel): Boolean {
        return super.isHttpsTarget(host, channel) || connectionStates[channel] != null
    }

    /**
     * Request-side reads go to readHeaders when they returned data. Response-side reads with a
     * recorded stage and at least two bytes go to that stage's handler; HANDSHAKE and
     * AUTHENTICATION always stop there, and CONNECT stops unless its handler returns false.
     */
    override fun processChannelData(socket: SocketChannel, socketBuffer: ByteBuffer, channel: Channel, listener: ChannelListener) {
        val buffer = readFromSocket(channel, socket, socketBuffer)
        val remaining = buffer?.remaining() ?: 0
        if (channel.isRequest) {
            if (remaining > 0) {
                readHeaders(channel, listener)
            }
        } else {
            val buffer = channel.buffer ?: run {
                logger.log("Socket buffer is null", true)
                dropRequest(listener, channel)
                return
            }
            // Only non-request channels reach this line, and the cast assumes each of them is a
            // ResponseChannel.
            val current = connectionStates[channel as ResponseChannel]
            // With fewer than two bytes there is no reply to check, so such reads fall through to
            // the generic handling below.
            if (current != null && buffer.limit() >= 2) {
                logger.info("Current Socks5 connection state ${current.name}")
                when (current) {
                    ProxyStage.HANDSHAKE -> {
                        handleHandshakeResponse(buffer, channel, listener, socket)
                        return
                    }

                    ProxyStage.AUTHENTICATION -> {
                        handleAuthResponse(buffer, channel, listener, socket)
                        return
                    }

                    ProxyStage.CONNECT -> {
                        if (handleConnectResponse(buffer, channel, listener)) return
                    }
                }
            }
        }
        // remaining counts this read only; a null or empty read ends the connection.
        if (remaining > 0) {
            listener.onReadable(channel)
        } else {
            dropRequest(listener, channel)
        }
    }
}
