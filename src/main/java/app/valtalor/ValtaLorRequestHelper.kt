/*
 * Builds and sends the outgoing intents that drive the external scanner app, one method per
 * command. Each method creates a fresh Intent, sets either an action or an explicit component in
 * the de.valtalor.connect package, adds any extras, and hands it to the context given at
 * construction. Nothing is returned; replies arrive as separate broadcasts, such as the actions
 * registered in ValtaLorManager.
 */
package app.valtalor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder

/**
 * openPairingActivity and openDisplayOrientationActivity call startActivity without
 * FLAG_ACTIVITY_NEW_TASK, so the context given here should be an Activity.
 */
class ValtaLorRequestHelper(private val context: Context) {
    private val logger: Logger = LoggerHolder.getLogger()

    companion object {
        private const val CALLED_LOG = "CALLED"
    }

    fun requestConnect() {
        logger.log(CALLED_LOG)
        val connectIntent = Intent()
        connectIntent.action = "com.valtalor.api.CONNECT"
        // These intents name no package, so any receiver registered for the action can get them.
        // The null second argument means no receiver permission is required.
        context.sendBroadcast(connectIntent, null)
    }

    fun requestDisconnectDisplay() {
        logger.log(CALLED_LOG)
        val disconnectDisplayIntent = Intent()
        disconnectDisplayIntent.action = "com.valtalor.api.DISPLAY_DISCONNECT"
        context.sendBroadcast(disconnectDisplayIntent, null)
    }

    fun requestDisconnect() {
        logger.log(CALLED_LOG)
        val disconnectIntent = Intent()
        disconnectIntent.action = "com.valtalor.api.DISCONNECT"
        context.sendBroadcast(disconnectIntent, null)
    }

    fun setScanFeedback(enable: Boolean) {
        logger.log(CALLED_LOG)
        val intent = Intent()
        intent.action = "com.valtalor.api.SET_CONFIG"
        val bundle = Bundle()
        bundle.putBoolean(
            "com.valtalor.api.extra.config.DEFAULT_SCAN_FEEDBACK_ENABLED", enable
        )
        intent.putExtra("com.valtalor.api.extra.CONFIG_BUNDLE", bundle)
        context.sendBroadcast(intent)
    }

    /**
     * The component is explicit, so startActivity throws ActivityNotFoundException if that package
     * or activity is absent. The manager checks the package before calling.
     */
    fun openPairingActivity() {
        logger.log(CALLED_LOG)
        val componentName = ComponentName(
            "de.valtalor.connect", "de.valtalor.coreui.activities.PairingActivity"
        )
        val intent = Intent()
        intent.component = componentName
        context.startActivity(intent)
    }

    fun openDisplayOrientationActivity() {
        logger.log(CALLED_LOG)
        val intent = Intent()
        intent.component = ComponentName(
            "de.valtalor.connect",
            "de.valtalor.coreui.activities.DisplayOrientationActivity"
        )
        context.startActivity(intent)
    }

    fun requestDisplayState() {
        logger.log(CALLED_LOG)
        val intent = Intent()
        intent.action = "com.valtalor.api.GET_DISPLAY_STATE"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        context.sendBroadcast(intent, null)
    }

    fun playFeedback(feedbackSequenceId: Int) {
        logger.log(CALLED_LOG)
        val intent = Intent()
        intent.action = "com.valtalor.api.PLAY_FEEDBACK"
        intent.putExtra("com.valtalor.api.extra.FEEDBACK_SEQUENCE_ID", feedbackSequenceId)
        context.sendBroadcast(intent)
    }

    /**
     * Uses the same PLAY_FEEDBACK action as playFeedback, but carries an ordered array extra
     * instead of a single id.
     */
    fun playFeedbackSequences(feedbackSequences: IntArray?) {
        logger.log(CALLED_LOG)
        val intent = Intent()
        intent.action = "com.valtalor.api.PLAY_FEEDBACK"
        intent.putExtra("com.valtalor.api.extra.FEEDBACK_SEQUENCES_IN_ORDER", feedbackSequences)
        context.sendBroadcast(intent)
    }

    fun requestScannerState() {
        logger.log(CALLED_LOG)
        val getScannerStateIntent = Intent()
        getScannerStateIntent.action = "com.valtalor.api.GET_SCANNER_STATE"
        context.sendBroadcast(getScannerStateIntent, null)
    }

    fun setDisplayScreen(
        templateId: String, data: String, separator: String?, refreshType: String?, duration: String?
    ) {
        logger.log("CALLED templateId: $templateId data: $data separator: $separator refreshType: $refreshType duration: $duration")
        val intent = Intent()
        intent.action = "com.valtalor.api.SET_DISPLAY_SCREEN"
        intent.putExtra("com.valtalor.api.extra.TEMPLATE_ID", templateId)
        intent.putExtra("com.valtalor.api.extra.DATA", data)
        // Optional extras are added only when non-null, so the receiver sees them as absent rather
        // than empty.
        separator?.let {
            intent.putExtra("com.valtalor.api.extra.SEPARATOR", separator)
        }

        refreshType?.let {
            intent.putExtra("com.valtalor.api.extra.REFRESH_TYPE", refreshType)
        }

        duration?.let {
            // An empty duration adds nothing. A non-numeric one makes toInt throw
            // NumberFormatException: "1500" becomes 1500, but "1.5s" throws before anything is
            // sent.
            if (duration.isNotEmpty()) {
                intent.putExtra("com.valtalor.api.extra.DURATION", duration.toInt())
            }
        }
        context.sendBroadcast(intent)
    }
}
