/*
 * Schema build error for a type that cannot be a return type for arguments, with SCHEMA_ARGS
 * status.
 */
package net.quaritor.ixlavex.error.schema.build

import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.schema.SchemaBuildException

class SchemaArgsException(error: String) :
    SchemaBuildException("$error cannot be a return type for arguments", XTSStatus.SCHEMA_ARGS)
