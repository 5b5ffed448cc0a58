/*
 * Gives the calling package name and the certificate hashes of any named package.
 */
package app.ipc.api

interface Caller {
    val callerPackageName: String

    fun getCertificateHashes(packageName: String): List<String>
}
