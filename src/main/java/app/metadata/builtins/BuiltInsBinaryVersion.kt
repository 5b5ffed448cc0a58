/*
 * Version of a built-ins binary format, read from a stream and counted as compatible when
 * isCompatibleTo accepts CURRENT_VERSION.
 */
package app.metadata.builtins

import java.io.DataInputStream
import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion

class BuiltInsBinaryVersion(vararg numbers: Int) : BinaryVersion(*numbers) {
    companion object {
        @JvmField
        val CURRENT_VERSION = BuiltInsBinaryVersion(1, 0, 7)

        @JvmField
        val INVALID_VERSION = BuiltInsBinaryVersion()

        // Reads a count followed by that many version numbers.
        fun read(stream: InputStream): BuiltInsBinaryVersion {
            val input = DataInputStream(stream)
            val size = input.readInt()
            // A size of 3 reads three more big-endian ints, such as 1, 0, 7; a size of 0 or below
            // gives an empty range and a version with no numbers.
            return BuiltInsBinaryVersion(*(1..size).map { input.readInt() }.toIntArray())
        }
    }

    val isCompatible: Boolean
        get() = isCompatibleTo(CURRENT_VERSION)
}
