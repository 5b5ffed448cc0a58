/*
 * Uploads one local file into a fixed remote directory. It connects SftpClient with the host, port
 * and login taken from constants or system properties, then puts the file. Every failure,
 * including a thrown IOException or JSchException, returns false after an error is logged.
 */
package app.diagnostics

import com.google.inject.Inject
import com.jcraft.jsch.JSchException
import java.io.IOException

class SftpUploader @Inject constructor(private val sftpClient: SftpClient) : FileUploader {

    private val logger: Logger = LoggerHolder.getLogger()

    override fun uploadFile(sourceFilePath: String, destinationFileName: String): Boolean {
        var isUploaded = false
        try {
            if (sftpClient.connect(SFTP_HOST, SFTP_LOGIN, "", SFTP_PORT)) {
                // For example, a destinationFileName of a.zip gives /AppUploads/Android/a.zip.
                val destinationFilePathOnServer = REMOTE_BASE_DIR + REMOTE_SEPARATOR + destinationFileName
                isUploaded = sftpClient.putFile(sourceFilePath, destinationFilePathOnServer)
                if (!isUploaded) {
                    logger.error("File upload failed for $sourceFilePath -> $destinationFilePathOnServer")
                } else {
                    logger.debug("File uploaded successfully: $destinationFilePathOnServer")
                }
            } else {
                logger.error("SFTP connection failed")
            }
        } catch (exception: IOException) {
            // These two calls pass sendRemote as true, so in debug mode they are written to the
            // log file.
            logger.error(FileLogger.IO_PREFIX, exception, true)
        } catch (exception: JSchException) {
            logger.error("JSchException:", exception, true)
        }
        return isUploaded
    }

    companion object {
        // The setting surf.sftp.host / surf.sftp.port points runs at this machine.
        private val SFTP_HOST: String get() = System.getProperty("surf.sftp.host", "upload-server.example")
        private const val SFTP_LOGIN = "upload-user"
        /**
         * The property is read each time this is accessed; a non-numeric value makes toInt throw
         * NumberFormatException.
         */
        private val SFTP_PORT: Int get() = System.getProperty("surf.sftp.port", "22").toInt()
        private const val REMOTE_SEPARATOR = "/"
        const val REMOTE_BASE_DIR = "/AppUploads/Android"
    }
}
