package com.valrofen.tgv.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * This class provides access to files, whether local assets, content URIs or those in a secure file system.
 * Assets and content files are exposed for read-only access only.
 * <p>This class makes file system operations operating on an opaque file handle available to
 * native code: open, close, read, seek, and access to the size and type of the files.
 * Write, truncate, flush, copy, delete and directory listing are provided through the
 * {@link TGVSecureFS} interface.
 */
/** @exclude */

public final class TGVFile {

	private static final String 		 debugTag 			= "TGVFile.java";
	private Context context;
	private static final int BUFFERED_STREAM_SIZE = 4096;

	/** @exclude */
	public final static int SEEK_SET = 0;
	/** @exclude */
	public final static int SEEK_CUR = 1;
	/** @exclude */
	public final static int SEEK_END = 2;

	private final static String contentPrefix = "/content/";
	private final static String contentScheme = "content://";

	/**
	 * This class provides folder search primitives similar to what is available on standard file systems.
	 * The parameters returned with findFirst(String path) provide information used to continue iterating the directory
	 * and obtain file information with getFilePropertiesByEnum(findClass search).
	 * @exclude
	 */
	public class findClass {
		/**
		 * The listing is taken once by findFirst. resIndex starts at -1, so the first findNext
		 * returns results[0].
		 */
		String path;
		String[] results;
		int resIndex;
	}

	/**
	 * AssetStream contains all the information required to access the file.
	 *
	 */
	/** @exclude */

	private class AssetStream {
		/**
		 * For secure files only secureObject and filePath are used. The stream, size and offset
		 * fields are set only for content and asset files.
		 */
		public String filePath = null;
		public TGVFileSecure secureObject = null;
		public boolean isSecureFile = false;
		int fileSize = 0;
		int currentOffset = 0;
		InputStream inputStream;
		String fileType;

		AssetStream() throws Exception 	{
			// Every descriptor creates its own secure FS instance. If no class is registered this
			// throws, and fileOpen then returns null.
			secureObject = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
		}

		InputStream getStream() {
			return inputStream;
		}
		void setStream(InputStream stream) {
			inputStream = stream;
		}
		int getSize() {
			return fileSize;
		}
		void setSize(int size) {
			fileSize = size;
		}
		int getCurrentOffset() {
			return currentOffset;
		}
		void setCurrentOffset(int offset) {
			currentOffset = offset;
		}
		void setMark() {
			// The read limit is the whole file size, so reset() can return to offset 0 from
			// anywhere in the file. moveOffset depends on this for backward seeks.
			inputStream.mark(fileSize);
		}
		void setType(String type) {
			fileType = type;
		}
		String getType() {
			return fileType;
		}
	}

	/** @exclude */
	// Constructor
	public TGVFile(Context context) {
		this.context = context;
		// The native resources set up here are released by freeResources through closeResources.
		initFile();
	}

	private void closeResources(){
		TGVLog.d(debugTag,"closeResources called");
		freeResources();
	}

	// Moves the stream to an absolute offset; the result is clamped to the stream size.
	private int moveOffset(AssetStream stream, int offset)
	{
		// Backward moves reset to the mark at offset 0 and skip forward to the target. Forward
		// moves skip only the difference. The result is -1 only when the stream throws.
		int oldOffset = stream.getCurrentOffset();
		int returnedOffset = -1;
		int newOffset = oldOffset;
		InputStream is = stream.getStream();
		try {

			if(offset < newOffset) {
				is.reset();
				newOffset = (int) is.skip(offset);
				// If skipping from the start makes no progress, the stream is put back at the old
				// position and the offset is left unchanged.
				if((offset != 0) && (newOffset == 0)) {
					// re-adjust to original offset
					is.skip(oldOffset);
					newOffset = oldOffset;
				}

			}
			else if(offset > newOffset){
				// skip may move fewer bytes than asked, so only the bytes actually skipped are
				// counted.
				long skipped = is.skip(offset - newOffset);
				if(skipped > 0) {
					newOffset += skipped;
				}
			}

			if(newOffset > stream.getSize()){
				returnedOffset = stream.getSize();
			} else {
				returnedOffset = newOffset;
			}

		} catch(IOException e) {
			TGVLog.d(debugTag,"Seek Error in Resource: " + e);
		}
		return  returnedOffset;
	}

	/**
	 * A negative SEEK_SET offset or a positive SEEK_END offset is rejected with -1. For example,
	 * with size 100, SEEK_END with -10 targets offset 90.
	 */
	private int seek(AssetStream stream, int offset, int option)
	{
		if(option == SEEK_SET) {
			if(offset < 0) return -1;
			offset = moveOffset(stream, offset);
		} else if(option == SEEK_CUR) {
			offset = moveOffset(stream, stream.getCurrentOffset()+offset);
		} else if(option == SEEK_END) {
			if(offset > 0) return -1;
			offset = moveOffset(stream,stream.getSize() + offset );
		} else
			return 1;
		return offset;
	}

