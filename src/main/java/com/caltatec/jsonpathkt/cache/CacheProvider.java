package com.caltatec.jsonpathkt.cache;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provider of the cache used for storing parsed JsonPaths.
 * By default uses a LRUCache of size 100. Cache size can be changed using [setMaxCacheSize] or the cache
 * can be changed using [setCache].
 */
public final class CacheProvider {
    @NotNull
    public static final CacheProvider INSTANCE = new CacheProvider();

    /**
     * Becomes false once setCache is called. After that the default cache is never created.
     */
    private static boolean useDefault = true;
    private static volatile Cache cache;
    private static int maxCacheSize = 100;

    private CacheProvider() {}

    private final Cache createDefaultCache() {
        // Reads maxCacheSize only when the cache is created, so later size changes do not resize
        // an existing default cache.
        return new LRUCache(maxCacheSize);
    }

    /**
     * The size of the default LRUCache used.
     */
    public static final int getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * Sets the max cache size for the default LRUCache.
     */
    public static final void setMaxCacheSize(int val) {
        // This takes effect only if set before the first getCache call builds the default cache.
        maxCacheSize = val;
    }

    /**
     * Sets the cache instance which will be used for storing parsed JsonPaths.
     * By default uses a LRUCache of size 100.
     */
    @JvmStatic
    public static final void setCache(@Nullable Cache val) {
        // Passing null here leaves no cache at all, because the default is no longer created.
        useDefault = false;
        cache = val;
    }

    @Nullable
    public final Cache getCache$jsonpathkt() {
        if (cache == null && useDefault) {
            synchronized(this) {
                // Rechecked under the lock so that callers racing on first use build one default
                // cache, not several.
                if (CacheProvider.cache == null) {
                    CacheProvider.cache = INSTANCE.createDefaultCache();
                }
            }
        }

        return cache;
    }

    @JvmStatic
    public static void getMaxCacheSize$annotations() {
    }
}
