/*
 * Returns whatever the given request's execute call yields, unchanged.
 */
package consumer

import app.factory.XtsRequest

object CollectorValueReader{
    fun readCollectorValue(collector: XtsRequest): String {
        return collector.execute()
    }
}
