package app.ipc

import android.os.DeadObjectException
import android.os.RemoteException
import providers.RequestGateway
import app.di.XtsActionInfo
import app.ipc.api.ConsumerCallback
import app.ipc.api.Transmitter
import javax.inject.Inject
import net.quaritor.ixlavex.ipc.model.Consumer
import net.quaritor.ixlavex.ipc.model.XTSResponse
import org.json.JSONException
import org.json.JSONObject
import ixlavex.handler.ConsumersMap
import ixlavex.logging.AsyncLogger

/**
 * Broadcasts messages to consumers and notifies them of events.
 */
class TransmissionController @Inject constructor(
    private val consumersMap: ConsumersMap,
    private val consumerLife: ConsumerCallback,
    private val collectorFactory: RequestGateway
): Transmitter {
    private val logTag = "XTremeSocket"

    /**
     * Sends a custom JSON message to the consumers selected by [to].
     *
     * @param message A JSON object containing the message details.
     * @param to Package names of the receivers.
     */
    override fun broadcast(message: JSONObject, to: List<String>) {
        AsyncLogger.info(logTag, "sendMessage")
        // Every broadcast uses the fixed key "xtSockMsg", with the message carried as a string.
        val response = XTSResponse("xtSockMsg", message.toString())
        // Delivery results are discarded here. Consumers that fail are still removed inside
        // deliverData.
        for (i in selectConsumers(to)) deliverData(i, response)
    }

    /**
     * Delivers an event to the subscribed consumers and saves the delivery result.
     *
     * @param key event key.
     * @param data event data to be sent.
     * @return [DeliveryResult] with the package names of successful and failed deliveries.
     */
    @Throws(JSONException::class)
    override fun notifyEvent(key: String, data: Any): DeliveryResult {
        AsyncLogger.info(logTag, "notifyEvent")
        // collectorFactory shapes the event data before it is serialized. A JSONException thrown
        // here reaches the caller before anything is delivered.
        val dataJson = collectorFactory.putValue(key, data).toJson()
        val response = XTSResponse(key, dataJson)
        val successNames = mutableListOf<String>()
        val errorNames = mutableListOf<String>()


        for ((_, consumer) in consumersMap.getAll()) {
            // Only consumers whose subscription contains this exact key receive the event.
            if (!consumer.subscription.contains(key)) continue
            // A failed delivery also removes that consumer, and its package name is recorded in
            // errorNames.
            if (deliverData(consumer, response))
                successNames.add(consumer.packageName)
            else
                errorNames.add(consumer.packageName)
        }

        val actionRecord = DeliveryResult(successNames,errorNames)
        // Saved only after every subscribed consumer has been tried.
        XtsActionInfo().saveEvent(response, actionRecord)

        return actionRecord
    }


    /** Select consumers based on a list of package names
     *
     * If the list is empty, consumers whose package name starts with "net.quaritor" are selected.
     * Otherwise, consumers whose package name is in the list are selected.
     *
     * @param destinationApps The list of destination apps
     * @return The selected consumers
     */
    private fun selectConsumers(destinationApps: List<String>): Collection<Consumer> {
        val allConsumers = consumersMap.getAll()
        // Keyed like consumersMap, so each entry is selected at most once.
        val selectedConsumers = mutableMapOf<String, Consumer>()

        for (entry in allConsumers) {
            val packageName = entry.value.packageName
            // An empty list selects every consumer whose package name starts with "net.quaritor". A
            // non-empty list needs exact package name matches.
            val isDestinationApp = if (destinationApps.isEmpty())
                packageName.startsWith("net.quaritor") else destinationApps.contains(packageName)
            if (isDestinationApp)
                selectedConsumers[entry.key] = entry.value
        }

        return selectedConsumers.values
    }


    /** Send data to consumer
     *
     * Delivers the data to the consumer's remote interface.
     * In case of a remote exception, the consumer is removed by its unique key.
     *
     * @param consumer [Consumer]
     * @param data: [XTSResponse] data to be sent
     * @return Boolean true if success and false otherwise
     */
    private fun deliverData(consumer: Consumer, data: XTSResponse): Boolean {
        try {
            AsyncLogger.debug(logTag, "deliverData: uniqueId: " + consumer.packageName)
            val remoteInterface = consumer.getRemoteInterface()
            // A consumer without a remote interface is skipped and still counts as a success.
            remoteInterface?.onResponse(data)
            return true
        } catch (e: DeadObjectException) {
            AsyncLogger.error(logTag, "deliverData: ${e.message}")
            // Removal uses the unique key, not the package name that is logged.
            consumerLife.onConsumerDied(consumer.uniqueId)
            return false
        } catch (e: RemoteException) {
            AsyncLogger.error(logTag, "deliverData: ${e.message}")
            consumerLife.onConsumerDied(consumer.uniqueId)
            return false
        }
    }
}
