/*
 * Builds a download name from three sources: URLUtil supplies the base name, MimeTypeMap maps the
 * MIME type to an extension, and the URL's own extension is the fallback. With neither extension,
 * the guessed name is returned whole.
 */
package net.quaritor.surf.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

/**
 * Names a download whose type URLUtil.guessFileName could not tell (it then ends in ".bin").
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /**
     * Keeps the guessed base name and takes the extension from the MIME type, else from the URL.
     * For example, "https://host/get?id=7" with "application/pdf" gives "get.pdf".
     */
    public static String generateFileName(String url, String contentDisposition, String mimeType) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(url);
        }
        if (TextUtils.isEmpty(extension)) {
            return fileName;
        }
        // dotIndex > 0 keeps a name that only starts with a dot whole, so ".bin" with "pdf" gives
        // ".bin.pdf", while "report.bin" gives "report.pdf".
        int dotIndex = fileName.lastIndexOf('.');
        return (dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName) + "." + extension;
    }
}
