/*
 * Compare-and-exchange helpers for several java.util.concurrent atomic types, all built the same
 * way. Each reads the current value and returns it at once if it differs from the expected one;
 * otherwise it tries compareAndSet and repeats on failure. The result equals the expected value
 * exactly when the swap happened, so callers learn both the outcome and the value seen in one
 * call.
 */
package app.concurrent

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicIntegerArray
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicLongArray
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray

// Compare-and-exchange built on a CAS loop: returns the value seen when the swap did not happen,
// or the expected value once the swap succeeded.
fun AtomicInteger.compareAndExchangeInt(expectedValue: Int, newValue: Int): Int {
    do {
        val value = get()
        // A CAS can fail after a matching read when another thread writes in between, and the loop
        // then rereads. For example, current 5 with expected 5 and new 7 sets 7 and returns 5,
        // while current 6 returns 6 and writes nothing.
        if (expectedValue != value) return value
    } while (!this.compareAndSet(expectedValue, newValue))
    return expectedValue
}

fun AtomicIntegerArray.compareAndExchangeIntArray(
    index: Int,
    expectedValue: Int,
    newValue: Int
): Int {
    do {
        // Same loop, applied to the single slot at index.
        val value = get(index)
        if (expectedValue != value) return value
    } while (!this.compareAndSet(index, expectedValue, newValue))
    return expectedValue
}

fun AtomicLong.compareAndExchangeLong(expectedValue: Long, newValue: Long): Long {
    do {
        val value = get()
        if (expectedValue != value) return value
    } while (!this.compareAndSet(expectedValue, newValue))
    return expectedValue
}

fun AtomicLongArray.compareAndExchangeLongArray(
    index: Int,
    expectedValue: Long,
    newValue: Long
): Long {
    do {
        val value = get(index)
        if (expectedValue != value) return value
    } while (!this.compareAndSet(index, expectedValue, newValue))
    return expectedValue
}

fun <T> AtomicReference<T>.compareAndExchangeReference(expectedValue: T, newValue: T): T {
    do {
        val value = get()
        // Identity check, matching compareAndSet's own comparison of references, so an equal but
        // distinct object counts as a mismatch.
        if (expectedValue !== value) return value
    } while (!this.compareAndSet(expectedValue, newValue))
    return expectedValue
}

fun <T> AtomicReferenceArray<T>.compareAndExchangeReferenceArray(
    index: Int,
    expectedValue: T,
    newValue: T
): T {
    do {
        val value = get(index)
        if (expectedValue !== value) return value
    } while (!this.compareAndSet(index, expectedValue, newValue))
    return expectedValue
}

fun AtomicBoolean.compareAndExchangeBoolean(expectedValue: Boolean, newValue: Boolean): Boolean {
    do {
        val value = get()
        if (expectedValue != value) return value
    } while (!this.compareAndSet(expectedValue, newValue))
    return expectedValue
}
