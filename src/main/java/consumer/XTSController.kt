package consumer

import app.core.XTSApplication
import app.iam.IAM
import javax.inject.Inject
import iam.IamController
import ixlavex.handler.ConsumersMap
import ixlavex.handler.SubscriptionController
import ixlavex.logging.AsyncLogger

class XTSController @Inject constructor(
    private val app: XTSApplication,
    private val consumersMap: ConsumersMap,
    private val iamController: IamController
) : SubscriptionController {
    private val socketName = "XTremeSocket"
    override fun removeConsumer(uniqueId: String) {
        // Step 1: Take <before> snapshot of subscriptions
        val before = getSubscriptions()

        // Step 2: Update the state (clear the consumer's subscriptions)
        consumersMap.getConsumer(uniqueId)?.clearSubscription()

        // Step 3: Get <after> snapshot of subscriptions
        val after = getSubscriptions()

        // Step 4: Apply differential logic
        applyDiff(before, after)
    }
    fun getSubscriptions(): List<String> {
        // distinct keeps a key shared by several consumers from appearing twice in a snapshot.
        return consumersMap.getAll().values.map { it.subscription }.flatten().distinct()
    }
    override fun updateSubscriptions(uniqueId: String, subscriptionList: List<String>) {
        AsyncLogger.debug(socketName, "processSubscription: ")
        val before = getSubscriptions()
        // The new list replaces the consumer's old one. Only the net change across all consumers
        // is sent.
        consumersMap.getConsumer(uniqueId)?.subscription = subscriptionList.toMutableList()
        val after = getSubscriptions()
        applyDiff(before, after)
    }
    fun partitionKnownKeys(keys: List<String>): Pair<List<String>, List<String>> {
        // Only keys named in IAM.featuresByName count as live. The order of the input is kept in
        // both lists.
        val inMemoryKeys = IAM.featuresByName.keys
        val liveKeys = mutableListOf<String>()
        val unknownKeys = mutableListOf<String>()
        for (key in keys) {
            if (inMemoryKeys.contains(key))
                liveKeys.add(key)
            else
                unknownKeys.add(key)
        }
        return liveKeys to unknownKeys
    }
    fun applyDiff(before: List<String>, after: List<String>) {
        // Send removals (keys no longer in <after>)
        val toRemove = before.filterNot { after.contains(it) }
        applyChanges(toRemove, false)
        // Send additions (new keys added within <after>)
        val toAdd = after.filterNot { before.contains(it) }
        applyChanges(toAdd, true)
    }
    fun applyChanges(keys: List<String>, addFlag: Boolean) {
        // Keys known to IAM go to the IAM controller, the rest to the app's feature handler
        if (keys.isEmpty()) return
        val (liveKeys, unknownKeys) = partitionKnownKeys(keys)
        if (addFlag) {
            iamController.addKeys(liveKeys)
            app.iFeature.startEvents(unknownKeys.toMutableList())
        } else {
            iamController.removeKeys(liveKeys)
            app.iFeature.stopEvents(unknownKeys.toMutableList())
        }
    }
}
