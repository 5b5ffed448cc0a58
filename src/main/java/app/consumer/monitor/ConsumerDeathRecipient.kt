/*
 * Handles the death of a consumer's remote binder by unlinking itself from that binder and passing
 * the consumer's unique id to the callback.
 */
package app.consumer.monitor

import android.os.IBinder
import annotations.ConstructorAnnotation
import annotations.ParamName
import java.util.NoSuchElementException
import app.ipc.api.ConsumerCallback
import net.quaritor.ixlavex.ipc.model.Consumer
import ixlavex.logging.AsyncLogger

class ConsumerDeathRecipient @ConstructorAnnotation constructor(

    @ParamName val consumer: Consumer,
    val consumerLife: ConsumerCallback
) : IBinder.DeathRecipient {
    val logTag = "XTremeSocket"

    // Unlinks from the dead binder and reports the consumer as gone.
    override fun binderDied() {

        try {
            consumer.iBinder.unlinkToDeath(this, 0)
        } catch (e: NoSuchElementException) {
            // unlinkToDeath throws this when this recipient is not linked to the binder, so it is
            // only logged and the death report below still runs.
            AsyncLogger.debug(logTag, "binderDied: NoSuchElementException ")

        }
        consumerLife.onConsumerDied(consumer.uniqueId)

    }
}
