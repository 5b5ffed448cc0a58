/*
 * Implements the TGVSecureFS file-system callbacks with plain java.io calls on local storage. One
 * RandomAccessFile field is shared by every method that takes no path. fileOpen has to succeed
 * first, and the read, write, seek, size, truncate, flush and close calls then act on that file
 * until a later fileOpen replaces it. Methods that take a name work directly on the path and need
 * no open file. Failures come back as false, -1 or null rather than as thrown exceptions. The
 * docs, attachments and camera paths are built lazily under the download directory and, together
 * with basePath, decide what isSecurePath accepts.
 */
package net.quaritor.surf.ue2fileviewer;

import com.valrofen.tgv.lib.TGVSecureFS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import net.quaritor.surf.utils.StorageMigrationUtils;

public class SecureFileAccess implements TGVSecureFS {

  private final static String sampleTag = "SecureFSSampleSecureFS";
  /**
   * Returned by getSecurePath and checked first by isSecurePath. It is public, static and not
   * final, so any assignment changes the result for every instance.
   */
  public static String basePath = ("/data/data/net.quaritor.surf/files/SOTIsurf/");

  /**
   * docsPath, cameraImagePath and attachmentsPath stay null until their getter first runs, then
   * keep that value for the life of the instance.
   */
  private String docsPath;
  private String cameraImagePath;
  private String attachmentsPath;
  /**
   * Null until fileOpen succeeds, so earlier calls on it throw a NullPointerException that their
   * catch blocks turn into false or -1.
   */
  private RandomAccessFile openFile = null;

  public SecureFileAccess() {
  }


  public String getDocsPath() {
    // The directory is created on the first call if it is missing; later calls return the cached
    // string without looking at the disk again.
    if (docsPath == null) {
      String theDocPath = StorageMigrationUtils.getDownloadDirectory().getAbsolutePath() + "/SOTIsurf/docs";
      File dir = new File(theDocPath);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      docsPath = theDocPath;
    }

    return docsPath;
  }


  public String getAttachmentsPath() {
    if (attachmentsPath == null) {
      String theattachmentsPath = StorageMigrationUtils.getDownloadDirectory().getAbsolutePath() + "/SOTIsurf/attachments";
      File dir = new File(theattachmentsPath);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      attachmentsPath = theattachmentsPath;
    }

    return attachmentsPath;
  }


  public String getCameraImagePath() {
    if (cameraImagePath == null) {
      String thePath = StorageMigrationUtils.getDownloadDirectory().getAbsolutePath() + "/SOTIsurf/camera";
      File dir = new File(thePath);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      // Unlike the other two getters, the cached value is a file inside the camera directory, not
      // the directory itself.
      cameraImagePath = thePath + "/tmpImage.jpg";
    }

    return cameraImagePath;
  }


  @Override
  public boolean fileClose() {
    try {
      // The field still refers to the closed file afterwards, so later read, write or seek calls
      // throw and return their error value until fileOpen runs again.
      openFile.close();
    } catch (Exception e) {
      return false;
    }
    return true;
  }


  @Override
  public boolean fileCopy(String fileName, String newFileName) {
    FileChannel src = null;
    FileChannel dst = null;
    boolean bSuccess = false;
    try {
      File source = new File(fileName);
      File destination = new File(newFileName);
      // An existing destination is kept here, but opening the FileOutputStream below truncates it
      // to zero length before the copy.
      if (!destination.exists()) {
        destination.createNewFile();
      }

      src = new FileInputStream(source).getChannel();
      dst = new FileOutputStream(destination).getChannel();
      // Copies up to src.size() bytes from position 0; a missing source makes FileInputStream
      // throw, which leaves bSuccess false.
      dst.transferFrom(src, 0, src.size());
      bSuccess = true;
    } catch (Exception e) {
      bSuccess = false;
    } finally {
      // Both channels are closed whether or not the copy succeeded; errors while closing do not
      // change the returned result.
      try {
        if (src != null) {
          src.close();
        }
        if (dst != null) {
          dst.close();
        }
      } catch (Exception e) {
        // nothing to do
      }
    }
    return bSuccess;
  }


  @Override
  public boolean fileDelete(String fileName) {
    File file = new File(fileName);
    // A name that does not exist counts as already deleted and returns true; otherwise File.delete
    // decides, and it returns false, for example, on a non-empty directory.
    if (!file.exists()) {
      return true;
    }
    return file.delete();
  }


  @Override
  public boolean fileExists(String fileName) {
    File file = new File(fileName);
    return file.exists();
  }


  @Override
  public boolean fileFlush() {
    try {
      openFile.getFD().sync();
    } catch (Exception e) {
      return false;
    }
    return true;
  }


