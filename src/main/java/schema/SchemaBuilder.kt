/*
 * Builds schema JSON either from one socket definition or from the application's transform models,
 * the latter on a background dispatcher. buildJSON stores the pending result on app.schemaSource,
 * then waits for it.
 */
package schema

import app.core.XTSApplication
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import ixlavex.logging.AsyncLogger
import org.json.JSONArray
import app.ipc.model.SocketDefinition

class SchemaBuilder @Inject constructor(val app: XTSApplication): BaseSchema() {

    /**
     * Delegates to generateSchemaV2 from BaseSchema.
     */
    fun build(socket: SocketDefinition): JSONArray {
       return generateSchemaV2(socket)
    }

    // Builds the schema from the transform models and waits until it is done.
    fun buildJSON() {
        // runBlocking holds the calling thread until the background job finishes.
        runBlocking {
            // The Deferred is stored on app.schemaSource before awaiting, so other code can reach
            // the same build while it runs.
            app.schemaSource = CoroutineScope(Dispatchers.Default).async{
                buildSchemaV3(app.transformModels)
            }
            app.schemaSource!!.await()
        }
        // Runs only after await returns.
        AsyncLogger.debug(logTag, "buildJSON: ${app.getSchema()}")


    }

}
