/*
 * Request that submits an IPC Request: init copies the request's key and parsed inputs, and looks
 * up the consumer registered for uniqueId. Then perform fetches data for the stored request.
 */
package app.factory

import annotations.ConstructorAnnotation
import annotations.ParamName
import app.core.XTSApplication
import ixlavex.handler.ConsumersMap
import net.quaritor.ixlavex.ipc.model.Request

class SubmitRequest @ConstructorAnnotation constructor(
        @ParamName uniqueId: String,
        @ParamName request: Request,
        private val xtsApp: XTSApplication,
        consumersMap: ConsumersMap
) : XtsRequest() {
    private val tag = "XTremeSocket"

    init {
        this.uniqueId = uniqueId
        this.consumer = consumersMap.getConsumer(uniqueId)
        this.key = request.key
        this.params = request.parsedInputs
        this.request = request
    }

    override fun perform(): Any {
        return xtsApp.iFeature.getData(request)
    }
}
