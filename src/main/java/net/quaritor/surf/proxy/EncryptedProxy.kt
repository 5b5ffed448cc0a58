/*
 * Frames proxy traffic with AES/CBC, using the cached key bytes as both key and IV. Outgoing data
 * becomes an optional token, then a 16-byte encrypted ASCII length, then the ciphertext. Incoming
 * socket bytes go through processChannelData and feedReceived into decryptAndForward. That step
 * uses frameLength, bufferedBytes and pendingBuffer to keep a partly received header or body
 * across reads. Each completed frame is decrypted into channel.buffer. cipherKey is assigned only
 * in onClose, so framing depends on that call having run first.
 */
package net.quaritor.surf.proxy

import androidx.annotation.VisibleForTesting
import net.quaritor.surf.proxy.channel.Channel
import net.quaritor.surf.proxy.channel.ChannelListener
import net.quaritor.surf.utils.ProxySettings
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptedProxy : ProxyConfigBase(0) {

    /**
     * Zero means the next 16 input bytes are an encrypted length header; otherwise it is the
     * ciphertext length of the frame being collected.
     */
    private var frameLength = 0
    /**
     * Count of valid bytes in pendingBuffer: header bytes while frameLength is 0, body bytes
     * otherwise.
     */
    private var bufferedBytes = 0
    /**
     * Holds either a partial 16-byte header or a body sized exactly frameLength; it is null
     * between frames.
     */
    private var pendingBuffer: ByteArray? = null
    private var cipherKey: ByteArray? = null

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    /**
     * PKCS5 padding rounds the output up to the next multiple of 16, so 5 bytes become 16 and 16
     * bytes become 32.
     */
    private fun aesEncrypt(byteArray: ByteArray, keyArray: ByteArray?, ivArray: ByteArray?): ByteArray {
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyArray, "AES"), IvParameterSpec(ivArray))
        return cipher.doFinal(byteArray)
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    private fun aesDecrypt(byteArray: ByteArray?, keyArray: ByteArray?, ivArray: ByteArray?): ByteArray {
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyArray, "AES"), IvParameterSpec(ivArray))
        return cipher.doFinal(byteArray)
    }

    /**
     * The decrypted header must be ASCII decimal digits; anything else logs and yields 0, which
     * readFrameLength rejects.
     */
    private fun parseLength(byteArray: ByteArray) = try {
        String(byteArray, Charset.forName("ASCII")).toInt()
    } catch (e: Exception) {
        logger.error("[Exception] $e", true)
        0
    }

    /**
     * Accepts lengths 1 to BUFFER_SIZE. Any other value clears all framing state before throwing,
     * and decryptAndForward catches the exception.
     */
    private fun readFrameLength(decrypted: ByteArray): Int {
        val length = parseLength(decrypted)
        if (length <= 0 || length > BUFFER_SIZE) {
            frameLength = 0
            pendingBuffer = null
            bufferedBytes = 0
            throw IllegalStateException("Invalid frame length: $length")
        }
        return length
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    /**
     * Reads input starting at input.size - remaining and returns the new remaining count and
     * output position. For example, a 40-byte first read decrypts the 16-byte header to "32", then
     * buffers the other 24 bytes. A later read supplies the last 8 bytes and completes the frame.
     */
    private fun decryptChunk(input: ByteArray, remaining: Int, output: ByteArray, outputPos: Int): Pair<Int, Int> {
        var remaining = remaining
        var outputPos = outputPos

        if (frameLength == 0) {
            // Parse the frame length
            val lengthBytes = ByteArray(16)
            if (bufferedBytes > 0) {
                // already have some portion of the length buffer
                System.arraycopy(pendingBuffer!!, 0, lengthBytes, 0, bufferedBytes)
                // The caller only enters here with frameLength 0 when at least 16 bytes remain, so
                // 16 - bufferedBytes bytes are available.
                System.arraycopy(input, input.size - remaining, lengthBytes, bufferedBytes, 16 - bufferedBytes)
                val decrypted = aesDecrypt(lengthBytes, cipherKey, cipherKey)
                remaining -= (16 - bufferedBytes)

                // we have the proper frame length now
                frameLength = readFrameLength(decrypted)
                // Drops the header fragment before the buffer is reused for the body.
                pendingBuffer = null
                bufferedBytes = 0

                // allocate the pending buffer
                pendingBuffer = ByteArray(frameLength)
            } else {
                System.arraycopy(input, input.size - remaining, lengthBytes, 0, 16)
                val decrypted = aesDecrypt(lengthBytes, cipherKey, cipherKey)
                remaining -= 16

                // we have the proper frame length now
                frameLength = readFrameLength(decrypted)

                // allocate the pending buffer
                pendingBuffer = ByteArray(frameLength)
            }
        }

        // Finishes the frame when this read plus what is already buffered reaches frameLength;
        // otherwise everything left is buffered.
        if (remaining + bufferedBytes >= frameLength) {
            // can finish the frame
            val numBytesToCopy = frameLength - bufferedBytes
            System.arraycopy(input, input.size - remaining, pendingBuffer!!, bufferedBytes, numBytesToCopy)
            bufferedBytes = frameLength
            // Plaintext is shorter than its ciphertext because of padding, so it fits in the
            // output area.
            val decrypted = aesDecrypt(pendingBuffer, cipherKey, cipherKey)
            System.arraycopy(decrypted, 0, output, outputPos, decrypted.size)
            outputPos += decrypted.size
            remaining -= numBytesToCopy
            frameLength = 0
            pendingBuffer = null
            bufferedBytes = 0
        } else {
            System.arraycopy(input, input.size - remaining, pendingBuffer!!, bufferedBytes, remaining)
            bufferedBytes += remaining
            remaining -= remaining
        }
        return Pair(remaining, outputPos)
    }

    private fun decryptAndForward(channel: Channel, input: ByteArray) {
        var remaining = input.size
        // Sized from this read plus buffered bytes, so all plaintext decoded in one call fits.
        val output = ByteArray(maxOf(BUFFER_SIZE, input.size + bufferedBytes))
        var outputPos = 0

        if (remaining > 0) {
            // A header needs a full 16 bytes, but a body in progress can take any positive number
            // of bytes.
            while (remaining >= 16 || (frameLength > 0 && remaining > 0)) {
                try {
                    val results = decryptChunk(input, remaining, output, outputPos)
                    remaining = results.first
                    outputPos = results.second
                } catch (ex: Exception) {
                    // Any failure discards the frame state and the rest of this read, but
                    // plaintext already decoded in this call is still forwarded.
                    logger.error("Exception:", ex, true)
                    frameLength = 0
                    pendingBuffer = null
                    bufferedBytes = 0
                    remaining = 0
                    break
                }
            }

            // Fewer than 16 leftover bytes with no frame open form a partial header. For example,
            // 10 stray bytes are kept and joined with 6 bytes from the next read.
            if (remaining > 0) {
                if (pendingBuffer == null) {
                    pendingBuffer = ByteArray(remaining)
                }
                System.arraycopy(input, input.size - remaining, pendingBuffer!!, bufferedBytes, remaining)
                bufferedBytes += remaining
            }
        }

        // produce the chunk
        if (outputPos == 0) {
            channel.isReady = true
            channel.buffer?.clear()
        } else {
            channel.isReady = false
            channel.buffer?.clear()
            channel.buffer = ByteBuffer.wrap(output, 0, outputPos)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    /**
     * Uses the input itself as data, key and IV, so it needs 16, 24 or 32 bytes.
     */
    fun encrypt(byteArray: ByteArray): ByteArray {
        return aesEncrypt(byteArray, byteArray, byteArray)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    fun decrypt(byteArray: ByteArray): ByteArray {
        return aesDecrypt(byteArray, byteArray, byteArray)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun processDecrypted(channel: Channel, byteArray: ByteArray) {
        this.decryptAndForward(channel, byteArray)
    }

    // Creates a byte representation of the length of the msg, encrypts it and adds it to the front of
    // the byte array. Returns a wrapped array created from the output
    private fun encryptFrame(channel: Channel, byteArray: ByteArray, token: String): ByteBuffer {
        try {
            val postfix = aesEncrypt(byteArray, cipherKey, cipherKey)
            val lenBytes = postfix.size.toString().toByteArray()
            val prefix = ByteArray(16 + postfix.size)
            val encryptedLen = aesEncrypt(lenBytes, cipherKey, cipherKey)
            System.arraycopy(encryptedLen, 0, prefix, 0, encryptedLen.size)
            System.arraycopy(postfix, 0, prefix, 16, postfix.size)

            // The token goes in only while isActive is set: feedReceived sets it on reception and
            // handleDataWithToken clears it after each write.
            return if ("" != token && channel.isActive) {
                val proxyHeader = token.toByteArray()
                val tokenAddedPrefix = ByteArray(token.length + prefix.size)
                System.arraycopy(proxyHeader, 0, tokenAddedPrefix, 0, proxyHeader.size)
                System.arraycopy(prefix, 0, tokenAddedPrefix, proxyHeader.size, prefix.size)
                ByteBuffer.wrap(tokenAddedPrefix)
            } else
                ByteBuffer.wrap(prefix)

        } catch (ex: Exception) {
            logger.error("Exception:", ex, true)
            return ByteBuffer.wrap(byteArray)
        }
    }

    private fun feedReceived(channel: Channel, buffer: ByteBuffer, numBytes: Int) {
        // Only response channels that are unfinished and not at end of stream are decoded.
        if (!channel.isRequest && !channel.isFinished && numBytes >= 0) {
            val input = ByteArray(buffer.remaining())
            buffer.get(input)
            channel.isActive = true
            decryptAndForward(channel, input)
        }
    }

    @Throws(IOException::class)
    override fun handleRequestBytes(channel: Channel, byteArray: ByteArray, socket: SocketChannel) {
        // Request bytes are framed with PROXY_HOST as the token.
        val frame = encryptFrame(channel, byteArray, ProxySettings.PROXY_HOST)
        writeToSocket(socket, frame)
    }

    @Throws(CloneNotSupportedException::class)
    override fun onClose() {
        // Loads the key that all later framing uses.
        cipherKey = ProxySettings.getCachedBytes()
    }

    override fun readHeaders(channel: Channel, listener: ChannelListener) {
        // onReadable always fires first; in CONTENT state it fires a second time and base header
        // parsing is skipped.
        listener.onReadable(channel)

        if (channel.parseState == HttpMessagePart.CONTENT) {
            listener.onReadable(channel)
            return
        }
        super.readHeaders(channel, listener)
    }

    override fun processChannelData(socket: SocketChannel, socketBuffer: ByteBuffer, channel: Channel, listener: ChannelListener) {
        socketBuffer.clear()
        var numBytes = 0
        try {
            numBytes = socket.read(socketBuffer)
        } catch (ex: IOException) {
            listener.onDisconnected(channel)

            logger.error("IOException:", ex, true)
        }

        // prepare to read from buffer
        socketBuffer.flip()

        feedReceived(channel, socketBuffer, numBytes)

        // Handle disconnect.
        if (numBytes == -1) {
            // End of stream disconnects unless the channel still holds decoded output that is
            // ready and not finished.
            if (!channel.isReady || channel.isFinished) {
                listener.onDisconnected(channel)
                return
            }
        }

        // feedReceived drains the buffer when it runs, so readHeaders is only reached for request
        // or finished channels that read data.
        if (socketBuffer.limit() - socketBuffer.position() == 0)
            return

        readHeaders(channel, listener)
    }

    override fun handleDataWithToken(channel: Channel, socket: SocketChannel, byteBuffer: ByteBuffer, token: String) {
        // Requests and finished channels take the base path unencrypted.
        if (channel.isRequest || channel.isFinished) {
            super.handleDataWithToken(channel, socket, byteBuffer, token)
            return
        }
        val numBytes = byteBuffer.remaining()
        val chunk = ByteArray(numBytes)
        byteBuffer.get(chunk)
        if (numBytes == 0) {
            return
        }

        try {
            if (socket.isOpen) {
                val chunkBuffer = encryptFrame(channel, chunk, token)
                // Socket writes may be partial, so the loop keeps writing until the frame is sent.
                while (chunkBuffer.hasRemaining()) {
                    socket.write(chunkBuffer)
                }
                // Clears isActive so the next frame leaves out the token until more data is
                // received.
                channel.isActive = false
            }
        } catch (ex: Exception) {
            logger.error("[Exception][Encrypt]: ", ex, true)
            return
        }
    }

    companion object {
        /**
         * This is 16384 bytes, the largest frame length accepted and the smallest output buffer.
         */
        private const val BUFFER_SIZE = 2048 * 8
    }
}
