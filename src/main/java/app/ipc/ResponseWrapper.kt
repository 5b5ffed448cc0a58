/*
 * Wraps blocks of work so that failures come back as values instead of escaping: collectData packs
 * them into an XTSResponse, and runSafely turns them into null.
 */
package app.ipc

import android.os.RemoteException
import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.ipc.model.XTSResponse
import ixlavex.logging.AsyncLogger

/**
 * Provides a unified way to execute operations and handle exceptions.
 */
object ResponseWrapper {
    private const val TAG = "XTremeSocket"

    fun collectData(key: String, block: () -> String?): XTSResponse {
        var result: String? = null

        val exception: XTSException? = try {
            result = block()
            null
        } catch (e: XTSException) {
            e.printStackTrace()
            e.toXTSException()
        } catch (e: Throwable) {
            e.printStackTrace()
            // Any other Throwable becomes an XTSException with status UNKNOWN and the thrown class
            // name, and result stays null.
            XTSException(e.message, XTSStatus.UNKNOWN, e.javaClass.name)
        }

        return XTSResponse(key, result, exception)
    }

    fun <T> runSafely(key: String, block: () -> T): T? {
        return try {
            block()
        } catch (e: RemoteException) {
            e.printStackTrace()
            AsyncLogger.error(TAG, "$key: ${e.message}")
            // A block that returns null and a block that fails both give null, so the return value
            // alone cannot tell them apart.
            null
        } catch (e: Throwable) {
            e.printStackTrace()
            AsyncLogger.error(TAG, "$key: ${e.message}")
            null
        }
    }
}
