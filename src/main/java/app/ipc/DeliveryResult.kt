/*
 * Holds the items that succeeded and the items that failed in a delivery, and converts them to and
 * from a JSON object keyed by successList and failureList.
 */
package app.ipc

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Result of a delivery: the lists of successful and failed items.
 */
data class DeliveryResult(
    val successList: List<String>,
    val failureList: List<String>
) {
    /**
     * Serializes the delivery result into a JSON object.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put(KEY_SUCCESS_LIST, JSONArray(successList))
            put(KEY_FAILURE_LIST, JSONArray(failureList))
        }
    }

    companion object {
        const val KEY_SUCCESS_LIST = "successList"
        const val KEY_FAILURE_LIST = "failureList"
        fun fromJson(json: JSONObject): DeliveryResult {
            // A missing or non-array key yields an empty list, so {"successList":["a"]} parses to
            // successList [a] and an empty failureList.
            return DeliveryResult(
                successList = json.optJSONArray(KEY_SUCCESS_LIST)?.parseStringArray() ?: emptyList(),
                failureList = json.optJSONArray(KEY_FAILURE_LIST)?.parseStringArray() ?: emptyList()
            )
        }

        private fun JSONArray.parseStringArray() =
            List(length()) { index -> getString(index) }
    }
}
