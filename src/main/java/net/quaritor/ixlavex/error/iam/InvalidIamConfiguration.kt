/*
 * IAM error for an invalid configuration of the given type, with INVALID_CONFIGURATION status.
 */
package net.quaritor.ixlavex.error.iam

import net.quaritor.ixlavex.error.XTSStatus

class InvalidIamConfiguration(type: String) : IamException("configuration for $type is invalid", XTSStatus.INVALID_CONFIGURATION)
