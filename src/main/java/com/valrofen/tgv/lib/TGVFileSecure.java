package com.valrofen.tgv.lib;

/**
 * TGVFileSecure wraps an instance of the registered {@link TGVSecureFS} class and forwards the file
 * system API methods to it, with primitives like {@link TGVFileSecure#fileOpen(String, int)},
 * {@link TGVFileSecure#fileWrite(byte[], int)}, and {@link TGVFileSecure#fileClose()}.
 *
 * @see TGVSecureFS
 */
/** @exclude */

public class TGVFileSecure {

	/**
	 * fileRead, fileClose and the other file calls take no file argument. Each wrapper therefore
	 * works on the one file its own instance opened.
	 */
	private TGVSecureFS secureObject = null;
	@SuppressWarnings("unused")
	private Class<? extends TGVSecureFS> secureClass = null;

	/**
	 * Constructor. Creates a new instance of the given secure file system class.
	 *
	 * @param fsClass A TGVSecureFS-derived class, to be used as the secure file system.
	 * @throws Exception  The exception thrown when the object cannot be instantiated.
	 */
	/** @exclude */
	public TGVFileSecure(Class<? extends TGVSecureFS> fsClass) throws Exception
	{
		try {
		    // The registered class needs an accessible no-argument constructor. Every
		    // TGVFileSecure creates a separate instance with its own open-file state.
		    secureObject = fsClass.newInstance();
			secureClass = fsClass;
		} catch (InstantiationException e) {
			// Each failure is turned into a plain Exception with a message, and the original cause
			// is not attached. TGVFile callers catch it and return their failure value.
			throw new Exception("Cannot instantiate Secure FS class.");
		} catch (IllegalAccessException e) {
			throw new Exception("Secure FS class Cannot be accessed.");
		}  catch (ExceptionInInitializerError e) {
			throw new Exception("Secure FS class cannot be initialised.");
		}  catch (SecurityException e) {
			throw new Exception("Secure FS class security exception.");
		} catch (NullPointerException e) {
			throw new Exception("Secure FS class not registered.");
		}
	}

	/**
	 * Releases a handle to the currently opened file.
	 *
	 * @return true if the file was successfully closed.
	 * @see TGVSecureFS#fileClose()
	 */
	/** @exclude */
	public boolean fileClose()
	{
		return secureObject.fileClose();
	}

	/**
	 * Copies the contents of the specified srcPath to the specified destPath, consequently copying the file.
	 *
	 * @param srcPath  The source path.
	 * @param destPath  The destination path.
	 * @return true  If the file was successfully copied.
	 * @see TGVSecureFS#fileCopy(String, String)
	 */
	/** @exclude */
	public boolean fileCopy(String srcPath, String destPath)
	{
		return secureObject.fileCopy(srcPath, destPath);
	}

	/**
	 * Deletes a file specified by the filePath.
	 *
	 * @param filePath  The path of the file to be deleted.
	 * @return true if the file was deleted.
	 * @see TGVSecureFS#fileDelete(String)
	 */
	/** @exclude */
	public boolean fileDelete(String filePath)
	{
		return secureObject.fileDelete(filePath);
	}

	/**
	 * Checks for the existence of a file in the given path name.
	 *
	 * @param filePath  The file pathname.
	 * @return true if the file is found.
	 * @see TGVSecureFS#fileExists(String)
	 */
	/** @exclude */
	public boolean fileExists(String filePath)
	{
		return secureObject.fileExists(filePath);
	}

	/**
	 * Flushes the currently opened file.
	 *
	 * @return true if the file was successfully flushed.
	 * @see TGVSecureFS#fileFlush()
	 */
	/** @exclude */
	public boolean fileFlush()
	{
		return secureObject.fileFlush();
	}

