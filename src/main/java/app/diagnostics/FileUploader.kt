/*
 * One call takes sourceFilePath and destinationFileName and reports success as a Boolean.
 */
package app.diagnostics

interface FileUploader {
    fun uploadFile(sourceFilePath: String, destinationFileName: String): Boolean
}
