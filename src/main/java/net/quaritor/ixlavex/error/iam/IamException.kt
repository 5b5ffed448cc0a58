/*
 * Base for IAM errors; the status defaults to XTSStatus.IAM when the caller gives none.
 */
package net.quaritor.ixlavex.error.iam

import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.XTSStatus

open class IamException(message: String?, errorCode: XTSStatus = XTSStatus.IAM) : XTSException(message, errorCode)