	/**
	 * Opens the file identified by the fileName parameter with the given access flags.
	 *
	 * @param fileName    The file name
	 * @param flags        The access flags
	 * @return true if the file was opened
	 * @see TGVSecureFS#fileOpen(String, int)
	 */
	/** @exclude */
	public boolean fileOpen(String fileName, int flags)
	{
		// The flags are passed on unchanged; TGVFile.fileOpen supplies its mode argument here.
		return secureObject.fileOpen(fileName,flags);
	}

	/**
	 * Reads bytes from the file currently opened.
	 *
	 * @param buffer  The byte array where the bytes read will be stored.
	 * @param size    The total number of bytes to be read from the file.
	 * @return The number of bytes read from the file.
	 * @see TGVSecureFS#fileRead(byte[], int)
	 */
	/** @exclude */
	public int fileRead(byte[] buffer, int size)
	{
		return secureObject.fileRead(buffer,size);
	}

	/**
	 * Moves the file pointer to the position specified by seekOffset.
	 *
	 * @param seekOffset  The desired byte offset.
	 * @param offset      The flag specifying the type of offset: {@link TGVFile#SEEK_SET SEEK_SET}, {@link TGVFile#SEEK_CUR SEEK_CUR}, {@link TGVFile#SEEK_END SEEK_END}
	 * @return The absolute position of the file pointer.
	 * @see TGVSecureFS#fileSeek(int, int)
	 */
	/** @exclude */

	public int fileSeek(int seekOffset, int offset)
	{
		// Despite the parameter names, the first argument is the byte offset and the second is the
		// SEEK_SET, SEEK_CUR or SEEK_END mode.
		return secureObject.fileSeek(seekOffset,offset);
	}

	/**
	 * Returns the size of the currently opened file.
	 *
	 * @return The size of the currently opened file.
	 * @see TGVSecureFS#fileSize()
	 */
	/** @exclude */
	public int fileSize()
	{
		return secureObject.fileSize();
	}

	/**
	 * Truncates the size of the file to a specific length <i>(in bytes)</i>.
	 *
	 * @param length  The desired length.
	 * @return true if the file was truncated.
	 * @see TGVSecureFS#fileTruncate(int)
	 */
	/** @exclude */
	public boolean fileTruncate(int length)
	{
		return secureObject.fileTruncate(length);
	}

	/**
	 * Writes bytes to the file that is currently opened.
	 *
	 * @param buffer  The byte array of bytes to write to the buffer
	 * @param size    The total number of bytes to write
	 * @return The number of bytes written
	 * @see TGVSecureFS#fileWrite(byte[], int)
	 */
	/** @exclude */
	public int fileWrite(byte[] buffer, int size)
	{
		return secureObject.fileWrite(buffer,size);
	}

	/**
	 * Lists the contents of the directory specified by directoryPath.
	 *
	 * @param directoryPath  The path of the directory
	 * @return An array of all of the contents in the directory specified by <code>directoryPath</code>.
	 * @see TGVSecureFS#getDirectoryListing(String)
	 */
	/** @exclude */
	public String[] getDirectoryListing(String directoryPath)
	{
		return secureObject.getDirectoryListing(directoryPath);
	}

	/**
	 * Returns the properties of the file specified by the filePath.
	 *
	 * @param filePath  The path of the file
	 * @return A fileProperties object.
	 * @see TGVSecureFS#getFileProperties(String)
	 */
	/** @exclude */
	public TGVSecureFS.fileProperties getFileProperties(String filePath)
	{
		return secureObject.getFileProperties(filePath);
	}

	/**
	 * Returns the secure path of the file system.
	 *
	 * @return A string containing the pathname of the secure directory.
	 * @see TGVSecureFS#getSecurePath()
	 */
	/** @exclude */
	public String getSecurePath()
	{
		return secureObject.getSecurePath();
	}


	/**
	 * Detects if the given path is the pathname of a secure file system.
	 *
	 * @param filePath  The given path
	 * @return True if the given path is a path of a secure file system.
	 * @see TGVSecureFS#isSecurePath(String)
	 */
	/** @exclude */
	public boolean isSecurePath(String filePath)
	{
		return secureObject.isSecurePath(filePath);
	}
}
