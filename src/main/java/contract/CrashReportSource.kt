/*
 * Contract for uploading a stack trace, which returns a nullable Job, and for streaming status
 * strings.
 */
package contract

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

interface CrashReportSource {
    fun getStatus(): Flow<String>

    fun uploadCrashReport(stacktrace: String): Job?
}
