/*
 * Each instance serves one open file. The calls without a path therefore act on the file that its
 * fileOpen opened, while those taking names or paths work on any file.
 */
package com.valrofen.tgv.lib;

/**
 * A secure file system registered with {@link TGVSecureFSRegister}. TGVFileSecure creates one
 * instance per open file and forwards the engine's file calls to it.
 */
public interface TGVSecureFS {

    /**
     * Properties of a file: size, dates in seconds, and attributes (1 hidden, 2 directory, 4 read-only).
     */
    class fileProperties {
        public long size;
        public long modificationDate;
        public long accessDate;
        public long creationDate;
        /**
         * The bits combine: 6 marks a read-only directory, and 0 a visible, writable plain file.
         */
        public int attrib;
    }

    boolean fileClose();

    boolean fileCopy(String fileName, String newFileName);

    boolean fileDelete(String fileName);

    boolean fileExists(String fileName);

    boolean fileFlush();

    boolean fileOpen(String path, int mode);

    int fileRead(byte[] buffer, int size);

    int fileSeek(int offset, int whence);

    int fileSize();

    boolean fileTruncate(int size);

    int fileWrite(byte[] content, int size);

    String[] getDirectoryListing(String path);

    fileProperties getFileProperties(String path);

    String getSecurePath();

    boolean isSecurePath(String path);
}
