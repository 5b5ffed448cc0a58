/*
 * Request that blocks to load the application's schema and rejects an empty one.
 */
package app.factory

import annotations.ConstructorAnnotation
import app.core.XTSApplication
import net.quaritor.ixlavex.error.schema.MissingSchemaException
import org.json.JSONObject

class SchemaRequest @ConstructorAnnotation constructor(
    private val xtsApp: XTSApplication
) : XtsRequest() {
    fun loadSchema(xtsApp: XTSApplication): JSONObject {
        val schema = xtsApp.getSchemaBlocking()
        // An object with no keys counts as no schema, so MissingSchemaException is thrown rather
        // than returning it.
        if (schema.keys().hasNext()) {
            return schema
        } else {
            throw MissingSchemaException()
        }
    }

    override fun perform(): JSONObject {
        return loadSchema(xtsApp)
    }
}
