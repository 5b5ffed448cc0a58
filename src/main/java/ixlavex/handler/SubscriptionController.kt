/*
 * Removes a consumer, or updates its list of subscriptions, by unique id.
 */
package ixlavex.handler

interface SubscriptionController {
    fun removeConsumer(uniqueId: String)
    fun updateSubscriptions(uniqueId: String, subscriptionList: List<String>)
}
