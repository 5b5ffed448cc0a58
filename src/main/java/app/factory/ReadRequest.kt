/*
 * Request that reads JSON for an id: perform passes the uniqueId stored by init to the feature's
 * fetchJson, and XtsRequest serializes the result.
 */
package app.factory

import annotations.ConstructorAnnotation
import annotations.ParamName
import app.core.XTSApplication

class ReadRequest @ConstructorAnnotation constructor(
        @ParamName uniqueId: String,
        private val xtsApp: XTSApplication
) : XtsRequest() {
    init {
        this.uniqueId = uniqueId
    }

    override fun perform(): Any {
        return xtsApp.iFeature.fetchJson(uniqueId)
    }
}
