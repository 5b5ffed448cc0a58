/*
 * Serializes maps of key to XTSResponse into three JSON shapes: errors only, values and errors
 * split apart, or values only. Converts a JSONObject back through XTSResponse.fromJson.
 */
package net.quaritor.ixlavex.ipc.model

import org.json.JSONObject

fun Map<String, XTSResponse>.toErrorMapJson(): JSONObject = JSONObject().apply {
    entries.forEach { (key, response) ->
        if (response.error == null) {
            // Writing JSONObject.NULL keeps the keys of successful responses present, because
            // putting a plain null would drop them.
            put(key, JSONObject.NULL)
        } else {
            put(key, response.error.toJSON())
        }
    }
}

fun Map<String, XTSResponse>.toValuesAndErrorsJson(): JSONObject = JSONObject(
    mapOf(
        "values" to JSONObject(),
        "errors" to JSONObject()
    )
).apply {
    // Responses without an error go under values and the others under errors, with their error
    // JSON.
    entries.forEach { (key, response) ->
        if (response.error == null) {
            getJSONObject("values").put(key, response.parseValue())
        } else {
            getJSONObject("errors").put(key, response.error.toJSON())
        }
    }
}

fun Map<String, XTSResponse>.toValueMapJson(): JSONObject = JSONObject().apply {
    entries.forEach { (key, response) ->
        if (response.parseValue() == null) {
            put(key, JSONObject.NULL)
        } else {
            put(key, response.parseValue())
        }
    }
}

fun JSONObject.toXTSResponse(): XTSResponse = XTSResponse.fromJson(this)
