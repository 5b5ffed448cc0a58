/*
 * Hosts a document viewer in an activity: onCreate registers ConfigListener, AppEventListener and
 * RequestListener with the TGV singletons, and onViewReady starts the engine with the document and
 * view mode carried by the Intent. Requests that need another activity park themselves in the
 * shared event field. handleOnActivityResult or onActivityResult later completes them through the
 * matching tgvRequest.notify call. After the first document load, a SecureWrxUIController drives
 * the header, keyboard and back handling through uiControllerListener. onDestroy calls doCleanUp,
 * which blocks while a worker thread unregisters listeners, shuts the engine down and deletes
 * temporary files.
 */
package net.quaritor.surf.ue2fileviewer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.valrofen.tgv.TGVBase;
import com.valrofen.tgv.app.common.RequestExcelCellEditDialog;
import com.valrofen.tgv.app.common.RequestStringDialog;
import com.valrofen.tgv.lib.TGVCommandResult;
import com.valrofen.tgv.lib.TGVError;
import com.valrofen.tgv.lib.TGVExternalStorage;
import com.valrofen.tgv.lib.TGVFile;
import com.valrofen.tgv.lib.TGVKey;
import com.valrofen.tgv.lib.TGVSecureFSRegister;
import com.valrofen.tgv.lib.TGVThread;
import com.valrofen.tgv.lib.app.TGVAppDocumentLoadedEvent;
import com.valrofen.tgv.lib.app.TGVAppEventAdapter;
import com.valrofen.tgv.lib.app.TGVAppEventListener;
import com.valrofen.tgv.lib.app.TGVAppInitFailedEvent;
import com.valrofen.tgv.lib.app.TGVAppLoadFlags;
import com.valrofen.tgv.lib.app.TGVAppRequestShutdownEvent;
import com.valrofen.tgv.lib.app.TGVAppSaveToTempFileEvent;
import com.valrofen.tgv.lib.app.TGVAppShutdownType;
import com.valrofen.tgv.lib.app.TGVAppUe2FileviewerView;
import com.valrofen.tgv.lib.app.TGVAppViews;
import com.valrofen.tgv.lib.config.TGVConfig;
import com.valrofen.tgv.lib.config.TGVConfigEventAdapter;
import com.valrofen.tgv.lib.config.TGVConfigEventListener;
import com.valrofen.tgv.lib.config.TGVConfigKeyString;
import com.valrofen.tgv.lib.print.PrintInterface;
import com.valrofen.tgv.lib.print.PrintInterfaceEventAdapter;
import com.valrofen.tgv.lib.request.TGVRequest;
import com.valrofen.tgv.lib.request.TGVRequestEventAdapter;
import com.valrofen.tgv.lib.request.TGVRequestEventListener;
import com.valrofen.tgv.lib.request.TGVRequestExcelCellEdit;
import com.valrofen.tgv.lib.request.TGVRequestGetClipboard;
import com.valrofen.tgv.lib.request.TGVRequestGetImage;
import com.valrofen.tgv.lib.request.TGVRequestGetSavePath;
import com.valrofen.tgv.lib.request.TGVRequestImageType;
import com.valrofen.tgv.lib.request.TGVRequestMessageEdit;
import com.valrofen.tgv.lib.request.TGVRequestPrintDocument;
import com.valrofen.tgv.lib.request.TGVRequestResultType;
import com.valrofen.tgv.lib.request.TGVRequestSearchForPrinters;
import com.valrofen.tgv.lib.request.TGVRequestString;
import com.valrofen.tgv.lib.request.TGVRequestTransitionEvent;
import com.valrofen.tgv.lib.request.TGVRequestUploadDocument;
import com.valrofen.tgv.lib.request.TGVRequestUploadDocumentType;
import com.valrofen.tgv.lib.screen.TGVScreen;
import com.google.inject.Inject;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.AgentIdentifier;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.RequestInfoAction;
import com.beldarix.javacontrols.SecureWrxUIController;
import com.beldarix.javacontrols.SecureWrxUIListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.common.ActivityResultCallback;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.downloadmanger.DownloadHelper;
import net.quaritor.surf.downloadmanger.PreviewFileDownloadManager;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.FilePrintManager;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.PicselViewerClosingActivity;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;

/**
 * Activity hosting the Picsel document viewer.
 */
public class PicselViewer extends TGVBase {
	private static final String TAG = "PicselViewer";
	private static final String debugTag = "VALROFEN Example";
	public static final ArrayList<String> SUPPORTED_MIME_TYPES = new ArrayList<String>();
	private final Logger logger = LoggerHolder.INSTANCE.getLogger();
	/**
	 * Static, so it outlives a single activity instance. startPicsel and onNewIntent use it to
	 * choose between loading into a running engine and starting a new one, and only doCleanUp
	 * clears it, after shutDown succeeds.
	 */
	static boolean picselAppRunning = false;
	private TGVConfig tgvConfig;
	private TGVRequest tgvRequest;
	private TGVScreen tgvScreen;
	private TGVExternalStorage extStorageObj;
	private TGVAppEventListener tgvAppEventListener;
	/**
	 * Set by onInitFailed. onRequestShutdown checks it, so a shutdown request then leaves the
	 * activity open and the init-failure dialog stays on screen.
	 */
	private boolean tgvInitFailure = false;
	private TGVConfigEventListener tgvConfigListener;
	private TGVRequestEventListener tgvRequestListener;
	/**
	 * Starts true, so out-of-memory errors raised while loading are dropped. onDocumentOnScreen
	 * clears it, and the first OOM after that sets it again, so at most one OOM passes each time a
	 * document comes on screen.
	 */
	private boolean suppressOomAlertDialog = true;
	private PrintInterface printInterface = null;
	/**
	 * Threshold in millimetres; onConfigReady converts it to pixels using the average screen
	 * density.
	 */
	private static final double WANDERTHRESHOLD_IN_MM = 3.0;
	/**
	 * Integer divisor that turns dots per inch into dots per millimetre in onConfigReady.
	 */
	private static final int MM_PER_INCH = 25;
	private int numPages = 0;
	/**
	 * Set when the first document arrives as a content URI; onConfigReady forwards it as
	 * PicselConfig_startedWithTempFile.
	 */
	private boolean startedWithTempFile = false;
	/**
	 * Non-null only while the splash layout is attached; hideLoadingScreen uses null to tell that
	 * it has already been removed.
	 */
	private View loadingScreen = null;
	/**
	 * Feature switches that setUIProperties sends to TGVConfig, with 1 and 0 as the defaults here.
	 * readIntentExtra overrides each one from the Intent extra of the matching name.
	 */
	private int enableEdit = 1;
	private int enableColumnResize = 0;
	private int enableEmail = 1;
	private int enablePrint = 1;
	private int enableSave = 1;
	private int enableSaveAs = 1;
	private int enableUpload = 0;
	private int enableUploadAs = 0;
	private int enableClipboard = 1;
	private int enablePdfExport = 1;
	/**
	 * Recorded by onPause when the activity is already finishing, so onDestroy does not call
	 * finish again.
	 */
	private boolean finishingByUser = false;
	private int agentIdentifier = AgentIdentifier.SURF.getId();
	/**
	 * Progress dialog shown while a document that is neither an image nor a PDF is converted for
	 * printing; onSaveAsCompletedCallback dismisses it through showHideLoader(false).
	 */
	private ProgressDialog printConversionDialog=null;

	/**
	 * Codes that tell handleOnActivityResult which launcher produced a result. onActivityResult
	 * also checks ACTIVITY_GET_SAVE_PATH for results that arrive through the request-code path.
	 */
	private static final int ACTIVITY_MESSAGE_EDIT = 1;
	private static final int ACTIVITY_GET_IMAGE_GALLERY = 2;
	private static final int ACTIVITY_GET_IMAGE_CAMERA = 3;
	private static final int ACTIVITY_GET_SAVE_PATH = 4;
	/**
	 * Each launcher is bound to one fixed activity code in registerActivityResultLaunchers.
	 */
	private ActivityResultLauncher<Intent> messageEditActivityResultLauncher;
	private ActivityResultLauncher<Intent> galleryActivityResultLauncher;
	private ActivityResultLauncher<Intent> cameraActivityResultLauncher;

	@Inject
	private AppSettings appSettings;
	@Inject
	private AgentPreferenceManager mcPreferenceManager;
	@Inject
	private SessionTimeoutController configurationController;
	@Inject
	private DownloadHelper downloadHelper;
	private BroadcastReceiver logoutReceiver;
	@Inject
    private PreviewFileDownloadManager previewFileDownloadManager;
	@Inject
	private FilePrintManager printFileHelper;

