/*
 * Stores consumers in an in-memory map keyed by uniqueId and implements ConsumersMap, marked
 * @Singleton so the injector shares one registry. Registration, lookup and removal all act
 * directly on that map.
 */
package consumer

import javax.inject.Inject
import javax.inject.Singleton
import net.quaritor.ixlavex.ipc.model.Consumer
import ixlavex.handler.ConsumersMap

@Singleton
class ConsumerRegistry @Inject constructor() : ConsumersMap {
    val serviceName = "XTremeSocket"
    /**
     * Keyed by uniqueId, so registering a second consumer with the same key replaces the first.
     */
    private val consumers = mutableMapOf<String, Consumer>()
    override fun getConsumer(uniqueId: String): Consumer? = consumers[uniqueId]
    override fun register(consumer: Consumer) {
        consumers[consumer.uniqueId] = consumer
    }
    override fun contains(uniqueId: String): Boolean = consumers.containsKey(uniqueId)
    /**
     * Returns the backing map itself, not a copy, so later registrations and removals show through
     * it.
     */
    override fun getAll(): Map<String, Consumer> = consumers
    override fun remove(uniqueId: String) {
        consumers.remove(uniqueId)
    }
}
