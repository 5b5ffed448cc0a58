/*
 * Builds empty Jackson object and array nodes from the mapper held by JacksonUtil.INSTANCE, so
 * callers need no ObjectMapper of their own.
 */
package com.caltatec.jsonpathkt.util;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public final class JacksonUtilKt {
    public static final ObjectNode createObjectNode() {
        return JacksonUtil.INSTANCE.getMapper().createObjectNode();
    }

    public static final ArrayNode createArrayNode() {
        return JacksonUtil.INSTANCE.getMapper().createArrayNode();
    }
}
