/*
 * Proxy base for gateway configurations: TLS is always off, and the host and port come from the
 * stored proxyDetails, with username returned as the host address.
 */
package net.quaritor.surf.proxy

import net.quaritor.surf.models.AppSettings

abstract class ProxyConfigBase(headerFlag: Int): Proxy(headerFlag) {
    override fun isTlsEnabled(appSettings: AppSettings): Boolean {
        return false
    }
    override fun getHostAddress(appSettings: AppSettings): String? {
        return appSettings.config.proxyDetails.username
    }
    override fun getPort(appSettings: AppSettings): Int {
        return appSettings.config.proxyDetails.port
    }
}