	/**
	 * The single pending request waiting for an activity result. Each handler checks its type with
	 * instanceof before casting, and a newer request overwrites an older one that has not
	 * completed.
	 */
	private Object event;
	/**
	 * Settings directory path, assigned in onConfigReady; getExternalDir appends "/out" to it for
	 * the directory that doCleanUp empties.
	 */
	private String tmpFiles;
	/**
	 * Created once by initSecureWrxNewController after the first document loads. Until then, the
	 * keyboard, back, search and visible-area hooks check it for null and return false or do
	 * nothing.
	 */
	private SecureWrxUIController secureWrxUIController;


	static {
		// Filled once when the class is loaded, before isSupportedExtension can be called.
		SUPPORTED_MIME_TYPES.add("application/msword");
		SUPPORTED_MIME_TYPES.add("application/vnd.ms-excel");
		SUPPORTED_MIME_TYPES.add("text/comma-separated-values");
		SUPPORTED_MIME_TYPES.add("application/powerpoint");
		SUPPORTED_MIME_TYPES.add("application/vnd.ms-powerpoint");
		SUPPORTED_MIME_TYPES.add("application/pdf");
		SUPPORTED_MIME_TYPES.add("text/plain");
		SUPPORTED_MIME_TYPES.add("application/x-hwp");
		SUPPORTED_MIME_TYPES.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		SUPPORTED_MIME_TYPES.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		SUPPORTED_MIME_TYPES.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
		SUPPORTED_MIME_TYPES.add("application/vnd.openxmlformats-officedocument.presentationml.slideshow");
		SUPPORTED_MIME_TYPES.add("image/x-wmf");
		SUPPORTED_MIME_TYPES.add("image/x-emf");
		SUPPORTED_MIME_TYPES.add("image/bmp");
		SUPPORTED_MIME_TYPES.add("image/gif");
		SUPPORTED_MIME_TYPES.add("image/jpeg");
		SUPPORTED_MIME_TYPES.add("image/png");
		SUPPORTED_MIME_TYPES.add("image/*");
		SUPPORTED_MIME_TYPES.add("image/pjpeg");
		SUPPORTED_MIME_TYPES.add("image/x-ms-bmp");
	}

	/**
	 * Maps the extension to a MIME type through the platform table and checks it against the list.
	 * The extension is passed without a dot: "pdf" gives application/pdf and returns true, while
	 * an unknown extension maps to null and returns false.
	 */
	public static boolean isSupportedExtension(String extension) {
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return SUPPORTED_MIME_TYPES.contains(mimeType);
	}

