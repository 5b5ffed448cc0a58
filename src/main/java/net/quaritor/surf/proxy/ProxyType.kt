/*
 * Maps integer identifiers to proxy kinds, falling back to ERG for unknown ones, and builds each
 * kind's proxy lazily, once.
 */
package net.quaritor.surf.proxy

enum class ProxyType(private val identifier: Int, private val proxyProvider: () -> Proxy) {
    ERG(0, { EncryptedProxy() }),
    HTTP(1, { HttpAuthProxy() }),
    SOCKS5(2, { Socks5Proxy() });

    companion object {
        fun fromIdentifier(identifier: Int) = entries.firstOrNull { it.identifier == identifier } ?: ERG
    }

    val proxy by lazy { proxyProvider() }
}
