/*
 * Client-facing side of a proxied connection, which parses the request start line and works out
 * the target URL from it.
 */
package net.quaritor.surf.proxy.channel

import net.quaritor.surf.proxy.ProxyType
import net.quaritor.surf.proxy.RequestLine

class RequestChannel @Throws(CloneNotSupportedException::class) constructor(proxyType: ProxyType) : Channel(proxyType) {

    private var startLine: String? = null

    private var url: String? = null

    /**
     * Also sets target, and sets requestLine to the parsed method, so getVersion and getUrl depend
     * on this having been called.
     */
    override fun setStartLine(startLine: String?) {
        this.startLine = startLine
        target = RequestLine(this.startLine)
        requestLine = target!!.method
    }

    fun getVersion(): String? {
        return target?.version
    }

    override fun getStartLine(): String? {
        return startLine
    }

    override fun getUrl(): String? {

        // A target starting with "/" is joined to the Host header: Host "example.com" and target
        // "/a" give "example.com/a". Any other target is returned unchanged.
        val path = target?.target ?: ""
        url = if (path.startsWith("/")) this.headers["Host"] + path else path

        return url
    }

    override val isRequest: Boolean
        get() = true
}
