/*
 * Connects a web page shown in a SecureWebView to an external scanner app through broadcast
 * intents. initialize stores the context, web view and ValtaLorRequestHelper, then registers one
 * shared receiver for six incoming actions, and release unregisters it. The public on* methods
 * read extras from those broadcasts and then log, show toasts, or run JavaScript in the web view,
 * for example writing a scanned barcode into the focused field and moving focus on. Outgoing
 * commands go through executeIfScannerReady or dispatchIfInstalled, which check the scanner
 * package and the cached scannerState before calling the request helper. initialize must run
 * first: with a null context both checks fail and every command is refused.
 */
package app.valtalor

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import app.util.ToastHelper
import app.util.showMessage
import app.util.showShortMessage
import app.util.showStringResource
import javax.inject.Inject
import net.quaritor.surf.R
import net.quaritor.surf.valtalor.ValtaLorMessageReceiver
import net.quaritor.surf.storage.AgentPreferenceManager
import net.quaritor.surf.ui.dialogs.CustomDialog
import net.quaritor.surf.ui.views.SecureWebView
import net.quaritor.surf.utils.AppHelper

/**
 * The injected dependencies have these roles: mcPreferenceManager supplies the
 * DISABLEAPPENDINGENTERONSCAN flag, appHelper answers whether the scanner package is installed,
 * and toastHelper is passed to every toast call.
 */
