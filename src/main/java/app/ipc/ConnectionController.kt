/*
 * Binds to a connection service inside a target package and keeps one session's subscription to
 * it. bind starts binding and reports state through an IpcServiceCallback. connect suspends until
 * onServiceConnected subscribes this object as a Consumer, then resumes with the subscription
 * result. Every binder change goes through setBinder, which sends the connect and disconnect
 * notifications, and onResponse routes incoming responses to the listener. bind or connect must
 * set packageName and appContext before any binding, service callback or response arrives.
 */
package app.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import android.util.Log
import app.ipc.api.ConnectionListener
import app.ipc.api.DataSource
import app.ipc.api.IpcClient
import app.ipc.api.IpcServiceCallback
import ipc2.RequestService
import ipc2.ResponseCallback
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.ipc.model.Consumer
import net.quaritor.ixlavex.ipc.model.XTSResponse
import org.json.JSONObject
import ixlavex.logging.AsyncLogger

class ConnectionController @Inject constructor() : ResponseCallback.ResponseStub(), DataSource, ServiceConnection {
    /**
     * Random for each instance; the same id is used to subscribe and in the disconnect ack.
     */
    private val sessionId: String = UUID.randomUUID().toString()
    private var binder: IBinder? = null
    private var serviceCallback: IpcServiceCallback? = null
    private var ipc: IpcClient? = null
    private var continuation: Continuation<Boolean>? = null
    private var lastResponse: XTSResponse? = null
    private var appContext: Context? = null
    private var packageName: String? = null
    private var listener: ConnectionListener? = null

    override fun getSessionId(): String {
        return sessionId
    }

    override fun setConnectionListener(listener: ConnectionListener?) {
        this.listener = listener
    }

    override fun bind(context: Context, packageName: String, ipcService: IpcServiceCallback, ipc: IpcClient): Boolean {
        AsyncLogger.debug(TAG, "connectService async: ")
        appContext = context.applicationContext
        this.packageName = packageName
        serviceCallback = ipcService
        this.ipc = ipc
        return bindService()
    }

    override suspend fun connect(context: Context, packageName: String): Boolean {
        AsyncLogger.debug(TAG, "connectService: ")
        appContext = context.applicationContext
        this.packageName = packageName
        val result = bindServiceAndWait()
        // When the result is false and the last subscription response carried an error, that error
        // is thrown instead of returning false.
        lastResponse?.error?.let { if (!result) throw it }
        return result
    }

    override fun disconnect() {
        AsyncLogger.debug(TAG, "disconnectService: async")
        try {
            // Sent while the binder is still set, because getRequestService reads it.
            disconnectAck()
            // Clearing the listener first means setBinder below reports the disconnect to
            // serviceCallback only, not to the listener.
            listener = null
            setBinder(null)
            // unbindService throws IllegalArgumentException when this connection is not bound,
            // which is caught below.
            appContext?.unbindService(this)
        } catch (e: IllegalArgumentException) {
            AsyncLogger.error(TAG, "disconnectService: IllegalArgumentException")
        }
        serviceCallback = null
    }

    override fun onResponse(data: XTSResponse) {
        Log.d(TAG, "onEvent: from $packageName")
        if (data.key == "xtSockMsg") {
            // Socket messages are passed on with their JSON payload
            if (listener != null) {
                // A payload that is not a JSONObject is delivered as an empty JSONObject.
                listener!!.onMessage(packageName!!, data.parseValue() as? JSONObject ?: JSONObject())
            }
        } else {
            listener?.onEvent(packageName!!, data)
        }
    }

    /**
     * Called when the bound service is connected
     */
    override fun onServiceConnected(p0: ComponentName?, binder: IBinder?) {
        AsyncLogger.debug(TAG, "onServiceConnected: ")
        setBinder(binder)
        // subscribe and hand the connect ack to the waiting caller
        binder?.let {
            val result = subscribeConsumer()
            AsyncLogger.error(TAG, "$packageName: connect ack is $result")
            // A null binder skips subscribing and resumes a waiting connect with false; in the
            // bind path no continuation is waiting, so resuming does nothing.
            resumeBind(result)
        } ?: resumeBind(false)
    }

    /**
     * Called when the bound service is disconnected
     */
    override fun onServiceDisconnected(p0: ComponentName?) {
        AsyncLogger.debug(TAG, "onServiceDisconnected: ")
        setBinder(null)
    }

    /**
     * Wraps the current binder in a new interface on each call; null whenever no service is bound.
     */
    override fun getRequestService(): RequestService? = binder?.let { RequestService.RequestStub.asInterface(it) }

    private suspend fun bindServiceAndWait() =
        suspendCoroutine<Boolean> { cont ->
            AsyncLogger.debug(TAG, "bindServiceAndWait: ")
            continuation = cont
            // If binding cannot start, the coroutine resumes at once with false and no
            // continuation is kept.
            if (!bindService()) {
                continuation = null
                cont.resume(false)
            }
        }

    private fun resumeBind(result: Boolean) {
        continuation?.resume(result)
        // Cleared after resuming so a later reconnection does not resume the same continuation a
        // second time, which would throw.
        continuation = null
    }

    private fun setBinder(binder: IBinder?) {
        AsyncLogger.debug(TAG, "setBinder: $binder")
        this.binder = binder
        notifyConnectionState()
    }

    private fun bindService(): Boolean {
        AsyncLogger.debug(TAG, "bindService:")
        val serviceIntent = Intent()
        serviceIntent.setClassName(
            packageName!!, "net.quaritor.ixlavex.ipc.services.ConnectionService"
        )
        return appContext!!.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)
    }

    private fun subscribeConsumer(): Boolean {
        val consumer = Consumer(sessionId, this)
        // The response is kept so connect can rethrow its error; an error also tears the
        // connection down through disconnect.
        lastResponse = getRequestService()?.subscribe(consumer)
        if (lastResponse?.error != null) {
            disconnect()
            return false
        }
        return true
    }

    private fun disconnectAck() {
        try {
            getRequestService()?.getConfig(sessionId)
        } catch (e: XTSException) {
            AsyncLogger.error(TAG, "disconnectACK: " + e.message)
        }
    }

    private fun notifyConnectionState() {
        try {
            if (binder == null) {
                serviceCallback?.onDisconnected(packageName!!)
                if (listener != null) {
                    listener!!.onDisconnected(packageName!!)
                }
            } else {
                // The arguments, including ipc!!, are evaluated only when serviceCallback is
                // non-null, because the safe call skips the whole call otherwise.
                serviceCallback?.onConnected(
                    packageName!!, ipc!!
                )
            }
        } catch (e: DeadObjectException) {
            // A DeadObjectException means the remote callback's process is gone, so the callback
            // is dropped and not called again.
            serviceCallback = null
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "XTremeSocket"
    }
}
