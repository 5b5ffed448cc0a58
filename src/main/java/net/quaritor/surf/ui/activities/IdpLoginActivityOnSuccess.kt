/*
 * Lets code that takes a () -> Unit continue a successful login with the activity's user-detail
 * fetch.
 */
package net.quaritor.surf.ui.activities

/**
 * Success callback with no result; it moves on to fetching the user's details from the activity.
 */
internal class IdpLoginActivityOnSuccess(private val activity: IdpLoginActivity) : () -> Unit {
    override fun invoke() {
        activity.getUserDetail()
    }
}
