package ipc

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import app.ipc.api.IpcClient
import app.ipc.api.IpcServiceCallback
import app.core.XTSApplication
import app.di.SignatureHelper
import app.ipc.CallerInfo
import app.ipc.model.ActionData
import app.ipc.model.SocketDefinition
import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.authentication.SignatureMismatchException
import net.quaritor.ixlavex.error.exceptions.InvalidPackageNameException
import net.quaritor.ixlavex.ipc.model.Consumer
import net.quaritor.ixlavex.transform.feature.FeatureBuilder
import org.json.JSONObject

object IxlaVex {

    const val PACKAGE_NAME_KEY = "PACKAGE_NAME"
    const val CONNECTED_ACTION = "soti.ixlavex.ipc.conn.CONNECTED"
    const val DISCONNECTED_ACTION = "soti.ixlavex.ipc.conn.DISCONNECTED"

    /**
     * Returns a map of all socket definitions found on the device, the key represents it's server package name
     */
    fun discover(context: Context): Map<String, SocketDefinition> {
        // Every public entry point stores the caller's context in preferences before doing any
        // lookup.
        XTSApplication.client.preferences.context = context

        // There is one entry per visible service. A later service from the same package replaces
        // the earlier one, and the caller's own package is removed from the result.
        return queryVisiblePackages().associate { info ->
            val serviceInfo = info.serviceInfo
            val appMetaData = serviceInfo.applicationInfo.metaData
            val serverPackageName = serviceInfo.packageName
            val serverAppLabel = getAppLabel(context, serverPackageName)
            val serverAppVersion = getAppVersion(context, serverPackageName)
            // Only the first certificate hash is kept, so a package with no hash gets an empty
            // signature.
            val hash =
                CallerInfo(
                    context,
                    XTSApplication.client.httpClientContext,
                    SignatureHelper()
                ).getCertificateHashes(serverPackageName).firstOrNull().orEmpty()

            serverPackageName to SocketDefinition(
                name = serverPackageName,
                host = FeatureBuilder.getHost(context, appMetaData),
                type = FeatureBuilder.getType(context, appMetaData),
                appName = serverAppLabel,
                version = serverAppVersion,
                signature = hash
            )
        } - context.packageName
    }

    /**
     * Returns a map of socket definitions found on the device that match the given host and type,
     * the key represents the server package name
     */
    fun discoverByHostAndType( context: Context,  socketHost: String,  socketType: String): Map<String, SocketDefinition> {
        XTSApplication.client.preferences.context = context

        return queryVisiblePackages().associate { info ->
            val appMetaData = info.serviceInfo.applicationInfo.metaData

            // Host and type are both read from the service metadata and must equal the arguments
            // exactly.
            if (FeatureBuilder.getHost(context, appMetaData) == socketHost &&
                FeatureBuilder.getType(context, appMetaData) == socketType
            ) {
                val serverPackageName = info.serviceInfo.packageName
                val serverAppLabel = getAppLabel(context, serverPackageName)
                val serverAppVersion = getAppVersion(context, serverPackageName)
                val hash =
                    CallerInfo(
                        context,
                        XTSApplication.client.httpClientContext,
                        SignatureHelper()
                    ).getCertificateHashes(serverPackageName).firstOrNull().orEmpty()

                // host and type reuse the arguments, which are known to equal the metadata
                // at this point.
                serverPackageName to SocketDefinition(
                    name = serverPackageName,
                    host = socketHost,
                    type = socketType,
                    appName = serverAppLabel,
                    version = serverAppVersion,
                    signature = hash
                )
            } else {
                // Non-matching entries are keyed by the own package, which is removed below
                context.packageName to SocketDefinition(
                    name = context.packageName,
                    host = null,
                    type = null
                )
            }
        } - context.packageName
    }