  @Override
  public boolean fileOpen(String path, int mode) {
    // Without the create bit, a missing file is rejected up front; with it, the rw open below
    // creates the file.
    File file = new File(path);
    // 0x40: create flag
    if (((mode & 0x40) == 0) && (!file.exists())) {
      return false;
    }

    // Any mode with bit 2 opens rw, exactly 0 opens read-only, and bit 1 alone also opens rw. For
    // example, 0x42 creates or opens rw, while 0x40 alone sets no access bit and returns false.
    try {

      // 2: write flag, 1: read flag
      if ((mode & 2) != 0) {
        openFile = new RandomAccessFile(file, "rw");
      } else if (mode == 0) {
        openFile = new RandomAccessFile(file, "r");
      } else if ((mode & 1) != 0) {
        openFile = new RandomAccessFile(file, "rw");
      } else {
        return false;
      }

    } catch (Exception e) {
      // A failed open leaves openFile as it was; a successful one replaces it.
      return false;
    }
    return true;
  }


  @Override
  public int fileRead(byte[] buffer, int size) {
    int readSize;

    try {
      // Reads at most size bytes from the current position into the start of buffer; a size larger
      // than buffer.length throws and returns -1.
      readSize = openFile.read(buffer, 0, size);
    } catch (Exception e) {
      return -1;
    }

    // End of file is reported as 0, so -1 from this method only means an error.
    if (readSize == -1) {
      return 0;
    }
    return readSize;
  }


  @Override
  public int fileSeek(int offset, int whence) {
    // The whence codes follow the C SEEK_SET, SEEK_CUR and SEEK_END convention; the result is the
    // new absolute position or -1.
    switch (whence) {
      case 0: /* SEEK_SET */
        break;

      case 1: /* SEEK_CUR */
        try {
          // The long file pointer is added and narrowed back to int by the compound assignment.
          offset += openFile.getFilePointer();
        } catch (Exception e) {
          return -1;
        }
        break;

      case 2: /* SEEK_END */
        // Example: offset -10 on a 100-byte file seeks to 90 and returns 90.
        offset += fileSize();
        break;

      default:
        return -1;
    }

    try {
      // A negative final offset makes seek throw, so -1 is returned; seeking past the end is
      // allowed and does not change the length.
      openFile.seek(offset);
    } catch (Exception e) {
      return -1;
    }
    return offset;
  }


  @Override
  public int fileSize() {
    long size = 0;
    try {
      size = openFile.length();
    } catch (Exception e) {
      return -1;
    }
    return (int) size;
  }


  @Override
  public boolean fileTruncate(int size) {
    try {
      // Shrinking drops the bytes past size and pulls the file pointer back if it was beyond the
      // new end; growing adds bytes whose contents are undefined.
      openFile.setLength(size);
    } catch (Exception e) {
      return false;
    }
    return true;
  }


  @Override
  public int fileWrite(byte[] content, int size) {
    try {
      // Returns size on success, because write either writes every byte or throws.
      openFile.write(content, 0, size);
    } catch (Exception e) {
      return -1;
    }
    return size;
  }


  @Override
  public String[] getDirectoryListing(String path) {


    try {
      File file = new File(path);
      // Missing paths and regular files both give null, and so does a null path, through the
      // NullPointerException caught from the File constructor.
      if (file.isDirectory()) {
        return file.list();
      }
    } catch (NullPointerException e) {
      // nothing to do. null will be returned
    }

    return null;
  }


  @Override
  public fileProperties getFileProperties(String path) {
    try {
      File file = new File(path);
      if (file.exists()) {
        fileProperties properties = new fileProperties();
        properties.size = file.length();
        // Milliseconds since the epoch become whole seconds; java.io.File offers no access or
        // creation time, so those fields stay 0.
        properties.modificationDate = file.lastModified() / 1000;
        properties.accessDate = 0;
        properties.creationDate = 0;
        properties.attrib = 0;
        // 1: hidden, 2: directory, 4: read-only
        if (file.isHidden()) {
          properties.attrib |= 1;
        }
        if (file.isDirectory()) {
          properties.attrib |= 2;
        }
        // Example: a read-only directory gets attrib 2 | 4 = 6.
        if (!file.canWrite()) {
          properties.attrib |= 4;
        }
        return properties;
      }
    } catch (NullPointerException npe) {
      // nothing to do. null will be returned
    }
    return null;
  }


  @Override
  public String getSecurePath() {
    return basePath;
  }


  @Override
  public boolean isSecurePath(String path) {
    try {
      // getAbsolutePath resolves relative paths against the working directory before the prefix
      // tests.
      File file = new File(path);
      // A path is secure if it lies under the base, docs or attachments folder, or is the camera image.
      if (!file.getAbsolutePath().startsWith(basePath) && !file.getAbsolutePath().startsWith(getDocsPath())
        && !file.getAbsolutePath().equals(getCameraImagePath())) {
        // Each getter used here may create its directory as a side effect; the attachments prefix
        // is tested last, and its result is returned directly.
        return file.getAbsolutePath().startsWith(getAttachmentsPath());
      }
      return true;
    } catch (NullPointerException e) {
      // nothing to do. false will be returned
    }

    return false;
  }
}
