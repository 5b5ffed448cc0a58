/*
 * Routes the app's HTTP and HTTPS traffic through a loopback proxy by setting JVM proxy system
 * properties, then uses reflection to call the app's registered proxy-change receivers so they
 * reload those settings. setupProxy picks a host and port from the session state and hands them to
 * applyKitKatProxy. It records success in proxyApplied, which restoreSystemProxy checks before
 * clearing the properties. The object also holds a shared byte array whose getter hands out
 * copies.
 */
package net.quaritor.surf.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Proxy
import android.util.ArrayMap
import android.webkit.WebView
import java.lang.reflect.Method
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.models.SessionState
import net.quaritor.surf.proxy.ProxyType
import net.quaritor.surf.proxy.TcpListenServer

object ProxySettings {

    const val PROXY_HOST = "127.0.0.1"
    @JvmField
    var proxyHost = ""
    var pending: Boolean = false
    private val LOG: Logger = LoggerHolder.getLogger()
    private var cachedBytes: ByteArray? = null
    var proxyEnabled = false
    /**
     * Set only by a successful setupProxy, so restoreSystemProxy skips clearing when nothing was
     * applied.
     */
    private var proxyApplied = false

    @JvmStatic
    fun restoreSystemProxy() {
        if (proxyApplied) {
            LOG.info("As ERG's proxy was applied, so clearing the system's proxy settings.", true)
            clearSystemProxy()
        }
    }

    /**
     * Removes the host and port for both schemes; the http.keepAlive value set by applyKitKatProxy
     * is left as is.
     */
    private fun clearSystemProxy() {
        LOG.info("Clearing the proxy properties on system", true)
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        System.clearProperty("https.proxyHost")
        System.clearProperty("https.proxyPort")
    }

    @JvmStatic
    fun getCachedBytes(): ByteArray? {
        return cachedBytes?.clone() // Return a copy of the byte array
    }

    @JvmStatic
    fun setCachedBytes(bytes: ByteArray?) {
        // Stores the caller's array reference as given, so later changes by the caller show up in
        // the next copy that getCachedBytes returns.
        cachedBytes = bytes
    }

    @JvmStatic
    fun clearCache() {
    }


    @SuppressLint("PrivateApi")
    private fun applyKitKatProxy(
        context: Context, host: String?,
        port: Int
    ): Boolean {
        LOG.info("Setting proxy configuration for KitKat starts", true)
        // A blank host or a zero port means no proxy: the properties are cleared, and the
        // receivers below are still notified so they pick up the removal.
        if (host.isNullOrBlank() || port == 0) {
            LOG.info("Host : $host, port : $port", true)
            clearSystemProxy()
        } else {
            val portStr: String = TcpListenServer.injectedInstance.port.toString()
            LOG.info("Port: $portStr", false)
            System.setProperty("http.proxyHost", PROXY_HOST)
            System.setProperty("http.proxyPort", portStr)
            System.setProperty("https.proxyHost", PROXY_HOST)
            System.setProperty("https.proxyPort", portStr)
            System.setProperty("http.keepAlive", "false")
        }

        try {
            // Walks Application.mLoadedApk, then LoadedApk.mReceivers, a map of per-context maps
            // whose keys are registered receiver objects.
            val applicationClass = ReflectionHelper.loadClass("android.app.Application")
            val mLoadedApkField = ReflectionHelper.getPublicField(applicationClass, "mLoadedApk")
            mLoadedApkField.isAccessible = true
            val mLoadedApk = ReflectionHelper.getFieldValue(mLoadedApkField, context)
            val loadedApkClass = ReflectionHelper.loadClass("android.app.LoadedApk")
            val mReceversField = ReflectionHelper.getDeclaredField2(loadedApkClass, "mReceivers")
            mReceversField.isAccessible = true
            val receivers = ReflectionHelper.getFieldValue(mReceversField, mLoadedApk)
            receivers as ArrayMap<*, *>
            for (rec: Any? in receivers.values) {
                val map: ArrayMap<*, *> = rec as ArrayMap<*, *>
                for (rec2: Any? in map.keys) {
                    // A null receiver key makes this throw, and the generic catch turns that into
                    // a false result.
                    val clazz: Class<*> = rec2!!::class.java
                    val className = clazz.name
                    if (className.contains("ProxyChangeListener")) {
                        val onReceiveMethod: Method =
                            ReflectionHelper.getDeclaredMethod2(
                                clazz,
                                "onReceive",
                                *arrayOf<Class<*>>(
                                    Context::class.java, Intent::class.java
                                )
                            )

                        val args = arrayOfNulls<Any>(2)
                        args[0] = context
                        // Calling onReceive directly with a proxy-change intent makes that
                        // listener reread the properties set above without a system broadcast.
                        args[1] = Intent(Proxy.PROXY_CHANGE_ACTION)

                        onReceiveMethod.invoke(rec2, *args)
                    }
                }
            }
            LOG.info("Setting proxy configuration for KitKat ends", true)
            return true
        } catch (cnfE: ClassNotFoundException) {
            LOG.error("Got class not found exception", cnfE, true)
        } catch (e: Exception) {
            LOG.error("Got exception", e, true)
        }

        return false
    }


    @JvmStatic
    fun setupProxy(webView: WebView, browserSettings: SessionState): Boolean {
        LOG.info("Proxy setup starts", true)
        val proxyType = browserSettings.networkType

        // Default values
        var host: String? = null
        var port = 0

        // ERG sessions take the host from proxyDetails.username, and other types use
        // connectionInfo. A missing details object leaves host null and port 0, which clears the
        // proxy.
        if (proxyType == ProxyType.ERG) {
            val proxyDetails = browserSettings.proxyDetails

            if (proxyDetails != null) {
                host = proxyDetails.username
                port = proxyDetails.port
            }
        } else {
            val connectionInfo = browserSettings.connectionInfo
            if (connectionInfo != null) {
                host = connectionInfo.hostAddress
                port = connectionInfo.port
            }
        }
        // The application context is passed because applyKitKatProxy reads the Application field
        // mLoadedApk from it.
        val isApplied = applyKitKatProxy(webView.context.applicationContext, host, port)
        if (isApplied) {
            proxyApplied = true
            // The logged port is the session port, not the listen server port actually set.
            LOG.debug("Proxy Updated $port", false)
        } else {
            LOG.debug("Proxy failed To configure $port", false)
        }

        return isApplied
    }


}
