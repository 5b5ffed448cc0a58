/*
 * Encrypts and decrypts strings with AES-GCM under a key derived by PBKDF2 from a password and a
 * random salt, and separately undoes URL or Base64 encoding. Each instance caches one key in
 * secretKey; the first successful encrypt or decrypt derives it and every later call on that
 * instance reuses it. encrypt outputs the hex IV followed by the hex ciphertext with its tag,
 * which is the layout decrypt splits apart. decrypt can only derive a key once encrypt has set
 * password; called first on a fresh instance, it logs the exception and returns null.
 */
package net.quaritor.surf.encryption

import android.util.Base64
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class EncryptionUtil {

    private val logger: Logger = LoggerHolder.getLogger()
    /**
     * Set by every encrypt call, but read only while secretKey is still null, so only the value
     * present at the first derivation affects the key.
     */
    private var password: String? = null
    /**
     * Once set, it is never cleared, so later password changes have no effect on encryption or
     * decryption.
     */
    private var secretKey: SecretKey? = null

    /**
     * Input must be 24 hex chars of IV (IV_LENGTH*2) followed by hex ciphertext and tag; a short
     * string, bad hex, a missing key or a failed tag check all end in the catch and give null.
     */
    fun decrypt(encryptedData: String): String? {
        var response: String? = null
        try {
            // extract the IV:
            val iv = HexUtil.toByteArray(encryptedData.substring(0, IV_LENGTH*2))

            // Everything after the IV is the ciphertext with the 16-byte GCM tag appended, which
            // doFinal checks before returning plaintext.
            val encryptedPassword = HexUtil.toByteArray(encryptedData.substring(IV_LENGTH*2))
            // Decrypt data:
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            // Only derives when no key is cached; password!! throws if encrypt never ran on this
            // instance, and the catch turns that into a null result.
            if (secretKey == null) {
                secretKey = deriveKey(password!!, generateSaltHex())
            }
            // If deriveKey returned null, the block is skipped and response stays null.
            secretKey?.let {
                val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
                cipher.init(Cipher.DECRYPT_MODE, it, spec)

                // Throws if the data or IV was altered, because the tag no longer matches; the
                // catch logs it.
                val decryptedData = cipher.doFinal(encryptedPassword)
                val decryptedString = String(decryptedData, StandardCharsets.UTF_8)
                response = decryptedString
            }
        } catch (e: java.lang.Exception) {
            logger.logError("Unable to decrypt: ${e.message}", true)
        }
        return response
    }

    /**
     * Output is hex(IV) + hex(ciphertext+tag); for example, a 5-byte UTF-8 value gives 24 +
     * 2*(5+16) = 66 hex chars. Any exception gives null.
     */
    fun encrypt(value: String?): String? {
        var response: String? = null
        try {
            password = System.currentTimeMillis().toString()

            // A fresh random 12-byte IV on each call means equal plaintexts encrypt differently,
            // and GCM needs an IV that is not reused under one key.
            val iv = ByteArray(IV_LENGTH)
            val random = SecureRandom()
            random.nextBytes(iv)

            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            if (secretKey == null) {
                secretKey = deriveKey(password!!, generateSaltHex())
            }
            secretKey?.let {
                val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
                cipher.init(Cipher.ENCRYPT_MODE, it, spec)

                // The IV is put first so decrypt can read it back from the first 24 hex chars.
                response = HexUtil.toHexString(iv) + HexUtil.toHexString(cipher.doFinal(value?.toByteArray(StandardCharsets.UTF_8)))
            }
        } catch (e: Exception) {
            logger.logError("Unable to encrypt: ${e.message}", true)
        }
        return response
    }

    /**
     * Runs PBKDF2-HMAC-SHA1 with 100 iterations and a 128-bit key length, stores the result in
     * secretKey and returns it. It logs and returns null on any failure.
     */
    private fun deriveKey(password: String, salt: String): SecretKey? {
        try {
            val factory: SecretKeyFactory = SecretKeyFactory.getInstance(KEY_DERIVATION_ALGORITHM)
            val spec = PBEKeySpec(
                password.toCharArray(),
                HexUtil.toByteArray(salt),
                KEY_ITERATIONS,
                GCM_TAG_LENGTH,
            )
            val secret: SecretKey = factory.generateSecret(spec)
            // The derived bytes are rewrapped with algorithm "AES" so the AES cipher accepts the
            // key.
            secretKey = SecretKeySpec(secret.encoded, KEY_ALGORITHM)
            return secretKey
        } catch (e: NoSuchAlgorithmException) {
            logger.logError("NoSuchAlgorithmException: Unable to get secret key: ${e.cause}", true)
        } catch (e: InvalidKeySpecException) {
            logger.logError("InvalidKeySpecException: Unable to get secret key: ${e.cause}", true)
        } catch (e: Exception) {
            logger.logError("Exception: Unable to get secret key: ${e.cause}", true)
        }
        return null
    }

    /**
     * 20 random bytes become 40 hex chars; deriveKey turns them back into bytes.
     */
    private fun generateSaltHex(): String = HexUtil.toHexString(randomBytes(SALT_LENGTH))

    private fun randomBytes(length: Int): ByteArray {
        val b = ByteArray(length)
        SecureRandom().nextBytes(b)
        return b
    }

    companion object {
        private const val SALT_LENGTH = 20
        private const val IV_LENGTH = 12
        private const val KEY_ITERATIONS = 100
        private const val GCM_TAG_LENGTH = 128
        private const val CIPHER_TRANSFORMATION = "AES/GCM/NoPadding"
        private const val KEY_ALGORITHM = "AES"
        private const val KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1"
    }

    /**
     * Returns value unchanged when value or charSet is empty, for NONE, or when decoding throws
     * (bad escape, bad Base64, unknown charset). URL mode turns "a%20b+c" into "a b c"; Base64
     * mode decodes bytes, then reads them in charSet.
     */
    fun decode2(
        encodingType: EncodingType,
        value: String,
        charSet: String,
    ): String {
        if (value.isEmpty() || charSet.isEmpty()) return value

        try {
            when (encodingType) {
                EncodingType.URL -> {
                    return URLDecoder.decode(value, charSet)
                }

                EncodingType.BASE_64 -> {
                    val new = String(
                        Base64.decode(
                            value,
                            Base64.DEFAULT,
                        ),
                        charset(charSet),
                    )
                    return new
                }

                // NONE falls through to the final return of the original value.
                EncodingType.NONE -> {}
            }
        } catch (e: Exception) {
            logger.logError("Exception is: $e", true)
        }
        return value
    }
}
