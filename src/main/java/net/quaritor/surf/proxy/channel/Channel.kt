/*
 * Holds one end of a connection handled by the Proxy: the SocketChannel, its SelectionKey, a
 * lazily allocated 4096-byte socket buffer, and the HTTP text parsed from that buffer. read()
 * hands the socket, the buffer, this channel and its listener to proxy.processChannelData, and
 * write() passes outgoing bytes to proxy.handleDataWithToken. readLine takes one line at a time
 * out of the buffer through a growable char array, and parseHeaderLine files "Name: value" lines
 * into headers. parseState records which part of the message comes next; updateParseState resets
 * it and clears the headers. Subclasses supply the start line, the URL and whether the channel
 * carries a request.
 */
package net.quaritor.surf.proxy.channel

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import java.io.IOException
import java.net.URISyntaxException
import java.nio.ByteBuffer
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.LinkedHashMap
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.proxy.HttpMessagePart
import net.quaritor.surf.proxy.Proxy
import net.quaritor.surf.proxy.ProxyType
import net.quaritor.surf.proxy.RequestLine
import app.util.isConnect

/**
 * The init block is last in the class, so it runs after every property initializer and can rely on
 * proxy, headers and lineChars already existing.
 */
abstract class Channel @Throws(CloneNotSupportedException::class) constructor(proxyType: ProxyType) {
    /**
     * Fixed for the channel's life; every read and write goes through this Proxy.
     */
    val proxy: Proxy = proxyType.proxy

    // Listener to listen channel changes
    var listener: ChannelListener? = null
        get() = field
        set(listener) {
            field = listener
        }

    // Target of the request
    protected var target: RequestLine? = null

    // Parsed header fields
    val headers = LinkedHashMap<String, String>()

    /**
     * Only subclasses set this. updateParseState reads it to choose between tunneled content and a
     * status line.
     */
    var requestLine: String? = null
        get() = field
        protected set
    /**
     * Has a public setter, so the code that parses the message can move it forward.
     */
    var parseState: HttpMessagePart? = null
        get() = field
    var selectionKey: SelectionKey? = null
        get() = field
        set(selectionKey) {
            field = selectionKey
        }
    var socketChannel: SocketChannel? = null
        get() = field
        set(socketChannel) {
            field = socketChannel
        }

    // Socket buffer, allocated lazily by ensureBuffer()
    var buffer: ByteBuffer? = null
        get() = field
        set(buffer) {
            field = buffer
        }
    /**
     * Collects the characters of the current line. It starts at 1024 chars and doubles whenever a
     * line fills it.
     */
    private var lineChars = CharArray(CHAR_BUFFER_SIZE)
    /**
     * Counts the chars of lineChars in use. It returns to 0 after every line readLine returns.
     */
    private var charCount = 0
    var isReady: Boolean = false
        get() = field
        set(ready) {
            field = ready
        }
    var isFinished: Boolean = false
        get() = field
        set(finished) {
            field = finished
        }
    var isActive = true

    /**
     * Assigned in init from LoggerHolder.
     */
    private val logger: Logger

    /**
     * Allocates the 4096-byte buffer on first use and returns the same buffer afterwards. Only
     * read() calls this, so readLine throws if it runs before any read() and before the buffer is
     * assigned directly.
     */
    private fun ensureBuffer(): ByteBuffer {
        if (this.buffer == null) {
            this.buffer = ByteBuffer.allocate(BUFFER_SIZE)
        }
        return this.buffer!!
    }

    /**
     * A null socket throws NullPointerException after logging, and the exception escapes because
     * the catch only takes IOException. An IOException from the proxy is logged and not rethrown,
     * so the caller does not see it.
     */
    fun write(byteBuffer: ByteBuffer, token: String) {
        try {
            val socket = this.socketChannel
            if (socket == null) {
                this.logger.log("[" + this.javaClass.simpleName + "][write] Socket is null", false)
                throw NullPointerException("Socket is null")
            } else {
                this.proxy.handleDataWithToken(this, socket, byteBuffer, token)
            }
        } catch (e: IOException) {
            this.logger.error("IOException:", e, true)
        }
    }

    abstract fun getStartLine(): String?

    abstract fun setStartLine(startLine: String?)

    abstract fun getUrl(): String?

    abstract val isRequest: Boolean

    /**
     * Splits at the first colon only. "Accept: text/html" gives the key "Accept" and the value
     * "text/html", and "X: a:b" gives the value "a:b". A line with no colon, or with the colon at
     * index 0, is skipped, and so is a line whose value is blank.
     */
    fun parseHeaderLine(originalHeaderString: String) {
        if (!TextUtils.isEmpty(originalHeaderString)) {

            val separatorIndex = originalHeaderString.indexOf(':')
            if (separatorIndex > 0) {

                // trim { it <= ' ' } strips spaces and control characters at both ends, the same
                // set Java's String.trim removes.
                val tokens = originalHeaderString.substring(separatorIndex + 1).trim { it <= ' ' }
                val keys = originalHeaderString.substring(0, separatorIndex)

                // the key is stored as written, only its trimmed form must be non-empty
                if (!TextUtils.isEmpty(keys.trim { it <= ' ' }) && !TextUtils.isEmpty(tokens)) {
                    // LinkedHashMap keeps headers in arrival order. A repeated name replaces the
                    // earlier value but keeps its original position.
                    this.headers[keys] = tokens
                }
            }
        }
    }

