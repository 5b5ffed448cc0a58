/*
 * Build error for a key missing from manifest meta-data; it is open, so subclasses may extend it.
 */
package net.quaritor.ixlavex.error.build

import net.quaritor.ixlavex.error.XTSStatus
import net.quaritor.ixlavex.error.exceptions.BuildException

open class MetadataNotFoundException(key: String) : BuildException("Key \"$key\" not found in manifest meta-data", XTSStatus.METADATA_NOT_FOUND)
