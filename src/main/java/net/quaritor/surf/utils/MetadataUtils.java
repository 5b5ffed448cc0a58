package net.quaritor.surf.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that build a download file name from a URL, a Content-Disposition header and a
 * MIME type.
 */
public final class MetadataUtils {

    /**
     * Matches only values starting with "attachment;". Group 1 captures an optional opening quote,
     * and the backreference makes the same quote close the name. The name must then end the
     * header, so trailing parameters make the match fail.
     */
    private static final Pattern contentDispositionPattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Never returns null: the header name wins, then the last URL segment, then "downloadfile",
     * and an extension is always appended.
     */
    public static String generateFileName(final String url, @Nullable final String contentDisposition, @Nullable final String mimetype) {
        String filename = null;

        // Try the file name from the content disposition first
        if (contentDisposition != null) {
            filename = parseContentDispositionFileName(contentDisposition);
            if (filename != null) {
                // Keeps only the text after the last slash, so "a/b/c.pdf" becomes "c.pdf". With
                // no slash the index is 0 and the name is unchanged.
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        // If all the other http-related approaches failed, use the plain uri
        if (filename == null) {
            String decoded = Uri.decode(url);
            if (decoded != null) {
                int queryIndex = decoded.indexOf('?');
                // If there is a query string strip it
                if (queryIndex > 0) {
                    decoded = decoded.substring(0, queryIndex);
                }
                // A URL ending in "/" yields no name here, so "downloadfile" is used.
                if (!decoded.endsWith("/")) {
                    int index = decoded.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decoded.substring(index);
                    }
                }
            }
        }

        // Finally, if couldn't get filename from URI, get a generic filename
        if (filename == null) {
            filename = "downloadfile";
        }

        // Split filename between base and extension
        // Add an extension if filename does not have one
        String extension = null;
        // The first dot splits base from extension, so "a.tar.gz" keeps ".tar.gz", while the MIME
        // check below looks only at "gz".
        final int dotIndex = filename.indexOf('.');
        if (dotIndex < 0) {
            if (mimetype != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimetype != null && mimetype.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    if (mimetype.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (mimetype != null) {
                // Compare the last segment of the extension against the mimetype.
                // If there's a mismatch, derive the extension from the mimetype instead.
                int lastDotIndex = filename.lastIndexOf('.');
                String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(lastDotIndex + 1));
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimetype)) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
                    // When the header MIME type only maps to "bin", the canonical extension of the
                    // type implied by the existing extension is used instead.
                    if (extension != null && extension.equals("bin")) {
                        extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(typeFromExt);
                    }
                    if (extension != null) {
                        extension = "." + extension;
                    }
                }
            }
            // No mismatch, or no mapping found, keeps the existing extension from the first dot.
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            filename = filename.substring(0, dotIndex);
        }

        return filename + extension;
    }

    /**
     * Returns group 2 of the first match, or null when the header does not match.
     */
    private static String parseContentDispositionFileName(final String contentDisposition) {
        String fileName = null;

        try {
            Matcher m = contentDispositionPattern.matcher(contentDisposition);
            if (m.find()) {
                fileName = m.group(2);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }

        return fileName;
    }
}
