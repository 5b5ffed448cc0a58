/*
 * Status codes form a tree in which each child's code is its parent's code shifted left by 8 bits,
 * with the child's index in the low byte. For example, FAILURE is 2, so VALIDATION is 2 or (2 shl
 * 8) = 514, and REQUEST is 1 or (514 shl 8) = 131585. Entries can refer only to entries declared
 * above them, because those are the only ones already built. getStatusCode strips low bytes until
 * it finds a known code, so an unlisted subcode maps to its closest listed ancestor.
 */
package net.quaritor.ixlavex.error

enum class XTSStatus(val code: Int) {

    UNKNOWN(0),
    SUCCESS(1),
    FAILURE(2),
    VALIDATION(FAILURE.append(2)),
    REQUEST(VALIDATION.append(1)),
    INVALID_ARGUMENT(REQUEST.append(1)),
    INVALID_CONSUMER(REQUEST.append(2)),
    INVALID_FEATURE(REQUEST.append(3)),
    NOT_POLLING(REQUEST.append(4)),
    NOT_SUBSCRIBED(REQUEST.append(5)),
    INVALID_JSONPATH(REQUEST.append(6)),
    EMPTY_SUBSCRIPTION_LIST(REQUEST.append(7)),
    INVALID_SUBSCRIPTION_LIST(REQUEST.append(8)),
    RESPONSE(VALIDATION.append(2)),
    KEY_NOT_FOUND(RESPONSE.append(1)),
    NULL_RESPONSE(RESPONSE.append(2)),
    TYPE_MISMATCH(RESPONSE.append(3)),
    SCHEMA(FAILURE.append(3)),
    SCHEMA_READ(SCHEMA.append(1)),
    MISSING_SCHEMA(SCHEMA.append(2)),
    INVALID_RETURN_TYPE(SCHEMA.append(3)),
    SCHEMA_BUILD(SCHEMA.append(4)),
    DUPLICATE_ELEMENT(SCHEMA_BUILD.append(1)),
    SCHEMA_ARGS(SCHEMA_BUILD.append(2)),
    BUILD(FAILURE.append(4)),
    METADATA_NOT_FOUND(BUILD.append(1)),
    INVALID_PACKAGE(FAILURE.append(5)),
    AUTHENTICATION(FAILURE.append(6)),
    SIGNATURE_MISMATCH(AUTHENTICATION.append(1)),
    UNSUPPORTED_VERSION(AUTHENTICATION.append(2)),
    IAM(FAILURE.append(7)),
    INVALID_CONFIGURATION(IAM.append(1));

    /**
     * Keeps the parent's bits above the child's index, so i must be below 256 to stay in the low
     * byte.
     */
    private fun append(i: Int): Int = i or (code shl BIT_SIZE)

    companion object {

        private val errorMap = entries.associateBy(XTSStatus::code)
        const val BIT_SIZE: Int = 8

        // Zero or a negative code skips the loop and gives UNKNOWN; 131594 (514 shl 8, index 10)
        // is not listed, so it shifts to 514 and gives VALIDATION.
        fun getStatusCode(code: Int): XTSStatus {
            var value = code
            while (value > 0) {
                if (errorMap.containsKey(value)) {
                    return errorMap[value]!!
                }
                value = value shr BIT_SIZE
            }
            return UNKNOWN
        }
    }
}
