/*
 * Holds app-wide mutable state in one injected object: the Android context, a socket handler, a
 * status code, socket info, the plugin list and a deferred schema. The companion builds the
 * component graph lazily and exposes it as client. Schema reads go through getSchema, which checks
 * the plugin list before awaiting the deferred.
 */
package app.core

import android.content.Context
import app.component.AppComponent
import app.component.AppGraph
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import net.quaritor.ixlavex.transform.models.Plugin
import org.json.JSONObject
import ixlavex.handler.SocketHandler

@Singleton
class XTSApplication
@Inject constructor() {


    companion object {
        /**
         * The graph is built on the first read of client, and every later read returns that same
         * graph.
         */
        private val clientProvider = lazy { AppComponent.Builder().build() }

        val client: AppGraph
            get() = clientProvider.value
    }

    lateinit var context: Context
    lateinit var iFeature: SocketHandler
    var statusCode :Int = 0
    lateinit var socketInfo: String
    var transformModels: MutableList<Plugin> = mutableListOf()
    var schemaSource: Deferred<JSONObject>? = null

    // Reading an unset lateinit property throws, so callers can test these flags first.
    val isContextInitialized get() = ::context.isInitialized
    val hasSocketInfo get() = ::socketInfo.isInitialized
    val hasTransformModels get() = transformModels.isNotEmpty()

    fun getSchemaBlocking(): JSONObject {
        return getSchema()
    }

    // Blocks until the schema source completes; empty when no plugins or no source are set.
    fun getSchema(): JSONObject {
        when {
            // The plugin check comes first, so a set schemaSource is never awaited while
            // transformModels is empty.
            transformModels.isEmpty() -> return JSONObject()
            schemaSource != null -> return runBlocking {
                return@runBlocking schemaSource!!.await()
            }
        }

        return JSONObject()
    }
}