	/** @exclude */
	public int  fileClose(AssetStream fileDescriptor)
	{
		int result = -1;

		if (fileDescriptor.isSecureFile) {
			if(fileDescriptor.secureObject.fileClose()) {
				result = 0;
			}
		} else {
			InputStream is = fileDescriptor.getStream();
			try {
				is.close();
				result = 0;
			}
			catch (IOException e) {
				TGVLog.d(debugTag,"Error in Resource Close");
			}
		}
		return result;
	}

	/** @exclude */
	public int fileCopy(String sourceFile, String destFile)
	{
		TGVFileSecure sfs;
		try {
			sfs = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
		} catch (Exception e) {
			return -1;
		}

		// Both paths must lie in the secure file system; otherwise nothing is copied and -1 is
		// returned.
		if(sfs.isSecurePath(sourceFile) && sfs.isSecurePath(destFile)){
			return sfs.fileCopy(sourceFile, destFile) ? 0 : -1;
		}

		return -1;
	}

	/** @exclude */
	public int fileDelete(String path)
	{
		TGVFileSecure sfs;
		try {
			sfs = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
		} catch (Exception e) {
			return -1;
		}

		if(sfs.isSecurePath(path)){
			return sfs.fileDelete(path) ? 0 : -1;
		}

		return -1;
	}

	/** @exclude */
	public int fileExists(String path)
	{
		TGVFileSecure sfs;
		try {
			sfs = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
		} catch (Exception e) {
			return -1;
		}
		// The result has three values: 1 if the file exists, 0 if it does not, and -1 if the path
		// is not secure or no secure FS is registered.
		if(sfs.isSecurePath(path)) {
			if(sfs.fileExists(path)) return 1;
			else return 0;
		}
		return -1;
	}

	/** @exclude */
	public boolean fileFlush(AssetStream fileDescriptor)
	{
		return fileDescriptor.secureObject.fileFlush();
	}

	/** @exclude */
	public boolean fileIsSecure(String path)
	{
		TGVFileSecure sfs;
		try {
			sfs = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
		} catch (Exception e) {
			return false;
		}
		return sfs.isSecurePath(path);
	}
	/** @exclude */
	public AssetStream fileOpen(String filename, int mode)
	{
		InputStream is;
		AssetStream newFd;

		try {
			newFd = new AssetStream();
			// The order of the checks matters. Content paths come first, then secure paths, then
			// assets; any other name gives null.
			if(filename.startsWith(contentPrefix)) {
				int lastPathSepIndex = filename.lastIndexOf('/');
				String uriStr = contentScheme + filename.substring(contentPrefix.length(), lastPathSepIndex);
				Uri uri = Uri.parse(uriStr);

				ContentResolver cr = this.context.getContentResolver();
				ParcelFileDescriptor fd = cr.openFileDescriptor(uri, "r");
				newFd.setType(cr.getType(uri));
				TGVLog.d(debugTag, "opening as a content file:" + uriStr);

				int statSize;
				// When the size is known, the buffer holds the whole file. A negative stat size
				// makes the BufferedInputStream constructor throw, so the open returns null.
				if (fd == null) {
					statSize = BUFFERED_STREAM_SIZE;
				} else {
					statSize = (int) fd.getStatSize();
					fd.close();
				}

				is = new BufferedInputStream(cr.openInputStream(uri), statSize);
			} else if (newFd.secureObject.isSecurePath(filename)) {
				// Secure files return early without a stream or a mark. Read, seek and size then
				// go through secureObject.
				if(newFd.secureObject.fileOpen(filename, mode)){
					newFd.filePath = filename;
					newFd.isSecureFile = true;
					return newFd;
				} else {
					return null;
				}
			}  else if(filename.contains(".mcf") || filename.contains(".jpg") || filename.contains(".bks") || filename.contains(".vcf") || filename.contains(".png")) {
				TGVLog.d(debugTag, "opening as an asset");
				is = this.context.getAssets().open(filename,AssetManager.ACCESS_RANDOM);
			} else {
				return null;
			}
			newFd.setStream(is);
			// The size comes from available() right after opening, before anything is read.
			newFd.setSize(is.available());
			// The mark must be set at offset 0, before any read, because every backward seek
			// resets to it.
			newFd.setMark();
			TGVLog.d(debugTag, "is.markSupported():" + is.markSupported());

					TGVLog.d(debugTag,"File length is " + newFd.getSize());
			} catch(Exception e) {
				// Any failure during the open yields null instead of a descriptor.
				newFd = null;
				TGVLog.d(debugTag,"Error in Resource open: " + e);
			}

			return newFd;
	}
	/** @exclude */
	public int fileRead(AssetStream fileDescriptor, byte[] buffer, int size)
	{
			if (fileDescriptor.isSecureFile) {
				return fileDescriptor.secureObject.fileRead(buffer, size);
			} else {
				InputStream is = fileDescriptor.getStream();
				try {

					// One read call may return fewer than size bytes. The method returns 0 at end
					// of stream and -1 on an IOException.
					int bytesRead = is.read(buffer,0, size);
					if(bytesRead > 0) {
						fileDescriptor.setCurrentOffset(fileDescriptor.getCurrentOffset() + bytesRead);
						return bytesRead;
					}

				} catch(IOException e) {
					TGVLog.d(debugTag,"Read Error in Resource: ");
					return -1;
				}
			}
			return 0;
	}
	/** @exclude */
	public int fileSeek(AssetStream fileDescriptor, int offset, int option)
	{
		if (fileDescriptor.isSecureFile) {
			return fileDescriptor.secureObject.fileSeek(offset, option);
		} else {

			InputStream is = fileDescriptor.getStream();

			// On failure the stream is reset and skipped back to the last good offset. This keeps
			// the stream position in step with currentOffset.
			offset = seek(fileDescriptor, offset, option);
			if(offset < 0) {
				try {
					is.reset();
					is.skip(fileDescriptor.getCurrentOffset());
				} catch(IOException e) {
					TGVLog.d(debugTag,"Cannot seek in Resource "+ e);
				}
				return -1;
			} else {
				fileDescriptor.setCurrentOffset(offset);
			}
			return offset;
		}
	}
	/** @exclude */
	public int fileSize(AssetStream fileDescriptor)
	{
		if (fileDescriptor.isSecureFile) {
			return fileDescriptor.secureObject.fileSize();
		} else {
			return fileDescriptor.getSize();
		}
	}

