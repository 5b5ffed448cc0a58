/*
 * Allocates heap ByteBuffers of a given capacity for the gateway socket reads.
 */
package net.quaritor.surf.proxy

import java.nio.ByteBuffer

class ByteBufferProvider {
    fun allocateBuffer(capacity: Int): ByteBuffer = ByteBuffer.allocate(capacity)
}
