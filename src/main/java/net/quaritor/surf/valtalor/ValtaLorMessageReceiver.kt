/*
 * Receives broadcast intents and passes each recognized action, with the intent, to the matching
 * ValtaLorManager handler.
 */
package net.quaritor.surf.valtalor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.inject.Inject

import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import app.valtalor.ValtaLorManager
import net.quaritor.surf.guice.InjectorProvider

class ValtaLorMessageReceiver : BroadcastReceiver() {

    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Filled by Guice member injection in init; while it is null, the ?. calls below ignore every
     * intent.
     */
    @Inject
    private var valtaLorManager: ValtaLorManager? = null

    /**
     * The receiver has only a no-argument constructor, so its dependency comes from member
     * injection here, before onReceive can run.
     */
    init {
        val injectorProvider = InjectorProvider.getInstance()
        injectorProvider.injector.injectMembers(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A null action is logged and ignored; an unrecognized non-null action matches no branch
        // and has no effect.
        if (intent.action == null) {
            logger.debug("Error: intent.getAction() is null")
            return
        }

        when (intent.action) {
            "com.valtalor.api.DISPLAY_STATE" -> valtaLorManager?.onDisplayState(intent)
            "com.valtalor.api.SET_DISPLAY_SCREEN_RESULT" -> valtaLorManager?.onScreenResult(intent)
            "com.valtalor.api.SET_CONFIG" -> valtaLorManager?.onConfigReceived(intent)
            "com.valtalor.api.SCANNER_STATE" -> valtaLorManager?.onScannerState(intent)
            "com.valtalor.api.BARCODE" -> valtaLorManager?.onBarcodeReceived(intent)
            "com.valtalor.api.DISPLAY_BUTTON" -> valtaLorManager?.onDisplayButton(intent)
        }
    }
}
