/*
 * Reports a web error as an analytics event by copying fields of a WebErrorModel into the event's
 * details under the webError key.
 */
package evleto

import analytics.WebErrorModel
import net.quaritor.surf.analytics.events.SynchronousEventSender
import org.json.JSONException

class ErrorAnalyticsEvent(
    private val errorAnalyticsModel: WebErrorModel,
    synchronousEventSender: SynchronousEventSender
) : WebErrorEvent(synchronousEventSender) {
    @Throws(JSONException::class)
    override fun toJson() {
        with(errorAnalyticsModel) {
            // Only the type's id is sent, not the type itself; all four pairs go in one addDetails
            // call.
            addDetails(
                listOf(
                    "url" to url,
                    "eTime" to time,
                    "eTyp" to type.id,
                    "eCode" to code
                )
            )
        }
    }
}
