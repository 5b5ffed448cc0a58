/*
 * Private constants for AES in CBC mode with PKCS5 padding: 16-byte key, IV and block size, and a
 * 16384-byte buffer.
 */
package net.quaritor.surf.proxy;

import org.jetbrains.annotations.NotNull;

public final class CipherConstants {
    private static final int aesKeySize = 16;
    private static final int bufferSize = 16384;
    private static final int ivSize = 16;
    private static final int blockSize = 16;

    @NotNull
    private static final String cipherTransformation = "AES/CBC/PKCS5Padding";

    @NotNull
    private static final String cipherAlgorithm = "AES";
}
