/*
 * Lets code that takes a (Throwable) -> Unit report login failures straight to the given activity.
 */
package net.quaritor.surf.ui.activities

/**
 * Failure callback; it hands the throwable to the activity's login error handling.
 */
internal class IdpLoginActivityOnError(private val activity: IdpLoginActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        activity.onLoginError(it)
    }
}
