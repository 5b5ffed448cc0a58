/*
 * Base for schema errors; the status defaults to XTSStatus.SCHEMA unless a subclass supplies one.
 */
package net.quaritor.ixlavex.error.exceptions

import net.quaritor.ixlavex.error.XTSException
import net.quaritor.ixlavex.error.XTSStatus

open class SchemaException(message: String?, errorCode: XTSStatus = XTSStatus.SCHEMA) : XTSException(message, errorCode)
