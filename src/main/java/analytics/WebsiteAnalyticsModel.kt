/*
 * end stays 0 until set, while ttfb and ttl start at -1.
 */
package analytics

/** One website visit; -1 marks ttfb and ttl as not yet measured. */
class WebsiteAnalyticsModel(val url: String, val start: Long) {
    var ttfb: Long = -1L
    var ttl: Long = -1L
    var end: Long = 0L
}
