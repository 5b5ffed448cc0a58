/*
 * Answers whether the back button is disabled, using one stored boolean preference.
 */
package net.quaritor.surf.utils

import javax.inject.Inject
import javax.inject.Singleton
import net.quaritor.surf.storage.AgentPreferenceManager

@Singleton
class BackButtonPolicy @Inject constructor(
    private val mcPreferenceManager: AgentPreferenceManager
) {

    fun isBackButtonDisabled(): Boolean {
        // A missing key reads as false, so the button stays enabled.
        return mcPreferenceManager.getBoolean("DISABLEBACKBUTTON", false)
    }
}
