/*
 * Holds an SFTP host and port, printed under the label SFTPConfig.
 */
package app.ipc.model

data class SftpConfig(
    val host: String,
    val port: Int
) {
    override fun toString(): String {
        return "SFTPConfig(host=$host, port=$port)"
    }
}
