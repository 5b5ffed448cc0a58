/*
 * Copies a source file onto a target file in the background and reports the outcome to an optional
 * listener. Both files must already exist; otherwise fileCopyFailed is reported and nothing is
 * copied. The task result is always null.
 */
package net.quaritor.surf.tasks;

import java.io.File;

import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.ui.listeners.FileCopyListener;
import net.quaritor.surf.utils.IoUtils;

public class FileCopyTask extends BackgroundTask {

    private final FileCopyListener listener;
    private final File sourceFile;
    private final File targetFile;

    public FileCopyTask(FileCopyListener listener, File sourceFile, File targetFile) {
        this.listener = listener;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
    }

    @Override
    protected Object doInBackground() {
        // A null or missing target counts as a failure too, so the caller must create the target
        // file first.
        if (sourceFile == null || !sourceFile.exists() || targetFile == null || !targetFile.exists()) {
            if (listener != null) {
                listener.fileCopyFailed();
            }
            return null;
        }
        IoUtils.copyFile(sourceFile, targetFile);

        if (listener != null) {
            listener.fileCopyCompleted();
        }
        return null;
    }
}
