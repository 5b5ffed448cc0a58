/*
 * Schema build error for repeated entries in the advertised plugin list; duplicates is inserted
 * into the message as given, with DUPLICATE_ELEMENT status.
 */
package net.quaritor.ixlavex.error.schema.build

import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.schema.SchemaBuildException

class DuplicateElementException(duplicates: String) :
    SchemaBuildException("Repeated elements found in the advertised plugin list : $duplicates", XTSStatus.DUPLICATE_ELEMENT)
