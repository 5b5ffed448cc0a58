/*
 * Kotlin Random drawing every value from the current thread's ThreadLocalRandom.
 */
package app.random

import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomImpl : kotlin.random.Random() {
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    val impl: java.util.Random
        get() = ThreadLocalRandom.current()

    /**
     * Keeps the top bitCount bits of a random int, so bitCount 3 gives 0..7. The mask forces 0
     * when bitCount is 0, because ushr(32) shifts by nothing on the JVM.
     */
    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
