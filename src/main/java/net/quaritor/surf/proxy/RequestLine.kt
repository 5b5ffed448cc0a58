/*
 * Splits an HTTP-style request line at its first two spaces into method, target and version,
 * leaving later fields null when the line ends early or is empty.
 */
package net.quaritor.surf.proxy

import android.text.TextUtils
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder

class RequestLine(private val line: String?) {
    private val logger: Logger = LoggerHolder.getLogger()
    var method: String? = null
    var target: String? = null
    var version: String? = null

    init {
        parse()
    }

    fun parse() {
        if (TextUtils.isEmpty(line)) return
        try {
            val first = line!!.indexOf(' ')
            if (first == -1) return
            method = line.substring(0, first)

            val targetAndVersion = line.substring(first + 1)
            val second = targetAndVersion.indexOf(' ')
            if (second == -1) return
            target = targetAndVersion.substring(0, second)

            // For "GET / HTTP/1.1" this gives GET, / and HTTP/1.1; the version keeps any further
            // spaces, and "GET /" sets only method.
            val version = targetAndVersion.substring(second + 1)
            if (TextUtils.isEmpty(version)) return
            this.version = version
        } catch (e: Exception) {
            logger.log("[" + RequestLine::class.java.simpleName + "][Exception]:" + e, false)
        }
    }
}
