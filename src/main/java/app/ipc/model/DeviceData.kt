/*
 * Carries device and version identifiers as strings and renders them as JSON text.
 */
package app.ipc.model

import org.json.JSONObject

data class DeviceData(
    val xtsVersion: String,
    val deviceId: String,
    val deviceName: String,
    val androidId: String,
    val deviceModel: String,
    val osVersion: String
) {
    /**
     * toString(4) indents each nesting level by four spaces, so the result is multi-line text
     * rather than a compact single line.
     */
    fun toJsonString(): String =
        JSONObject().put("xtsVersion", xtsVersion)
            .put("deviceId", deviceId)
            .put("deviceName", deviceName)
            .put("androidId", androidId)
            .put("deviceModel", deviceModel)
            .put("osVersion", osVersion)
            .toString(4)
}
