/*
 * Gson-mapped pair of access and refresh tokens that turns the access token into an Authorization
 * header value.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class AccessToken(
    @SerializedName(ACCESS_TOKEN_KEY) val accessToken: Any,
    @SerializedName(REFRESH_TOKEN_KEY) val refreshToken: Any
) {
    fun toBearerHeader(): String {
        // A non-String access token throws ClassCastException here.
        return "Bearer ${accessToken as String}"
    }

    companion object {
        private const val ACCESS_TOKEN_KEY = "access_token"
        private const val REFRESH_TOKEN_KEY = "refresh_token"
    }
}
