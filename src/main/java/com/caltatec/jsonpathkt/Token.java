package com.caltatec.jsonpathkt;

import com.fasterxml.jackson.databind.JsonNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A single operator in a JsonPath string.
 */
public interface Token {

    /**
     * Reads the [rootNode] using the rules of the token.
     */
    @Nullable
    JsonNode read(@NotNull JsonNode rootNode);

}
