package app.util

import java.nio.ByteBuffer

// Skips leading zero bytes and moves the remaining content to the start of the buffer.
fun ByteBuffer.trimZeros(flipFirst: Boolean) {
  if (flipFirst) flip()
  val limit = limit()
  var trimPos = position()

  while (trimPos < limit && get(trimPos) == 0.toByte()) {
    ++trimPos
  }

  position(trimPos)
  compact()
  flip()
}
