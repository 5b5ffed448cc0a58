/*
 * Told when a package's client connects, together with that client, and when it disconnects.
 */
package app.ipc.api

interface IpcServiceCallback {
    fun onConnected(packageName: String, client: IpcClient)

    fun onDisconnected(packageName: String)
}
