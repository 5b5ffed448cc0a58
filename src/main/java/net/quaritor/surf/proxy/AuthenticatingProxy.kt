/*
 * Supplies the upstream proxy's address, port, TLS flag and credentials, all read from the
 * third-party connection info in the app settings. Each getter reads
 * appSettings.config.connectionInfo again on every call, so a settings change shows up on the next
 * call. The saved username and password change only in onSettingsChanged, and only when the base
 * class reports that authentication is required.
 */
package net.quaritor.surf.proxy

import net.quaritor.surf.models.AppSettings
import net.quaritor.surf.models.ThirdPartyProxyConfiguration

abstract class AuthenticatingProxy(port: Int) : Proxy(port) {

    /** Saved credential username. */
    protected var username: String? = null

    /** Saved credential password. */
    protected var password: String? = null

    private fun getThirdPartyConfig(appSettings: AppSettings): ThirdPartyProxyConfiguration {
        return appSettings.config.connectionInfo
    }

    fun readPassword(appSettings: AppSettings) = getThirdPartyConfig(appSettings).password

    fun readUsername(appSettings: AppSettings) = getThirdPartyConfig(appSettings).username

    override fun getHostAddress(appSettings: AppSettings) = getThirdPartyConfig(appSettings).hostAddress

    override fun getPort(appSettings: AppSettings) = getThirdPartyConfig(appSettings).port

    /**
     * Requests are intercepted exactly when the configured connection requires authentication.
     */
    override fun shouldInterceptRequest(appSettings: AppSettings) = getThirdPartyConfig(appSettings).isAuthenticationRequired

    override fun isTlsEnabled(appSettings: AppSettings) = getThirdPartyConfig(appSettings).isTlsEnabled

    /**
     * Always false for every authenticating proxy.
     */
    override fun shouldUseAbsoluteUrl() = false

    override fun onSettingsChanged(appSettings: AppSettings) {
        if (authenticationRequired) {
            logger.info("Saving authentication details")
            this.username = readUsername(appSettings)
            this.password = readPassword(appSettings)
        }
    }
}
