/*
 * Base for build errors, passing message and status to XTSException; the status defaults to
 * XTSStatus.BUILD.
 */
package net.quaritor.ixlavex.error.exceptions

import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.XTSStatus

open class BuildException(message: String?, errorCode: XTSStatus = XTSStatus.BUILD) : XTSException(message, errorCode)
