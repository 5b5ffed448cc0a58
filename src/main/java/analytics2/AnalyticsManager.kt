/*
 * Times each tracked page visit and reports it, along with page errors, through a synchronous
 * event sender when the matching subscription is on. Page callbacks go through notifyVisit, which
 * sanitizes the URL and passes it to a step function only while a visit is open. A different URL
 * opens a new visit after finishing the open one. Each visit records ttfb, then ttl, and is sent
 * and cleared on finish.
 */
package analytics2

import android.text.TextUtils
import com.google.inject.Inject
import net.quaritor.surf.analytics.events.SynchronousEventSender
import net.quaritor.surf.utils.UrlUtils
import analytics.AnalyticsConstants
import analytics.EventSubscriptions
import analytics.WebErrorModel
import analytics.WebsiteAnalyticsModel
import evleto.ErrorAnalyticsEvent
import app.analytics.website.WebVisitEvent
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder

class AnalyticsManager @Inject constructor(
    private val urlUtils: UrlUtils,
    private val synchronousEventSender: SynchronousEventSender
) {

    /**
     * The only open visit, null between visits; startVisit replaces it, finishVisit clears it, and
     * page callbacks do nothing while it is null.
     */
    private var currentVisit: WebsiteAnalyticsModel? = null

    private val logger: Logger = LoggerHolder.getLogger()

    private fun isWebErrorEnabled(): Boolean {
        return EventSubscriptions.isEnabled("webError")
    }

    // The browser home page and blank page are not tracked
    private fun isTrackable(url: String?): Boolean {
        return !TextUtils.isEmpty(url) && url != "file:///android_asset/SurfHome.html" && url != "about:blank"
    }

    private fun isWebVisitEnabled(): Boolean {
        return EventSubscriptions.isEnabled("webVisit")
    }

    /**
     * Calls block only when visits are enabled, url is non-null and a visit is open, so the !! in
     * each step function always finds a visit; isCurrentUrl compares against the URL that
     * startVisit also sanitized.
     */
    private fun notifyVisit(url: String?, block: (url: String, isCurrentUrl: Boolean) -> Unit) {
        if (isWebVisitEnabled() && url!=null) {
            val sanitizedUrl = sanitizeUrl(url)
            currentVisit?.let { visitModel -> block(sanitizedUrl, sanitizedUrl == visitModel.url) }
        }
    }

    private fun recordVisitStart(url: String?, isCurrentUrl: Boolean) {
        when {
            // The first start callback for the open URL sets ttfb once, e.g. a visit started at
            // 1000 with a callback at 1250 gives 250.
            url!=null && isCurrentUrl -> currentVisit!!.let { visitModel ->
                if (visitModel.ttfb == -1L) {
                    visitModel.ttfb = System.currentTimeMillis() - visitModel.start
                }
            }

            // Another URL opens a new visit if trackable, and the repeated onPageStarted then
            // records its ttfb; otherwise no visit is open and the repeat does nothing.
            url!=null -> startVisit(url)
                .also { onPageStarted(url) }
        }
    }

    private fun recordPageLoad(url: String?, isCurrentUrl: Boolean) {
        if (url!=null && isCurrentUrl) {
            currentVisit!!.let { visitModel ->
                if (visitModel.ttl == -1L && visitModel.ttfb != -1L) {
                    visitModel.ttl = System.currentTimeMillis() - visitModel.start
                }
            }
        }
    }

    private fun finishVisit(url: String?, isCurrentUrl: Boolean) {
        if (url!=null && isCurrentUrl) {
            currentVisit!!.let { visitModel ->
                visitModel.end = System.currentTimeMillis()
                // Sent before clearing so the event carries the end time; afterwards start
                // callbacks do nothing until startVisit opens a visit.
                WebVisitEvent(visitModel, synchronousEventSender).send()
                currentVisit = null
            }
        }
    }

    /**
     * Notifies web page started loading.
     * @param url - url of started web page.
     */
    @Synchronized
    fun onPageStarted(url: String?) {
        notifyVisit(url, ::recordVisitStart)
    }

    /**
     * Notifies web page loaded itself and records its load time.
     * @param url - url of loaded web page.
     */
    @Synchronized
    fun onPageLoaded(url: String?) {
        notifyVisit(url, ::recordPageLoad)
    }

    /**
     * Notifies web page loaded completely.
     * @param url - url of loaded web page.
     */
    @Synchronized
    fun onPageFinished(url: String?) {
        notifyVisit(url, ::finishVisit)
    }

    private fun sanitizeUrl(url: String): String {
        val normalizedUrl = urlUtils.normalizeUrl(url)
        // Only one trailing slash is removed from the normalized URL, e.g. "/docs/" becomes
        // "/docs".
        return if (normalizedUrl.endsWith("/")) normalizedUrl.removeSuffix("/") else normalizedUrl
    }

    @Synchronized
    fun startVisit(url: String?) {
        if (isWebVisitEnabled() && url!=null) {
            val sanitizedUrl = sanitizeUrl(url)
            logger.debug("[AnalyticsManager][onVisitStartEvent] original URL:$url, Sanitize URL:$sanitizedUrl")
            // verify previous visit is completed, in case it's not completed, complete that
            if (sanitizedUrl != currentVisit?.url) {
                // finish previous visit if exist
                currentVisit?.also { onPageFinished(it.url) }
                // start current visit if trackable
                if (isTrackable(sanitizedUrl)) {
                    currentVisit = WebsiteAnalyticsModel(sanitizedUrl, System.currentTimeMillis())
                }
            }
        }
    }

    fun sendErrorEvent(url: String?, errorType: AnalyticsConstants.ErrorType, code: Int) {
        // Trackability is checked on the raw URL, and isNullOrEmpty lets url pass to sanitizeUrl
        // as non-null.
        if (isWebErrorEnabled() && !url.isNullOrEmpty() && isTrackable(url)) {
            logger.debug("[AnalyticsManager][sendErrorAnalyticsEvent] URL:$url, ErrorType:$errorType")
            ErrorAnalyticsEvent(WebErrorModel(sanitizeUrl(url), System.currentTimeMillis(), errorType, code), synchronousEventSender).send()
        }
    }


    fun enableEvents(eventSubscribersList: List<String>) {
        // toSet drops duplicates; every subscription change is followed by a sender refresh.
        EventSubscriptions.subscribe(eventSubscribersList.toSet())
        synchronousEventSender.refresh()
    }

    fun disableEvents(eventSubscribersList: List<String>) {
        EventSubscriptions.unsubscribe(eventSubscribersList.toSet())
        synchronousEventSender.refresh()
    }

    fun resetEvents() {
        EventSubscriptions.reset()
        synchronousEventSender.refresh()
    }

}
