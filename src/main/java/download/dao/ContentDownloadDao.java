package download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.inject.Inject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.models.StorageLocation;
import net.quaritor.surf.storage.DatabaseAccess;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.SurfFileUtils;

/**
 * Data access for the DOWNLOADCONTENTS table. Every method is synchronized on this instance, so
 * calls from different threads run one at a time. SQLite errors are logged and swallowed, so
 * callers get the default result: null, an empty list, false or an unchanged row. Most queries
 * also add userID = BrowserGlobals.getSavedCount(), so they only see rows written under the
 * current value.
 */
public class ContentDownloadDao extends DatabaseAccess {

	private static final String sourceFileTag = "ContentDownloadDao.java ";
	private static final String SELECT_PREFIX = "SELECT * FROM ";
	private static final String WHERE = " WHERE ";
	private final Logger logger = LoggerHolder.INSTANCE.getLogger();
	private static final int CODE_0 = 0;
	private static final int CODE_1 = 1;
	private static final int CODE_2 = 2;
	private static final int CODE_3 = 3;
	private static final int CODE_4 = 4;
	private static final int CODE_5 = 5;
	private static final int CODE_6 = 6;
	private static final int CODE_7 = 7;
	private static final int CODE_8 = 8;
	private static final int CODE_9 = 9;

	public static final int PUBLIC_CODE_1 = 1 ;
	public static final int PUBLIC_CODE_2 = 2 ;

	@Inject
	public ContentDownloadDao(Context pContext) {
		super(pContext);
	}

	/**
	 * Method adds content to the table
	 * 
	 * @param pContentInfo
	 *            {@link DownloadItem} to be inserted
	 * @return the id of the added row
	 */
	public synchronized long insertContent(DownloadItem pContentInfo) {

		// Stays 0 if an exception is thrown before the insert runs. db.insert itself returns -1
		// when the row cannot be written. Callers should treat both values as failure.
		long rowId = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		// If any put or the insert throws, setTransactionSuccessful is skipped and endTransaction
		// in the finally block rolls the transaction back.
		try {
			db.beginTransaction();
			values.put("downloadStatusId", pContentInfo.getStatus().toInt());
			values.put("filename", pContentInfo.getDescription());
			values.put("url", pContentInfo.getUrl());
			// Columns are stored crosswise: the item's mime type goes into contentPath and its
			// file name into mimetype. Every reader in this class maps them back the same way, so
			// a change here must change every getter and updater too.
			values.put("contentPath", pContentInfo.getMimeType());
			// Both timestamps get the same value, so a new row starts with downloadedTime equal to
			// modifiedTime.
			String currentTimeStamp = SurfFileUtils.getCurrentTimestamp();
			values.put("downloadedTime", currentTimeStamp);
			values.put("modifiedTime", currentTimeStamp);
			values.put("mimetype", pContentInfo.getFileName());
			// Tags the row with the same value every query filters on. A row inserted under one
			// value is invisible to lookups made under another.
			values.put("userID", BrowserGlobals.getSavedCount());
			// Inserting Row
			rowId = db.insert("DOWNLOADCONTENTS", null, values);
			db.setTransactionSuccessful();

		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		} finally {
			db.endTransaction();
		}
		return rowId;
	}

	/**
	 * Converts a stored timestamp into the display format, with AM/PM in upper case
	 * 
	 * @param pDate
	 *            timestamp as stored in the database
	 * @return the formatted date, or null if it could not be parsed
	 */
	public synchronized String formatDate(String pDate) {

		// Returns null when pDate is null or does not match the stored pattern. A null input makes
		// parse throw, and the catch turns that into a logged error.
		String date = null;
		// Must match the format the timestamps are written in, and the format SQLite's datetime()
		// parses in the ORDER BY clauses below.
		DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date newDate = null;
		try {
			newDate = simpleDateFormat.parse(pDate);
		} catch (Exception e) {
			logger.error("Exception:", e, false);
		}
		// Switches to a 12-hour clock with an AM/PM marker, so a stored hour of 14 is shown as 02
		// followed by PM.
		simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault());
		if (newDate != null) {
			date = simpleDateFormat.format(newDate);
			// Some locales give lower-case markers. This makes the output upper case whatever the
			// default locale returns.
			date = date.replace("am", "AM").replace("pm", "PM");
		}

