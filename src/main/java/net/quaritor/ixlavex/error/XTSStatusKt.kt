/*
 * Tests whether a code equals a status or descends from it, dropping one low byte per step.
 */
@file:JvmName("XTSStatusKt")

package net.quaritor.ixlavex.error

fun Int.isOf(error: XTSStatus): Boolean {
    var value = this
    // The do-while tests the first value even when it is zero, so 0.isOf(UNKNOWN) is true.
    do {
        if (value == error.code) {
            return true
        }
        value = value shr 8
    } while (value > 0)
    return false
}
