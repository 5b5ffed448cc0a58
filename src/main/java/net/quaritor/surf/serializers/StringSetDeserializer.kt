package net.quaritor.surf.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Accepts a JSON null, an empty string or an array of strings. Any other shape fails the parse.
 */
class StringSetDeserializer : JsonDeserializer<Set<String>> {
    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext,
    ): Set<String> {
        // Handle the case where the JSON element is null
        if (element == null || element.isJsonNull) {
            return emptySet()
        }

        // An empty string is treated as an empty set
        if (element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.isEmpty()) {
            return emptySet()
        }

        // Throw an exception if the format is invalid
        if (!element.isJsonArray) {
            throw JsonParseException("Invalid format for Set<String>")
        }

        // Deserialize the JSON array as a list of strings
        val listType = object : TypeToken<List<String>>() {}.type
        val list: List<String> = context.deserialize(element, listType)
        // Duplicate strings in the array collapse into one element of the set.
        return list.toSet()
    }
}
