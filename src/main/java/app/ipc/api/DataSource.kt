/*
 * Source of an IPC session: connect is a suspend function and must run in a coroutine, while bind
 * is a plain call, and getRequestService may return null.
 */
package app.ipc.api

import android.content.Context
import ipc2.RequestService

interface DataSource {
    fun getSessionId(): String

    fun setConnectionListener(listener: ConnectionListener?)

    fun bind(context: Context, packageName: String, ipcService: IpcServiceCallback, ipc: IpcClient): Boolean

    suspend fun connect(context: Context, packageName: String): Boolean

    fun disconnect()

    fun getRequestService(): RequestService?
}
