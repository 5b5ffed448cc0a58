package net.quaritor.ixlavex.transform.models

import model.MessageKey
import model.MessageType
import model.ParameterType
import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.exceptions.SchemaException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Only dataTypeValue is required; every other field defaults to null.
 */
data class Topic(
    val keyText: String? = null,
    val messageText: String? = null,
    val tabValue: Int? = null,
    val dataTypeValue: Int,
    val dispUnitsText: String? = null,
    var dispValue: Int? = null,
    var rangesList: List<Any>? = null,
    var scaleNumber: Number? = null,
    var frequencyValue: Int? = null,
    var scaleValuesList: List<Number>? = null,
    val descriptionText: String? = null,
    val extrasMap: Map<String, Any>? = null,
    val rangeType: Int? = null,
)


/**
 * Ranges are checked only for a displayed, non-event topic; a null disp falls through to the check
 * below and throws.
 */
fun validate(topic: Topic) {
    val isEventType = topic.dataTypeValue == MessageType.EVENT.value
    val isPluginEventType = topic.dataTypeValue == MessageType.FEATURE_PLUGIN_EVENT.value

    val disp = topic.dispValue
    // Ranges are dropped when the topic is not displayed or is an event
    if (disp == 0 || isEventType || isPluginEventType) {
        // Clearing the list keeps toJson from writing a RANGES key for this topic.
        topic.rangesList = null
        return
    }

    if (topic.dispValue != 1 || topic.rangesList == null) {
        throw SchemaException("Unsupported Type, it can be 0 or 1 only for disp")
    }

    val dataType = topic.dataTypeValue
    val (isValid, error) = validateRanges(dataType, topic.rangesList!!)
    if (!isValid && error != null) throw error
}


/**
 * Null fields add no key, but dataType is always written. Extras are added last and throw on a
 * reserved key.
 */
fun Topic.toJson() = JSONObject().also { json ->
    keyText?.let { json.put(MessageKey.KEY.value, it) }
    messageText?.let { json.put(MessageKey.MESSAGE.value, it) }
    tabValue?.let { json.put(MessageKey.TAB.value, it) }
    dataTypeValue.let { json.put(MessageKey.DATATYPE.value, it) }
    dispUnitsText?.let { json.put(MessageKey.DISPLAY_UNITS.value, it) }
    dispValue?.let { json.put(MessageKey.DISPLAY_TOPIC.value, it) }
    rangesList?.let { json.put(MessageKey.RANGES.value, JSONArray(it)) }
    scaleNumber?.let { json.put(MessageKey.SIGNIFICANT_CHANGE.value, it) }
    frequencyValue?.let { json.put(MessageKey.FREQUENCY.value, it) }
    scaleValuesList?.let { json.put(MessageKey.SC_VALUES.value, JSONArray(it)) }
    descriptionText?.let { json.put(MessageKey.DESCRIPTION.value, it) }

    // Add keys from the `extras` map to the JSON object
    addCustomFields(json, extrasMap)
}


private fun validateIntegerRanges(ranges: List<Any?>): Pair<Boolean, XTSException?> {
    // Ten ints form five (min, max) pairs, e.g. [0,10, 20,30, 0,0, 0,0, 0,0] gives (0,10) and
    // (20,30). A (0,0) pair marks an unused slot.
    return if (ranges.size == 10 && ranges.all { it is Int }) {
        val intRanges = ranges.filterIsInstance<Int>().chunked(2).filter { it != listOf(0, 0) } // Filter out pairs of (0, 0)

        if (intRanges.any { it[0] >= it[1] }) {
            return false to SchemaException("For ReturnType.INTEGER, each range pair must be in the format (min, max), where min < max except for 0,0 pairs.")
        }

        // Check for overlapping or adjacent pairs
        if (intRanges.hasOverlappingIntRanges()) {
            return false to SchemaException("For ReturnType.INTEGER, range pairs must not overlap except for 0,0 pairs.")
        }

        // Ensure the range start values are strictly increasing or decreasing
        val startValues = intRanges.map { it[0] }
        // An empty or single-element list passes, so five (0,0) pairs are accepted.
        if (!startValues.isStrictlyMonotonic()) {
            return false to SchemaException("For ReturnType.INTEGER, the range pairs must be strictly increasing or strictly decreasing.")
        }

        true to null
    } else {
        false to SchemaException("For ReturnType.INTEGER, ranges must contain 10 integers.")
    }
}

