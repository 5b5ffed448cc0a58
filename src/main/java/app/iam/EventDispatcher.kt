package app.iam

import app.listener.IamEventListener
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import net.quaritor.ixlavex.transform.models.Topic
import ixlavex.logging.AsyncLogger

/**
 * Dispatches incoming IAM data to registered listeners.
 */
@Singleton
class EventDispatcher @Inject constructor() {

    // topic key -> listeners
    private val listeners = ConcurrentHashMap<String, MutableSet<IamEventListener>>()

    /** Register a listener for a given topic key. */
    fun addListener(type: String, listener: IamEventListener) {
        // get or create the set; if absent, put a new one
        val set = listeners.getOrPut(type) { mutableSetOf() }

        // The same listener added twice is kept once, since listeners are held in a set.
        set.add(listener)
    }

    /**
     * Dispatch [data] to all listeners registered for [iam]'s key.
     * Any listener that throws is removed for that topic.
     * Iterates over a copy of the set, so removing a listener does not break the loop.
     */
    fun dispatch(iam: Topic, data: Any) {
        listeners[iam.keyText]?.let {
            for (l in it.toList()) {
                try {
                    // keyText is read again here because it may be null; with a null key the
                    // listener is not called.
                    iam.keyText?.let { it1 -> l.onEvent(it1, data) }
                } catch (e: Exception) {
                    AsyncLogger.debug("EventDispatcher", "ex: $e")
                    // A throwing listener is dropped from this topic only, and the loop goes on to
                    // deliver the event to the remaining listeners.
                    iam.keyText?.let { it1 -> removeListener(it1, l) }
                }
            }
        }
    }

    /** Remove the given [listener] from the [type] topic. */
    fun removeListener(type: String, listener: IamEventListener) {
        // Once the last listener is gone the topic entry itself is dropped, so a later addListener
        // starts with a fresh set.
        listeners[type]?.remove(listener)
        // clean up empty sets
        if (listeners[type].isNullOrEmpty()) listeners.remove(type)
    }
}
