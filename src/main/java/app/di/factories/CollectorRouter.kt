/*
 * Maps a metric key string to the singleton collector that produces it, so callers can ask for any
 * metric by its key text alone. The five collectors are injected once and shared, and the router
 * only selects among them; it never calls their collect, start or stop.
 */
package app.di.factories

import app.collector.Collector
import app.iam.IAM
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CollectorRouter @Inject constructor(
    private val performanceCollector: PerformanceCollector,
    private val memoryCollector: MemoryCollector,
    private val storageCollector: StorageCollector,
    private val crashCollector: CrashCollector,
    private val insightCollector: InsightCollector
) {
    fun getCollector(type: String): Collector {
        // Branches are tested top to bottom against each IAM key's keyText, and a key with no
        // branch throws IllegalArgumentException rather than returning null.
        return when {
            type == IAM.residentMemory.keyText -> memoryCollector
            type == IAM.ramUsage.keyText -> memoryCollector
            type == IAM.privateMemory.keyText -> memoryCollector
            type == IAM.javaHeap.keyText -> memoryCollector
            type == IAM.threadStack.keyText -> memoryCollector
            type == IAM.graphics.keyText -> memoryCollector

            type == IAM.priority.keyText -> performanceCollector

            type == IAM.virtualMemory.keyText -> storageCollector
            type == IAM.cache.keyText -> storageCollector
            type == IAM.internalStorage.keyText -> storageCollector

            type == IAM.crashes.keyText -> crashCollector

            type == IAM.lastOpened.keyText -> insightCollector

            else -> throw IllegalArgumentException("Collector not found for type: $type")
        }
    }
}
