/*
 * User profile from Gson whose display name prefers the username over the email.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class UserDetail(
    @SerializedName(value = USERNAME_KEY) private val userName: String? = null,
    @SerializedName(value = EMAIL_KEY) var userEmail: String? = null,
) {
    companion object {
        private const val USERNAME_KEY = "username"
        private const val EMAIL_KEY = "email"
    }

    fun getDisplayName(): String? {
        // A null, empty or whitespace-only username falls back to the email, which may be null
        // too.
        return if (userName.isNullOrBlank()) {
            userEmail
        } else {
            userName
        }
    }
}