private fun validateFloatRanges(ranges: List<*>, type: Int): Pair<Boolean, XTSException?> {
    return if (ranges.size == 10 && ranges.all { it is Float }) {
        val floats = ranges.filterIsInstance<Float>()

        // Check for floats with more than type decimal places
        if (floats.any { !it.hasAtMostDecimalPlaces(type) }) {
            return false to SchemaException("For ReturnType.FLOAT$type, all floats must have at most $type decimal places.")
        }
        // Filter out pairs of (0, 0)
        val floatRanges = floats.chunked(2).filter { it != listOf(0.0f, 0.0f) }

        if (floatRanges.any { it[0] >= it[1] }) {
            return false to SchemaException("Each float range must be (min, max), where min < max.")
        }
        // Check for overlapping pairs
        if (floatRanges.hasOverlappingFloatRanges()) {
            return false to SchemaException("Float range pairs must not overlap.")
        }

        // Ensure the range start values are strictly increasing or decreasing
        val startValues = floatRanges.map { it[0] }
        if (!startValues.isStrictlyMonotonic()) {
            return false to SchemaException("Float ranges must be strictly increasing or decreasing.")
        }

        true to null
    } else {
        false to SchemaException("For ReturnType.FLOAT$type, ranges must contain 10 floats.")
    }
}

private fun validateStringRanges(ranges: List<*>): Pair<Boolean, XTSException?> {
    // Empty strings mark unused slots and may repeat; only non-empty strings must be unique.
    return if (ranges.size == 5 && ranges.all { it is String }) {
        val strings = ranges.filterIsInstance<String>()
        val fixedStrings = strings.filter { it.isNotEmpty() } // Exclude empty strings
        if (fixedStrings.distinct().size != fixedStrings.size) { // Check for duplicates
            return false to SchemaException("For ReturnType.STRING, non-empty strings must be distinct.")
        }
        true to null
    } else {
        false to SchemaException("For ReturnType.STRING, ranges must contain 5 strings.")
    }
}

// Helper function to check if a float has at most N decimal places
private fun Float.hasAtMostDecimalPlaces(maxDecimals: Int): Boolean {
    // Uses the float's shortest decimal text, so 1.25f gives scale 2, and 2.0f gives scale 0 after
    // stripping zeros.
    val text = this.toString()
    val decimalPart = java.math.BigDecimal(text).stripTrailingZeros()
    return decimalPart.scale() <= maxDecimals
}


// Helper extension function to check for overlapping Integer ranges
private fun List<List<Int>>.hasOverlappingIntRanges(): Boolean {
    for (range1 in this) {
        for (range2 in this) {
            // Inclusive bounds, so pairs that only share an endpoint, like (0,10) and (10,20),
            // count as overlapping.
            if (range1 != range2 && range1[0] <= range2[1] && range1[1] >= range2[0]) {
                return true
            }
        }
    }
    return false
}

// Helper function to check for overlapping Float ranges
private fun List<List<Float>>.hasOverlappingFloatRanges(): Boolean {
    // After sorting by start, only neighbours need comparing. The strict > lets a max equal the
    // next min, so (0.0,1.0) and (1.0,2.0) pass.
    val sortedPairs = this.sortedBy { it[0] } // Sort by the start of each range
    for (i in 0 until sortedPairs.size - 1) {
        if (sortedPairs[i][1] > sortedPairs[i + 1][0]) {
            return true // Overlap detected
        }
    }
    return false
}

private fun <T : Comparable<T>> List<T>.isStrictlyMonotonic(): Boolean {
    // Compares each value with the next, so each direction needs every step to be strict.
    return zipWithNext().all { (first, second) -> first < second } ||
        zipWithNext().all { (first, second) -> first > second }
}

/**
 * Types not listed here have no range rules.
 */
fun validateRanges(datatype: Int, ranges: List<Any>): Pair<Boolean, XTSException?> {
    return when (datatype) {
        ParameterType.INTEGER.value -> validateIntegerRanges(ranges)
        ParameterType.FLOAT1.value -> validateFloatRanges(ranges, 1)
        ParameterType.FLOAT2.value -> validateFloatRanges(ranges, 2)
        ParameterType.FLOAT3.value -> validateFloatRanges(ranges, 3)
        ParameterType.FLOAT4.value -> validateFloatRanges(ranges, 4)
        ParameterType.STRING.value -> validateStringRanges(ranges)
        else -> Pair(true, null) // Other types need no range validation
    }
}

/**
 * Extras may not reuse any MessageKey value. Keys put before a reserved key stay in json when it
 * throws.
 */
fun addCustomFields(json: JSONObject, extras: Map<String, Any?>?) {
    if (extras == null) return
    // Get all predefined keys from MessageKey enum
    val predefinedKeys = MessageKey.entries.map { it.value }.toSet()

    // Add keys from the "extras" map to the resulting JSON object
    extras.forEach { (key, value) ->
        if (predefinedKeys.contains(key)) {
            throw SchemaException("key \"$key\" cannot be used as its already being used in the XTS library.")
        }
        // With org.json, a null value adds no key.
        json.put(key, value)
    }
}
