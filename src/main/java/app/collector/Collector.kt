/*
 * Contract with start and stop plus a per-type collect whose Outcome may be null.
 */
package app.collector

import app.result.Outcome

interface Collector {
    fun collect(type: String): Outcome?

    fun start()

    fun stop()
}