    /**
     * Returns a map of [SocketDefinition] with schema, where the key represent the socket package name
     */
    suspend fun discoverWithSchema(context: Context): Map<String, SocketDefinition> {
        XTSApplication.client.preferences.context = context

        // LinkedHashMap keeps the discovery order of the sockets that qualify.
        val filteredSockets = LinkedHashMap<String, SocketDefinition>()
        for ((pkgName, socket) in discover(context)) {
            // Sockets without a host or type are skipped without connecting.
            if (socket.host != null && socket.type != null) {
                val client =
                    try {
                        XTSApplication.client.sessionHandler.connect(context, pkgName)
                    } catch (e: XTSException) {
                        // A failed connection drops only this socket, and the rest are still
                        // tried.
                        null
                    }
                client?.let { ipcClient ->
                    ipcClient.getSchema()?.parseValue()?.let { schema ->
                        socket.schema = schema as JSONObject
                        filteredSockets[pkgName] = socket
                    }
                    // Disconnects even when no schema was returned.
                    ipcClient.disconnect()
                }
            }
        }
        return filteredSockets
    }


    /**
     * Returns the socket software version code
     */
    val versionCode: Int
        get() = 20260092

    /**
     * Returns the socket software version name
     */
    val versionName: String
        get() = "2026.0.0.92"

    /**
     * Returns the socket settings
     */
    val settings: ActionData
        get() = XTSApplication.client.serviceAccess.getActionData()

    /**
     * Returns a map of consumer app definitions, the key represents it's client package name
     */
    val consumers: Map<String, Consumer>
        get() = XTSApplication.client.connectivityManager.getAll()

    /**
     * Used to establish a connection with given socket server, and provides a valid [IpcClient] otherwise an exception is thrown
     * @param context the caller's context
     * @param socketServer the socket server package name to connect to
     */
    @Throws(InvalidPackageNameException::class, SignatureMismatchException::class, XTSException::class)
    suspend fun connect(
        context: Context, socketServer: String, signature: String? = null
    ): IpcClient {
        XTSApplication.client.preferences.context = context
        context.apply {
            // Connecting to one's own package is rejected before any signature check.
            if (packageName == socketServer) {
                throw InvalidPackageNameException()
            }
            // Checks the server's certificates against the given signature, or against a built-in
            // hash when it is null.
            if (!hasMatchingSignature(context, socketServer, signature)) {
                throw SignatureMismatchException(socketServer)
            }
        }

        // Any other connection failure surfaces as XTSException.
        return XTSApplication.client.sessionHandler.connect(context, socketServer)
            ?: throw XTSException("Could not connect to $socketServer")
    }

    /**
     * Used to bind to the service of the given socket server with the given callback
     */
    @Throws(InvalidPackageNameException::class, SignatureMismatchException::class)
    fun bindService(context: Context, to: String, ipcService: IpcServiceCallback, signature: String? = null): Boolean {
        XTSApplication.client.preferences.context = context
        context.apply {
            // Uses the same self-package and signature checks as connect.
            if (packageName == to) {
                throw InvalidPackageNameException()
            }
            if (!hasMatchingSignature(context, to, signature)) {
                throw SignatureMismatchException(to)
            }
        }

        return XTSApplication.client.sessionHandler.bind(context, to, ipcService)
    }

    /**
     * Returns the label of the application with the given package name
     */
    private fun getAppLabel(context: Context, packageName: String): String {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed, and
        // that aborts the whole discovery.
        val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
        return context.packageManager.getApplicationLabel(applicationInfo).toString()
    }

    /**
     * Returns the version name of the given package, or "unknown" if it has none
     */
    private fun getAppVersion(context: Context, packageName: String): String {
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        return packageInfo.versionName ?: "unknown"
    }

    private fun queryVisiblePackages(): List<ResolveInfo> {
        // Only services that answer this intent are found. Metadata is requested so that host and
        // type can be read.
        return XTSApplication.client.httpClientContext.queryServices(
            Intent("net.quaritor.ixlavex.intent.PACKAGE_VISIBILITY"),
            PackageManager.GET_META_DATA
        )
    }

    private fun hasMatchingSignature(
        context: Context,
        socketServer: String,
        signature: String?
    ): Boolean {
        val httpClientContext = XTSApplication.client.httpClientContext
        if (httpClientContext.isDebuggable())
            return true
        val hashes = CallerInfo(
            context,
            httpClientContext,
            SignatureHelper()
        ).getCertificateHashes(socketServer)

        // A match on any one of the server's certificate hashes is enough, and the comparison
        // ignores case.
        return hashes.any {
            it.equals(signature ?: "867F2648D24C3DCA2F59B9E75AB6FEB8CA56663365369FA3C95FF603E5A1BA67", true)
        }
    }
}
