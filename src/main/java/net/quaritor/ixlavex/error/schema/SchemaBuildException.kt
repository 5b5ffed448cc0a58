/*
 * Schema error for build-time failures; unlike its parents it requires a non-null message, and the
 * status defaults to SCHEMA_BUILD.
 */
package net.quaritor.ixlavex.error.schema

import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.exceptions.SchemaException

open class SchemaBuildException(message: String, errorCode: XTSStatus = XTSStatus.SCHEMA_BUILD): SchemaException(message, errorCode)
