package net.quaritor.ixlavex.transform.models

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
