package schema

import android.util.Log
import app.ipc.model.SocketDefinition
import model.ArgumentKey
import model.DataType
import model.MessageKey
import model.MessageType
import net.quaritor.ixlavex.transform.models.CompositeKey
import net.quaritor.ixlavex.transform.models.Plugin
import net.quaritor.ixlavex.transform.models.toJson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Base class for building socket schemas.
 */
abstract class BaseSchema {

    protected val logTag = "XTremeSocket"

    /**
     * Returns the data type code for a given JSON object.
     *
     * This is derived from the feature type or, failing that, the return type field.
     *
     * @param jsonObject JSON object containing feature metadata.
     * @return An integer code representing the data type or message type.
     */    fun getDataTypeCode(jsonObject: JSONObject): Int {
        // Other feature types fall back to DataType.valueOf on the return type. A missing return
        // type gives an empty string, and valueOf throws IllegalArgumentException for a name with
        // no match.
        val codeType = when (jsonObject.optString(ArgumentKey.FEATURE_TYPE.value)) {
            "EVENT" -> MessageType.EVENT.value
            "FEATURE_PLUGIN_EVENT" -> MessageType.FEATURE_PLUGIN_EVENT.value
            "TITLE" -> MessageType.TITLE.value
            else -> DataType.valueOf(jsonObject.optString(ArgumentKey.RETURN_TYPE.value)).value
        }
        return codeType
    }

    /**
     * Builds a composite schema key (CompositeKey) from the socket definition and JSON.
     *
     * @param socket The socket metadata.
     * @param jsonObject JSON feature metadata.
     * @return A CompositeKey object containing the unique schema identity.
     */
    fun buildSchemaKey(socket: SocketDefinition, jsonObject: JSONObject): CompositeKey {
        // Values in the JSON override the socket's app name and type. A null type
        // becomes an empty string.
        val keys = mutableMapOf<String, Any?>(
            MessageKey.PID.value to socket.name,
            MessageKey.APP_NM.value to jsonObject.optString(MessageKey.APP_NM.value, socket.appName),
            MessageKey.F_LST.value to jsonObject.optString(MessageKey.F_LST.value, socket.type ?: ""),
            MessageKey.VERSION.value to socket.version,
            MessageKey.SIGNATURE.value to socket.signature
        )

        // A description is part of the key only when it is non-empty, so features whose
        // descriptions differ form separate groups.
        jsonObject.optString(MessageKey.DESCRIPTION.value)
            .takeIf { it.isNotEmpty() }
            ?.let { keys[MessageKey.DESCRIPTION.value] = it }

        // Include any other unlisted keys
        getExtraKeys(jsonObject).forEach { key ->
            keys[key] = jsonObject.get(key)
        }
        // Extra unlisted fields are part of the key too, so any difference in them also splits
        // groups.
        return CompositeKey(keys)
    }

    /**
     * Generates a schema in version 2 format by mapping schema entries into grouped keys.
     *
     * @param socket The socket definition containing the raw schema.
     * @return A JSONArray grouped by schema keys.
     */
    fun generateSchemaV2(socket: SocketDefinition): JSONArray {

        Log.d(logTag, "generateSchemaV2: ${socket.name} (${socket.appName})")

        // Features whose CompositeKeys are equal share one JSONArray, in the order the schema
        // yields them.
        val entryMap = mutableMapOf<CompositeKey, JSONArray>()

        socket.schema.keys().forEach { key ->
            if (key != MessageKey.SCHEMA_VERSION.value) {
                val jsonObject = socket.schema.getJSONObject(key)
                val schemaKey = buildSchemaKey(socket, jsonObject)
                val entry = buildSchemaEntry(jsonObject, key)
                val tList = entryMap.getOrPut(schemaKey) { JSONArray() }
                tList.put(entry)
            }
        }

        val result = JSONArray()
        entryMap.forEach { (key, value) ->
            val schemaEntry = JSONObject(key.map)
            schemaEntry.put(MessageKey.T_LIST.value, value)
            result.put(schemaEntry)
        }
        return result
    }

    /**
     * Companion object holds the schema file name helpers.
     */
    companion object {

        /**
         * Returns the schema filename for a given version number.
         */
        fun getFileName(version: Int) =  "schema_V$version.json"

        /** Regex pattern to match schema file names like `schema_V1.json` (captures version number). */
        private val SCHEMA_FILE_PATTERN = Regex("schema_V(\\d+).json")

        // Exposing the pattern for external matching
        val filePattern: Regex
            get() = SCHEMA_FILE_PATTERN


    }


    /**
     * Builds version 3 JSON schema from a list of plugins.
     *
     * @param plugins List of plugin metadata objects.
     * @return A JSONObject containing the schema version and plugin list.
     */
    fun buildSchemaV3(plugins: List<Plugin>): JSONObject {
        val root = JSONArray()
        plugins.forEach { root.put(it.toJson()) }
        // The version is always written as 3, and plugins keep the order of the input list.
        val schema = JSONObject().put(MessageKey.SCHEMA_VERSION.value, 3)
        schema.put(MessageKey.SCHEMA_LIST.value, root)
        return schema
    }

    /**
     * Builds a schema entry (leaf node) for a feature key.
     *
     * @param jsonObject The raw JSON for the feature.
     * @param key The key name from the schema JSON.
     * @return A JSONObject representing a flattened schema entry.
     */
    fun buildSchemaEntry(jsonObject: JSONObject, key: String): JSONObject {
        val schemaEntry = JSONObject()
        // When KEY or MESSAGE is absent, the feature's schema key name is used for both.
        schemaEntry.put(MessageKey.KEY.value, jsonObject.opt(MessageKey.KEY.value) ?: key)
        schemaEntry.put(MessageKey.MESSAGE.value, jsonObject.opt(MessageKey.MESSAGE.value) ?: key)
        schemaEntry.put(MessageKey.DATATYPE.value, getDataTypeCode(jsonObject))

        listOf(
            MessageKey.DISPLAY_TOPIC,
            MessageKey.DISPLAY_UNITS,
            MessageKey.SIGNIFICANT_CHANGE,
            MessageKey.SC_VALUES,
            MessageKey.RANGES,
            MessageKey.FREQUENCY
        ).forEach { topic ->
            jsonObject.opt(topic.value)?.let { schemaEntry.put(topic.value, it) }
        }

        // The description is read under the ArgumentKey name but written under the MessageKey
        // name.
        jsonObject.optString(ArgumentKey.DESCRIPTION.value)
            .takeIf { it.isNotEmpty() }
            ?.let { schemaEntry.put(MessageKey.DESCRIPTION.value, it) }

        return schemaEntry
    }

    /**
     * Finds any keys in the JSON that are not part of the known ArgumentKey or MessageKey enums.
     *
     * @param jsonObject The JSON feature object.
     * @return An iterator over unknown (extra) keys.
     */    fun getExtraKeys(jsonObject: JSONObject): Iterator<String> {
        // Known keys are removed from a copy parsed from the string, so the caller's object keeps
        // all its fields.
        val tempJson = JSONObject(jsonObject.toString())
        ArgumentKey.entries.forEach { tempJson.remove(it.value) }
        MessageKey.entries.forEach { tempJson.remove(it.value) }
        // Only keys named by neither enum remain in the iterator.
        return tempJson.keys()
    }
}
