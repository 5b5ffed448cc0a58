package ssl

import android.content.Context
import androidx.annotation.VisibleForTesting
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import javax.net.ssl.SSLEngine
import javax.net.ssl.SSLEngineResult
import javax.net.ssl.SSLException
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.proxy.Proxy
import net.quaritor.surf.proxy.TcpListenServer
import net.quaritor.surf.proxy.channel.ChannelHandler
import net.quaritor.surf.utils.NetworkUtils2
import net.quaritor.surf.utils.UrlUtils

/**
 * Manages a secure (SSL/TLS) socket channel using an `SSLEngine`.
 * Handles handshake completion and encrypted data read/write operations.
 */
@Suppress("LongParameterList")
internal class SslSocketChannel(
    private val channelListener: ChannelHandler,
    private val socketChannel: SocketChannel,
    private val proxy: Proxy,
    private val urlUtils: UrlUtils,
    private val networkUtils: NetworkUtils2,
    private val context: Context,
    private val appSettings: AppSettings,
    sslEngineFactory: SslEngineFactory,
    hostAddress: String?,
    port: Int,
) {

    private val logger: Logger = LoggerHolder.getLogger()
    private val sslEngine: SSLEngine
    private var netInBuffer: ByteBuffer  // for encrypted input
    private var netOutBuffer: ByteBuffer // for encrypted output
    private var appBuffer: ByteBuffer    // for decrypted application data
    private var handshakeDone = false

    /**
     * Order matters. Buffer sizes come from the engine's session, and the handshake is started
     * before the socket is registered, so the first read event finds the engine in a handshaking
     * state.
     */
    init {
        // Fail fast if hostAddress is missing
        if (hostAddress == null) {
            logger.error("Host address is null", true)
            throw IllegalStateException("Host address is null")
        }

        sslEngine = sslEngineFactory.createClientEngine(hostAddress, port)
        // packetBufferSize is the largest encrypted record the session can produce, so one full
        // record fits in each network buffer.
        netInBuffer = ByteBuffer.allocate(sslEngine.session.packetBufferSize)
        netOutBuffer = ByteBuffer.allocate(sslEngine.session.packetBufferSize)
        appBuffer = ByteBuffer.allocate(sslEngine.session.applicationBufferSize)

        logger.info("SSL Handshake initiated")
        sslEngine.beginHandshake()

        // The attachment is this object, so the selector routes events to handleKey until
        // onHandshakeComplete registers again with a different attachment.
        val selectionKey = socketChannel.register(TcpListenServer.selector, SelectionKey.OP_READ, this)
        // Without a response channel the handshake has nowhere to report. The socket is torn down
        // and construction fails.
        channelListener.responseChannel?.apply {
            sslConnection = this@SslSocketChannel
            this.selectionKey = selectionKey
        } ?: run {
            logger.error("Response channel is null", true)
            closeChannel()
            throw IllegalStateException("Response channel is null")
        }
    }

    /**
     * Errors during disconnect are logged and swallowed, so callers on error paths never get a
     * second exception. Does nothing when there is no response channel.
     */
    private fun closeChannel() {
        try {
            channelListener.responseChannel?.let(channelListener::onDisconnected)
        } catch (e: Exception) {
            logger.error("Got exception while closing.", e, true)
        }
    }

    /**
     * Processes the SSL/TLS handshake unwrap phase.
     *
     * - Reads encrypted data from the socket channel
     * - Unwraps it using SSLEngine
     * - Continues handshake, completes it, or handles underflow conditions
     *
     * Also handles SSL exceptions and closes the channel on failure.
     */
    private fun unwrapHandshake() {
        try {
            // A negative count means the peer closed the stream; zero just means nothing new
            // arrived yet.
            if (socketChannel.read(netInBuffer) < 0) {
                logger.warn("End of stream reached during handshake", true)
                return closeChannel()
            }

            // Flip so unwrap reads what was received. Compact afterwards so a partial record stays
            // at the front and the next read appends to it.
            netInBuffer.flip()
            val result = sslEngine.unwrap(netInBuffer, appBuffer)
            logger.info("Handshake unwrap result: ${result.status}")
            netInBuffer.compact()

            when (result.status) {
                SSLEngineResult.Status.OK -> doHandshakeStep()
                // The record is incomplete. The buffer grows only when it has less than one packet
                // of free space, and the rest arrives on a later read event.
                SSLEngineResult.Status.BUFFER_UNDERFLOW -> netInBuffer =
                    expandBuffer(netInBuffer, sslEngine.session.packetBufferSize)

                SSLEngineResult.Status.CLOSED -> closeChannel()
                else -> {
                    logger.error("Unexpected status during unwrap: ${result.status}", true)
                    closeChannel()
                }
            }
        } catch (e: SSLException) {
            logger.error("SSL unwrap error: $e", true)
            closeChannel()
        }
    }

    /**
     * Processes the SSL/TLS handshake wrap phase.
     *
     * - Wraps an empty buffer using SSLEngine
     * - Writes the resulting encrypted data to the socket channel
     * - Continues handshake, completes it, or closes on failure
     *
     * Also handles SSL exceptions and closes the channel on failure.
     */
    private fun wrapHandshake() {
        // The previous output was fully written, so it is safe to reuse the buffer.
        netOutBuffer.clear()
        try {
            // Handshake messages carry no application data, so an empty source is enough for the
            // engine to emit them.
            val result = sslEngine.wrap(ByteBuffer.allocate(0), netOutBuffer)
            logger.info("Handshake wrap result: ${result.status}")

            when (result.status) {
                SSLEngineResult.Status.OK -> {
                    netOutBuffer.flip()
                    // A non-blocking write may accept only part of the bytes, so this loops until
                    // all of them are sent.
                    while (netOutBuffer.hasRemaining()) socketChannel.write(netOutBuffer)
                    doHandshakeStep()
                }
                SSLEngineResult.Status.CLOSED -> closeChannel()
                else -> {
                    logger.debug("Unexpected status during wrap: ${result.status}, true")
                    closeChannel()
                }
            }
        } catch (e: SSLException) {
            logger.error("SSL wrap error: $e", true)
            closeChannel()
        }
    }

    /**
     * Expects the buffer in write mode. For example, capacity 1000, position 900 and size 1000
     * give a new 2000-byte buffer holding those 900 bytes, still in write mode. With enough room,
     * the same buffer is returned.
     */
    private fun expandBuffer(buffer: ByteBuffer, size: Int) =
        if (buffer.remaining() < size)
            ByteBuffer.allocate(buffer.capacity() + size).apply {
                buffer.flip()
                put(buffer)
            } else buffer

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun ensureCapacity(oldBuffer: ByteBuffer, size: Int): ByteBuffer {
        return expandBuffer(oldBuffer, size)
    }

    /**
     * Reads absolute indices 0..4, so the record must start at index 0, as it does after flip. The
     * position does not move. Bytes 17 03 03 00 20 give type 23 and length 32, so this returns 37,
     * the header plus the body. Types 20..23 are the TLS record content types, and 0x0303 is the
     * record version TLS 1.2 uses and TLS 1.3 keeps. Otherwise returns -1.
     */
    private fun parseTlsHeader(buffer: ByteBuffer): Int {
        if (buffer.remaining() < HEADER_LENGTH) return -1
        val type = buffer[0].toInt() and BYTE_MASK
        val version = ((buffer[1].toInt() and BYTE_MASK) shl 8) or (buffer[2].toInt() and BYTE_MASK)
        val length = ((buffer[3].toInt() and BYTE_MASK) shl 8) or (buffer[4].toInt() and BYTE_MASK)

        if (type !in CONTENT_TYPE_RANGE || version != TLS_VERSION) {
            logger.error("Invalid TLS header. Type: $type, Version: $version", true)
            return -1
        }

        return length + HEADER_LENGTH
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun parseRecordLength(buffer: ByteBuffer): Int = parseTlsHeader(buffer)

    private fun onHandshakeComplete() {
        logger.info("SSL Handshake complete")
        handshakeDone = true

        try {
            // Registering an already registered channel updates its key. Later events now go to
            // channelListener instead of handleKey.
            val selectionKey = socketChannel.register(TcpListenServer.selector, SelectionKey.OP_READ, channelListener)
            val responseChannel = channelListener.responseChannel ?: run {
                logger.error("Response channel is null", true)
                closeChannel()
                throw IllegalStateException("Response channel is null")
            }
            responseChannel.selectionKey = selectionKey

            if (proxy.shouldInterceptRequest(appSettings)) {
                proxy.authenticationRequired = true
                proxy.onSettingsChanged(appSettings)
            }

            proxy.onTunnelReady(socketChannel, responseChannel)

            proxy.connectToResponseChannel(channelListener, urlUtils, networkUtils, context)

        } catch (e: Exception) {
            logger.error("Error post-handshake: $e", true)
            closeChannel()
        }
    }

    /**
     * FINISHED and NOT_HANDSHAKING both end the handshake. NEED_TASK runs the engine's delegated
     * tasks and continues. Any other status is only logged and the step ends there.
     */
    fun doHandshakeStep() = when (sslEngine.handshakeStatus) {
        SSLEngineResult.HandshakeStatus.NEED_WRAP -> wrapHandshake()
        SSLEngineResult.HandshakeStatus.NEED_UNWRAP -> unwrapHandshake()
        SSLEngineResult.HandshakeStatus.NEED_TASK -> runDelegatedTasks()
        SSLEngineResult.HandshakeStatus.FINISHED, SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING -> onHandshakeComplete()
        else -> logger.info("Handshake status: ${sslEngine.handshakeStatus}")
    }

    private fun runDelegatedTasks() {
        var task = sslEngine.delegatedTask
        while (task != null) {
            task.run()
            task = sslEngine.delegatedTask
        }
        doHandshakeStep()
    }

    /**
     * Handles I/O operations based on the given selection key.
     *
     * - If the channel is valid and handshake is not complete, progresses the SSL handshake.
     * - Otherwise, reads decrypted application data from the SSL engine.
     *
     * @param key The selection key representing the channel's readiness.
     *            A null or invalid key will close the channel.
     */
    fun handleKey(key: SelectionKey?) {
        if (key == null || !key.isValid) {
            logger.error("Invalid selection key. Closing channel.", true)
            return closeChannel()
        }

        if (handshakeDone) readAppData() else doHandshakeStep()
    }

    /**
     * Returns true at end of stream, with appData flipped so the caller can hand it back readable.
     * Returns false once the 5-byte header is in, or after TIMEOUT_MS.
     */
    private fun readTlsHeader(buffer: ByteBuffer, appData: ByteBuffer): Boolean {
        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        while (buffer.position() < HEADER_LENGTH && System.currentTimeMillis() < deadline) {
            if (socketChannel.read(buffer) < 0) {
                appData.flip()
                return true
            }
        }
        return false
    }

    /**
     * The buffer arrives flipped. Compact before each read and flip after it, so it stays readable
     * from the record start. recordLength includes the header.
     */
    private fun readTlsRecord(buffer: ByteBuffer, appData: ByteBuffer, recordLength: Int): Boolean {
        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        while (buffer.remaining() < recordLength && System.currentTimeMillis() < deadline) {
            buffer.compact()
            if (socketChannel.read(buffer) < 0) {
                appData.flip()
                return true
            }
            buffer.flip()
        }
        return false
    }

    /**
     * The result is left in write mode, with position equal to the number of decrypted bytes, also
     * when the stream ends or the engine is closed. It is flipped only for a null status. The
     * caller relies on this.
     */
    private fun unwrapAppData(buffer: ByteBuffer, appData: ByteBuffer): ByteBuffer {
        var dst = appData
        while (buffer.hasRemaining()) {
            val unwrapResult = try {
                sslEngine.unwrap(buffer, dst)
            } catch (e: SSLException) {
                logger.error("Error during unwrap TLS packet.", e, true)
                throw SSLException("Unwrap error: ${e.message}", e)
            }
            when (unwrapResult.status) {
                SSLEngineResult.Status.OK -> {
                    // Successfully unwrapped data, continue processing
                }
                SSLEngineResult.Status.BUFFER_UNDERFLOW -> {
                    buffer.compact()
                    if (socketChannel.read(buffer) < 0) {
                        return dst
                    }
                    buffer.flip()
                }
                SSLEngineResult.Status.BUFFER_OVERFLOW -> {
                    // For example, 16384 bytes become 32768, and the bytes already decrypted are
                    // kept.
                    val newDst = ByteBuffer.allocate(dst.capacity() * 2)
                    dst.flip()
                    newDst.put(dst)
                    dst = newDst
                }
                SSLEngineResult.Status.CLOSED -> {
                    return dst
                }
                // The engine's status is a platform type, so this branch keeps the when
                // exhaustive.
                null -> {
                    dst.flip()
                    return dst
                }
            }
        }
        return dst
    }

    fun readAppData(): ByteBuffer {
        val buffer = ByteBuffer.allocate(sslEngine.session.packetBufferSize)
        var appData = ByteBuffer.allocate(sslEngine.session.applicationBufferSize)

        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            if (readTlsHeader(buffer, appData)) return appData
            buffer.flip()
            val recordLength = parseTlsHeader(buffer)
            if (recordLength == -1) {
                logger.error("Invalid TLS packet header.", true)
                throw SSLException("Invalid TLS packet header.")
            }
            if (readTlsRecord(buffer, appData, recordLength)) return appData
            appData = unwrapAppData(buffer, appData)
            buffer.compact()
            // A record may decrypt to nothing, such as a post-handshake message. In that case the
            // loop moves on to the next record.
            if (appData.position() > 0) {
                appData.flip()
                return appData
            }
        }

        // Reached only when TIMEOUT_MS passes without any decrypted data.
        closeChannel()
        throw IOException("Can not read application data")
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun setBuffers(netInBuffer: ByteBuffer, netOutBuffer: ByteBuffer, appBuffer: ByteBuffer) {
        this.netInBuffer = netInBuffer
        this.netOutBuffer = netOutBuffer
        this.appBuffer = appBuffer
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun setHandshakeDone(done: Boolean) {
        handshakeDone = done
    }

    /**
     * Writes application data over a secure (SSL/TLS) connection.
     *
     * - Wraps the input data using the SSLEngine
     * - Sends the encrypted data over the underlying socket channel
     * - Ensures the data is fully written to the channel
     *
     * @param appData The application data to encrypt and send.
     * @throws IOException If wrapping fails or the channel cannot be written to.
     */
    fun writeAppData(appData: ByteBuffer) {
        // Each wrap emits at most one record. Any status other than OK, such as overflow or
        // closed, ends the write with an IOException.
        val buffer = ByteBuffer.allocate(sslEngine.session.packetBufferSize)
        while (appData.hasRemaining()) {
            buffer.clear()
            val wrapResult = sslEngine.wrap(appData, buffer)
            logger.info("App data wrap result: ${wrapResult.status}")
            if (wrapResult.status != SSLEngineResult.Status.OK) {
                "Failed to wrap application data. Status ${wrapResult.status}".run {
                    logger.error(this, true)

                    throw IOException(this)
                }
            }
            buffer.flip()
            while (buffer.hasRemaining()) socketChannel.write(buffer)
        }
    }

    /**
     * closeOutbound comes first so the engine queues its close_notify. closeInbound throws if the
     * peer's close_notify never arrived, and that is only logged.
     */
    fun closeSslEngine() {
        sslEngine.run {
            closeOutbound()
            try {
                if (!isInboundDone) closeInbound()
            } catch (e: SSLException) {
                logger.error("Error while closing inbound", true)
            }
        }
    }


    companion object {
        /**
         * The header is 1 byte of content type, 2 bytes of version and 2 bytes of length.
         */
        private const val HEADER_LENGTH = 5
        private const val TLS_VERSION = 0x0303
        private const val BUFFER_ALIGN = 8
        private const val BYTE_MASK = 0xFF
        private val CONTENT_TYPE_RANGE = 20..23
        /**
         * This limit applies separately to each waiting loop.
         */
        private const val TIMEOUT_MS = 20000L
        private const val MAX_IDLE_ROUNDS = 2
    }
}
