package net.quaritor.surf.models

import com.google.gson.annotations.SerializedName

/**
 * Data class representing a third-party proxy configuration
 */
data class ThirdPartyProxyConfiguration(
    @SerializedName("enabled")
    var isProxyEnabled: Boolean = false,

    @SerializedName("address")
    var hostAddress: String? = null,

    @SerializedName("port")
    var port: Int = 0,

    @SerializedName("protocol")
    var protocol: Int = 0,

    @SerializedName("isTlsEnabled")
    var isTlsEnabled: Boolean = false,

    @SerializedName("isAuthenticationRequired")
    var isAuthenticationRequired: Boolean = false,

    @SerializedName("username")
    var username: String = "",

    @SerializedName("password")
    var password: String = "",

    /**
     * Set of URL patterns that are exempted from the proxy.
     */
    @SerializedName("exemptedUrls")
    var exemptedUrls: Set<String>? = null

)
