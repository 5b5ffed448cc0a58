/*
 * Runs a loopback-only listening socket for the proxy on a non-blocking NIO selector. start opens
 * the selector and server channel, binds to the first free port from MIN_PORT upward, registers
 * for accepts and launches selectLoop on the IO dispatcher. Each ready key goes to the handler
 * attached to it, or to a newly injected ChannelHandler when none is attached. The loop runs until
 * the selector is closed or missing or the server channel is null; started is then reset so start
 * can run again.
 */
package net.quaritor.surf.proxy

import androidx.annotation.VisibleForTesting
import http.DispatcherProvider
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.channels.ClosedChannelException
import java.nio.channels.ClosedSelectorException
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.ServerSocketChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.proxy.channel.ChannelHandler
import ssl.SslSocketChannel

class TcpListenServer private constructor(private val dispatcherProvider: DispatcherProvider) {
    private val logger: Logger = LoggerHolder.getLogger()
    /**
     * Holds the bound port after a successful start; if every bind fails, it ends at MAX_PORT.
     */
    var port: Int = MIN_PORT
        private set

    /**
     * Set once start succeeds and cleared when selectLoop returns; it keeps start from running
     * twice.
     */
    private var started = false
    private var serverChannel: ServerSocketChannel? = null
    private var selector: Selector? = null

    /**
     * Blocks in select and dispatches ready keys. A closed selector, whether seen after select or
     * thrown as ClosedSelectorException, ends the loop; any other exception is logged and the loop
     * continues.
     */
    private fun selectLoop() {
        while (serverChannel != null) {
            try {
                selector ?: return
                selector!!.select()
                if (!selector!!.isOpen) {
                    return
                }
                val selectedKeys = selector!!.selectedKeys()
                handleSelectedKeys(selectedKeys)
            } catch (e: ClosedSelectorException) {
                return
            } catch (e: Exception) {
                logger.log("Exception:", e, true)
            }
        }
    }

    private fun handleSelectedKeys(keys: MutableSet<SelectionKey>) {
        val keyIterator = keys.iterator()
        while (keyIterator.hasNext()) {
            val key = keyIterator.next()
            // Removed first because the selector never clears its selected-key set; a key left
            // there would be reported again after the next select.
            keyIterator.remove()

            var handler = key.attachment()

            // ChannelHandler and SslSocketChannel attachments are reused for their keys;
            // exceptions they throw reach selectLoop, which logs them.
            if (handler is ChannelHandler) {
                handler.handleKey(key)
                continue
            }

            if (handler is SslSocketChannel) {
                handler.handleKey(key)
                continue
            }

            // Keys with no known attachment, such as the accept key registered in start, get a
            // freshly injected ChannelHandler. Only this path catches exceptions itself.
            handler = InjectorProvider.getInstance()
                .injector
                .getInstance(ChannelHandler::class.java)
            try {
                handler.handleKey(key)
            } catch (e: Exception) {
                logger.log("Exception:", e, true)
            }
        }
    }

    /**
     * True only when every port below MAX_PORT failed to bind, because a successful bind breaks
     * out of the loop with port still below MAX_PORT.
     */
    private fun isPortExhausted(): Boolean {
        return port >= MAX_PORT
    }

    /**
     * Returns false at once if already started, and false on any failure to open, bind or
     * register. For example, if 5494 is taken and 5495 is free, port ends at 5495.
     */
    fun start(): Boolean {
        if (started) return false
        port = MIN_PORT
        try {
            selector = Selector.open()
        } catch (e: Exception) {
            logger.log("Exception:", e, true)
            return false
        }

        try {
            val channel = ServerSocketChannel.open()
            channel.configureBlocking(false)
            serverChannel = channel
        } catch (e: Exception) {
            logger.log("Exception:", e, true)
            return false
        }

        // Try successive ports until one can be bound
        while (port < MAX_PORT) {
            try {
                serverChannel!!.socket().bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port))
                break
            } catch (e: IOException) {
                logger.log("IOException:", e, true)
                port++
            }
        }

        if (!isPortExhausted()) {
            try {
                // The accept key carries no attachment, so accept events take the injected-handler
                // path in handleSelectedKeys.
                serverChannel!!.register(selector, SelectionKey.OP_ACCEPT)
            } catch (e: ClosedChannelException) {
                logger.log("ClosedChannelException: ", e, true)
                return false
            }
        } else {
            return false
        }

        started = true

        // selectLoop blocks, so it runs in a coroutine, and start returns true as soon as the
        // coroutine is launched.
        CoroutineScope(dispatcherProvider.io()).launch {
            selectLoop()
            started = false
        }
        return true
    }

    companion object {
        @Volatile
        private var instance: TcpListenServer? = null

        /**
         * Resolved from the injector on every access, not from the instance field.
         */
        @JvmStatic
        val injectedInstance: TcpListenServer
            get() = InjectorProvider.getInstance().injector.getInstance(
                TcpListenServer::class.java
            )

        /**
         * Returns the cached instance when set; otherwise it constructs and caches a new one while
         * holding the companion's lock.
         */
        fun getOrCreate(dispatcherProvider: DispatcherProvider) = instance ?: synchronized(this) {
            TcpListenServer(dispatcherProvider).also {
                instance = it
            }
        }

        /**
         * Reads the selector of the injected server, which is null until that server's start has
         * opened one.
         */
        val selector: Selector?
            get() = injectedInstance.selector

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun isPortExhausted(tcpListenServer: TcpListenServer): Boolean {
            return tcpListenServer.isPortExhausted()
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun clearInstance() {
            instance = null
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun setStarted(tcpListenServer: TcpListenServer, started: Boolean) {
            tcpListenServer.started = started
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun setPort(tcpListenServer: TcpListenServer, port: Int) {
            tcpListenServer.port = port
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun setSelector(tcpListenServer: TcpListenServer, selector: Selector?) {
            tcpListenServer.selector = selector
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun setServerChannel(tcpListenServer: TcpListenServer, channel: ServerSocketChannel?) {
            tcpListenServer.serverChannel = channel
        }

        /**
         * Ports tried run from MIN_PORT up to, but not including, MAX_PORT.
         */
        private const val MIN_PORT = 5494
        private const val MAX_PORT = 20146
    }
}
