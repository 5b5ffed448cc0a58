/*
 * Request body for a token exchange, serialized by Gson with capitalized keys; one class covers
 * both the authorization-code and refresh grants.
 */
package app.auth

import com.google.gson.annotations.SerializedName

class TokenRequest(
    @SerializedName(CLIENT_ID_KEY) val clientId: String,
    @SerializedName(GRANT_TYPE_KEY) val grantType: String,
    @SerializedName(CODE_KEY) val code: String? = null,
    @SerializedName(REFRESH_TOKEN_FIELD_KEY) val refreshToken: String? = null,
) {
    /**
     * Not a constructor parameter, so every request sends the same fixed redirect path.
     */
    @SerializedName(value = REDIRECT_URI_KEY)
    val redirectUri: String = CONSUME_CODE_PATH

    companion object {
        private const val GRANT_TYPE_KEY = "Grant_type"
        private const val CODE_KEY = "Code"
        private const val REFRESH_TOKEN_FIELD_KEY = "RefreshToken"
        private const val CLIENT_ID_KEY = "Client_id"
        private const val REDIRECT_URI_KEY = "Redirect_uri"
        private const val CONSUME_CODE_PATH = "surf/consumeCode"

        /**
         * Grant type strings that callers can pass as grantType.
         */
        const val AUTHORIZATION_CODE = "authorization_code"
        const val REFRESH_TOKEN_GRANT = "refresh_token"
    }
}
