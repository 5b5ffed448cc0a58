/*
 * Links subscribed keys to their collectors. addKeys registers this service with the dispatcher
 * for each key and then starts that key's collector, removeKeys unregisters and stops it, and
 * fetch asks the key's collector for one result on demand. Events that reach onEvent go unchanged
 * to the application client's session repository. A key's collector is fetched from the router on
 * every call and is never kept here.
 */
package app.iam

import app.core.XTSApplication
import app.di.factories.CollectorRouter
import app.listener.IamEventListener
import app.result.Outcome
import iam.IamController
import javax.inject.Inject
import javax.inject.Singleton
import session.ServiceHandle

/**
 * Starts and stops the IAM collectors for subscribed keys and pushes their events to consumers.
 */
@Singleton
class IamService @Inject constructor(
    private val router: CollectorRouter,
    private val dispatcher: EventDispatcher
) : ServiceHandle, IamController, IamEventListener {

    override fun addKeys(keys: List<String>) {
        for (key in keys) {
            dispatcher.addListener(key, this)
            router.getCollector(key).start()
        }
    }

    override fun removeKeys(keys: List<String>) {
        for (key in keys) {
            dispatcher.removeListener(key, this)
            router.getCollector(key).stop()
        }
    }

    override fun fetch(key: String): Outcome? = router.getCollector(key).collect(key)

    override fun onEvent(key: String, data: Any) {
        XTSApplication.client.sessionRepository.notifyEvent(key, data)
    }
}
