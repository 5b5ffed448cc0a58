/*
 * Registry of Consumer objects keyed by unique id, with lookup, registration, membership test,
 * removal and access to all entries.
 */
package ixlavex.handler

import net.quaritor.ixlavex.ipc.model.Consumer

interface ConsumersMap {
    fun getConsumer(uniqueId: String): Consumer?
    fun register(consumer: Consumer)
    fun contains(uniqueId: String): Boolean
    fun getAll(): Map<String, Consumer>
    fun remove(uniqueId: String)
}
