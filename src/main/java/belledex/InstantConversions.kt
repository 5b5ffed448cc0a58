package belledex

import kotlin.time.ExperimentalTime
import kotlin.time.Instant

/**
 * Converts [kotlin.time.Instant] to [java.time.Instant].
 */
@SinceKotlin("2.1")
@ExperimentalTime
fun kotlin.time.Instant.toJavaInstant(): java.time.Instant =
    java.time.Instant.ofEpochSecond(epochSeconds, nanosecondsOfSecond.toLong())

/**
 * Converts [java.time.Instant] to [kotlin.time.Instant].
 */
@SinceKotlin("2.1")
@ExperimentalTime
fun java.time.Instant.toKotlinTimestamp(): kotlin.time.Instant =
    Instant.fromEpochSeconds(this.epochSecond, this.nano)
