/*
 * Describes a socket and returns its schemas, built by the injected SchemaBuilder for version 2 or
 * read from the schema JSON otherwise.
 */
package app.ipc.model

import schema.SchemaBuilder
import javax.inject.Inject
import app.core.XTSApplication
import org.json.JSONArray
import org.json.JSONObject
import model.MessageKey

data class SocketDefinition(
    val name: String,
    val host: String?,
    val type: String?,
    var appName: String = "",
    var version: String = "",
    var signature: String = ""
) {

    /**
     * Declared in the body, so it and schema are left out of the generated equals, hashCode and
     * copy.
     */
    @Inject lateinit var schemaBuilder: SchemaBuilder

    var schema: JSONObject = JSONObject()

    init {
        XTSApplication.client.injectTransport(this)
    }

    private fun loadSchemaList(): JSONArray {
        return schema.optJSONArray(MessageKey.SCHEMA_LIST.value) ?: JSONArray()
    }

    fun getSchemaVersion(): Int {
        // A missing or non-integer version gives 1, so an empty schema takes the list path and
        // returns an empty array.
        return schema.optInt(MessageKey.SCHEMA_VERSION.value, 1)
    }

    fun fetchSchemas(): JSONArray {
        return when (getSchemaVersion()) {
            2 -> schemaBuilder.generateSchemaV2(this)
            else -> loadSchemaList()
        }
    }

    override fun toString(): String {
        return "Socket(name=$name, host=$host, type=$type, appName=$appName, version=$version, signature=$signature)"
    }
}