	/**
	 * Wraps registerForActivityResult so the launcher forwards the returned Intent and result code
	 * to the callback. Each callback here routes to handleOnActivityResult with a fixed activity
	 * code.
	 */
	private ActivityResultLauncher<Intent> createActivityResultLauncher(ActivityResultCallback callback) {
		return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> callback.onResult(result.getData(), result.getResultCode()));
	}

	/**
	 * Receives onConfigReady from TGVConfig and writes the engine settings: screen-sized buffers,
	 * touch threshold, storage paths, feature switches, market URLs, camera availability and the
	 * temp-file flag.
	 */
	class ConfigListener extends TGVConfigEventAdapter {
		@Override
		public void onConfigReady() {
			// Set up some default config
			double averageDpi = ((tgvDisplay.screenGetXdpi() + tgvDisplay.screenGetYdpi()) / 2.0) / (double) MM_PER_INCH;
			int screenHeight = tgvDisplay.screenGetHeight();
			int screenWidth = tgvDisplay.screenGetWidth();
			// Two bytes per pixel of the full screen: a 1080x1920 display gives 1080*1920*2 =
			// 4,147,200.
			tgvConfig.setInt(TGVConfigKeyString.DispmanPageBufferSize, screenHeight * screenWidth * 2);

			// The cache is twice the screen size in each dimension; for 1080x1920 that is 2160 by
			// 3840.
			tgvConfig.setInt(TGVConfigKeyString.Picsel_HQCacheWidth, screenWidth * 2);
			tgvConfig.setInt(TGVConfigKeyString.Picsel_HQCacheHeight, screenHeight * 2);

			// averageDpi actually holds dots per millimetre. With 400 and 420 dpi, the average of
			// 410 divided by 25 is 16.4, and 16.4 * 3.0 = 49.2 is truncated to 49 pixels.
			tgvConfig.setInt(TGVConfigKeyString.PicselInt_wanderThreshold, (int) (averageDpi * WANDERTHRESHOLD_IN_MM));

			tgvConfig.setString(TGVConfigKeyString.Picsel_resourcePath, "file://localhost");

			if (extStorageObj != null && extStorageObj.getPrimaryExternalDrive() != null) {
				Log.d(TAG, "Cannot create temporary storage directory '/mnt/sdcard/secure/tmp'");
			}
			SecureFileAccess secureFileAccess = new SecureFileAccess();
			// Kept in a field because getExternalDir and doCleanUp reuse it after this callback.
			tmpFiles = secureFileAccess.getSecurePath() + "/tmp";
			tgvConfig.setString(TGVConfigKeyString.Picsel_settingsPath, tmpFiles);

			// mkdirs reports failure by returning false rather than throwing, so the catch only
			// covers exceptions such as SecurityException.
			try {
				File temp = new File(tmpFiles);
				temp.mkdirs();
			} catch (Exception e) {
				Log.d(TAG, "Cannot create temporary storage directory '" + tmpFiles + "'");
			}

			// Warnings about failing to construct directories aren't shown here.
			String docsPath = secureFileAccess.getDocsPath();
			// The user documents folder is created if it is missing, before its path is handed to
			// the engine.
			File docs = new File(docsPath);
			if (!docs.exists()) {
				docs.mkdirs();
			}

			tgvConfig.setString(TGVConfigKeyString.Picsel_userDocumentsFolder, docsPath);

			// Setup in line text entry
			tgvConfig.setInt(TGVConfigKeyString.Picsel_inlineTextEntry, 1);

			// Sends the enable* switches. readIntentExtra runs in onViewReady before the engine is
			// started, and onNewIntent calls setUIProperties again after re-reading extras.
			setUIProperties();

			tgvConfig.setInt(TGVConfigKeyString.PicselConfig_hasMenuButton, 1);

			// These set the appMarketUrl and appMarketRateUrl. These will be
			// used to move users to a marketplace page where they can rate or buy
			// the application
			tgvConfig.setString(TGVConfigKeyString.PicselConfig_appMarketUrl, getAppMarketUrl(PicselViewer.this));
			tgvConfig.setString(TGVConfigKeyString.PicselConfig_appMarketRateUrl, getAppMarketRateUrl(PicselViewer.this));

			// When no installed activity can handle image capture, camera support is switched off;
			// otherwise the engine's value is left as it is.
			Intent takepicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (getPackageManager().resolveActivity(takepicIntent, 0) == null) {
				tgvConfig.setInt(TGVConfigKeyString.PicselConfig_cameraSupported, 0);
			}

			// Only written when true, so the false case leaves the config value untouched.
			if (startedWithTempFile) {
				tgvConfig.setInt(TGVConfigKeyString.PicselConfig_startedWithTempFile, 1);
			}

			// Support automatic locale switching
			PicselViewer.this.setLocale();
		}
	}

	/**
	 * Receives application events from tgvApp: document load and display, errors, initialisation
	 * failure, keyboard, orientation, shutdown, splash, and links the engine asks to open.
	 */
	class AppEventListener extends TGVAppEventAdapter {
		/**
		 * Shows a dialog only when closeApp is true; otherwise the error is dropped after onError
		 * has logged it.
		 */
		private void showErrorDialog(String message, boolean closeApp) {
			if (closeApp) {
				SdCardSharedDialog sdCardSharedDialog = new SdCardSharedDialog(PicselViewer.this, message);
				sdCardSharedDialog.show();
			}
		}

		/**
		 * Called when the loading of the document is completed.
		 */
		@Override
		public void onDocumentLoaded(TGVAppDocumentLoadedEvent event) {
			// Resets clipboard de-duplication so the first clipboard request on the new document
			// returns the current text, then creates the UI controller if it does not exist yet.
			getNewClipboardText = true;
			lastUniqueClipboardText = null;
			initSecureWrxNewController();
		}

		/**
		 * Once a document is on screen, OOM dialogs are no longer suppressed.
		 * See onError method for more info
		 */
		@Override
		public void onDocumentOnScreen(String pi) {
			// From here on, the next out-of-memory error is let through onError.
			suppressOomAlertDialog = false;
		}

		/**
		 * Called when an error occurs. Out-of-memory errors are suppressed
		 * until a document is on screen, so that several dialogs asking
		 * whether the app should close are not shown at once.
		 */
		@Override
		public void onError(TGVError error, boolean closeApp) {

			// If closeApp is set, the error is treated as an out-of-memory error.
			if (closeApp) {
				// With closeApp set, any error code is treated as out-of-memory, including for the
				// suppression check below.
				error = TGVError.OUT_OF_MEMORY;
			}

			// While suppression is on, OOM errors return here silently. The first one let through
			// re-arms suppression, so later ones are dropped until a document is on screen again.
			if (error == TGVError.OUT_OF_MEMORY) {
				if (suppressOomAlertDialog) {
					return;
				} else {
					suppressOomAlertDialog = true;
				}
			}

			// closeApp is reset to true and each case decides its final value; only cases that
			// leave it true reach a dialog in showErrorDialog. For example,
			// DOCUMENT_INTERNAL_ERROR shows the cannot-open message, while
			// DOCUMENT_AGENT_MATCH_FAILED, SETTINGS_PATH_UNDEFINED, OUT_OF_MEMORY and unlisted
			// codes show nothing.
			String errorMessage = "Error: Undefined";
			closeApp = true;

			switch (error) {
			case DOCUMENT_AGENT_MATCH_FAILED:
				Log.d(TAG, "[" + PicselViewer.class.getSimpleName() + "][onError]Error: DOCUMENT_AGENT_MATCH_FAILED");
				errorMessage = getString(R.string.swrx_msg_cannot_open_file);
				closeApp = false;
				break;

			case DOCUMENT_AGENT_MATCH_FAILED_NO_DATA:
				Log.d(TAG, "[" + PicselViewer.class.getSimpleName() + "][onError]Error: DOCUMENT_AGENT_MATCH_FAILED_NO_DATA");
				errorMessage = getString(R.string.swrx_msg_cannot_open_file);
				break;

			case DOCUMENT_INTERNAL_ERROR:
				Log.d(TAG, "[" + PicselViewer.class.getSimpleName() + "][onError]Error: DOCUMENT_INTERNAL_ERROR");
				errorMessage = getString(R.string.swrx_msg_cannot_open_file);
				break;

			case DOCUMENT_TRANSLATION_FAILED:
				Log.d(TAG, "[" + PicselViewer.class.getSimpleName() + "][onError]Error: DOCUMENT_TRANSLATION_FAILED");
				errorMessage =  getString(R.string.swrx_msg_cannot_open_file);
				break;

			case SETTINGS_PATH_UNDEFINED:
				Log.d(TAG, "[" + PicselViewer.class.getSimpleName() + "][onError] Error: SETTINGS_PATH_UNDEFINED");
				errorMessage = "Error: SETTINGS_PATH_UNDEFINED";
				closeApp = false;
				break;

			case OUT_OF_MEMORY:
				Log.d(TAG, "[" + PicselViewer.class.getSimpleName() + "][onError]Error: OUT_OF_MEMORY");
				errorMessage = "Error: OUT_OF_MEMORY";
				closeApp = false;
				break;

			case DOCUMENT_PASSWORD_PROTECTED:
				Log.d(TAG, "[" + PicselViewer.class.getSimpleName() + "][onError] Error: DOCUMENT_PASSWORD_PROTECTED");
				errorMessage = "Error: DOCUMENT_PASSWORD_PROTECTED";
				break;

			case DOCUMENT_UNSUPPORTED_CHARSET:
				Log.d(TAG, "[" + PicselViewer.class.getSimpleName() + "][onError]Error: DOCUMENT_UNSUPPORTED_CHARSET");
				errorMessage = getString(R.string.swrx_msg_cannot_open_file);
				break;

			default:
				closeApp = false;
				break;
			}
			showErrorDialog(errorMessage, closeApp);
		}

		/**
		 * The app has had a fatal error.
		 */
		@Override
		public void onFatal() {
			String errorMessage = getString(R.string.error_msg_fatal);
			SdCardSharedDialog sdCardSharedDialog = new SdCardSharedDialog(PicselViewer.this, errorMessage);
			sdCardSharedDialog.show();
		}

		/**
		 * Called when the application initialisation has failed.
		 */
		@Override
		public void onInitFailed(TGVAppInitFailedEvent event) {
			// application initialisation has failed.
			Log.d(TAG, "Error: Initialisation Failed");
			// Recorded before the dialog is shown, so onRequestShutdown does not finish the
			// activity over it.
			tgvInitFailure = true;

			// Each failure code maps to its own string resource, shown through the activity's
			// onError dialog.
			switch (event.getFailedCode()) {
			case LICENSE:
				// Internal licensing error
				PicselViewer.this.onError(getString(R.string.init_error_license));
				Log.d(debugTag, "InitFailed: Internal License Check");
				break;

			case PICSEL_CONTEXT:
				// Picsel out of memory
				PicselViewer.this.onError(getString(R.string.init_error_memory));
				Log.d(debugTag, "InitFailed: Not Enough Memory");
				break;

			case THREAD_MODEL:
				// Base threading failure
				PicselViewer.this.onError(getString(R.string.init_error_threads));
				Log.d(debugTag, "InitFailed: Thread Failure");
				break;

			case APP:
				// UE2 Application error
				PicselViewer.this.onError(getString(R.string.init_error_app));
				Log.d(debugTag, "InitFailed: UE2 Application");
				break;

			default:
				PicselViewer.this.onError(getString(R.string.init_error_unknown));
				Log.d(debugTag, "InitFailed: Unexpected Error");
				break;
			}
		}

		/**
		 * Called when a document requests the opening or closing of the soft
		 * keyboard for text entry.
		 */
		@Override
		public void onInlineTextEntry(boolean showKeyboard, boolean isNumberEdit, boolean isPasswordEdit) {
			// The number and password flags only matter when the keyboard is shown.
			if (showKeyboard) {
				viewGroup.showSoftKeyboard(isNumberEdit, isPasswordEdit);
			} else {
				viewGroup.hideSoftKeyboard();
			}
		}

		/**
		 * Finishes the activity when the host application is asked to shut
		 * down, unless initialisation has failed.
		 */
		@Override
		public void onRequestShutdown(TGVAppRequestShutdownEvent event) {
			// Shutdown types other than these two are ignored here.
			if (event.getShutdownType() == TGVAppShutdownType.SHUTDOWN_HOST_APPLICATION || event.getShutdownType() == TGVAppShutdownType.NONE) {
				if (!tgvInitFailure) {
					finish();
				}
			}
		}

		@Override
		public void onSaveToTempFileInfoEvent(TGVAppSaveToTempFileEvent event, String outFile) {
			// Reports the outcome of saveToTemporaryFile, which the volume-down key starts in
			// onKeyDown; the outcome is only logged.
			switch (event) {
			case STARTED:
				Log.d("PicselViewer", "SaveToTemporary - STARTED");
				break;
			case ENDED_SUCCESS:
				Log.d("PicselViewer", "SaveToTemporary - ENDED_SUCCESS, outfile=" + outFile);
				break;
			case UNABLE_TO_START:
				Log.d("PicselViewer", "SaveToTemporary - UNABLE_TO_START");
				break;
			default:
				Log.d("PicselViewer", "SaveToTemporary - ENDED_ERROR");
				break;
			}
		}

		/**
		 * Called when the number of pages in a document has changed.
		 */
		@Override
		public void onScreenPagesChanged(int screenType, int numberOfPages) {
			numPages = numberOfPages;
		}

		/**
		 * Copies text from the document to the clipboard.
		 */
		@Override
		public void onSetClipboardText(String clipboardText) {
			setClipboardText(clipboardText);
		}

		@Override
		public void onSetFullScreen(boolean fullscreen) {
			setFullScreen2(fullscreen);
		}

		/**
		 * Called when the required orientation for the screen has changed.
		 */
		@Override
		public void onSetRequestedOrientation(int orientation) {
			// For the automatic value, keep the device's current physical
			// orientation, following the sensor
			if (orientation == 5) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				}
			}

			// Any other value is passed to setRequestedOrientation unchanged.
			setRequestedOrientation(orientation);
		}

		/**
		 * Called when the splash screen has been completed; removes the
		 * loading screen.
		 */
		@Override
		public void onSplashScreenDone() {
			// The splash is removed here or on the HOME view change, whichever comes first;
			// hideLoadingScreen returns early on the later call.
			hideLoadingScreen();
		}

		// Lets the library start intents on the developer's behalf
		@Override
		public void onStartActivityWithIntent(String action, boolean newTask, String uri) {
			// startsWith("http") also matches https. Such links open in the in-app WebViewActivity
			// unless the engine asks for a new task, and every other URI goes to
			// startActivityWithIntent.
			if (uri.startsWith("http")) {
				if (newTask == false) // In Application Web Browser.
				{
					Intent browserIntent = new Intent();
					browserIntent.setClass(PicselViewer.this, WebViewActivity.class);
					browserIntent.putExtra("URL", uri);
					browserIntent.putExtra("HISTORY", false);
					startActivity(browserIntent);
				} else {
					startActivityWithIntent(action, uri);
				}
			}

			else {
				startActivityWithIntent(action, uri);
			}
		}

		@Override
		public void onMenuItemSelected(int iActionBarId) {
		}

		@Override
		public void onDocumentClosed() {
		}

		@Override
		public void onDocumentLoadCancel(String documentName) {
		}

		@Override
		public void onUe2FileviewerViewChanged(int viewCode) {
			// Reaching the home view also removes the loading screen.
			if (viewCode == TGVAppUe2FileviewerView.HOME.toInt()) {
				hideLoadingScreen();
			}
		}

		@Override
		public void onUe2FileviewerDocEditStateChanged(int docEditState) {
		}

		@Override
		public void onUe2FileviewerTopbarStatusChanged(int currentItemId) {
		}
	}

	/**
	 * Handles requests from TGVRequest that need dialogs, other activities or system services.
	 * Most handlers answer through the matching tgvRequest.notify method, either at once or later
	 * from an activity-result or print callback; the dialog-based handlers pass tgvRequest on to
	 * the dialog.
	 */
	class RequestListener extends TGVRequestEventAdapter {
		@Override
		public void onExcelCellEdit(TGVRequestExcelCellEdit request) {
			// The dialog is given tgvRequest together with the request, and nothing in this method
			// notifies it.
			RequestExcelCellEditDialog requestExcelCellEditDialog = new RequestExcelCellEditDialog(PicselViewer.this, tgvRequest,
					request);
			requestExcelCellEditDialog.show();
		}

		@Override
		public void onGetClipboard(TGVRequestGetClipboard request) {
			// The request is always accepted; a null response means there is no new text to paste.
			request.setResult(TGVRequestResultType.ACCEPTED);
			String clipboardText = getClipboardText();
			if (clipboardText == null) {
				request.setResponse(null);
			} else {
				// Text is returned only when it differs from the last text returned. With "abc" on
				// the clipboard, the first request gets "abc" and a repeat gets null, until the
				// clipboard changes or onDocumentLoaded clears lastUniqueClipboardText.
				if (lastUniqueClipboardText == null || (clipboardText.compareTo(lastUniqueClipboardText) != 0)) {
					lastUniqueClipboardText = clipboardText;
					request.setResponse(clipboardText);
				} else {
					request.setResponse(null);
				}
			}
			tgvRequest.notifyGetClipboard(request);
		}

		@Override
		public void onGetImage(final TGVRequestGetImage request) {
			// Stored so the camera or gallery result can be matched back to this request in
			// handleOnActivityResult.
			PicselViewer.this.event = request;
			TGVRequestImageType imageType = request.getImageType();

			switch (imageType) {
			case CAMERA: {
				Intent takepicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to this file through a FileProvider URI with read and write
				// grants, and the camera result handler reads it back from the same path.
				File cameraFile = getTempCameraImageFile();
				if (cameraFile != null) {
					takepicIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PicselViewer.this, "net.quaritor.surf.fileprovider", cameraFile));
					takepicIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					cameraActivityResultLauncher.launch(takepicIntent);
				}
			}
			break;

			default:
				// Any image type other than CAMERA opens a chooser for a gallery image.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				galleryActivityResultLauncher.launch(Intent.createChooser(intent, getString(R.string.select_image)));
				break;
			}
		}

		@Override
		public void onGetSavePath(TGVRequestGetSavePath request) {
			// Only the request is stored, for a later ACTIVITY_GET_SAVE_PATH result that
			// onActivityResult or handleOnActivityResult completes.
			PicselViewer.this.event = request;
			request.getSuggestedFileName();
		}

		@Override
		public void onString(TGVRequestString request) {
			RequestStringDialog requestStringDialog = new RequestStringDialog(PicselViewer.this, tgvRequest, request);
			requestStringDialog.show();
		}

		@Override
		public void onMessageEdit(TGVRequestMessageEdit request) {
			// Builds a share Intent from the engine's message request and launches it in a
			// chooser; handleOnActivityResult completes the request when the chooser returns.
			String[] attachedFilePaths = request.getAttachments();
			final Intent sendIntent;

			// More than one attachment needs ACTION_SEND_MULTIPLE; zero or one uses ACTION_SEND.
			if (attachedFilePaths.length > 1)
				sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			else
				sendIntent = new Intent(Intent.ACTION_SEND);

			// Without attachments, the Intent carries only text, typed text/plain.
			if (attachedFilePaths.length == 0) {
				sendIntent.setType("text/plain");
			} else {
				// Attachments are copied into the secure attachments directory so they can be
				// exposed through the FileProvider; deleteExtraDataInSecureWRX removes the copies
				// during clean-up.
				ArrayList<Uri> uris = new ArrayList<Uri>();
				SecureFileAccess secureFileAccess = new SecureFileAccess();
				File dirFile = new File(secureFileAccess.getAttachmentsPath());
				dirFile.mkdirs();

				for (String filePath : attachedFilePaths) {
					File file = new File(filePath);
					File copy = new File(dirFile, file.getName());
					try {
						FileInputStream instream = new FileInputStream(file);
						FileOutputStream outstream = new FileOutputStream(copy);

						int size = instream.available();
						byte[] buffer = new byte[size];
						instream.read(buffer);

						outstream.write(buffer);
						instream.close();
						outstream.close();

					} catch (Exception e) {
						// A failed copy ends the whole request with ERROR, without opening the
						// chooser.
						Log.d(TAG, e.toString());
						request.setResult(TGVRequestResultType.ERROR);
						tgvRequest.notifyMessageEdit(request);
						return;
					}
					// Each copy is shared through a content URI from the app's FileProvider
					// authority. Copies are named after their source file, so two attachments with
					// the same name map to the same copy.
					uris.add(FileProvider.getUriForFile(PicselViewer.this,"net.quaritor.surf.fileprovider",copy));
				}

				if (attachedFilePaths.length == 1) {
					sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.setType(request.getMimeTypes()[0]);
				} else {
					sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					sendIntent.setType("*/*");
				}
			}

			String to = request.getTo();
			String cc = request.getCc();
			String bcc = request.getBcc();
			String body = request.getMessage();

			// Recipient fields are comma-separated strings split into arrays, so "a,b" becomes two
			// recipients; null fields are left out of the Intent.
			if (to != null)
				sendIntent.putExtra(Intent.EXTRA_EMAIL, to.split(","));
			if (cc != null)
				sendIntent.putExtra(Intent.EXTRA_CC, cc.split(","));
			if (bcc != null)
				sendIntent.putExtra(Intent.EXTRA_BCC, bcc.split(","));
			if (body != null)
				sendIntent.putExtra(Intent.EXTRA_TEXT, body);
			// The subject is added even when it is null.
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, request.getSubject());

			// Stored just before launching, so the ACTIVITY_MESSAGE_EDIT result finds this
			// request.
			PicselViewer.this.event = request;

			// A null chooser title leaves the platform's default title.
			messageEditActivityResultLauncher.launch(Intent.createChooser(sendIntent, null));
		}

		@Override
		public void onSearchForPrinters(final TGVRequestSearchForPrinters request) {
			// The print interface is created on the first search and reused; each search replaces
			// its listener with a new one.
			if (printInterface == null) {
				printInterface = new PrintInterface(getApplicationContext());
			}
			if (printInterface != null) {
				// Success is reported asynchronously from the listener, together with the printers
				// found.
				printInterface.setListener(new PrintInterfaceEventAdapter() {
					@Override
					public void onSearchForPrintersComplete(PrintInterface.PrinterInfo[] printers) {
						request.setPrinters(printers);
						request.setResult(TGVRequestResultType.ACCEPTED);
						tgvRequest.notifySearchForPrinters(request);
					}
				});
				// A non-zero return from search reports ERROR at once.
				if (printInterface.search(request.getIdentifier()) != 0) {
					request.setResult(TGVRequestResultType.ERROR);
					tgvRequest.notifySearchForPrinters(request);
				}
			} else {
				request.setResult(TGVRequestResultType.ERROR);
				tgvRequest.notifySearchForPrinters(request);
			}
		}

		@Override
		public void onTransition(TGVRequestTransitionEvent event) {
			// Transitions are always accepted.
			event.setResult(TGVRequestResultType.ACCEPTED);
			tgvRequest.notifyTransition(event);
		}

		@Override
		public void onPrintDocument(TGVRequestPrintDocument request) {
			// Images and PDFs are printed straight from the path of the Intent's data URI. Other
			// documents are first saved as a temporary PDF through the UI controller, and printing
			// continues in onSaveAsCompletedCallback.
			String savedFilePath = null;
			Uri fileUri = getIntent().getData();
			String fileName = getIntent().getStringExtra("FILE_NAME");
			String category = SurfFileUtils.getUrlCategoryName(fileName);
			// The category comes from the FILE_NAME extra, the same name shown on the loading
			// screen.
			if (category.equalsIgnoreCase("Images") || category.equalsIgnoreCase("PDF")) {
				printFileHelper.printFile(PicselViewer.this, fileUri.getPath(), category);
			} else {
				// Shown before conversion and hidden by onSaveAsCompletedCallback.
				showHideLoader(true);
				savedFilePath = printFileHelper.prepareTempPdf(new File(IoUtils.getTempDirectoryPath()));
				if (savedFilePath != null) {
					// The controller saves the document to savedFilePath;
					// onSaveAsCompletedCallback then prints temp.pdf from the temp directory.
					secureWrxUIController.callSaveAsWithLocation(true, savedFilePath);
				} else {
					Toast.makeText(PicselViewer.this, getString(R.string.unable_proceed_file), Toast.LENGTH_LONG).show();
				}
			}
			// The request is notified right away, before any printing or conversion has finished.
			if (tgvRequest != null) {
				tgvRequest.notifyPrintDocument(request);
			}

		}

		@Override
		public void onUploadDocument(TGVRequestUploadDocument request) {
			// The request details are shown in a long toast before the request is answered.
			String debugString = "Upload Document Request:\n";
			debugString += "FileNameOriginal: " + request.getFileNameOriginal() + "\n";
			debugString += "FileNameTemp: " + request.getFileNameTemp() + "\n";
			debugString += "Mime: " + request.getMime();
			if (request.getType() == TGVRequestUploadDocumentType.SAVE_AS) {
				debugString += "Type: Save As\n";
			} else
				debugString += "Type: Save\n";

			Toast.makeText(getApplicationContext(), debugString, Toast.LENGTH_LONG).show();

			// For Save As, the original name is returned as the new name
			String fileNameOriginal = request.getFileNameOriginal();
			String fileNameTemp = request.getFileNameTemp();
			String mime = request.getMime();

			if (request.getType() == TGVRequestUploadDocumentType.SAVE_AS) {
				request.setFileNameNew(fileNameOriginal);
			}

			// Finally notify result to Ue2Fileviewer
			request.setResult(TGVRequestResultType.ACCEPTED);
			// The request is accepted in both the Save and Save As cases.
			tgvRequest.notifyUploadDocument(request);
		}
	}

	/**
	 * Market links are this prefix followed by the package name; getAppMarketUrl and
	 * getAppMarketRateUrl both build the same string.
	 */
	private static String getMarketBaseUrl() {
		return "market://details?id=";
	}

	static String getAppMarketUrl(Context con) {
		return getMarketBaseUrl() + con.getPackageName();
	}

	private static String getAppMarketRateUrl(Context con) {
		return getMarketBaseUrl() + con.getPackageName();
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Injection must come first: appSettings is read a few lines later, and every @Inject
		// field is null until this call.
		InjectorProvider.getInstance().getInjector().injectMembers(this);
		BrowserGlobals.setSecondaryFlag(true);
		Window window = getWindow();
		// When screen capture is disabled, FLAG_SECURE is set before the base onCreate, keeping
		// the window's content out of screenshots.
		if (appSettings.getConfig().getBrowserConfig().isScreenCaptureDisabled()) {
			window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Sets SecureFileAccess.basePath, from which every SecureFileAccess path built later
		// in this class is derived.
		prepareSecurePrefix();
		super.onCreate(bundle);
		TGVExternalStorage.resetTGVExternalStorageObject();
		extStorageObj = TGVExternalStorage.getTGVExternalStorageObject(getApplicationInfo().dataDir);
		showLoadingScreen();
		int maxHeap = getMaxHeap(32768);
		tgvApp.setHeapLimit(maxHeap);
		tgvApp.setExpandingHeap();
		// Listeners are registered here in onCreate, so they are in place before onViewReady
		// starts the engine.
		tgvConfig = TGVConfig.getInstance();
		tgvConfigListener = new ConfigListener();
		tgvConfig.addConfigEventListener(tgvConfigListener);
		tgvRequest = TGVRequest.getInstance();
		tgvRequestListener = new RequestListener();
		tgvRequest.addRequestEventListener(tgvRequestListener);
		tgvAppEventListener = new AppEventListener();
		tgvApp.addAppEventListener(tgvAppEventListener);
		tgvScreen = TGVScreen.getInstance();
		new TGVFile(this);
		TGVSecureFSRegister.register(SecureFileAccess.class);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.hide();
		}
		ViewUtility.applyStatusBarColor(this, appSettings.getConfig().getHistoryState().getToolbarTextColor());
		downloadHelper.sendProgressBroadcast(this, true, 0);
		// Must stay in onCreate, because registerForActivityResult throws once the activity has
		// started.
		registerActivityResultLaunchers();
	}

	/** Sets the root of the secure file storage inside the app's files directory */
	private void prepareSecurePrefix() {
		// Uses the global context's files directory, so the secure root lies in the app's private
		// storage under a fixed folder name.
		SecureFileAccess.basePath = new ContextWrapper(BrowserGlobals.getGlobalContext()).getFilesDir()
				.getAbsolutePath() + File.separator + "SOTIsurf/";
	}

	/**
	 * Shows the message in a dialog; used for initialisation failures and for documents that fail
	 * to load.
	 */
	public void onError(String message) {
		new SdCardSharedDialog(this, message).show();
	}

	/**
	 * Setup Basic UI Properties
	 */
	private void setUIProperties() {
		// Pushes the current enable* values and the agent identifier into TGVConfig; called from
		// onConfigReady and again from onNewIntent after new extras are read.
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_emailSupported, enableEmail);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_printingSupported, enablePrint);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_docEditable, enableEdit);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_columnResizable, enableColumnResize);
		Log.d(debugTag, "setUIProperties: SaveAs" + enableSaveAs);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_saveAs, enableSaveAs);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_allowSave, enableSave);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_allowUpload, enableUpload);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_allowUploadAs, enableUploadAs);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_allowPdfExport, enablePdfExport);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_allowClipboard, enableClipboard);
		tgvConfig.setInt(TGVConfigKeyString.PicselConfig_agentIdentifier, agentIdentifier);
	}

	/**
	 * Called when the TGV UI is ready; starts Picsel with the document of a
	 * view Intent, or without a document otherwise.
	 */
	@Override
	public void onViewReady() {
		// Extras are read before starting, so setUIProperties sends any overrides.
		final Intent intent = getIntent();

		// read flags from Intent
		readIntentExtra(intent);

		// if this Activity started due to a View Intent, find the document Uri
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri documentUri = getDocumentUri(intent);

			// The VIEW extra holds an ordinal of UE2FvSample.ViewMode. A missing extra means
			// DOCUMENT_INFO_VIEW, and an unrecognised ordinal falls through to DEFAULT_VIEW.
			int viewMode = intent.getIntExtra("VIEW", UE2FvSample.ViewMode.DOCUMENT_INFO_VIEW.ordinal());

			if (viewMode == UE2FvSample.ViewMode.DOCUMENT_INFO_VIEW.ordinal()) {
				startPicsel(documentUri, TGVAppViews.DOCUMENT_INFO_VIEW);
			} else if (viewMode == UE2FvSample.ViewMode.DOCUMENT_PRINT_VIEW.ordinal()) {
				startPicsel(documentUri, TGVAppViews.PRINT_VIEW);
			} else if (viewMode == UE2FvSample.ViewMode.DOCUMENT_SLIDESHOW_VIEW.ordinal()) {
				startPicsel(documentUri, TGVAppViews.SLIDESHOW_VIEW);
			} else {
				startPicsel(documentUri, TGVAppViews.DEFAULT_VIEW);
			}
		} else {
			// Any launch that is not a VIEW Intent opens the engine without a document, in
			// VISUAL_EXPLORER_VIEW.
			startPicselWithoutDocument();
		}
	}

	/**
	 * Starts the UE2 file viewer with the given document, or loads the
	 * document into it if it is already running.
	 *
	 * @param documentUri    - The document to open.
	 * @param tgvDefaultView - The 'view mode' to present.
	 */
	private void startPicsel(Uri documentUri, TGVAppViews tgvDefaultView) {
		// If the engine is already running, the document is loaded into it; otherwise the engine
		// is started with the document.
		if (picselAppRunning) {
			// A running engine gets the temp-file flag written straight to TGVConfig instead of
			// through startedWithTempFile.
			if (documentUri.getScheme().startsWith("content")) {
				tgvConfig.setInt(TGVConfigKeyString.PicselConfig_startedWithTempFile, 1);
			}

			// Only COMMAND_FAILED counts as failure and shows the error dialog.
			if (tgvApp.loadDocument(documentUri, this, TGVAppLoadFlags.STARTUP_FILE, tgvDefaultView) == TGVCommandResult.COMMAND_FAILED) {
				onError("Document failed to load");
			}
		} else {
			// documentUri may be null here, and the scheme test is guarded: a content scheme sets
			// startedWithTempFile, while a file scheme leaves it false.
			if (documentUri != null && documentUri.getScheme().startsWith("content")) {
				startedWithTempFile = true;
			}
			// picselAppRunning is set for any result other than COMMAND_FAILED, so doCleanUp later
			// shuts the engine down.
			if (tgvApp.start("dispman-ue2fileviewer", documentUri, this, tgvDefaultView) != TGVCommandResult.COMMAND_FAILED) {
				picselAppRunning = true;
			}
		}
	}

	/**
	 * Same start path with a null URI and the explorer view; the running flag follows the same
	 * rule.
	 */
	private void startPicselWithoutDocument() {
		if (tgvApp.start("dispman-ue2fileviewer", (Uri) null, this, TGVAppViews.VISUAL_EXPLORER_VIEW) != TGVCommandResult.COMMAND_FAILED) {
			picselAppRunning = true;
		}
	}

	/**
	 * Each extra falls back to the field's current value, so absent extras keep earlier settings,
	 * including values taken from a previous Intent.
	 */
	private void readIntentExtra(Intent intent) {
		enableEdit = intent.getIntExtra("ENABLE_EDIT", enableEdit);
		enableColumnResize = intent.getIntExtra("ENABLE_COLUMN_RESIZE", enableColumnResize);
		enableEmail = intent.getIntExtra("ENABLE_EMAIL", enableEmail);
		enablePrint = intent.getIntExtra("ENABLE_PRINT", enablePrint);
		enableSave = intent.getIntExtra("ENABLE_SAVE", enableSave);
		enableSaveAs = intent.getIntExtra("ENABLE_SAVEAS", enableSaveAs);
		enableUpload = intent.getIntExtra("ENABLE_UPLOAD", enableUpload);
		enableUploadAs = intent.getIntExtra("ENABLE_UPLOADAS", enableUploadAs);
		enablePdfExport = intent.getIntExtra("ENABLE_PDF_EXPORT", enablePdfExport);
		enableClipboard = intent.getIntExtra("ENABLE_CLIPBOARD", enableClipboard);
	}

	private Uri getDocumentUri(Intent intent) {
		return intent.getData();
	}

	/**
	 * Called when a new Intent arrives; a view Intent opens its document
	 * in the running viewer.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Set the current Intent
		setIntent(intent);

		// Only a VIEW Intent with the engine running is acted on, but setIntent has already
		// replaced the Intent either way, so later getIntent calls see the new one.
		if (picselAppRunning && Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri documentUri = getDocumentUri(intent);

			// Extras are re-read and re-sent before loading, so the new document gets the new
			// Intent's feature switches. Its VIEW extra is not read; DEFAULT_VIEW is used.
			readIntentExtra(intent);
			setUIProperties();

			startPicsel(documentUri, TGVAppViews.DEFAULT_VIEW);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The menu key is forwarded to the engine as a press and release of SOFT_KEY_1.
		tgvApp.keyPress(TGVKey.SOFT_KEY_1, 0);
		tgvApp.keyRelease(TGVKey.SOFT_KEY_1);

		// Returning false keeps the system options menu from showing.
		return false;
	}

	/**
	 * Returns the external directory Picsel will use; it is emptied during
	 * clean-up.
	 */
	private File getExternalDir() {
		// Built from tmpFiles, so it depends on onConfigReady having assigned it.
		return new File(tmpFiles + "/out");
	}

	/** Cleans up the given directories in this class */
	private void doCleanUp() {
		// The work runs on a TGVThread and the caller joins it, so onDestroy does not return until
		// clean-up has finished.
		final Thread worker = new TGVThread() {
			@Override
			public void run() {
				// Delete Picsel created external directories
				File externalDir = getExternalDir();

				// Only entries directly inside the out directory are deleted. list returns null
				// when the directory cannot be read, and that case is only logged.
				if (extStorageObj != null && externalDir != null && externalDir.isDirectory()) {
					String [] fileNames = externalDir.list();
					if (fileNames == null) {
						logger.debug("[" + PicselViewer.class.getSimpleName() + "][doCleanUp]" + " No external directories");
					} else {
						for (String fileName : fileNames) {
							new File(externalDir, fileName).delete();
						}
					}
				}
				// Listeners are removed before shutdown, so events raised during shutdown no
				// longer reach this activity.
				if (tgvApp != null) {
					tgvApp.removeAppEventListener(tgvAppEventListener);
				}

				if (tgvConfig != null) {
					tgvConfig.removeConfigEventListener(tgvConfigListener);
					tgvConfig = null;
				}

				if (tgvRequest != null) {
					tgvRequest.removeRequestEventListener(tgvRequestListener);
					tgvRequest = null;
				}

				if (tgvScreen != null) {
					tgvScreen = null;
				}

				if (extStorageObj != null) {
					extStorageObj = null;
				}

				// shutDown is retried until it reports success; then the static running flag is
				// cleared, so a later instance starts the engine afresh.
				if (picselAppRunning) {
					while (picselAppRunning) {
						if (tgvApp != null && !tgvApp.shutDown()) {
							logger.info("[" + PicselViewer.class.getSimpleName() + "][doCleanUp]Failed to shut down");
						} else {
							picselAppRunning = false;
						}
					}
				}

				// After shutdown, the shared temp directory, the attachment copies and the camera
				// image are deleted.
				IoUtils.deleteTempFile(new File(IoUtils.getTempDirectoryPath()));
				deleteExtraDataInSecureWRX();
			}
		};
		// An interrupt while joining is only logged; the worker thread keeps running.
		try {
			worker.start();
			worker.join();
		} catch (InterruptedException e) {
			logger.error("[" + PicselViewer.class.getSimpleName() + "][doCleanUp] Error occur", e);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Any touch or key interaction restarts the session timer when it is enabled.
		configurationController.restartSessionTimerIfEnabled();
	}

	@Override
	public void onPause() {
		// isFinishing is true here when the activity is closing rather than only pausing.
		if (isFinishing()) {
			finishingByUser = true;
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes this activity the global context while it is in front.
		BrowserGlobals.setGlobalContext(this);

		setScreenMode();

	}

	private void setScreenMode() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();

		// Full screen follows kiosk mode or the stored "full_screen" preference. The flag is both
		// set and cleared, so it tracks changes made while the activity was paused; with no
		// session state, the attributes are written back unchanged.
		SessionState sessionState = appSettings.getConfig();
		if (sessionState != null) {
			if (sessionState.getBrowserConfig().isKioskModeEnabled() || mcPreferenceManager.getBoolean("full_screen", false)) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			}
		}

		getWindow().setAttributes(attrs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Finish explicitly unless onPause already saw the activity finishing
		if (!finishingByUser) {
			finish();
		}

		// Clean-up runs after the base onDestroy and holds the main thread until the worker thread
		// is joined.
		doCleanUp();
		BrowserGlobals.setSecondaryFlag(false);
	}

	@Override
	protected boolean isAcceptableGpu(String glRendererName) {
		// The listed device models are rejected before the renderer name is checked.
		String modelName = Build.MODEL;
		if (modelName.equals("A853") || modelName.equals("A854") || modelName.equals("A855") || modelName.equals("Droid")
				|| modelName.equals("Milestone")) {
			return false;
		}

		// The renderer checks strip every non-digit and parse what remains, so all digits in the
		// name are joined together. A generation of 540 is accepted, 530 and 531 are rejected, and
		// a name such as "540 rev 1" becomes 5401.
		if (glRendererName.contains("PowerVR SGX")) {
			// PowerVR SGX 530 / 531 are not accepted
			String gen = glRendererName.replaceAll("\\D+", "");
			// A name with no digits, or with too many to fit an int, fails to parse and falls
			// through to the final false.
			try {
				int genId = Integer.parseInt(gen);
				return genId != 530 && genId != 531;
			} catch (Exception e) {
				// Oddly formatted GPU ID, just carry on
			}
		} else if (glRendererName.contains("Adreno")) {
			// QualComm Adreno, must be Adreno 205 or later
			String gen = glRendererName.replaceAll("\\D+", "");
			// In this family, generations from 205 up pass; 200 or a parse failure falls through
			// to false.
			try {
				int genId = Integer.parseInt(gen);
				if (genId >= 205) {
					return true;
				}
			} catch (Exception e) {
				// Oddly formatted GPU ID, just carry on
			}
		} else if (glRendererName.contains("NVIDIA")) {
			// Always allow Nvidia devices
			return true;
		} else if (glRendererName.contains("Mali")) {
			// Always allow Mali devices.
			return true;
		}

		// default return value -- GPU unsuitable
		return false;
	}

	@Override
	protected boolean onBackBtnPressed() {
		// Without the controller, before a document has loaded, the press is not handled here and
		// false is returned.
		if (secureWrxUIController != null) {
			// close the picsel and then go to the previous Activity
			openPicselViewerClosingActivity();
			// The closing activity is started first, then the controller's own back result is
			// returned.
			return secureWrxUIController.onBackPressed();
		}
		return false;
	}

	@Override
	protected void visibleAreaHeightCallback(int visibleHeight, int actionBarHeight) {
		// Forwards the visible height and the action bar height; ignored until the controller
		// exists.
		if (secureWrxUIController != null) {
			Log.d("SecureWRX", "[" + PicselViewer.class.getSimpleName() + "][visibleAreaHeightCallback] height: " + visibleHeight);
			secureWrxUIController.setVisibleAreaHeight(visibleHeight);
			secureWrxUIController.setActionBarHeight(actionBarHeight);
		}
	}

	@Override
	protected void onKeyBoardVisible(boolean visible, int height) {
		if (secureWrxUIController != null) {
			secureWrxUIController.onKeyBoardVisible(visible, height);
		}

	}

	/**
	 * FILE_NAME is passed on to the closing activity; it is read as a Serializable and cast to
	 * String.
	 */
	private void openPicselViewerClosingActivity() {
		Intent intent = new Intent(this, PicselViewerClosingActivity.class);
		String docPath = (String) this.getIntent().getSerializableExtra("FILE_NAME");
		intent.putExtra("FILE_NAME", docPath);
		startActivity(intent);
	}

	@Override
	protected void onKeyBoardWillOpen() {
		if (secureWrxUIController != null) {
			secureWrxUIController.onKeyboardWillOpen();
		}
	}

	@Override
	protected boolean shouldHandleShowHideKeyboard() {
		if (secureWrxUIController != null) {
			return secureWrxUIController.shouldHandlerShowHideKeyboard();
		}
		return false;
	}

	/**
	 * Runs on every document load but creates the controller only once; the secondary flag is
	 * cleared before it is created.
	 */
	private void initSecureWrxNewController() {
		if (secureWrxUIController == null) {
			BrowserGlobals.setSecondaryFlag(false);
			secureWrxUIController = new SecureWrxUIController(getSupportActionBar(), this, tgvApp, uiControllerListener, getIntent(), mainView, this);
			// Asks the controller for the file type. The listener's initUIOnFileTypeInfoReceived
			// callback then calls loadSecureWrxNewUIController.
			secureWrxUIController.performUiOperation(new Action(RequestInfoAction.GET_FILE_TYPE));
		}
	}

	/**
	 * Builds the header and the view or edit UI once the controller exists, then wires the header
	 * back button to onBackBtnPressed.
	 */
	private void loadSecureWrxNewUIController() {
		if (secureWrxUIController != null) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				secureWrxUIController.initHeaderView();
				android.os.Handler handler = new android.os.Handler();
				// After a 500 ms delay, the visible frame is measured: a frame 1800 pixels tall
				// with a 150-pixel action bar reports 1650 visible and 150 for the bar.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Rect rect = new Rect();
						viewGroup.getWindowVisibleDisplayFrame(rect);
						visibleAreaHeightCallback(rect.height() - actionBar.getHeight(), actionBar.getHeight());
					}
				}, 500);
			}

			secureWrxUIController.initSecureWrxInViewOrEditMode();
			secureWrxUIController.performUiOperation(new Action(FormattingAction.GET_DOCUMENT_SPECIFIC_FONT_FAMILIES));
			View backBtn = findViewById(R.id.btnBackHeader);
			// btnBackHeader must exist in the current layout by this point, since the listener is
			// set without a null check.
			backBtn.setOnClickListener(v -> onBackBtnPressed());
		}
	}

	/**
	 * Inflates a custom bar that shows the title, with a back icon that calls onBackPressed; it
	 * uses the framework getActionBar rather than the support bar used elsewhere.
	 */
	private void setActionBar(String title) {
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.action_bar_priority_download, null);
		ImageView backIcon = actionBarView.findViewById(R.id.back_icon);
		TextView fileNameView = actionBarView.findViewById(R.id.file_name);
		getActionBar().setCustomView(actionBarView);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayOptions(16);
		backIcon.setOnClickListener(v -> onBackPressed());
		fileNameView.setText(title);
	}

	@Override
	protected boolean isSearchViewVisible() {
		if (secureWrxUIController != null) {
			return secureWrxUIController.isSearchViewVisible();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// While the controller's search view is open, every key is consumed, including volume and
		// menu keys.
		if (secureWrxUIController != null && secureWrxUIController.isSearchViewVisible()) {
			// When Search View is visible, we need to consume the event, not allow it to go to Picsel.
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false; // will not consume this call
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// trigger Picsel API call for save to temporary file
			tgvApp.saveToTemporaryFile();
			// Volume-down starts a save to a temporary file; its progress arrives in
			// onSaveToTempFileInfoEvent.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles save-path results that arrive by request code. resultCode 0 is
		// Activity.RESULT_CANCELED and rejects the request.
		if (requestCode == ACTIVITY_GET_SAVE_PATH) {
			if (event instanceof TGVRequestGetSavePath) {
				TGVRequestGetSavePath request = (TGVRequestGetSavePath) event;
				if (resultCode == 0) {
					request.setResult(TGVRequestResultType.REJECTED);
				} else {
					request.setResult(TGVRequestResultType.ACCEPTED);
					request.setResponse(intent.getData().getEncodedPath());
				}
				tgvRequest.notifyGetSavePath(request);
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (secureWrxUIController != null) {
			secureWrxUIController.onConfigurationChanged(newConfig);
		}
	}

	/** Shows the loading screen with the file's name and type icon */
	private void showLoadingScreen() {
		// The FILE_NAME extra supplies the displayed name, and its category picks both the icon
		// and the circle colour.
		String fileName = (String) getIntent().getSerializableExtra("FILE_NAME");
		LayoutInflater inflater = getLayoutInflater();
		loadingScreen = inflater.inflate(R.layout.securewrx_splash_layout, null, false);
		ImageView iconBackImage = loadingScreen.findViewById(R.id.download_file_icon);
		CustomTextView fileNameTextView = loadingScreen.findViewById(R.id.file_name);
		CustomTextView percentageTextView = loadingScreen.findViewById(R.id.download_Progress_text);
		LinearLayout backgroundShapeContainer = loadingScreen.findViewById(R.id.imageLayout);

		fileNameTextView.setText(fileName);
		fileNameTextView.setCustomTextColor(appSettings.getConfig().getHistoryState().getTextColor());

		String category = SurfFileUtils.getUrlCategoryName(fileName);
		iconBackImage.setImageResource(SurfFileUtils.getFileTypeIcon(category));
		backgroundShapeContainer.setBackground(ViewUtility.createCircleDrawable(this, SurfFileUtils.getFileTypeColor(this, category)));

		// Added in onCreate; the splash stays over the content until hideLoadingScreen removes it.
		addView(loadingScreen);
	}


	/** Remove the loading screen once the app is finished loading */
	private void hideLoadingScreen() {
		// Returns early when the screen is already gone, so both the splash-done and the home-view
		// events can call it.
		if (loadingScreen == null) {
			return;
		}
		removeView(loadingScreen);
		loadingScreen = null;
	}
	/**
	 * Binds each launcher to one activity code, so handleOnActivityResult knows which request type
	 * to expect.
	 */
	private void registerActivityResultLaunchers(){

		galleryActivityResultLauncher = createActivityResultLauncher((intent, resultCode) ->handleOnActivityResult(intent,resultCode,ACTIVITY_GET_IMAGE_GALLERY));
		cameraActivityResultLauncher = createActivityResultLauncher((intent, resultCode) ->handleOnActivityResult(intent,resultCode,ACTIVITY_GET_IMAGE_CAMERA));
		messageEditActivityResultLauncher = createActivityResultLauncher((intent, resultCode) ->handleOnActivityResult(intent,resultCode,ACTIVITY_MESSAGE_EDIT));
	}
	/**
	 * Completes the pending request stored in event, according to which launcher returned. A
	 * pending request of another type is ignored, and resultCode 0 (RESULT_CANCELED) rejects the
	 * request.
	 */
	private void handleOnActivityResult(Intent intent, int resultCode,int activityCode){
		if (activityCode == ACTIVITY_MESSAGE_EDIT) {
			if (event instanceof TGVRequestMessageEdit) {
				TGVRequestMessageEdit request = (TGVRequestMessageEdit) event;
				if (resultCode != 0) {
					request.setResult(TGVRequestResultType.ACCEPTED);
				} else {
					request.setResult(TGVRequestResultType.REJECTED);
				}
				tgvRequest.notifyMessageEdit(request);
			}
		} else if (activityCode == ACTIVITY_GET_IMAGE_GALLERY) {
			if (event instanceof TGVRequestGetImage) {
				TGVRequestGetImage request = (TGVRequestGetImage) event;
				if (resultCode != 0) {
					request.setResult(TGVRequestResultType.ACCEPTED);

					// The encoded URI path is the fallback; when the media query returns a cursor,
					// the DATA column of the first row replaces it.
					Uri selectedImage = intent.getData();
					String filePath = selectedImage.getEncodedPath();

					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = null;
					try {
						cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					} catch (Exception e) {
						Log.e("Exception:", e.getMessage());
					}

					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
						cursor.moveToFirst();
						filePath = cursor.getString(columnIndex);
					}
					request.setResponse(filePath);
				} else {
					request.setResult(TGVRequestResultType.REJECTED);
				}
				tgvRequest.notifyGetImage(request);
			}
		} else if (activityCode == ACTIVITY_GET_IMAGE_CAMERA) {
			if (event instanceof TGVRequestGetImage) {
				TGVRequestGetImage request = (TGVRequestGetImage) event;
				if (resultCode != 0) {
					// The captured image is copied into the media store and the temporary camera
					// file is deleted; the new media URI is then resolved to a file path.
					Uri selectedImage = null;
					try {
						File cameraFile = getTempCameraImageFile();
						if (cameraFile == null) {
							Log.d(TAG, "External storage is missing");
							// send REJECTED back to agent
							request.setResult(TGVRequestResultType.REJECTED);
							tgvRequest.notifyGetImage(request);
							return;
						}
						// store the captured image in the media store
						String imageAbsolutePath = cameraFile.getAbsolutePath();
						// insertImage returns the new entry's URI as a string. A failure here
						// leaves selectedImage null, and the request is rejected below.
						String imageStringUri = MediaStore.Images.Media.insertImage(getContentResolver(), imageAbsolutePath, null, null);
						selectedImage = Uri.parse(imageStringUri);
						//delete temp camera file (it is already saved)
						cameraFile.delete();
					} catch (Exception e) {
						logger.logException("Exception:", e, true);
					}

					// filePath stays null, and the request is rejected, when no media URI was
					// obtained.
					String filePath = null;
					if (selectedImage != null) {
						filePath = selectedImage.getEncodedPath();

						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = null;
						try {
							cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
						} catch (Exception e) {
							logger.logException("Exception:", e, true);
						}
						if (cursor != null) {
							int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
							try {
								cursor.moveToFirst();
								filePath = cursor.getString(columnIndex);
							} catch (Exception e) {
								logger.logException("Exception:", e, true);
							} finally {
								// The cursor is closed whether or not reading the row succeeded.
								cursor.close();
							}
						}
					}
					// A path from either the URI or the DATA column accepts the request.
					if (filePath != null) {
						request.setResult(TGVRequestResultType.ACCEPTED);
						request.setResponse(filePath);
					} else {
						request.setResult(TGVRequestResultType.REJECTED);
					}
				} else {
					request.setResult(TGVRequestResultType.REJECTED);

				}

				tgvRequest.notifyGetImage(request);
			}
		} else if (activityCode == ACTIVITY_GET_SAVE_PATH) {
			// Same save-path handling as onActivityResult, for results routed here with
			// ACTIVITY_GET_SAVE_PATH.
			if (event instanceof TGVRequestGetSavePath) {
				TGVRequestGetSavePath request = (TGVRequestGetSavePath) event;
				if (resultCode != 0) {
					request.setResult(TGVRequestResultType.ACCEPTED);
					request.setResponse(intent.getData().getEncodedPath());
				} else {
					request.setResult(TGVRequestResultType.REJECTED);
				}
				tgvRequest.notifyGetSavePath(request);
			}
		}
	}
	/**
	 * Return temporary File for camera image
	 */
	public File getTempCameraImageFile() {
		// Builds the path from getCameraImagePath on each call, so the camera request and the
		// camera result handler reach the same file.
		SecureFileAccess secureFileAccess = new SecureFileAccess();
		File file = new File(secureFileAccess.getCameraImagePath());
		return file;
	}

	/**
	 * deleteExtraDataInSecureWRX from private storage after the close of the document
	 */
	private void deleteExtraDataInSecureWRX(){
		// File.delete removes only an empty directory, so each attachment copy is deleted before
		// the folder itself.
		SecureFileAccess secureFileAccess = new SecureFileAccess();
		File attachFolder = new File(secureFileAccess.getAttachmentsPath());
		if(attachFolder.exists()) {
			File[] list = attachFolder.listFiles();
			if (list != null && list.length > 0) {
				for (File file : list) {
					boolean deleted = file.delete();
					logger.info("file " + file.getAbsolutePath() + " deleted " + deleted);
				}
			}
			boolean deleted = attachFolder.delete();
			logger.info("file " + attachFolder.getAbsolutePath() + " deleted " + deleted);
		}
		// The temporary camera image is deleted if it still exists.
		File cameraImage = new File(secureFileAccess.getCameraImagePath());
		if(cameraImage.exists()){
			boolean deleted = cameraImage.delete();
			logger.info("file " + cameraImage.getAbsolutePath() + " deleted " + deleted);
		}
	}

	/**
	 * Callbacks through which the SecureWrxUIController reaches this activity: keyboard, view add
	 * and remove, action bar state, visible area, download and print completion.
	 */
	SecureWrxUIListener uiControllerListener = new SecureWrxUIListener() {
		@Override
		public void showKeyboardInDocument() {
			if (viewGroup != null) {
				Log.d("SecureWRX","[PicselViewer][SecureWrxUIListener][showKeyboardInDocument] called");
				viewGroup.showSoftKeyboard();
			}
		}

		@Override
		public void hideKeyboardFromDocument() {
			if (viewGroup != null) {
				Log.d("SecureWRX","[PicselViewer][SecureWrxUIListener][hideKeyboardFromDocument] called");
				viewGroup.hideSoftKeyboard();
			}
		}


		// The action bar height counts only while the bar is showing; a hidden bar gives 0, so the
		// whole visible frame is reported.
		@Override
		public void updateVisibleAreaAndActionBarHeight(){
			ActionBar actionBar = getSupportActionBar();
			int actionBarHeight = 0;
			if(actionBar != null && actionBar.isShowing()){
				actionBarHeight = actionBar.getHeight();
			}
			Rect rect = new Rect();
			viewGroup.getWindowVisibleDisplayFrame(rect);
			visibleAreaHeightCallback(rect.height() - actionBarHeight, actionBarHeight);
		}

		@Override
		public void setScreenActiveRectangle(int left, int top, int right, int bottom) {
            // Ignored once doCleanUp has cleared tgvScreen.
            if (tgvScreen != null) {
                tgvScreen.setActiveRectangle(left, top, right, bottom);
            }
        }

		@Override
		public void addView(View view)
		{
			// Null views are ignored before delegating to the activity.
			if(null != view)
				PicselViewer.this.addView(view);
		}

		@Override
		public void removeView(View view)
		{
			if(null != view)
				PicselViewer.this.removeView(view);
		}

		@Override
		public void initUIOnFileTypeInfoReceived() {
			loadSecureWrxNewUIController();
		}

		@Override
		public void downloadFile() {
			logger.info("[SecureWRX][PicselViewer][SecureWrxUIListener][downloadFile] called");
			// Downloads the file behind the launching Intent's data URI under its FILE_NAME extra.
			Uri filePath = getIntent().getData();
			String fileName = getIntent().getStringExtra("FILE_NAME");
			previewFileDownloadManager.downloadFile(PicselViewer.this, filePath.getPath(), fileName);
		}

		@Override
		public void setActionbarState(boolean shown) {
			ActionBar supportActionBar = getSupportActionBar();
			if(supportActionBar != null){
				if(shown){
					supportActionBar.show();
				}
				else{
					supportActionBar.hide();
				}
			}
		}

		@Override
		public void startActivityForResult(Class<?> cls, int screenId){
			// A null class is ignored. screenId becomes the request code, so results come back
			// through onActivityResult.
			if (cls != null) {
				Intent intent = new Intent(PicselViewer.this, cls);
				PicselViewer.this.startActivityForResult(intent, screenId);
			}
		}

		@Override
		public void onDocumentSaveCallback() {

		}

		//implemented method for Print
		@Override public void onSaveAsCompletedCallback(boolean isSuccess) {
			// Completes the print flow started in onPrintDocument. On success, the converted
			// temp.pdf in the temp directory is printed; otherwise a toast is posted to the main
			// thread. The loader is hidden either way.
			if (isSuccess){
				printFileHelper.printPdf(PicselViewer.this, IoUtils.getTempDirectoryPath() + "temp.pdf");
			}else {
				ViewUtility.showToastOnMainThread(PicselViewer.this, PicselViewer.this.getString(R.string.unable_proceed_file));
			}
			showHideLoader(false);
		}

		@Override public void startSaveAsActivityForResult(boolean printRequest) {
		}

		@Override
		public boolean isPicselAppRunning() {
			// Exposes the static running flag to the controller.
			return picselAppRunning;
		}
	};


	/**
	 * Each show creates a new dialog and replaces the field; hiding dismisses only the latest
	 * dialog, and only when it is showing.
	 */
	private void showHideLoader(boolean isToShow) {
		if(isToShow) {
			printConversionDialog = ProgressDialog.show(this, "",
					getResources().getString(R.string.loading), true);
		}
		else if(printConversionDialog != null && printConversionDialog.isShowing()) {
			printConversionDialog.dismiss();
		}
	}

}