	/** @exclude */
	public boolean fileTruncate(AssetStream fileDescriptor, int length)
	{
		return fileDescriptor.secureObject.fileTruncate(length);
	}

	/** @exclude */
	public String fileType(AssetStream fileDescriptor) {
		return fileDescriptor.getType();
	}

	/** @exclude */
	public int fileWrite(AssetStream fileDescriptor, byte[] buffer, int size)
	{
		return fileDescriptor.secureObject.fileWrite(buffer, size);
	}
	/** @exclude */
	public String findAgain (findClass find) {

		String fname  = null;
		int resIndex = find.resIndex;

		// Returns the current entry again without advancing. It returns null before the first
		// findNext and after the end of the list.
		if( (resIndex >= 0) && (find.results.length > resIndex) ) {
			fname = find.results[resIndex];
		}
		return fname;
	}
	/** @exclude */
	public findClass findFirst(String path) {
		try {
			TGVFileSecure sfs = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
			findClass find =  new findClass();
			find.path = path;
			// Returns null when the listing is null or no secure FS is registered.
			find.results = sfs.getDirectoryListing(path);
			if(find.results == null) return null;

			find.resIndex = -1;
			return find;
		} catch (Exception e){
			return null;
		}
	}
	/** @exclude */
	public String findNext(findClass find){

		String fname = null;
		find.resIndex++;
		int resIndex = find.resIndex;
		if( (resIndex >= 0) && (find.results.length > resIndex) ) {
			fname = find.results[resIndex];
		}
		return fname;
	}
	/** @exclude */
	public TGVSecureFS.fileProperties getFilePropertiesByEnum(findClass find){

		TGVFileSecure sfs;

		try {
			sfs = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
		} catch (Exception e){
			return null;
		}
		// Needs resIndex to point at an entry, so call it only after findNext has returned a name.
		String path = find.path;
		path += "/";
		path += find.results[find.resIndex];
		return sfs.getFileProperties(path);
	}
	/** @exclude */
	public TGVSecureFS.fileProperties getFilePropertiesByFD(AssetStream fd){

		TGVFileSecure sfs;

		try {
			sfs = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
		} catch (Exception e){
			return null;
		}
		return sfs.getFileProperties(fd.filePath);
	}

	/** @exclude */
	public TGVSecureFS.fileProperties getFilePropertiesByPath(String path){

		TGVFileSecure sfs;

		try {
			sfs = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
		} catch (Exception e){
			return null;
		}
		return sfs.getFileProperties(path);
	}

	/**
	 * This method loads a file into a ByteArrayInputStream. Note the ability to do so can be slow and costly on large files.
	 * Consider using TGVFile.fileOpen, TGVFile.fileRead, and TGVFile.fileClose for instances of streaming data into your extension.
	 * In the cases where you have smaller files, this is a convenient convention to load a file into a byte array.
	 */
	/** @exclude */
	public ByteArrayInputStream loadToByteArrayInputStream(String path) {
		AssetStream fd = fileOpen(path, 0);
		if (null == fd) {
			return null;
		} else {
			// The buffer size comes from the recorded size, and a single fileRead is used to fill
			// it.
			byte[] bytes = new byte[fileSize(fd)];
			int bytesRead = fileRead(fd, bytes, bytes.length);
			fileClose(fd);
			if (bytesRead == -1) {
				return null;
			} else {
				return new ByteArrayInputStream(bytes);
			}
		}
	}
	/** @exclude */
	private native void initFile();
	/** @exclude */
	private native void freeResources();
}
