/*
 * A connection arrives with a full Consumer, while a death reports only its unique id.
 */
package app.ipc.api

import net.quaritor.ixlavex.ipc.model.Consumer

interface ConsumerCallback {
    fun onConsumerConnected(consumer: Consumer)

    fun onConsumerDied(uniqueId: String)
}
