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
    /**
     * Maps an IAM metric name to the singleton collector that handles it. Several names share one
     * collector, which then branches on the same name in its own collect(). Unknown names throw
     * IllegalArgumentException instead of returning null.
     */
    fun getCollector(type: String): Collector {
        return when {
            type == IAM.residentMemory.name -> memoryCollector
            type == IAM.ramUsage.name -> memoryCollector
            type == IAM.privateMemory.name -> memoryCollector
            type == IAM.javaHeap.name -> memoryCollector
            type == IAM.threadStack.name -> memoryCollector
            type == IAM.graphics.name -> memoryCollector

            type == IAM.priority.name -> performanceCollector

            type == IAM.virtualMemory.name -> storageCollector
            type == IAM.cache.name -> storageCollector
            type == IAM.internalStorage.name -> storageCollector

            // crashes and lastOpened go to collectors whose collect() always returns null. Their
            // values reach the dispatcher through callbacks instead.
            type == IAM.crashes.name -> crashCollector

            type == IAM.lastOpened.name -> insightCollector

            else -> throw IllegalArgumentException("Collector not found for type: $type")
        }
    }
}
