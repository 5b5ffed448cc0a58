/*
 * Login configuration parsed by Gson, plus two factory presets. The integer type is hidden and
 * read only through the isTypeOne and isTypeZero checks, and the private setters keep writes
 * inside the class and its companion, apart from reflection such as Gson.
 */
package app.auth

import com.google.gson.annotations.SerializedName

class LoginSettings {
    @SerializedName(ENABLED_KEY) var enabled: Boolean = false
        private set
    @SerializedName(AUTH_POLICY_ID_KEY) var authPolicyId: String? = null
        private set
    @SerializedName(CLIENT_ID_KEY) var clientId: String? = null
        private set
    @SerializedName(DUAS_ENDPOINT_KEY) var duasEndpoint: String? = null
        private set
    /**
     * Defaults to -1, so a payload without type makes both type checks false.
     */
    @SerializedName(TYPE_KEY) private var type: Int = -1

    var pending: Boolean = false
        private set

    private var remembered: Boolean = false

    private var locked: Boolean = false

    fun isTypeOne(): Boolean {
        return this.type == 1
    }

    fun isTypeZero(): Boolean {
        return this.type == 0
    }

    companion object {
        private const val ENABLED_KEY = "enabled"
        private const val TYPE_KEY = "type"
        private const val AUTH_POLICY_ID_KEY = "authPolicyId"
        private const val CLIENT_ID_KEY = "clientId"
        private const val DUAS_ENDPOINT_KEY = "duasEndpoint"

        /**
         * Enabled with type 0, so isTypeZero returns true.
         */
        fun createDefault(): LoginSettings {
            return LoginSettings().apply {
                enabled = true
                type = 0
            }
        }

        /**
         * Only pending is set; type stays -1 and enabled stays false.
         */
        fun createPending(): LoginSettings {
            return LoginSettings().apply {
                pending = true
            }
        }
    }
}
