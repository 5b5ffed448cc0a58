/*
 * Carries one key's result across IPC as raw JSON text plus an optional XTSException. parseValue
 * turns the text into an org.json value, and toJson or toSimpleJson wrap it with the key into a
 * JSONObject. fromJson reads that shape back and rebuilds the error through XTSException.fromJSON.
 */
package net.quaritor.ixlavex.ipc.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.XTSStatus
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import ixlavex.logging.AsyncLogger

/**
 * Represents the value or error (exception data), returned over IPC.
 */
@Parcelize
data class XTSResponse(val key: String?, private val rawValue: String?, val error: XTSException? = null) :
    Parcelable {

    /**
     * Returns the status code of the error, or the success code when there is no error.
     */
    fun getStatusCode(): Int {
        return error?.status?.code ?: XTSStatus.SUCCESS.code
    }

    /**
     * Parses again on every call. A null rawValue stays null and an empty one becomes an empty
     * string. Otherwise JSONTokener returns the first value, so "42" gives 42 and "[1]" gives a
     * JSONArray. Malformed text is logged and also gives an empty string.
     */
    fun parseValue(): Any? {
        if (rawValue == null) return null
        if (rawValue.isEmpty()) return ""

        try {
            return JSONTokener(rawValue).nextValue()
        } catch (ex: JSONException) {
            AsyncLogger.error("XTSResponse", "Failed parse json:$rawValue : ${ex.message}")
        }

        return ""
    }

    fun toJson(): JSONObject {
        return JSONObject(
            mapOf(
                KEY_FIELD to key,
                VALUE_FIELD to parseValue(),
                ERROR_FIELD to error?.toJSON()
            )
        )
    }

    /**
     * Builds the same object as toJson but leaves out the error field.
     */
    fun toSimpleJson(): JSONObject {
        return JSONObject(
            mapOf(
                KEY_FIELD to key,
                VALUE_FIELD to parseValue(),
            )
        )
    }

    companion object {
        private const val KEY_FIELD = "key"
        private const val VALUE_FIELD = "value"
        private const val ERROR_FIELD = "error"
        fun fromJson(json: JSONObject): XTSResponse {
            // The error field must be present, since get throws JSONException when it is missing.
            // getString also returns non-string values as their text, which parseValue can read
            // again.
            return if (json.get(ERROR_FIELD) == JSONObject.NULL) {
                val key = json.getString(KEY_FIELD)
                val value = json.getString(VALUE_FIELD)
                XTSResponse(key, value, null)
            } else {
                val key = json.getString(KEY_FIELD)
                val value = json.getString(VALUE_FIELD)
                val errorJSON = json.getJSONObject(ERROR_FIELD)
                val ex = XTSException.fromJSON(errorJSON)
                XTSResponse(key, value, ex)
            }
        }
    }
}
