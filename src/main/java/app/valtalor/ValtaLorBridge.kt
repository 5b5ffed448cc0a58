/*
 * Each method passes its arguments straight to ValtaLorManager. Only playFeedbackSequences
 * converts anything: it splits on commas and trims, so "1, 2,3" becomes [1, 2, 3], and any piece
 * that is not an integer, including an empty string, throws NumberFormatException.
 */
package app.valtalor

import android.webkit.JavascriptInterface

/** The "valtaLor" JavaScript interface: lets the page drive the scanner through ValtaLorManager. */
class ValtaLorBridge(private val valtaLorManager: ValtaLorManager) {

    @JavascriptInterface
    fun setDefaultScanFeedback(enable: Boolean) = valtaLorManager.setDefaultScanFeedback(enable)

    /**
     * All five values arrive as strings and are passed on unparsed.
     */
    @JavascriptInterface
    fun setDisplayScreen(templateId: String, data: String, separator: String, refreshType: String, duration: String) =
        valtaLorManager.setDisplayScreen(templateId, data, separator, refreshType, duration)

    @JavascriptInterface
    fun playFeedback(feedbackSequenceId: Int) = valtaLorManager.playFeedback(feedbackSequenceId)

    // JavaScript cannot pass arrays, so the sequence ids come as a comma-separated string.
    @JavascriptInterface
    fun playFeedbackSequences(feedbackSequence: String) =
        valtaLorManager.playFeedbackSequences(feedbackSequence.split(",").map { it.trim().toInt() }.toIntArray())

    @JavascriptInterface
    fun dispatchAction(action: String) = valtaLorManager.dispatchAction(action)

    @JavascriptInterface
    fun isValtaLorAppInstalled(): Boolean = valtaLorManager.isValtaLorAppInstalled()
}
