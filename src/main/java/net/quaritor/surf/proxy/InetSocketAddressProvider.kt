/*
 * Builds the gateway socket address from ProxyDetails, taking its username field as the host and
 * its port.
 */
package net.quaritor.surf.proxy

import java.net.InetSocketAddress

import net.quaritor.surf.models.ProxyDetails

class InetSocketAddressProvider {
    fun createSocketAddress(gatewayConfiguration: ProxyDetails): InetSocketAddress = InetSocketAddress(gatewayConfiguration.username, gatewayConfiguration.port)
}
