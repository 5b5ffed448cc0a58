/*
 * Keeps the names of enabled feature toggles as a JSON array string in preferences and answers
 * lookups from an in-memory set loaded on first use. saveToggleValues writes only the key names of
 * a JSON object, and isFeatureEnabled keeps reading the cached set until clear resets it. Lookups
 * load and read the cache under this object's lock.
 */
package net.quaritor.surf.managers

import androidx.annotation.VisibleForTesting
import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import net.quaritor.surf.storage.AgentPreferenceManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

class FeatureToggleManager @Inject constructor(
    private val preferenceManager: AgentPreferenceManager,
) {

    private val logger: Logger = LoggerHolder.getLogger()

    /**
     * Null means not yet loaded; the first isFeatureEnabled call fills it.
     */
    private var cachedToggles: MutableSet<String>? = null
    fun isFeatureEnabled(featureToggle: String): Boolean {
        synchronized(this) {
            if (cachedToggles == null) {
                cachedToggles = loadToggles()
            }

            return cachedToggles!!.contains(featureToggle)
        }
    }

    /**
     * Stores "" as well as dropping the cache, so the next lookup parses an empty string and finds
     * no toggles.
     */
    fun clear(){
        cachedToggles = null
        preferenceManager.putString2(FEATURE_TOGGLE_VALUES_KEY, "")
    }

    /**
     * An empty or malformed stored value makes the JSONArray constructor throw, so the result is
     * an empty set and the exception is logged.
     */
    private fun loadToggles(): MutableSet<String> {
        val toggleToValue: MutableSet<String> = HashSet()
        val toggleOutputString = preferenceManager.getString(FEATURE_TOGGLE_VALUES_KEY, "")
        try {
            val toggleValues = JSONArray(toggleOutputString)
            val count = toggleValues.length()
            for (i in 0 until count) {
                toggleToValue.add(toggleValues.getString(i))
            }
        } catch (e: JSONException) {
            logger.logException("JSONException:", e, true)
        }
        return toggleToValue
    }

    /**
     * Values are ignored: {"X": false} stores ["X"], so isFeatureEnabled("X") returns true after
     * the next load.
     */
    fun saveToggleValues(featureToggleJsonObject: JSONObject) {

        val keys = featureToggleJsonObject.keys()
        val toggleValues = JSONArray()
        while (keys.hasNext()) {
            toggleValues.put(keys.next())
        }
        logger.logInfo("[FeatureToggleManager][saveToggleValues]toggleValues$toggleValues")
        preferenceManager.putString2(FEATURE_TOGGLE_VALUES_KEY, toggleValues.toString())
    }

    @VisibleForTesting
    fun getCachedToggles(): MutableSet<String>? {
        return cachedToggles
    }

    companion object {
        const val FEATURE_TOGGLE_VALUES_KEY = "feature_toggle_values_key"
        const val FEATURE_SB_3837 = "SB-3837"
        const val FEATURE_SB_4002 = "SB-4002"
    }
}
