/*
 * A singleton whose prefs getter looks up the shared preferences again through the application
 * client's context on every access. Writes use apply(), so they are visible to reads at once while
 * reaching disk asynchronously.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import app.core.XTSApplication
import app.ixlavex.Constants

/**
 * Key-value state of the IPC service, kept in the "IxlaVexSharedPref" shared preferences.
 */
object KeyValueStore {
    private val prefs: SharedPreferences
        get() = XTSApplication.client.preferences.context
            .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    /**
     * contains() separates a missing key from a stored 0, so absence gives null rather than 0.
     */
    fun getLong(key: String): Long? = if (prefs.contains(key)) prefs.getLong(key, 0L) else null

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
}
