package net.quaritor.surf.authenication

import java.net.MalformedURLException
import java.net.URL

class UrlFactory {
    /**
     * Creates a URL object from the given string.
     */
    @Throws(MalformedURLException::class)
    fun toUrl(url: String): URL {
        // Throws MalformedURLException when the string cannot be parsed as a URL.
        return URL(url)
    }
}
