/*
 * Wraps one JSch SFTP channel and its session, opened through Commons VFS's SftpClientFactory, and
 * uploads local files over them. connect must succeed before putFile can do anything, since
 * putFile returns false when there is no channel. Calling connect again first exits the existing
 * channel and disconnects its session.
 */
package app.diagnostics

import com.jcraft.jsch.ChannelSftp
import com.jcraft.jsch.JSchException
import com.jcraft.jsch.Session
import com.jcraft.jsch.SftpException
import java.io.FileInputStream
import java.io.IOException
import org.apache.commons.vfs2.FileSystemException
import org.apache.commons.vfs2.FileSystemOptions
import org.apache.commons.vfs2.provider.sftp.SftpClientFactory
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder

class SftpClient {

    /**
     * Non-null only after a channel has been opened; both connect and putFile depend on it.
     */
    private var sftpChannel: ChannelSftp? = null
    private var session: Session? = null
    private val logger: Logger = LoggerHolder.getLogger()

    private fun disconnect() {
        sftpChannel?.exit()
        session?.disconnect()
        sftpChannel = null
    }

    @Throws(JSchException::class)
    fun connect(host: String, login: String, password: String, port: Int): Boolean {
        if (sftpChannel != null) {
            disconnect()
        }
        var options: FileSystemOptions = FileSystemOptions()
        try {
            SftpFileSystemConfigBuilder.getInstance()
                .setStrictHostKeyChecking(options, STRICT_HOST_KEY_CHECKING_OFF)
            session = SftpClientFactory.createConnection(
                host,
                port,
                login.toCharArray(),
                password.toCharArray(),
                options
            )
            // Opens an sftp channel on the session, connects it and casts it to ChannelSftp; a
            // failure is logged and leaves sftpChannel unset.
            val channel = session?.openChannel(SFTP_PROTOCOL)
            channel?.let {
                it.connect()
                sftpChannel = it as ChannelSftp
            }
        } catch (exception: FileSystemException) {
            logger.error("FileSystemException while connecting to server: ", exception)
        } catch (exception: JSchException) {
            logger.error("JSchException while connecting to server: ", exception)
        }
        // Returns the channel's own connection state, or false when no channel was opened.
        return sftpChannel?.isConnected ?: false
    }

    @Throws(IOException::class)
    fun putFile(localPath: String, remotePath: String): Boolean {
        // use closes the stream even if put throws; an SftpException gives false, while a missing
        // local file raises FileNotFoundException, which this method passes on to its caller.
        sftpChannel?.let {
            try {
                val stream = FileInputStream(localPath)
                stream.use { fileStream ->
                    it.put(fileStream, remotePath)
                }
                return true
            } catch (exception: SftpException) {
                logger.error("SftpException while uploading file: ", exception)
            }
        }
        return false
    }

    companion object {
        const val SFTP_PROTOCOL = "sftp"
        const val STRICT_HOST_KEY_CHECKING_OFF = "no"
    }
}
