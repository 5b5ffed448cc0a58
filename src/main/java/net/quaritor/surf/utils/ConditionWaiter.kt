/*
 * Repeatedly runs block while condition holds and the timeout has not elapsed, then returns
 * whether condition has turned false.
 */
package net.quaritor.surf.utils

fun loopWhileWithTimeout(
    condition: () -> Boolean,
    timeoutMillis: Long,
    block: () -> Unit
): Boolean {
    val startTime = System.currentTimeMillis()

    while (condition() && (System.currentTimeMillis() - startTime) < timeoutMillis) {
        block()
    }

    return !condition()
}
