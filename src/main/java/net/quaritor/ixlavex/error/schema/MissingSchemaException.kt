package net.quaritor.ixlavex.error.schema

import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.exceptions.SchemaException

/**
 * Thrown when no schema has been built for the socket.
 */
class MissingSchemaException : SchemaException("The socket schema is missing.", XTSStatus.MISSING_SCHEMA)
