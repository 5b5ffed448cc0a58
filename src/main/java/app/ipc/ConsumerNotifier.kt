/*
 * Keeps the consumer registry in step with consumer connections and announces each change as a
 * broadcast carrying the package name.
 */
package app.ipc

import android.content.Intent
import app.ipc.api.ConsumerCallback
import net.quaritor.ixlavex.ipc.model.Consumer
import ixlavex.handler.ConsumersMap
import ixlavex.handler.SubscriptionController
import app.core.XTSApplication
import ixlavex.logging.AsyncLogger
import javax.inject.Inject

class ConsumerNotifier @Inject constructor(
    private val subscriptionController: SubscriptionController,
    private val consumersMap: ConsumersMap,
    private val xtsApplication: XTSApplication
) : ConsumerCallback {

    override fun onConsumerConnected(consumer: Consumer) {
        consumersMap.register(consumer)
        broadcastEvent("soti.ixlavex.ipc.conn.CONNECTED", consumer.packageName)
    }

    override fun onConsumerDied(uniqueId: String) {
        AsyncLogger.debug(TAG, "consumerDied: ")
        val ipcConsumer = consumersMap.getConsumer(uniqueId)
        if (ipcConsumer != null) {
            // A consumer with no package name returns here, before any removal or broadcast.
            val packageName = ipcConsumer.packageName ?: return
            // Subscriptions are removed before the map entry; then the disconnect is broadcast and
            // passed to the feature handler.
            subscriptionController.removeConsumer(uniqueId)
            consumersMap.remove(uniqueId)
            broadcastEvent("soti.ixlavex.ipc.conn.DISCONNECTED", packageName)
            xtsApplication.iFeature.onDisconnected(packageName)
        }
    }

    private fun broadcastEvent(action: String, packageName: String?) {
        val intent = Intent()
        intent.action = action
        // The extra is put even when packageName is null.
        intent.putExtra("PACKAGE_NAME", packageName)
        xtsApplication.context.sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "XTremeSocket"
    }
}
