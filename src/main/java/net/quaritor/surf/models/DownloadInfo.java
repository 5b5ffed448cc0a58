/*
 * Describes one download by file name, MIME type, save path and progress, with no validation in
 * any setter.
 */
package net.quaritor.surf.models;

public class DownloadInfo {

    private String fileName;
    private String mimeType;
    private String savePath;
    /**
     * Starts at 0; setProgress stores any int, including values below 0 or above 100.
     */
    private int progress;

    public String getFileName() {
        return fileName;
    }

    public int getProgress() {
        return progress;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
