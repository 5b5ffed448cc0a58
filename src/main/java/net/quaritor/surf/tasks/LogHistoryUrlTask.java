/*
 * Appends one line, made of the URL and the title, to a log file in the background. The file is
 * opened in append mode on each run, written and flushed, then closed in the finally block. Any
 * error, including OutOfMemoryError, is logged and not thrown, and the result is always null.
 */
package net.quaritor.surf.tasks;

import java.io.FileOutputStream;
import java.io.IOException;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.models.BackgroundTask;

public class LogHistoryUrlTask extends BackgroundTask {
    private static final String SEPARATOR = "  ";
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private final String title;
    private final String url;
    private final String logFilePath;

    public LogHistoryUrlTask(String title, String url, String logFilePath) {
        this.title = title;
        this.url = url;
        this.logFilePath = logFilePath;
    }

    private String formatLogEntry(String title, String url) {
        // URL first, then two spaces, then the title: url "/index" with title "Home" gives "/index
        // Home\n".
        return url + SEPARATOR + title + "\n";
    }

    @Override
    protected Object doInBackground() {
        FileOutputStream fileOutputStream = null;
        try {
            // Append mode adds to the end and creates the file if it is absent.
            fileOutputStream = new FileOutputStream(logFilePath, true);
            String logEntry = formatLogEntry(title, url);
            logger.debug("[logHistoryUrl] logFilePath: " + logFilePath
                    + " --- logEntry: " + logEntry);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fileOutputStream.write(logEntry.getBytes());
            fileOutputStream.flush();
        } catch (OutOfMemoryError oome) {
            logger.error("OutOfMemoryError:" + oome);
        } catch (IOException ioe) {
            logger.exception("IOException:", ioe, true);
        } catch (Exception ex) {
            logger.exception("Exception:", ex, true);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ioe) {
                logger.exception("IOException:", ioe, true);
            }
        }
        return null;
    }
}
