package app.result

/**
 * A sealed class representing the possible outcomes of an operation.
 *
 * This class defines a set of possible outcomes for an operation, including success,
 * failure, and data. Each outcome is represented by a subclass of this class.
 *
 * The `Success` subclass represents a successful outcome with no additional data.
 * The `Failure` subclass represents a failed outcome with an error message.
 * The `Data` subclass represents an outcome carrying data,
 * specified by the `type` and `payload` parameters.
 *
 * The class also defines some companion constants for common messages,
 * such as no active subscribers, dead objects, and unknown errors.
 */
sealed class Outcome {
    /**
     * Shared message texts, so each wording lives in one place.
     */
    companion object {
        /**
         * Being const val, these strings are inlined where used, so callers must be recompiled
         * after any text changes.
         */
        const val NO_ACTIVE_SUBSCRIBERS = "No Active Subscribers"
        const val DEAD_OBJECT = "Dead object"
        const val UNKNOWN_ERROR = "Unknown error"
    }

    /**
     * A success outcome with no additional data.
     */
    data object Success : Outcome()

    /**
     * A failure outcome with an error message.
     */
    data class Failure(val error: String) : Outcome()

    /**
     * An outcome carrying data.
     *
     * @param type The type of data.
     * @param payload The actual data.
     */
    data class Data(
        val type: String,
        val payload: Any
    ) : Outcome()
}
