/*
 * Drives a proxied connection on the shared TcpListenServer selector, moving data between the
 * client-facing request channel and the upstream response channel. handleKey is the entry point
 * for selected keys. It either accepts a new socket or calls read on the channel that owns the
 * key, and the channels then call back into this handler as their listener. The handler holds at
 * most one request channel and one response channel at a time, and closeChannels closes both. The
 * Proxy that handles requests is fixed at construction from the configured network type.
 */
package net.quaritor.surf.proxy.channel

import android.content.Context
import com.google.inject.Inject
import java.io.IOException
import java.net.URISyntaxException
import java.nio.ByteBuffer
import java.nio.channels.SelectionKey
import java.nio.channels.ServerSocketChannel
import java.nio.charset.Charset
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.proxy.Proxy
import net.quaritor.surf.proxy.ProxyType
import net.quaritor.surf.proxy.TcpListenServer
import net.quaritor.surf.utils.NetworkUtils2
import net.quaritor.surf.utils.ProxySettings
import net.quaritor.surf.utils.UrlUtils
import ssl.SslEngineFactory

class ChannelHandler @Inject constructor(private val appSettings: AppSettings, private val urlUtils: UrlUtils,
                                         private val sslEngineFactory: SslEngineFactory, private val networkUtils: NetworkUtils2,
                                         private val context: Context) : ChannelListener {

    private val logger: Logger
    private val proxyType: ProxyType
    private val proxy:Proxy

    var requestChannel: RequestChannel? = null
    var responseChannel: ResponseChannel? = null


    /**
     * Accepts the pending socket on the listening channel, and closes it at once when the proxy is
     * disabled. Otherwise the socket is made non-blocking, which register requires, and is
     * registered for reads with this handler as its attachment. Any failure is logged, not thrown.
     */
    private fun acceptConnection(key: SelectionKey) {
        try {
            val socket = (key.channel() as ServerSocketChannel).accept()
            if(!ProxySettings.proxyEnabled) {
                socket.close()
                return
            }
            val channel = RequestChannel(proxyType)
            channel.listener = this
            channel.socketChannel = socket
            socket.configureBlocking(false)
            channel.selectionKey = socket.register(TcpListenServer.selector, SelectionKey.OP_READ, this)
            requestChannel = channel
        } catch (e: Exception) {
            logger.error("Exception:", e, true)
        }
    }

    override fun onConnected(channel: Channel) {
    }

    override fun onDisconnected(channel: Channel) {
        closeChannels()
    }

    /**
     * Request data goes to the proxy to be written upstream. Response data is copied to the client
     * only while the channel is not ready, and its buffer is then reset so the next read starts
     * empty. If the other channel is absent, the data is ignored.
     */
    override fun onReadable(channel: Channel) {
        val buffer = channel.buffer
        if (buffer == null) {
            this.logger.log("Error " + "Socket buffer is null", true)
            throw NullPointerException("Socket buffer is null")
        } else {
            if (channel.isRequest && this.responseChannel != null) {
                proxy.writeToChannel(this.responseChannel!!, buffer)
            } else if (!channel.isRequest && this.requestChannel != null) {
                if (!channel.isReady) {
                    (this.requestChannel as RequestChannel).write(buffer, "")
                }
                channel.resetBuffer()
            }
        }
    }

    /**
     * For the request side, the proxy handles the channel, and a false result closes both
     * channels. For the response side, the start line and the headers are rebuilt into wire form.
     * For example, start line "HTTP/1.1 200 OK" with Content-Length 5 gives "HTTP/1.1 200
     * OK\r\nContent-Length: 5\r\n\r\n".
     */
    override fun onWritable(channel: Channel) {
        if (channel.isRequest) {
            if (!proxy.handleRequestChannel(appSettings, channel as RequestChannel, this, urlUtils, sslEngineFactory, networkUtils, context)) {
                closeChannels()
            }

        } else {
            val headerBuffer = StringBuffer()
            val newline = "\r\n"
            headerBuffer.append(channel.getStartLine()).append(newline)
            for ((keyRsp, valueRsp) in channel.headers) {
                headerBuffer.append(keyRsp).append(": ").append(valueRsp).append(newline)
            }
            headerBuffer.append(newline)


            // Kotlin's toByteArray encodes the header text as UTF-8.
            val headerBytes = headerBuffer.toString().toByteArray()
            val byteBuffer = ByteBuffer.wrap(headerBytes)
            if (!channel.isReady) {


                try {
                    val s = String(byteBuffer.array(), Charset.forName("ASCII"))
                    logger.log("Exception: $s", true)
                } catch (ex: Exception) {
                    logger.error("Exception:", ex, true)
                }

                // The rebuilt header is sent only when the channel is not ready, and a missing
                // request channel at that point ends the call with an exception.
                if (this.requestChannel == null) {
                    logger.log("Error " + "Request Channel is null", true)
                    throw NullPointerException("Request Channel is null")
                } else {
                    (this.requestChannel as RequestChannel).write(byteBuffer, "")
                }
            }
            channel.resetBuffer()
        }
    }

    /**
     * Closes whichever channels exist, and also shuts the SSL engine when the response channel has
     * a TLS connection. The references stay set after closing.
     */
    fun closeChannels() {
        if (this.requestChannel != null) {
            this.requestChannel!!.close()
        }
        if (this.responseChannel != null) {
            this.responseChannel!!.close()
            if (this.responseChannel!!.sslConnection != null) {
                this.responseChannel!!.sslConnection!!.closeSslEngine()
            }
        }
    }

    /**
     * Routes one selected key. An invalid key closes both channels, and an acceptable key starts a
     * new connection. Any other key is compared with the request channel's key first and then with
     * the response channel's key. After a response read, the request channel updates its parse
     * state. A null key, or a key that matches neither channel, is ignored.
     */
    @Throws(IOException::class, URISyntaxException::class)
    fun handleKey(key: SelectionKey?) {
        if (key != null) {
            if (!key.isValid) {
                closeChannels()
                return
            }
            if (key.isAcceptable) {
                acceptConnection(key)
                return
            }
            if (this.requestChannel != null) {
                val requestChannel = this.requestChannel
                if (key == requestChannel!!.selectionKey) {
                    requestChannel.read()
                    return
                }
            }
            if (this.responseChannel != null) {
                val rsaChannel = this.responseChannel
                if (key == rsaChannel!!.selectionKey) {
                    rsaChannel.read()
                    if (this.requestChannel != null) {
                        requestChannel!!.updateParseState()
                    }
                }
            }
        }
    }

    /**
     * The logger, network type and proxy are read once here, so a later settings change does not
     * affect an existing handler.
     */
    init {
        this.logger = LoggerHolder.getLogger()
        this.proxyType = appSettings.config.networkType
        this.proxy = proxyType.proxy

    }

    companion object {

        const val CRLF = "\r\n"
    }
}
