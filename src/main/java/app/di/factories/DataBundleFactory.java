/*
 * Dagger-generated factory that assembles a CollectorRouter from five collectors: performance,
 * memory, storage, crash and insight. Each collector comes from its own provider. get asks all
 * five providers once per call, in that fixed order, and hands the results to newInstance, which
 * passes them to the router constructor in the same order. The factory caches nothing itself, so
 * every get builds a new router from whatever the providers return.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class DataBundleFactory implements Factory<CollectorRouter> {
    /**
     * The providers are held rather than their values, so each get call resolves the collectors
     * again.
     */
    public final Provider<PerformanceCollector> performanceCollectorProvider;
    public final Provider<MemoryCollector> memoryCollectorProvider;
    public final Provider<StorageCollector> storageCollectorProvider;
    public final Provider<CrashCollector> crashCollectorProvider;
    public final Provider<InsightCollector> insightCollectorProvider;

    public DataBundleFactory(
            Provider<PerformanceCollector> performanceCollectorProvider,
            Provider<MemoryCollector> memoryCollectorProvider,
            Provider<StorageCollector> storageCollectorProvider,
            Provider<CrashCollector> crashCollectorProvider,
            Provider<InsightCollector> insightCollectorProvider
    ) {
        this.performanceCollectorProvider = performanceCollectorProvider;
        this.memoryCollectorProvider = memoryCollectorProvider;
        this.storageCollectorProvider = storageCollectorProvider;
        this.crashCollectorProvider = crashCollectorProvider;
        this.insightCollectorProvider = insightCollectorProvider;
    }

    /**
     * Argument order must match the CollectorRouter constructor. The five parameters have distinct
     * types, so a reordering fails to compile instead of silently swapping collectors.
     */
    public static CollectorRouter newInstance(
            PerformanceCollector performanceCollector,
            MemoryCollector memoryCollector,
            StorageCollector storageCollector,
            CrashCollector crashCollector,
            InsightCollector insightCollector
    ) {
        return new CollectorRouter(performanceCollector, memoryCollector, storageCollector, crashCollector, insightCollector);
    }

    public static DataBundleFactory create(
            Provider<PerformanceCollector> performanceCollectorProvider,
            Provider<MemoryCollector> memoryCollectorProvider,
            Provider<StorageCollector> storageCollectorProvider,
            Provider<CrashCollector> crashCollectorProvider,
            Provider<InsightCollector> insightCollectorProvider
    ) {
        return new DataBundleFactory(performanceCollectorProvider, memoryCollectorProvider, storageCollectorProvider,
                crashCollectorProvider, insightCollectorProvider);
    }

    @Override
    public CollectorRouter get() {
        // Java evaluates arguments left to right, so the performance collector is obtained first,
        // then memory, storage, crash and insight.
        return newInstance(
                performanceCollectorProvider.get(),
                memoryCollectorProvider.get(),
                storageCollectorProvider.get(),
                crashCollectorProvider.get(),
                insightCollectorProvider.get()
        );
    }
}