    /**
     * Cancels the key so the selector drops this channel, then closes the socket. Either step may
     * be skipped when its field is null. Any exception is logged and not rethrown.
     */
    fun close() {
        try {
            if (selectionKey != null)
                selectionKey!!.cancel()
            if (socketChannel != null)
                socketChannel!!.close()
        } catch (e2: Exception) {
            logger.log("[Channel][Exception]:$e2", false)
        }
    }

    /**
     * Reports the capacity of lineChars, not of the socket buffer. It is 1024 at first and grows
     * as long lines double it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val bufferCapacity: Int
        get() = lineChars.size

    /**
     * With no socket or no listener this only logs a warning and returns. IOException and
     * URISyntaxException from processChannelData propagate to the caller.
     */
    @Throws(IOException::class, URISyntaxException::class)
    fun read() {
        val socket = this.socketChannel
        val listener = this.listener
        if (socket == null) {
            this.logger.warn("[" + this.javaClass.simpleName + "][read] Unexpected error. Socket is null")
        } else if (listener == null) {
            this.logger.warn("[" + this.javaClass.simpleName + "][read] Unexpected error. Listener is null")
        } else {
            this.proxy.processChannelData(socket, this.ensureBuffer(), this, listener)
        }
    }

    /**
     * Reads the next line from the buffer.
     *
     * @return Null if the buffer has no remaining data, otherwise the line
     * without its terminating LF or CRLF.
     */
    fun readLine(): String? {
        // The buffer must already exist; readLine never allocates it.
        if (this.buffer == null) {
            this.logger.log("[" + this.javaClass.simpleName + "][readLine] Socket buffer is null", false)
            throw NullPointerException("Socket buffer is null")
        } else if (this.buffer!!.remaining() <= 0) {
            // Null means no data is left. An empty string is a blank line, such as the one that
            // ends an HTTP header block.
            return null
        } else {
            // Reads until an LF or the end of the buffer, and drops CR bytes wherever they appear,
            // so both "ab\r\n" and "ab\n" yield "ab". If the buffer runs out before an LF, the
            // characters gathered so far are returned as the line.
            while (this.buffer!!.remaining() > 0) {
                val ch = this.buffer!!.get()
                // we don't care about \r and break on end of line
                if (ch == 10.toByte()) {
                    break
                }
                if (ch != 13.toByte()) {
                    // if buffer isn't big enough, lets expand
                    if (this.charCount == this.lineChars.size) {
                        // Doubling example: the 1025th char of a line grows the array from 1024 to
                        // 2048 and copies the first 1024 across.
                        val newLineBuf = CharArray(this.lineChars.size * 2)
                        System.arraycopy(this.lineChars, 0, newLineBuf, 0, this.charCount)
                        this.lineChars = newLineBuf
                    }
                    // if it's valid, just append to our line
                    this.lineChars[this.charCount++] = ch.toChar()
                }
            }
            // Each byte becomes one char, with no charset decoding.
            val str = String(this.lineChars, 0, this.charCount)

            //reset for next line
            this.charCount = 0

            return str
        }
    }

    /**
     * Required to find out what the data in the buffer is all about and how it'll be
     * treated by each channel.
     */
    fun updateParseState() {
        // A CONNECT request line means the rest of the stream is tunneled bytes, so parsing goes
        // straight to CONTENT. Any other request line starts at STATUS_LINE.
        this.parseState = if (this.requestLine.isConnect()) HttpMessagePart.CONTENT else HttpMessagePart.STATUS_LINE
        // Clears the headers so that the next message starts with an empty map.
        this.headers.clear()
    }

    /**
     * Replaces the buffer with a new, empty 4096-byte buffer, so any unread bytes in the old one
     * are lost.
     */
    fun resetBuffer() {
        if (this.buffer != null) {
            this.buffer!!.clear()
        }
        this.buffer = ByteBuffer.allocate(BUFFER_SIZE)
    }

    /**
     * Sets the logger, calls proxy.onClose() and computes the first parseState while requestLine
     * is still null.
     */
    init {
        this.logger = LoggerHolder.getLogger()
        proxy.onClose()
        this.updateParseState()
    }

    companion object {

        /**
         * Size of the socket buffer in bytes.
         */
        private const val BUFFER_SIZE = 4096

        private const val DEFAULT_SIZE_FACTOR = 2

        /**
         * 2 * 512 = 1024, the starting length of lineChars.
         */
        private const val CHAR_BUFFER_SIZE = DEFAULT_SIZE_FACTOR * 512
    }
}
