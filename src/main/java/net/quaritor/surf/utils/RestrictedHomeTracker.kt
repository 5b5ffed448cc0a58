package net.quaritor.surf.utils

import android.content.Context
import net.quaritor.surf.R

/**
 * Tracks ids for which the restricted-access popup is still to be shown.
 * The popup is shown at most once per tracked id.
 */
object RestrictedHomeTracker {
    /**
     * A set, so adding an id twice still gives one popup.
     */
    private val restrictedIds = HashSet<Int>()

    fun add(id: Int) {
        restrictedIds.add(id)
    }

    fun clear() = restrictedIds.clear()

    fun remove(id: Int) {
        restrictedIds.remove(id)
    }

    fun showRestrictedPopupIfNeeded(context: Context, id: Int) {
        if (restrictedIds.contains(id)) {
            ViewUtility.showAccessRestrictedDialog(context, context.getString(R.string.access_restricted_home_popup_message))
            // Removed once shown, so later calls for this id do nothing until it is added again.
            restrictedIds.remove(id)
        }
    }
}
