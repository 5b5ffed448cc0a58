/*
 * Process-wide concurrent key set, readable and changeable from any thread without locking; a key
 * subscribed twice is stored once, so one unsubscribe removes it.
 */
package analytics

import java.util.concurrent.ConcurrentHashMap

/** The event keys the xsight agent is subscribed to; analytics is enabled while any is. */
object EventSubscriptions {
    private val keys = ConcurrentHashMap.newKeySet<String>()

    fun isEnabled(key: String): Boolean = keys.contains(key)

    fun isEnabled(): Boolean = keys.isNotEmpty()

    fun subscribe(events: Set<String>) {
        keys.addAll(events)
    }

    fun unsubscribe(events: Set<String>) {
        keys.removeAll(events)
    }

    fun reset() {
        keys.clear()
    }
}