class ValtaLorManager @Inject constructor(
    val mcPreferenceManager: AgentPreferenceManager,
    val appHelper: AppHelper,
    val toastHelper: ToastHelper
) {
    private val logger: Logger = LoggerHolder.getLogger()
    private lateinit var valtaLorRequestHelper: ValtaLorRequestHelper
    /**
     * Holds the last state string from a SCANNER_STATE broadcast. It starts empty, so
     * isScannerReady refuses commands until a CONNECTED state arrives. It is reset to empty
     * whenever the scanner package is found missing.
     */
    private var scannerState: String? = ""
    /**
     * One receiver object is registered for all six actions, so a single unregisterReceiver call
     * detaches all of them.
     */
    private var messageReceiver: ValtaLorMessageReceiver? = null
    private var webView: SecureWebView? = null
    private var dialog: CustomDialog? = null
    private var context: Context? = null
    /**
     * Set by requestScannerState so that the next CONNECTED or DISCONNECTED state is shown as a
     * toast once. Other states leave the flag set.
     */
    private var scanFeedbackPending: Boolean = false

    companion object {
        private const val CALLED_LOG = "CALLED"
        private const val REGISTERED_LOG = "REGISTERED"
    }

    /**
     * Collaborators are stored before registering because registerAction reads context and
     * messageReceiver. The receiver is created before the six register calls so that all of them
     * register the same object.
     */
    fun initialize(
        context: Context, currentWebView: SecureWebView,
        valtaLorRequestHelper: ValtaLorRequestHelper
    ) {
        logger.log(CALLED_LOG)
        this.webView = currentWebView
        this.context = context
        this.valtaLorRequestHelper = valtaLorRequestHelper
        this.messageReceiver = ValtaLorMessageReceiver()
        registerBarcodeAction()
        registerDisplayStateAction()
        registerScannerStateAction()
        registerScreenResultAction()
        registerConfigAction()
        registerDisplayButtonAction()
    }

    /**
     * The SET_CONFIG broadcast is sent only when the scanner is ready. Its effect is reported
     * later through onConfigReceived, which toasts the new setting.
     */
    fun setDefaultScanFeedback(enable: Boolean) {
        logger.log("DefaultScanFeedback Enable: $enable", true)
        executeIfScannerReady {
            valtaLorRequestHelper.setScanFeedback(enable)
        }
    }

    fun setDisplayScreen(
        templateId: String,
        data: String,
        separator: String,
        refreshType: String,
        duration: String
    ) {
        // The five strings are passed on unchanged. The helper decides which optional extras to
        // add and converts duration to Int.
        executeIfScannerReady {
            logger.log("setDisplayScreen: TemplateId $templateId", true)
            logger.log("setDisplayScreen: data $data", true)
            logger.log(
                "setDisplayScreen: separator" + separator + ",refreshType: " + refreshType + ", duration: " + duration,
                true
            )
            valtaLorRequestHelper.setDisplayScreen(
                templateId, data, separator, refreshType, duration
            )
        }
    }

    /**
     * Like every guarded command, this is dropped when the scanner is not ready, and the user sees
     * only the toast or dialog raised by isScannerReady.
     */
    fun playFeedback(feedbackSequenceId: Int) {
        executeIfScannerReady {
            valtaLorRequestHelper.playFeedback(feedbackSequenceId)
        }
    }

    fun playFeedbackSequences(feedbackSequence: IntArray) {
        executeIfScannerReady {
            valtaLorRequestHelper.playFeedbackSequences(feedbackSequence)
        }
    }

    /**
     * The receiver is unregistered before the reference is dropped. After release,
     * unregisterReceiver does nothing because messageReceiver is null.
     */
    fun release() {
        unregisterReceiver()
        messageReceiver = null
    }

    fun unregisterReceiver() {
        messageReceiver?.let { messageReceiver ->
            context?.unregisterReceiver(messageReceiver)
        }
    }

    /**
     * Changes the target for later JavaScript without touching the registered receivers.
     */
    fun setWebView(currentWebView: SecureWebView) {
        this.webView = currentWebView
    }

    fun onBarcodeReceived(intent: Intent) {
        logger.log(CALLED_LOG)
        var barcode = intent.getStringExtra("com.valtalor.api.extra.BARCODE_DATA")
        var barcodeSymbology = intent.getStringExtra("com.valtalor.api.extra.BARCODE_SYMBOLOGY")
        logger.log("BarCode $barcode", true)
        logger.log("Symbology $barcodeSymbology", true)
        // Escape the scanned value so it cannot break out of the JavaScript string literal
        val escapedBarcode = barcode.toString()
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
        // The escaped value sits between single quotes. Backslashes are escaped first so that the
        // backslashes added for quotes and line breaks are not doubled; for example a'b becomes
        // a\'b.
        val javascriptCode = "javascript:document.activeElement.value = '$escapedBarcode'"
        // Evaluation is asynchronous, so the focus shift in the callback runs only after the
        // assignment has been made.
        webView?.evaluateJavascript(javascriptCode) { value ->
            onValueEvaluated(value)
        }
    }

    fun onDisplayButton(intent: Intent) {
        logger.log("Intent: ${intent.extras}", true)
        val displayButton = intent.getStringExtra("com.valtalor.api.extra.DISPLAY_BUTTON")
        // Only the value 1 calls the page's handleValtaLorDoubleClick, and any other or missing
        // value is ignored. No result is needed, so no callback is passed.
        if (displayButton != null && displayButton == "1") {
            val javaScriptCode = "javascript:handleValtaLorDoubleClick();"
            webView?.evaluateJavascript(
                javaScriptCode, null
            )
        }
    }

    /**
     * This handler only logs. Display states are translated with the scanner-state table, so an
     * unknown value logs an empty message.
     */
    fun onDisplayState(intent: Intent) {
        val displayState = intent.getStringExtra("com.valtalor.api.extra.DISPLAY_STATE")
        displayState?.let {
            logger.log(("DisplayState: $displayState: ${getScannerStateMessage(it)}"))
        }
    }

    fun onScannerState(intent: Intent) {
        val currentScannerState = intent.getStringExtra("com.valtalor.api.extra.SCANNER_STATE")
        // The value is stored even when null. A state broadcast without the extra therefore makes
        // isScannerReady refuse commands until a new state arrives.
        scannerState = currentScannerState
        currentScannerState?.let {
            logger.log("ScannerState: $it : ${getScannerStateMessage(it)}", true)
            // Intermediate states such as CONNECTING keep the flag set, so the toast waits for a
            // final answer to requestScannerState.
            if (scanFeedbackPending && (it == "CONNECTED" || it == "DISCONNECTED")) {
                context?.let { context ->
                    context.showMessage(
                        getScannerStateMessage(it),
                        Toast.LENGTH_SHORT,
                        toastHelper
                    )
                }
                scanFeedbackPending = false
            }
        }
    }

    /**
     * Reacts only when the config bundle holds the scan-feedback key. The toast fills the enabled
     * or disabled word into the formatted resource string.
     */
    fun onConfigReceived(intent: Intent) {
        logger.log("Intent: ${intent.extras}", true)
        intent.getBundleExtra("com.valtalor.api.extra.CONFIG_BUNDLE")?.let { bundle ->
            if (bundle.containsKey("com.valtalor.api.extra.config.DEFAULT_SCAN_FEEDBACK_ENABLED")) {
                val isDefaultScanFeedbackEnabled =
                    bundle.getBoolean("com.valtalor.api.extra.config.DEFAULT_SCAN_FEEDBACK_ENABLED")
                logger.log(
                    "isDefaultScanFeedbackEnabled: $isDefaultScanFeedbackEnabled",
                    true
                )
                context?.let { context ->
                    val actual = context.resources.getString(
                        R.string.defaultfeedbackenabled_message,
                        if (isDefaultScanFeedbackEnabled) context.getString(
                            R.string.enabled
                        ) else context.getString(R.string.disabled)
                    )
                    context.showMessage(actual, Toast.LENGTH_SHORT, toastHelper)
                }
            }
        }
    }

    /**
     * A missing success extra counts as failure. The error toast appears only when an error string
     * is also present.
     */
    fun onScreenResult(intent: Intent) {
        var isSuccess = intent.getBooleanExtra("com.valtalor.api.extra.DISPLAY_SET_SCREEN_SUCCESS", false)
        logger.log("ScannerScreenResult: $isSuccess", true)
        if (!isSuccess) {
            val error = intent.getStringExtra("com.valtalor.api.extra.DISPLAY_SET_SCREEN_ERROR")
            logger.log("ScannerScreenResult Error: $error", true)
            error?.let {
                context?.let { context ->
                    context.showShortMessage(error, toastHelper)
                }
            }
        }
    }

    /**
     * The value is the result of the assignment script. Unless DISABLEAPPENDINGENTERONSCAN is true
     * (the default is false), focus moves to the next field.
     */
    private fun onValueEvaluated(value: String?) {
        logger.log("Received Value: $value", true)
        if (!mcPreferenceManager.getBoolean("DISABLEAPPENDINGENTERONSCAN", false)) {
            moveFocusToNextInput()
        }
    }

    // Moves focus from the active element to the next editable field on the page
    private fun moveFocusToNextInput() {
        // Finds the focused element among inputs, textareas and editable elements by comparing
        // ids, then focuses the entry after it in document order. When the focused element is the
        // last match, focus stays where it is.
        webView?.evaluateJavascript(
            " var inputs = document.querySelectorAll('input, textarea, [contenteditable=\"true\"]');   \n" + "     for (var i = 0; i < inputs.length; i++) {    \n" + "    if (document.activeElement.id == inputs[i].id && i+1 < inputs.length ) { \n" + "           inputs[i+1].focus();    \n" + "        break;       \n" + "    }   \n" + " }  "
        ) { value ->
            onFocusShifted(value)
        }
    }

    private fun onFocusShifted(value: String?) {
        logger.log("Focus Shifted: $value", true)
    }

    private fun registerBarcodeAction() {
        logger.log(REGISTERED_LOG, true)
        registerAction("com.valtalor.api.BARCODE")
    }

    // The receiver is exported because the broadcasts come from the ValtaLor app
    private fun registerAction(filterAction: String) {
        val filter = IntentFilter()
        filter.addAction(filterAction)
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        // From API 33 (TIRAMISU) a runtime receiver must state its export flag. Older versions use
        // the overload with no permission and a null handler, which delivers on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(
                messageReceiver, filter, null, null, Context.RECEIVER_EXPORTED
            )
        } else {
            context?.registerReceiver(messageReceiver, filter, null, null)
        }
    }

    private fun registerDisplayButtonAction() {
        logger.log(REGISTERED_LOG, true)
        registerAction("com.valtalor.api.DISPLAY_BUTTON")
    }

    private fun registerDisplayStateAction() {
        logger.log(REGISTERED_LOG, true)
        registerAction("com.valtalor.api.DISPLAY_STATE")
    }

    private fun registerScreenResultAction() {
        logger.log(REGISTERED_LOG, true)
        registerAction("com.valtalor.api.SET_DISPLAY_SCREEN_RESULT")
    }

    private fun registerConfigAction() {
        logger.log(REGISTERED_LOG, true)
        registerAction("com.valtalor.api.SET_CONFIG")
    }

    private fun registerScannerStateAction() {
        logger.log(REGISTERED_LOG, true)
        registerAction("com.valtalor.api.SCANNER_STATE")
    }

    private fun requestDisplayState() {
        valtaLorRequestHelper.requestDisplayState()
    }

    /**
     * The flag is armed before sending, so the reply handled by onScannerState is shown to the
     * user.
     */
    private fun requestScannerState() {
        scanFeedbackPending = true
        valtaLorRequestHelper.requestScannerState()
    }

    private fun connectScanner() {
        valtaLorRequestHelper.requestConnect()
    }

    private fun disconnectScanner() {
        valtaLorRequestHelper.requestDisconnect()
    }

    private fun disconnectDisplay() {
        valtaLorRequestHelper.requestDisconnectDisplay()
    }

    private fun openPairing() {
        valtaLorRequestHelper.openPairingActivity()
    }

    private fun openDisplayOrientationActivity() {
        valtaLorRequestHelper.openDisplayOrientationActivity()
    }

    /**
     * Runs the command only when isScannerReady passes. A refused command returns nothing to the
     * caller; the user sees only a toast or dialog.
     */
    private fun executeIfScannerReady(command: () -> Unit) {
        if (isScannerReady()) {
            command.invoke()
        }
    }

    /**
     * The package is checked first; when it is missing, a toast is shown and the cached state is
     * cleared. Otherwise any state other than CONNECTED opens the not-connected dialog instead of
     * running the command.
     */
    private fun isScannerReady(): Boolean {
        logger.log(CALLED_LOG)
        val isInsightInstalled = context?.let { appHelper.isPackageInstalled("de.valtalor.connect", it.packageManager) } ?: false
        val isScannerConnected = scannerState == "CONNECTED"
        if (!isInsightInstalled) {
            logger.log("Insight App not installed")
            context?.let { context ->
                context.showStringResource(R.string.insight_not_installed_msg, toastHelper)
            }
            scannerState = ""
            return false
        } else if (!isScannerConnected || TextUtils.isEmpty(scannerState)) {
            logger.log("currentScannerState is: " + scannerState, true)
            showNotConnectedDialog()
            return false
        }
        return true
    }

    /**
     * Each call builds a new CustomDialog and keeps only the latest one in dialog. Its callback is
     * routed to handleDialogOption.
     */
    private fun showNotConnectedDialog() {
        dialog = CustomDialog(context) { pairClicked ->
            handleDialogOption(
                pairClicked
            )
        }
        dialog?.show()
        dialog?.showDialog(
            R.drawable.ic_icon_warning, context?.getString(R.string.dialog_title_scanner_not_connected),
            context?.getString(R.string.scanner_not_connected_msg)
        )
    }

    /**
     * Whatever the callback passes, this opens the pairing screen through dispatchAction, which
     * repeats the install check, and then dismisses the dialog.
     */
    private fun handleDialogOption(isPairClicked: String) {
        dispatchAction("de.valtalor.coreui.activities.PairingActivity")
        dialog?.dismiss()
    }

    /**
     * Maps known state strings to localized text. An unknown state or a null context gives an
     * empty string, never null.
     */
    private fun getScannerStateMessage(scannerState: String?): String {
        val msg = when (scannerState) {
            "CONNECTING" -> context?.getString(R.string.scanner_connecting_message)
            "CONNECTED" -> context?.getString(R.string.scanner_connected_message)
            "DISCONNECTED" -> context?.getString(R.string.no_scanner_connected_message)
            "RECONNECTING" -> context?.getString(R.string.scanner_reconnecting_message)
            "SEARCHING" -> context?.getString(R.string.scanner_searching_message)
            "ERROR" -> context?.getString(R.string.scanner_connection_error)
            else -> null
        }
        msg?.let {
            return msg
        } ?: return ""
    }

    /**
     * Maps an action string to one request, and every branch goes through dispatchIfInstalled. An
     * action that is not listed is ignored without any message.
     */
    fun dispatchAction(action: String) {
        when (action) {
            "de.valtalor.coreui.activities.PairingActivity" -> {
                dispatchIfInstalled {
                    openPairing()
                }
            }
            "com.valtalor.api.DISCONNECT" -> {
                dispatchIfInstalled {
                    disconnectScanner()
                }
            }
            "com.valtalor.api.CONNECT" -> {
                dispatchIfInstalled {
                    connectScanner()
                }
            }
            "com.valtalor.api.DISPLAY_STATE" -> {
                dispatchIfInstalled {
                    requestDisplayState()
                }
            }
            "com.valtalor.api.DISPLAY_DISCONNECT" -> {
                dispatchIfInstalled {
                    disconnectDisplay()
                }
            }
            "de.valtalor.coreui.activities.DisplayOrientationActivity" -> {
                dispatchIfInstalled {
                    openDisplayOrientationActivity()
                }
            }
            "com.valtalor.api.GET_SCANNER_STATE" -> {
                dispatchIfInstalled {
                    requestScannerState()
                }
            }
        }
    }

    /**
     * Returns false when initialize has not run, because there is no context to reach the package
     * manager.
     */
    fun isValtaLorAppInstalled(): Boolean {
        return context?.let { context ->
            appHelper.isPackageInstalled("de.valtalor.connect", context.packageManager)
        } ?: false
    }

    /**
     * When the package is missing, the cached state is cleared, so a stale CONNECTED is not
     * trusted later and guarded commands stay refused until a new state broadcast arrives.
     */
    private fun dispatchIfInstalled(onInstallation: () -> Unit) {
        if (isValtaLorAppInstalled()) {
            onInstallation.invoke()
        } else {
            scannerState = ""
            logger.log("Insight app not installed ", true)
            context?.let {
                val insightNotInstalledMsg = it.getString(R.string.insight_not_installed_msg)
                it.showShortMessage(insightNotInstalledMsg, toastHelper)
            }
        }
    }
}
