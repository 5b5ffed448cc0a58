/*
 * Turns a proxy-settings JSON object and extra arguments into an untyped result; may throw
 * JSONException.
 */
package proxy

import org.json.JSONException
import org.json.JSONObject

interface ProxyParser {
    @Throws(JSONException::class)
    fun parseProxySettings(jsonObject: JSONObject, vararg objects: Any?): Any?
}
