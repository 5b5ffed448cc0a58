package net.quaritor.surf.ui.listeners;

/**
 * Listener interface to get the file copy callback
 */

public interface FileCopyListener {

    /**
     * Called on successful copy of file
     */
    void fileCopyCompleted();

    /**
     * Called on failure copy of file
     */
    void fileCopyFailed();
}
