package com.caltatec.jsonpathkt.cache;

import com.caltatec.jsonpathkt.JsonPath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cache for storing parsed JsonPaths.
 */
public interface Cache {
    /**
     * Gets the JsonPath stored under the [key], if present.
     */
    @Nullable
    JsonPath get(@NotNull String key);

    /**
     * Puts the [value] under the [key].
     */
    void put(@NotNull String key, @NotNull JsonPath value);
}
