/*
 * Authentication error for a package whose signature matches no valid one, carrying
 * SIGNATURE_MISMATCH instead of the default AUTHENTICATION status.
 */
package net.quaritor.ixlavex.error.authentication

import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.exceptions.AuthenticationException

class SignatureMismatchException(packageName: String) :
    AuthenticationException("The signature of $packageName does not match a valid signature.", XTSStatus.SIGNATURE_MISMATCH)
