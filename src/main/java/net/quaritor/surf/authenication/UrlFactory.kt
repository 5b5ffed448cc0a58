package net.quaritor.surf.authenication

import java.net.MalformedURLException
import java.net.URL

class UrlFactory {
    /**
     * Creates a URL object from the given string. The setting "surf.host.<host>" (a system
     * property, e.g. surf.host.filtering.example=http://127.0.0.1:8471) points a service host at
     * another scheme, host and port; path and query stay.
     */
    @Throws(MalformedURLException::class)
    fun toUrl(url: String): URL {
        // Throws MalformedURLException when the string cannot be parsed as a URL.
        val parsed = URL(url)
        val target = System.getProperty("surf.host." + parsed.host) ?: return parsed
        return URL(target.trimEnd('/') + parsed.file)
    }
}