		return date;
	}

	/**
	 * Method to return download content from database filtering by id,
	 * excluding contents that are still downloading
	 * 
	 * @param pId
	 *            id to be filtered
	 * @return {@link DownloadItem} that has @param pId as id
	 */

	public synchronized DownloadItem getCompletedContentById(int pId) {

		DownloadItem downloadContent = null;
		SQLiteDatabase db = getReadableDatabase();
		// Excludes only the DOWNLOADING status. Every other status, including paused, cancelled or
		// failed, counts as completed here.
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "downloadStatusId != "
				+ DownloadStatus.DOWNLOADING.toInt() + " AND _id=" + pId + " AND userID=" + BrowserGlobals.getSavedCount();

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				downloadContent = new DownloadItem();
				int downloadContentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
				downloadContent.setId(downloadContentId);

				downloadContent.setMimeType(cursor.getString(cursor.getColumnIndex("contentPath")));
				int downloadStatusId = Integer
						.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId")));
				downloadContent.setStatus(DownloadStatus.fromInt(downloadStatusId));

				downloadContent.setDescription(cursor.getString(cursor.getColumnIndex("filename")));
				downloadContent.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				downloadContent.setSubtitle(formatDate(cursor.getString(cursor.getColumnIndex("downloadedTime"))));
				// The formatted modified time is carried in the item's thumbnail field, and the
				// same holds in every reader below.
				downloadContent.setThumbnail(formatDate(cursor.getString(cursor.getColumnIndex("modifiedTime"))));
				downloadContent.setFileName(cursor.getString(cursor.getColumnIndex("mimetype")));
				// The cursor is only closed when a row was found.
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return downloadContent;
	}

	/**
	 * Method to return download content from database filtering by id
	 * 
	 * @param pId
	 *            id to be filtered
	 * @return {@link DownloadItem} that has @param pId as id
	 */
	public synchronized DownloadItem getContentById(int pId) {

		DownloadItem downloadContent = null;
		SQLiteDatabase db = getReadableDatabase();
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "_id=" + pId + " AND userID="
				+ BrowserGlobals.getSavedCount();

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				downloadContent = new DownloadItem();
				int downloadContentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
				downloadContent.setId(downloadContentId);

				downloadContent.setMimeType(cursor.getString(cursor.getColumnIndex("contentPath")));
				int downloadStatusId = Integer
						.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId")));
				downloadContent.setStatus(DownloadStatus.fromInt(downloadStatusId));

				downloadContent.setDescription(cursor.getString(cursor.getColumnIndex("filename")));
				downloadContent.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				downloadContent.setSubtitle(formatDate(cursor.getString(cursor.getColumnIndex("downloadedTime"))));
				downloadContent.setThumbnail(formatDate(cursor.getString(cursor.getColumnIndex("modifiedTime"))));
				downloadContent.setFileName(cursor.getString(cursor.getColumnIndex("mimetype")));
				// A contentPath under /data/ is marked as internal storage. Any other path leaves
				// the storage at the DownloadItem default.
				if (downloadContent.getMimeType().startsWith("/data/"))
					downloadContent.setStorage(StorageLocation.INTERNAL_STORAGE);
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return downloadContent;
	}

	/**
	 * Method to return download content from database filtering by Downloading
	 * Status
	 *
	 * @return list of {@link DownloadItem} with Downloading Status
	 */

	public synchronized List<DownloadItem> getDownloadingContents() {

		List<DownloadItem> contentDownloadList = new ArrayList<DownloadItem>();

		SQLiteDatabase db = getReadableDatabase();
		// datetime() turns the stored text into a sortable value, so the most recently modified
		// download comes first.
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "downloadStatusId= "
				+ DownloadStatus.DOWNLOADING.toInt() + "  AND userID=" + BrowserGlobals.getSavedCount()
				+ " ORDER BY datetime(modifiedTime) DESC";

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownloadItem downloadContent = new DownloadItem();
					int downloadContentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					downloadContent.setId(downloadContentId);

					downloadContent.setMimeType(cursor.getString(cursor.getColumnIndex("contentPath")));
					int downloadStatusId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId")));
					downloadContent.setStatus(DownloadStatus.fromInt(downloadStatusId));
					downloadContent.setDescription(cursor.getString(cursor.getColumnIndex("filename")));
					downloadContent.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					downloadContent.setSubtitle(formatDate(cursor.getString(cursor.getColumnIndex("downloadedTime"))));
					downloadContent.setThumbnail(formatDate(cursor.getString(cursor.getColumnIndex("modifiedTime"))));
					downloadContent.setFileName(cursor.getString(cursor.getColumnIndex("mimetype")));
					contentDownloadList.add(downloadContent);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return contentDownloadList;
	}

	/**
	 * Method to return download content from database on selected Filter.
	 * <p>
	 * Depending on the filters, different types of downloads are shown to user
	 * </p>
	 * <ul>
	 * <li>1 Shows all the downloads</li>
	 * <li>2 Shows all the downloads excluding Unsuccessful ones</li>
	 * </ul>
	 * Any other filter gives an empty list.
	 *
	 *
	 * @param pFilterId
	 *            that depicts the filters.
	 * @return list of content of respective type
	 */

	public synchronized List<DownloadItem> getContentsByFilter(int pFilterId) {

		List<DownloadItem> contentDownloadList = new ArrayList<DownloadItem>();
		SQLiteDatabase db = getReadableDatabase();
		String selectQuery = null;
		// Any filter other than 1 or 2 leaves selectQuery null, no query runs, and an empty list
		// is returned.
		switch (pFilterId) {
		case CODE_1:
			selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "userID=" + BrowserGlobals.getSavedCount()
					+ "  ORDER BY downloadStatusId ASC, datetime(modifiedTime) DESC";
			break;
		case CODE_2:
			// Status 2 is compared as a literal here, not through DownloadStatus.
			selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "downloadStatusId!= 2 AND userID="
					+ BrowserGlobals.getSavedCount() + " ORDER"
					+ " BY datetime(modifiedTime) DESC";
			break;
		default:
			break;
		}

		try {
			Cursor cursor = null;
			if (selectQuery != null) {
				cursor = db.rawQuery(selectQuery, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownloadItem downloadContent = new DownloadItem();

					int downloadContentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					downloadContent.setId(downloadContentId);

					// Logs every row's content path at error level, once per row read.
					Log.e("Content path db ", cursor.getString(cursor.getColumnIndex("contentPath")));

					downloadContent.setMimeType(cursor.getString(cursor.getColumnIndex("contentPath")));
					int downloadStatusId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId")));
					downloadContent.setStatus(DownloadStatus.fromInt(downloadStatusId));
					downloadContent.setDescription(cursor.getString(cursor.getColumnIndex("filename")));
					downloadContent.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					downloadContent.setSubtitle(formatDate(cursor.getString(cursor.getColumnIndex("downloadedTime"))));
					downloadContent.setThumbnail(formatDate(cursor.getString(cursor.getColumnIndex("modifiedTime"))));
					downloadContent.setFileName(cursor.getString(cursor.getColumnIndex("mimetype")));
					if (downloadContent.getMimeType().startsWith("/data/"))
						downloadContent.setStorage(StorageLocation.INTERNAL_STORAGE);
					contentDownloadList.add(downloadContent);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return contentDownloadList;
	}

	/**
	 * Method to return all download contents whose given column starts with
	 * neither of the two given prefixes.
	 *
	 * @param pMimeType
	 *            name of the column to match
	 * @param pImage
	 *            first prefix to exclude
	 * @param pVideo
	 *            second prefix to exclude
	 * @return list of the remaining contents
	 */

	public synchronized List<DownloadItem> getContentsExcludingPrefixes(String pMimeType, String pImage, String pVideo) {

		List<DownloadItem> contentDownloadList = new ArrayList<DownloadItem>();
		SQLiteDatabase db = getReadableDatabase();

		// pMimeType is a column name joined straight into the SQL, not a bound value. Only the two
		// prefixes are bound. This query has no userID condition, so it returns rows for every
		// userID.
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "(" + pMimeType + " NOT LIKE ? "
				+ " AND " + pMimeType + " NOT LIKE ? )" + " ORDER" + " BY downloadStatusId ASC, datetime(modifiedTime) DESC";

		try {
			Cursor cursor = null;

			// Appending % makes each pattern a prefix match. SQLite's LIKE ignores ASCII case by
			// default, and a % or _ inside a prefix also acts as a wildcard.
			cursor = db.rawQuery(selectQuery, new String[] { pImage + "%", pVideo + "%" });
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownloadItem downloadContent = new DownloadItem();

					int downloadContentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					downloadContent.setId(downloadContentId);

					downloadContent.setMimeType(cursor.getString(cursor.getColumnIndex("contentPath")));
					int downloadStatusId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId")));
					downloadContent.setStatus(DownloadStatus.fromInt(downloadStatusId));
					downloadContent.setDescription(cursor.getString(cursor.getColumnIndex("filename")));
					downloadContent.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					downloadContent.setSubtitle(formatDate(cursor.getString(cursor.getColumnIndex("downloadedTime"))));
					downloadContent.setThumbnail(formatDate(cursor.getString(cursor.getColumnIndex("modifiedTime"))));
					downloadContent.setFileName(cursor.getString(cursor.getColumnIndex("mimetype")));
					if (downloadContent.getMimeType().startsWith("/data/"))
						downloadContent.setStorage(StorageLocation.INTERNAL_STORAGE);
					contentDownloadList.add(downloadContent);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return contentDownloadList;
	}

	/**
	 * Method to return download content from database filtering by Paused Status
	 *
	 * @return list of {@link DownloadItem} with Paused Status
	 */
	public synchronized List<DownloadItem> getPausedContents() {

		List<DownloadItem> contentDownloadList = new ArrayList<DownloadItem>();
		SQLiteDatabase db = getReadableDatabase();
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "downloadStatusId= "
				+ DownloadStatus.DOWNLOADPAUSE.toInt() + "  AND userID=" + BrowserGlobals.getSavedCount()
				+ " ORDER BY datetime(modifiedTime) DESC";

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownloadItem downloadContent = new DownloadItem();
					int downloadContentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					downloadContent.setId(downloadContentId);

					downloadContent.setMimeType(cursor.getString(cursor.getColumnIndex("contentPath")));
					int downloadStatusId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId")));
					downloadContent.setStatus(DownloadStatus.fromInt(downloadStatusId));
					downloadContent.setDescription(cursor.getString(cursor.getColumnIndex("filename")));
					downloadContent.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					downloadContent.setSubtitle(formatDate(cursor.getString(cursor.getColumnIndex("downloadedTime"))));
					downloadContent.setThumbnail(formatDate(cursor.getString(cursor.getColumnIndex("modifiedTime"))));
					downloadContent.setFileName(cursor.getString(cursor.getColumnIndex("mimetype")));
					contentDownloadList.add(downloadContent);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return contentDownloadList;
	}

	/**
	 * Returns the contents paused for lack of network, marking those under
	 * /data/ as stored internally
	 */
	public synchronized List<DownloadItem> getNetworkPausedContents() {

		List<DownloadItem> contentDownloadList = new ArrayList<DownloadItem>();
		SQLiteDatabase db = getReadableDatabase();
		// The same query as getNetworkPausedContentsRaw. The only difference is that this one also
		// sets the storage location for /data/ paths.
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "downloadStatusId= "
				+ DownloadStatus.DOWNLOADPAUSEDUETONETWORKCONNECTIVITY.toInt() + "  AND userID="
				+ BrowserGlobals.getSavedCount() + " ORDER BY datetime(modifiedTime) DESC";

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownloadItem downloadContent = new DownloadItem();
					int downloadContentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					downloadContent.setId(downloadContentId);

					downloadContent.setMimeType(cursor.getString(cursor.getColumnIndex("contentPath")));
					int downloadStatusId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId")));
					downloadContent.setStatus(DownloadStatus.fromInt(downloadStatusId));
					downloadContent.setDescription(cursor.getString(cursor.getColumnIndex("filename")));
					downloadContent.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					downloadContent.setSubtitle(formatDate(cursor.getString(cursor.getColumnIndex("downloadedTime"))));
					downloadContent.setThumbnail(formatDate(cursor.getString(cursor.getColumnIndex("modifiedTime"))));
					downloadContent.setFileName(cursor.getString(cursor.getColumnIndex("mimetype")));
					if (downloadContent.getMimeType().startsWith("/data/"))
						downloadContent.setStorage(StorageLocation.INTERNAL_STORAGE);
					contentDownloadList.add(downloadContent);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return contentDownloadList;
	}

	/**
	 * Returns the contents paused for lack of network, without setting their
	 * storage location
	 */
	public synchronized List<DownloadItem> getNetworkPausedContentsRaw() {

		List<DownloadItem> contentDownloadList = new ArrayList<DownloadItem>();
		SQLiteDatabase db = getReadableDatabase();
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "downloadStatusId= "
				+ DownloadStatus.DOWNLOADPAUSEDUETONETWORKCONNECTIVITY.toInt() + "  AND userID="
				+ BrowserGlobals.getSavedCount() + " ORDER BY datetime(modifiedTime) DESC";

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownloadItem downloadContent = new DownloadItem();
					int downloadContentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					downloadContent.setId(downloadContentId);

					downloadContent.setMimeType(cursor.getString(cursor.getColumnIndex("contentPath")));
					int downloadStatusId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId")));
					downloadContent.setStatus(DownloadStatus.fromInt(downloadStatusId));
					downloadContent.setDescription(cursor.getString(cursor.getColumnIndex("filename")));
					downloadContent.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					downloadContent.setSubtitle(formatDate(cursor.getString(cursor.getColumnIndex("downloadedTime"))));
					downloadContent.setThumbnail(formatDate(cursor.getString(cursor.getColumnIndex("modifiedTime"))));
					downloadContent.setFileName(cursor.getString(cursor.getColumnIndex("mimetype")));
					contentDownloadList.add(downloadContent);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return contentDownloadList;
	}

	/**
	 * True only when the row exists for the current userID and its status is either of the two
	 * paused states. A missing row or a query error gives false.
	 */
	public synchronized boolean isPausedById(int id) {

		SQLiteDatabase db = getReadableDatabase();
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "_id=" + id + " AND userID="
				+ BrowserGlobals.getSavedCount();
		boolean hasContent = false;

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				if ((Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId"))) == DownloadStatus.DOWNLOADPAUSE.toInt())
						|| (Integer.parseInt(cursor.getString(cursor.getColumnIndex("downloadStatusId"))) == DownloadStatus.DOWNLOADPAUSEDUETONETWORKCONNECTIVITY
						.toInt())) {
					hasContent = true;
				}
				cursor.close();
			}
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return hasContent;
	}

	/**
	 * Checks whether database has a downloading content with the passed path
	 * 
	 * @param pContentPath
	 *            the path to check
	 * @return true if exists
	 */
	public synchronized boolean hasDownloadingContentPath(String pContentPath) {

		SQLiteDatabase db = getReadableDatabase();
		// The path is bound as a parameter. The status and userID values are numbers joined into
		// the text.
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "contentPath=?" + " AND "
				+ "downloadStatusId = " + DownloadStatus.DOWNLOADING.toInt() + " AND userID="
				+ BrowserGlobals.getSavedCount();
		boolean hasContent = false;

		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { pContentPath });
			// Any matching row counts. Duplicates still give true, and an error gives false.
			hasContent = cursor.getCount() == 0 ? false : true;
			cursor.close();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return hasContent;
	}

	/**
	 * Checks whether database has a content with the passed path
	 * 
	 * @param pContentPath
	 *            the path to check
	 * @return true if exists
	 */
	public synchronized boolean hasContentPath(String pContentPath) {

		SQLiteDatabase db = getReadableDatabase();
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "contentPath= ?" + " AND userID="
				+ BrowserGlobals.getSavedCount();
		boolean hasContent = false;

		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { pContentPath });
			hasContent = cursor.getCount() == 0 ? false : true;
			cursor.close();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return hasContent;
	}

	/**
	 * Checks whether database has a content with the passed url and file name
	 * 
	 * @param pContentUrl
	 *            the url to check
	 * @param pFileName
	 *            the file name to check
	 * @return true if exists
	 */
	public synchronized boolean hasContentUrlAndFilename(String pContentUrl, String pFileName) {

		SQLiteDatabase db = getReadableDatabase();
		// A match needs the url and the filename column both equal. The filename column holds the
		// item's description.
		String selectQuery = SELECT_PREFIX + "DOWNLOADCONTENTS" + WHERE + "url=? AND "
				+ "filename=? AND userID=" + BrowserGlobals.getSavedCount();
		boolean hasContent = false;

		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { pContentUrl, pFileName });
			hasContent = cursor.getCount() == 0 ? false : true;
			cursor.close();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		}

		return hasContent;
	}

	/**
	 * Method to update the download content depending upon the code passed
	 * <p>
	 * One of these type of codes can be passed depending upon type of update to
	 * be made
	 * </p>
	 * <ul>
	 * <li>1 Used to update Path and filename of the downloaded file</li>
	 * <li>2 Used to delete the downloaded file</li>
	 * <li>3 Used to update the modified time</li>
	 * <li>8 Used to modify StatusId, Modified Time and Download Time</li>
	 * <li>9 Used to modify StatusId, Modified Time and Download Time</li>
	 * </ul>
	 *
	 * @param pCode
	 *            depicting the type of operation
	 * @param pContentDownload
	 *            {@link DownloadItem} download item containing new content
	 */
	public synchronized void updateContent(int pCode, DownloadItem pContentDownload) {

		// Codes 1, 2, 3, 8 and 9 are handled. Any other code, including 0 and 4 to 7, does
		// nothing.
		switch (pCode) {
		case CODE_1:
			updatePathAndFilename(pContentDownload);
			break;

		case CODE_2:
			// Code 2 removes the row itself, not only the file. This is a hard delete, unlike
			// markCancelledOrDeleted.
			deleteById(pContentDownload.getId());
			break;

		case CODE_3:
			// Passing true means a DOWNLOADED item also gets its status and downloadedTime
			// rewritten along with modifiedTime.
			updateModifiedTime(pContentDownload, SurfFileUtils.getCurrentTimestamp(), true);
			break;
		// Codes 8 and 9 take the same path. Both set status, downloadedTime and modifiedTime to
		// the current timestamp.
		case CODE_8:
			updateStatusAndTimes(pContentDownload, SurfFileUtils.getCurrentTimestamp(), true);
			break;

		case CODE_9:
			updateStatusAndTimes(pContentDownload, SurfFileUtils.getCurrentTimestamp(), true);
			break;

		default:
			break;
		}
	}

	/**
	 * Method to delete a content from database filtering by id
	 * 
	 * @param pContentId
	 *            id of the content to be deleted
	 * @return true if a row was deleted
	 */
	public synchronized boolean deleteById(int pContentId) {

		SQLiteDatabase db = getWritableDatabase();
		boolean isDeleted = false;

		try {
			// Starts the transaction in immediate mode, where the other writers here use exclusive
			// mode. Both modes roll back if setTransactionSuccessful is not reached.
			db.beginTransactionNonExclusive();
			// The id is bound as a parameter. Because of the userID condition, a row stored under
			// another userID is left alone and false is returned.
			int rowsDeleted = db.delete("DOWNLOADCONTENTS", "_id=? AND userID=" + BrowserGlobals.getSavedCount(),
					new String[] { String.valueOf(pContentId) });

			if (rowsDeleted > 0) {
				isDeleted = true;
			}
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		} finally {
			db.endTransaction();
		}

		return isDeleted;
	}

	/**
	 * Method to delete a content from database filtering by Filename
	 * 
	 * @param pFilename
	 *            file name of the content to be deleted
	 * @return true if a row was deleted
	 */
	public synchronized boolean deleteByFilename(String pFilename) {

		SQLiteDatabase db = getWritableDatabase();
		boolean isDeleted = false;

		try {
			db.beginTransaction();
			// Every row with this filename under the current userID is deleted, not just the
			// first.
			int rowsDeleted = db.delete("DOWNLOADCONTENTS", "filename=? AND userID=" + BrowserGlobals.getSavedCount(),
					new String[] { pFilename });

			if (rowsDeleted > 0) {
				isDeleted = true;
			}

			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		} finally {
			db.endTransaction();
		}

		return isDeleted;
	}

	/**
	 * Method to mark the download content as downloaded
	 * <p>
	 * Updates the StatusId and the path of the content to be updated
	 * </p>
	 *
	 * @param pContentDownload
	 *            {@link DownloadItem} download item to be updated
	 * @param pNewPath
	 *            The new path of the updated item
	 */
	public synchronized void markDownloaded(DownloadItem pContentDownload,String pNewPath) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			db.beginTransaction();
			values.put("downloadStatusId", DownloadStatus.DOWNLOADED.toInt());
			values.put("contentPath", pNewPath);
			// Matches the row by _id only, without the userID condition the other updates add.
			db.update("DOWNLOADCONTENTS", values, "_id= ?", new String[] { String
					.valueOf(pContentDownload.getId()) });
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Method to update the download content modified time
	 * <p>
	 * Updates the ModifiedTime of the Item; when the item is downloaded and
	 * isPrimaryUser is set, also its status and downloaded time
	 * </p>
	 *
	 * @param pContentDownload
	 *            {@link DownloadItem} download item containing new content
	 * @param pModifiedTime
	 *            the new timestamp
	 */
	public synchronized void updateModifiedTime(DownloadItem pContentDownload, String pModifiedTime, boolean isPrimaryUser) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			db.beginTransaction();

			// Status and downloadedTime are written only when the item is DOWNLOADED and
			// isPrimaryUser is true. Otherwise only modifiedTime changes.
			if (pContentDownload.getStatus() == DownloadStatus.DOWNLOADED && isPrimaryUser) {
				values.put("downloadStatusId", pContentDownload.getStatus().toInt());
				values.put("downloadedTime", pModifiedTime);
			}
			values.put("modifiedTime", pModifiedTime);

			// The id and userID are joined into the where clause, so the update touches at most
			// the rows with this id under the current userID.
			db.update("DOWNLOADCONTENTS", values, "_id=" + pContentDownload.getId() + " AND userID="
					+ BrowserGlobals.getSavedCount(), null);
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Method to delete the download content
	 * <p>
	 * Marks the download as Cancelled or Deleted
	 * </p>
	 *
	 * @param pContentId
	 *            content id of the row to be deleted
	 */
	public synchronized void markCancelledOrDeleted(int pContentId) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			db.beginTransaction();
			// Marks the row with a status and keeps it. deleteById is what removes the row.
			values.put("downloadStatusId", DownloadStatus.DOWNLOADEDCANCELORDELETE.toInt());
			db.update("DOWNLOADCONTENTS", values, "_id=" + pContentId + " AND userID="
					+ BrowserGlobals.getSavedCount(), null);
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Method to update the path and file name of the downloaded file
	 * 
	 * @param pContentDownload
	 *            is the {@link DownloadItem} which has to be updated
	 */
	public synchronized void updatePathAndFilename(DownloadItem pContentDownload) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			db.beginTransaction();
			// The item's mime type field holds the path and its description holds the file name,
			// matching how insertContent stores them.
			values.put("contentPath", pContentDownload.getMimeType());
			values.put("filename", pContentDownload.getDescription());
			db.update("DOWNLOADCONTENTS", values, "_id=" + pContentDownload.getId() + " AND userID="
					+ BrowserGlobals.getSavedCount(), null);
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Method to update the status, downloaded time and modified time of the
	 * download content.
	 *
	 * @param pContentDownload
	 *            is the {@link DownloadItem} which has to be updated
	 * @param pModifiedTime
	 *            the new timestamp
	 */
	public synchronized void updateStatusAndTimes(DownloadItem pContentDownload, String pModifiedTime, boolean isPrimaryProfile) {

		// isPrimaryProfile is not read. The status and both timestamps are always written
		// together.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			db.beginTransaction();
			values.put("downloadStatusId", pContentDownload.getStatus().toInt());
			// downloadedTime and modifiedTime receive the same value, as they do on insert.
			values.put("downloadedTime", pModifiedTime);
			values.put("modifiedTime", pModifiedTime);
			db.update("DOWNLOADCONTENTS", values, "_id=" + pContentDownload.getId() + " AND userID="
					+ BrowserGlobals.getSavedCount(), null);
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			logger.error("SQLiteConstraintException:", e, true);
		} catch (SQLiteException e) {
			logger.error("SQLiteException:", e, true);
		} finally {
			db.endTransaction();
		}
	}
}
