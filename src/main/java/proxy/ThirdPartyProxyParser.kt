/*
 * Reads third-party proxy settings from JSON into a ThirdPartyProxyConfiguration, but only when
 * the SessionState given as the first extra argument has its own proxy disabled. When the parsed
 * config is enabled, it also writes a network type code into that session state and blanks the
 * credentials if authentication is not required.
 */
package proxy

import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import json.GsonProvider
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.models.SessionState
import net.quaritor.surf.models.ThirdPartyProxyConfiguration
import org.json.JSONException
import org.json.JSONObject

class ThirdPartyProxyParser : ProxyParser {
companion object {
    private const val PROXY_SETTINGS_KEY = "thirdPartyProxySettings"
}
    private val log: Logger = LoggerHolder.getLogger()
    @Throws(JSONException::class)
    override fun parseProxySettings(jsonObject: JSONObject, vararg objects: Any?): ThirdPartyProxyConfiguration? {
        // A missing first argument, or one that is not a SessionState, is logged and gives null
        // instead of an exception.
        val browserSettings = objects.getOrNull(0) as? SessionState ?: run {
            log.info("Either browser settings are null or not provided")
            return null
        }
        try {
            if (!browserSettings.getProxyDetails().isEnabled() && jsonObject.has(PROXY_SETTINGS_KEY)) {
                val thirdPartyProxySettings = jsonObject.getJSONObject(PROXY_SETTINGS_KEY)
                val thirdPartyProxyConfig = GsonProvider.gson.fromJson(
                    JsonParser.parseString(thirdPartyProxySettings.toString()),
                    ThirdPartyProxyConfiguration::class.java
                )

                if (thirdPartyProxyConfig.isProxyEnabled) {
                    // The code is one more than the config's protocol, so protocol 2 gives 3.
                    browserSettings.setNetworkTypeCode(1 + thirdPartyProxyConfig.protocol)
                    if (!thirdPartyProxyConfig.isAuthenticationRequired) {
                        thirdPartyProxyConfig.username = ""
                        thirdPartyProxyConfig.password = ""
                    }
                    return thirdPartyProxyConfig
                }
            }
            return null
        } catch (e: JsonSyntaxException) {
            log.error("JSONException:", e, true)
            // Gson syntax errors are logged, then rethrown as JSONException to match the declared
            // @Throws.
            throw JSONException(e.message)
        }
    }
}
