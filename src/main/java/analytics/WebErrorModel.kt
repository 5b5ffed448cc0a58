/*
 * Immutable holder of one web error: url, time, type and code, all set at construction.
 */
package analytics

class WebErrorModel(val url: String, val time: Long, val type: AnalyticsConstants.ErrorType, val code: Int)
