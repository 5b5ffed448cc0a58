package net.quaritor.ixlavex.transform.models

/**
 * Only dTyp is required; every other field defaults to null.
 */
data class Topic(
    val key: String? = null,
    val msg: String? = null,
    val tab: Int? = null,
    val dTyp: Int,
    val dispUnits: String? = null,
    var disp: Int? = null,
    var ranges: List<Any>? = null,
    var sc: Number? = null,
    var fr: Int? = null,
    var scVals: List<Number>? = null,
    val desc: String? = null,
    val misc: Map<String, Any>? = null,
)
