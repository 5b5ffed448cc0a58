package app.report

import android.content.Context
import app.core.XTSApplication
import storage.KeyValueStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ixlavex.logging.AsyncLogger

/** Entry point for the upload status flow and crash report uploads. */
object ReportUploader {
    private const val TAG = "XTremeSocket"

    /**
     * Before init this logs and returns a new MutableSharedFlow that nothing else holds, so its
     * collectors never receive a value.
     */
    val uploadStatusFlow: Flow<String>
        get() = if (initialized) client.eventBus.getStatus() else AsyncLogger.error(TAG, "Upload status flow is unavailable: SockLog has not been initialized.").let { MutableSharedFlow<String>() }

    private val client by lazy { XTSApplication.client }
    private var initialized = false

    /**
     * Initializes SockLog with the given context.
     */
    fun init(context: Context) {
        client.preferences.context = context
        // Touch the event bus so it gets created
        client.eventBus
        // Set last, so the status flow and crash uploads use the client only after the context is
        // stored and the event bus exists.
        initialized = true
    }

    /**
     * Stores the device id.
     */
    fun setDeviceId(mcId: String) {
        KeyValueStore.putString("deviceId", mcId)
    }

    /** Builds and uploads a crash report. */
    fun uploadCrashReport() {
        if (initialized)
            client.eventBus.uploadCrashReport("")
        else
            AsyncLogger.error(TAG, "Crash report upload skipped: SockLog has not been initialized.")
    }
}
