/*
 * Shows the list of downloaded files. Rows are loaded from the download DAO on a background thread
 * and published to a RecyclerView adapter on the main thread. The list reloads on lifecycle calls,
 * on download manager callbacks and on local broadcasts, but the callbacks and broadcasts count
 * only between onResume and onPause. Tapping a row opens the file in an external app or the in-app
 * viewer; a swiped row offers detail, share and delete actions routed through
 * FileMenuClickListener. Single delete and Clear all both go through a CustomDialog that calls
 * back dialogClicked, and the pending file waits in fields between showAlert and that callback.
 */
package net.quaritor.surf.ui.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.R;
import download.dao.ContentDownloadDao;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.downloadmanger.DownloadActionListener;
import net.quaritor.surf.downloadmanger.DownloadManager;
import net.quaritor.surf.downloadmanger.DownloadStateListener;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.TaskManager;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BrowserSettings;
import net.quaritor.surf.models.ConnectionInfo;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.models.ProxyRole;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.receivers.NotificationDownloadClickReceiver;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.adapters.DownloadAdapter;
import net.quaritor.surf.ui.adapters.MenuViewRecyclerAdapter;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.ui.listeners.OnMenuOverflowItemClickListener;
import net.quaritor.surf.urlfiltering.DialogClickListener;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.DownloadCleaner;
import net.quaritor.surf.utils.ExternalFileOpener;
import net.quaritor.surf.utils.FileViewerLauncher;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.utils.NetworkUtils2;
import net.quaritor.surf.utils.StorageMigrationUtils;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;

/**
 * Lists the downloaded files and lets the user open, share, delete or clear them.
 */
public class DownloadContentActivity extends BaseAppCompatActivity
implements DownloadStateListener,DownloadActionListener, DialogClickListener  {
	/**
	 * True only between onResume and onPause. Download callbacks and broadcasts reload the list
	 * only while it is set, so a paused screen does no database reads for them.
	 */
	private boolean isActivityVisible;
	private BrowserSettings browserRestrictions;
	/**
	 * Local broadcast actions that autoResumeReceiver answers by reloading the list.
	 */
	public final static String BROADCAST_AUTO_RESUME_DOWNLOAD = "AUTORESUMEDOWNLOAD";
	public final static String BROADCAST_MIGRATION = "MIGRATE_FILE";
	/**
	 * Id of the download to highlight, read from the "highlightID" extra; -1 means none. Opening a
	 * file from the list resets it to -1, so later reloads stop scrolling to it.
	 */
	private int highlightID = -1;
	private LinearLayout noItemAvailableLayout;
	private RecyclerView completedList;
	private TextView downloadEmptyText;
	private RelativeLayout mDownloadEmptyLayout;
	private ImageView mDownloadEmptyImage;
	/**
	 * Pending single-file deletion: showAlert stores the file and its record here, and
	 * dialogClicked reads them once the user answers.
	 */
	private File fileToDelete;
	private DownloadItem file;
	private NotificationDownloadClickReceiver notificationDownloadClickReceiver;
	/**
	 * Static, so every instance shares it. It holds the row position whose menu was last opened
	 * through the View-based onFileMenuPressed, or -1 when none; reloads, sharing and opening
	 * reset it.
	 */
	public static int fileItemMenuPressed = -1;
	private Context context;

	private ThemeColors mBrandingConfigurationSettings;
	/**
	 * Action for which notificationDownloadClickReceiver is registered while the screen is
	 * resumed.
	 */
	private static final String ACTION_DOWNLOAD_NOTIFICATION_UPDATE =
			"net.quaritor.action.downloadnotification";
	private PopupWindow menuPopupWindow;
	private ImageButton menuHeaderButton;
	private IntentFilter downloadIntentFilter;
	private IntentFilter autoResumeIntentFilter;
	private IntentFilter migrationIntentFilter;

	private DownloadAdapter mDownloadAdapter;
	private DownloadAdapter.SwipeHandler swipeHandler;
	private final Logger logger = LoggerHolder.INSTANCE.getLogger();
	@Inject
	private ContentDownloadDao contentDownloadDao;
	@Inject
	private SessionTimeoutController configurationController;
	@Inject
	private AppSettings appSettings;
	@Inject
	private NetworkUtils2 networkUtils;
	@Inject
	private DownloadManager downloadManager;
	@Inject
	private TaskManager taskManager;
	@Inject
	private AgentPreferenceManager mcPreferenceManager;

	/**
	 * Guards row taps: it is set when a downloaded row is tapped, and further taps are ignored
	 * until onResume or a failed open clears it.
	 */
	private boolean isFileClickedToOpen;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadcontent);
		// Injection fills the @Inject fields, so it must run before any step below that uses
		// appSettings, downloadManager or contentDownloadDao.
		InjectorProvider.getInstance().getInjector().injectMembers(this);

		context = this;
		// Makes this screen the download manager's listener so completion and pause callbacks
		// reach it; onDestroy hands null back.
		downloadManager.registerListener(this);

		completedList = (RecyclerView)findViewById(R.id.downloadeList_1000031);

		downloadEmptyText = (TextView)findViewById(R.id.emptyText); 
		mDownloadEmptyLayout = (RelativeLayout)findViewById(R.id.emptyLayout); 
		mDownloadEmptyImage = (ImageView)findViewById(R.id.emptyImage);
		noItemAvailableLayout=(LinearLayout)findViewById(R.id.noItemAvailableLayout);

		// Browser settings and theme colors are read once here and reused for the share check, the
		// viewer intent and the detail dialog colors.
		browserRestrictions = appSettings.getConfig().getBrowserConfig();
		mBrandingConfigurationSettings = appSettings.getConfig().getHistoryState();
		initHeader(getResources().getString(R.string.mydownloads));

		// The adapter starts with an empty list and the highlightID at this point, which is still
		// -1; the real rows and highlight arrive later through setDownloadList.
		mDownloadAdapter = new DownloadAdapter(this, new ArrayList<DownloadItem>(), highlightID, contentDownloadDao, appSettings, networkUtils, mcPreferenceManager);
		// The adapter and the ItemTouchHelper get the same swipe handler, so swipe gestures and
		// resetSwipeViewHolder calls act on one shared swipe state.
		swipeHandler = new DownloadAdapter.SwipeHandler(mDownloadAdapter);
		mDownloadAdapter.setSwipeHandler(swipeHandler);
		mDownloadAdapter.setItemClickListener(this);
		completedList.setLayoutManager(new LinearLayoutManager(this));
		completedList.setAdapter(mDownloadAdapter);
		new ItemTouchHelper(swipeHandler).attachToRecyclerView(completedList);

		setClickListener();
		// The loaded rows are posted with runOnUiThread, and that post runs only after onCreate
		// returns, so the highlightID read just below is already set when setDownloadList applies
		// it.
		fetchRecordsFromDownloadDB();
		// Created once here, then registered in each onResume and unregistered in each onPause.
		notificationDownloadClickReceiver=new NotificationDownloadClickReceiver();
		Intent intent=getIntent();
		if(intent!=null){
			// A highlightID of 0 or more opens that download at once if its record is finished;
			// see notificationClickedAction.
			highlightID=intent.getIntExtra("highlightID", -1);
			if(highlightID>-1)
				notificationClickedAction(highlightID);
		}
		
		ViewUtility.resizeLogoForOrientation(this,mDownloadEmptyImage);
		// Back presses go through backPressedCallback, which plays the exit transition and
		// finishes.
		getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
	}

	/**
	 * Reloads the list for the auto-resume and migration actions, and only while the screen is
	 * visible. The action names are compared ignoring case.
	 */
	BroadcastReceiver autoResumeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ((intent.getAction().equalsIgnoreCase(BROADCAST_AUTO_RESUME_DOWNLOAD) || intent.getAction().equalsIgnoreCase(BROADCAST_MIGRATION)) && isActivityVisible) {
				fetchRecordsFromDownloadDB();
			}
		}
	};

	/**
	 * Each call starts its own plain thread. Calls made in quick succession each run their own
	 * query and post their own result, and whichever posts last sets the list.
	 */
	private void fetchRecordsFromDownloadDB() {
		MyBgRunnable obj = new MyBgRunnable();
		Thread thread = new Thread(obj);
		thread.start();
	}

	/**
	 * Runs the DAO query off the main thread and passes the rows to setDownloadList on the main
	 * thread, where the adapter and views must be changed.
	 */
	private class MyBgRunnable implements Runnable{

		@Override
		public void run() {

			try {
				final List<DownloadItem> newData = getDownloadList();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// highlightID is read when this runnable runs, not when the query started,
						// so a highlight set or cleared in between is the one that gets applied.
						setDownloadList(newData, highlightID);
					}
				});
			}
			catch (Exception e){
				logger.error("Exception in [run][MyBgRunnable] :" + e.getMessage(), false);
			}
		}
	}

	private List<DownloadItem> getDownloadList() {
		return contentDownloadDao.getContentsByFilter(1);
	}

	

	
	/**
	 * Cancels the system notification with the given id. Callers here pass the download item's id,
	 * so tapping a row or opening its menu removes that download's notification.
	 */
	public void cancelNotification(Context ctx,int cancelID) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancel(cancelID);
	}

	/**
	 * Both download manager callbacks reload the whole list from the database instead of updating
	 * one row. While the screen is hidden they are ignored, and onResume reloads instead.
	 */
	@Override
	public void onDownloadCompleteOrFail(DownloadItem download) {
		if (isActivityVisible) {
			fetchRecordsFromDownloadDB();
		}
	}

	@Override
	public void onDownloadPausedDueToNetworkConnectivity(DownloadItem download) {
		if (isActivityVisible) {
			fetchRecordsFromDownloadDB();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityVisible = false;
		// Unregistering here pairs with the registrations in onResume, so no receiver stays
		// attached to a paused screen and resuming does not add a second registration.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(autoResumeReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationDownloadClickReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen, for example from the viewer, clears the tap guard so rows can
		// be opened again.
		isFileClickedToOpen = false;
		isActivityVisible = true;
		autoResumeIntentFilter = new IntentFilter();
		autoResumeIntentFilter.addAction(BROADCAST_AUTO_RESUME_DOWNLOAD);
		LocalBroadcastManager.getInstance(context).registerReceiver(autoResumeReceiver, autoResumeIntentFilter);

		if(!StorageMigrationUtils.isMigrationDone(mcPreferenceManager)){
			migrationIntentFilter = new IntentFilter(BROADCAST_MIGRATION);
			// Migration broadcasts refresh the list only if the migration was not done at resume
			// time. Both filters feed the same receiver, and the single unregister in onPause
			// removes both.
			LocalBroadcastManager.getInstance(context).registerReceiver(autoResumeReceiver, migrationIntentFilter);
		}

		downloadIntentFilter=new IntentFilter();
		downloadIntentFilter.addAction(ACTION_DOWNLOAD_NOTIFICATION_UPDATE);
		LocalBroadcastManager.getInstance(context).registerReceiver(notificationDownloadClickReceiver,downloadIntentFilter);

		// Every resume reloads the list, which picks up any download events skipped while
		// isActivityVisible was false.
		fetchRecordsFromDownloadDB();
	}

	@Override
	protected void onDestroy() {
		// The download manager holds one listener, so a closed screen lets go of it here.
		downloadManager.registerListener(null);
		super.onDestroy();
	}

	/**
	 * Sets up the shared header with this screen's title, wires the back arrow to
	 * closeTheDownloads and shows the overflow button that opens the download menu.
	 */
	private void initHeader( String title) {

		View view = ViewUtility.setupPreferenceHeader (this, appSettings, ProxyRole.PRIMARY, false);
		CustomTextView headerTitle = (CustomTextView) view.findViewById(R.id.tvHeaderTitle);
		headerTitle.setText(title);

		view.findViewById(R.id.ivHeaderBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeTheDownloads();
			}



		});

		menuHeaderButton = (ImageButton) view.findViewById(R.id.menuHeaderButton);
		menuHeaderButton.setVisibility(View.VISIBLE);
		menuHeaderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDownloadMenu();

			}
		});

	}

	/**
	 * Builds the overflow rows from parallel title and icon lists. Each ConnectionInfo carries the
	 * title in its host and the drawable id in its port, and that is the form
	 * MenuViewRecyclerAdapter receives. Only the Clear all row is added.
	 */
	private void prepareMenuOverflow(View view) {


		List<String> listItem = new ArrayList<String>();

		List<Integer> iconList = new ArrayList<Integer>();
		listItem.add(getString(R.string.ClearAll));
		iconList.add(R.drawable.delete_grey);

		List<ConnectionInfo> data =new ArrayList<>();
		for (int iter = 0; iter < listItem.size(); iter++) {
			ConnectionInfo info =new ConnectionInfo();
			info.setHost(listItem.get(iter));
			info.setPort(iconList.get(iter));
			data.add(info);

		}

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.menulist_managetabs_100014);

		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		final MenuViewRecyclerAdapter menuViewRecyclerAdapter = new MenuViewRecyclerAdapter(this.getApplicationContext(), data, null, true);
		recyclerView.setAdapter(menuViewRecyclerAdapter);
		menuViewRecyclerAdapter.setOnMenuOverflowItemClickListener(new OnMenuOverflowItemClickListener() {

			@Override
			public void onMenuOverFlowItemClick(String title) {

				// The click is matched by the displayed title, so this check must use the same
				// string resource that labelled the row.
				if (title.equals(getString(R.string.ClearAll))) {
					dismissMenu();
					showClearDownloadsDialog();
				}

			}
		});

	}

	/**
	 * Inflates the menu layout, fills it through prepareMenuOverflow and shows it anchored to the
	 * header button. The field ends up holding the window returned by ViewUtility.showPopupMenu,
	 * and that is the window dismissMenu closes.
	 */
	public void openDownloadMenu() {

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.menu_manage_tabs, null, false);

		prepareMenuOverflow(view);
		menuPopupWindow = new PopupWindow(this);

		menuPopupWindow.setContentView(view);
		menuPopupWindow.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopupWindow.setFocusable(true);
		menuPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		menuPopupWindow = ViewUtility.showPopupMenu(context, 0, view, menuHeaderButton);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// An open popup is dismissed because its anchor moves with the new layout, and the
		// empty-state image is resized for the new orientation.
		super.onConfigurationChanged(newConfig);
		dismissMenu();
		ViewUtility.resizeLogoForOrientation(this,mDownloadEmptyImage);
	}

	/**
	 * Does nothing if no menu has been opened yet.
	 */
	private void dismissMenu() {
		if (menuPopupWindow != null) {
			menuPopupWindow.dismiss();
		}

	}

	private void showClearDownloadsDialog() {
		// The confirmation dialog appears only when the adapter has rows. With none, a toast says
		// the list is empty and nothing is cleared.
		if (mDownloadAdapter.getCount() > 0) {
			// The activity is both the dialog's context and its click listener, so the user's
			// choice comes back through dialogClicked.
			final CustomDialog customDialog = new CustomDialog(this, this);
			customDialog.show();
			customDialog.showDialog(R.drawable.ic_icon_delete, getResources().getString(R.string.ClearAll), getString(R.string.alert_clear_confirmation));
		} else {
			ViewUtility.showToastOnMainThread(this, getString(R.string.Download_Empty));
		}

	}

	@Override
	public void dialogClicked(String string) {

		// A null string or the delete-message text selects the single-file path, which needs
		// fileToDelete and file to have been set by showAlert first. Any other string is treated
		// as confirming Clear all.
		if (string == null || string.equals(getString(R.string.deletemsg))) {
			// The record is updated and the list reloaded whether or not removing the file
			// succeeds; only a successful removal logs and closes the swiped row.
			if (fileToDelete.delete()) {
				logger.info("[DownloadContentActivity][showAlert][file is deleted]: " + file.getMimeType(), false);
				swipeHandler.resetSwipeViewHolder();
			}
			contentDownloadDao.updateContent(2, file);
			mDownloadAdapter.setSelectedPosition(-1);
			fetchRecordsFromDownloadDB();
			configurationController.restartSessionTimer();
		} else {
			// Clearing goes through DownloadCleaner together with the download manager, then
			// reloads only if the screen is still visible.
			DownloadCleaner.deleteAllDownloads(context, contentDownloadDao, downloadManager);

			if (isActivityVisible) {
				fetchRecordsFromDownloadDB();
			}
		}

	}

	@Override
	public void onFilePause(DownloadItem download) {
		downloadManager.pauseDownload(download);
	}

	@Override
	public void onFileResume(DownloadItem download) {
		downloadManager.resumeDownload(download);
	}

	@Override
	public void onFileCancelPressed(DownloadItem download) {
		downloadManager.cancelDownload(true, download);
		// The adapter redraws from the data it already holds; no database reload happens in this
		// method.
		mDownloadAdapter.notifyDataSetChanged();
	}

	private void setDownloadList(List<DownloadItem> fileList, int highlightID) {
		// Runs on the main thread with rows from MyBgRunnable. It clears the menu marker and gives
		// the rows and highlight to the adapter. 100 ms later, once the list has had time to lay
		// out the new rows, it scrolls to and selects the highlighted row. For example,
		// highlightID 42 found at adapter position 3 scrolls to position 3.
		fileItemMenuPressed = -1;
		mDownloadAdapter.updateAdapter(fileList, highlightID);
		completedList.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (DownloadAdapter.highLightPos != -1 && fileList.size() > 0) {
					int position = mDownloadAdapter.findHighlightIdPosition(highlightID);
					completedList.scrollToPosition(position);
					mDownloadAdapter.setSelectedPosition(position);
				}
			}
		}, 100);
		// An empty or null result shows the empty-state layout with its text and image; a
		// non-empty one hides the empty-state layout.
		if (fileList == null || fileList.isEmpty()) {
			noItemAvailableLayout.setVisibility(View.VISIBLE);
			downloadEmptyText.setText(getString(R.string.Download_Empty)); 
			mDownloadEmptyLayout.setVisibility(View.VISIBLE);
			mDownloadEmptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodownload));
		}
		else {
			mDownloadEmptyLayout.setVisibility(View.GONE);
		} 
	}


	@Override
	protected void onNewIntent(Intent intent){
		// Handles a highlightID extra the same way onCreate does while the activity is already
		// running, then reloads so the new highlight is applied.
		super.onNewIntent(intent);
		if(intent!=null){
			highlightID=intent.getIntExtra("highlightID", -1);
			if(highlightID>-1)
				notificationClickedAction(highlightID);
		}
		fetchRecordsFromDownloadDB();

	}

	/**
	 * Returns true when at least one installed activity resolves the intent, so a chooser is
	 * started only when something can handle it.
	 */
	private boolean isIntentSafe(Intent intent) {
		PackageManager packageManager=context.getPackageManager();

		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		boolean isSafe = activities.isEmpty() ? false : true;
		return isSafe;
	}




	@Override
	public void onDownloadPaused(DownloadItem download) {

	}

	/**
	 * Click handler built on each menu press. It remembers one item, its file and its row
	 * position, and the detail, share and delete views all share one instance.
	 */
	private final class FileMenuClickListener implements View.OnClickListener {

		DownloadItem file;
		File fileToDelete;
		int position;

		private FileMenuClickListener(DownloadItem file, File fileToDelete, int position) {
			super();
			this.file = file;
			this.fileToDelete = fileToDelete;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			cancelNotification(context,file.getId());
			// Menu actions run only while this row is the one currently swiped. In any other
			// state, such as the swipe having been reset or a different row swiped, the click
			// opens the file instead.
			if (mDownloadAdapter.getSwipedItemPosition() != -1 && mDownloadAdapter.getSwipedItemPosition() == position) {
				switch (v.getId()) {
				case R.id.file_detail_layout:
					detailAlert(file);
					break;
				case R.id.file_dletete_layout:
					showAlert(fileToDelete, file);
					break;
				case R.id.file_share_layout:
					shareFile(file);
					break;
				}
			} else {
				openFile(file, false);
			}
		}

	}

	/**
	 * Restarts the session timer if the controller has it enabled; called when the detail dialog
	 * is closed.
	 */
	private void resetController() {
		configurationController.restartSessionTimerIfEnabled();

	}

	private void shareFile(DownloadItem file) {
		// Sharing is refused whenever the browser settings report sharing of downloaded files disallowed.
		if (browserRestrictions.isSharingOfDownloadedFilesDisallowed()) {
			ViewUtility.showToastOnMainThread(context, context.getString(R.string.share_restricted));
		} else {
			File fileToShare;
			// If the getMimeType value contains the app's package string, IoUtils.prepareTempFile
			// supplies the file to share; otherwise the value is used directly as the file path.
			// If the resulting file does not exist, nothing is shared and no message is shown.
			if(file.getMimeType().contains("net.quaritor.surf")){
				fileToShare = IoUtils.prepareTempFile(file.getMimeType());
			}
			else{
				fileToShare = new File(file.getMimeType());
			}

			Uri uriFromFile;
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

			if (fileToShare.exists()) {
				// The file goes out through the app's FileProvider authority, so the receiving app
				// gets a content URI rather than a file path.
				uriFromFile = FileProvider.getUriForFile(this, "net.quaritor.surf.fileprovider", fileToShare);
				String mimeType = SurfFileUtils.getMimeType(uriFromFile, context);
				shareIntent.setType(mimeType == null ? "" : mimeType);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uriFromFile);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				if (isIntentSafe(shareIntent)) {
					fileItemMenuPressed = -1;
					startActivity(Intent.createChooser(shareIntent, context.getString(R.string.Sharefile)));
				} else {
					shareIntent.setType("*/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, uriFromFile);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					if (isIntentSafe(shareIntent)) {
						fileItemMenuPressed = -1;
						startActivity(Intent.createChooser(shareIntent, context.getString(R.string.Sharefile)));
					}else{
						ViewUtility.showToastOnMainThread(context, getString(R.string.no_supported_app));
					}

				}
			}
		}
	}

	// alert for file detail
	private void detailAlert(DownloadItem file) {

		// Shows a dialog with the item's name, the accessed line built from getThumbnail, the
		// downloaded line built from getSubtitle, the current size on disk and a category icon in
		// a colored circle.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(R.layout.detaillayout);
		LinearLayout rlDetailsLayoutMain = (LinearLayout) dialog.findViewById(R.id.rlDetailsLayoutMain_1001);
		rlDetailsLayoutMain.setElevation(ViewUtility.dpToPx(context, 3));
		// The dialog is shown before ViewUtility.resizeDialog is called, and its views are looked
		// up only after setContentView has filled it.
		dialog.show();
		ViewUtility.resizeDialog(this, dialog);
		CustomTextView detailFilename = (CustomTextView) dialog.findViewById(R.id.detailFilename_100051);
		detailFilename.setTextFont(CommonUtils.loadTypeface(context, "textfonts/SourceSansPro-SemiBold.ttf"));
		CustomTextView detailDownloded = (CustomTextView) dialog.findViewById(R.id.detailDownloded_100053);
		CustomTextView detailAccessed = (CustomTextView) dialog.findViewById(R.id.detailAccessed_100054);
		CustomTextView detailFileSize = (CustomTextView) dialog.findViewById(R.id.detailFileSize_100052);
		ImageView detailIcon = (ImageView) dialog.findViewById(R.id.detailIcon_100050);
		FrameLayout imageLayout = (FrameLayout) dialog.findViewById(R.id.imageLayout);
		TextView okay_btn = (TextView) dialog.findViewById(R.id.okay_btn);
		detailFilename.setText(file.getDescription());
		detailFilename.setTextColor(mBrandingConfigurationSettings.getTabBarColor());
		detailAccessed.setText(CommonUtils.joinWithSpace(context.getResources()
				.getString(R.string.tag_accessed), file.getThumbnail()));
		detailAccessed.setTextColor(mBrandingConfigurationSettings.getTabBarColor());
		detailAccessed.setTextFont(CommonUtils.loadTypeface(context, "textfonts/SourceSansPro-Regular.ttf"));
		detailDownloded.setText(CommonUtils.joinWithSpace(context.getResources()
				.getString(R.string.tag_downloaded), file.getSubtitle()));
		detailDownloded.setTextFont(CommonUtils.loadTypeface(context, "textfonts/SourceSansPro-Regular.ttf"));
		detailDownloded.setTextColor(mBrandingConfigurationSettings.getTabBarColor());
		// The size is read from disk at this moment through File.length on the getMimeType path. A
		// missing file would read as 0 bytes, but onFileMenuPressed disables the detail action for
		// missing files.
		File fileTemp = new File(file.getMimeType());
		detailFileSize.setText(CommonUtils.joinWithSpace(context.getResources()
				.getString(R.string.filesize), SurfFileUtils
				.formatFileSize(fileTemp.length())));
		detailFileSize.setTextFont(CommonUtils.loadTypeface(context, "textfonts/SourceSansPro-Regular.ttf"));
		detailFileSize.setTextColor(mBrandingConfigurationSettings.getTabBarColor());
		// One category name, worked out from the description, picks both the icon and the circle
		// color.
		final String categotryType = SurfFileUtils.getUrlCategoryName(file.getDescription());
		int recourceId = SurfFileUtils.getFileTypeIcon(categotryType);
		int colorID = SurfFileUtils.getFileTypeColor(context, categotryType);
		imageLayout.setBackground(ViewUtility.createCircleDrawable(context, colorID));
		detailIcon.setImageResource(recourceId);

		okay_btn.setOnClickListener(v -> {
				dialog.dismiss();
			resetController();
		});
	}

	// alert to show the file deletion
	private void showAlert(File fileDel, DownloadItem contentItem) {
		// Stores the pending file and record for dialogClicked. The dialog's message is the same
		// deletemsg string that dialogClicked checks for.
		fileToDelete = fileDel;
		file = contentItem;
		final CustomDialog customDialog = new CustomDialog(this, this);
		customDialog.show();
		customDialog.showDialog(R.drawable.ic_icon_delete_red, getResources().getString(R.string.delete), this.getString(R.string.deletemsg)); 
	}

	private void openFile(DownloadItem file, boolean isOpenFromNotification){
		// Any swiped row is closed first, so the list is back to normal when the user returns.
		swipeHandler.resetSwipeViewHolder();
		// Opens the file only when it exists and StorageMigrationUtils.isInStorage accepts its
		// path. A path outside storage gets a migration-running toast, and a missing file gets a
		// toast naming it as deleted. Each branch that does not open the file clears
		// isFileClickedToOpen so the row can be tapped again.
		File fileToOpen = new File(file.getMimeType());
		if (fileToOpen.exists()) {
			if (StorageMigrationUtils.isInStorage(context, fileToOpen.getAbsolutePath())) {
				// Opening from a notification keeps highlightID so the reload still scrolls to
				// that row; a tap in the list clears it.
				if (!isOpenFromNotification) {
					highlightID = -1;
					fileItemMenuPressed = -1;
				}
				// With open-files-in-third-party-apps on, an external app is tried first. The in-app viewer is
				// the fallback when that call returns false.
				if (appSettings.getConfig().getBrowserConfig().isOpenFilesInThirdPartyApps()) {
					if (!ExternalFileOpener.getInstance().openFile(this, taskManager, fileToOpen)) {
						openFileInSecureWRX(file);
					}
					isFileClickedToOpen = false;
				}
				else {
					openFileInSecureWRX(file);
				}
			}
			else {
				isFileClickedToOpen = false;
				ViewUtility.showToastOnMainThread(this, getString(R.string.migration_running));
			}
		} else {
			isFileClickedToOpen = false;
			String message = file.getDescription() + " " + getString(R.string.filedeleted);
			ViewUtility.showToastOnMainThread(context, message);
		}
	}
	

	private void openFileInSecureWRX(DownloadItem file) {
		// The current time is recorded as the item's modified time before the type check, so it
		// changes even when the category is Unknown and nothing opens. For any other category the
		// FileViewerLauncher intent is started, and the highlight and menu marker are cleared.
		contentDownloadDao.updateModifiedTime(file, SurfFileUtils.getCurrentTimestamp(), false);
		Intent intent = FileViewerLauncher.getInstance().createViewerIntent(file, this, browserRestrictions, mBrandingConfigurationSettings);
		if (SurfFileUtils.getUrlCategoryName(file.getDescription()).equals("Unknown")) {
			isFileClickedToOpen = false;
			ViewUtility.showToastOnMainThread(this, getResources().getString(R.string.unsupported_document_type));
		} else {
			highlightID = -1;
			fileItemMenuPressed = -1;
			context.startActivity(intent);
		}
	}


	private void notificationClickedAction(int ID){
		// Looks up the record on the calling thread, here the main thread, and opens it only when
		// it exists and its status is DOWNLOADED. For any other status the highlight is left for
		// the list reload to show.
		DownloadItem fileSelected = contentDownloadDao.getContentById(ID);
		if(fileSelected != null && fileSelected.getStatus() == DownloadStatus.DOWNLOADED){
			openFile(fileSelected, true);
		}
	}

	public void closeTheDownloads() {
		// Finishes and then plays the exit transition; the back callback runs the same two steps
		// in the opposite order.
		finish();
		callExitTransition();
	}

	public void setClickListener() {
		mDownloadAdapter.setOnDownloadItemClickListener(new DownloadAdapter.OnDownloadItemClickListener() {
			@Override
			public void onDownloadItemClick(int position) {
				DownloadItem file = mDownloadAdapter.getItem(position);
				// Opens only DOWNLOADED items, and only while isFileClickedToOpen is false. The
				// flag is set before openFile, so a second quick tap is ignored.
				if (file.getStatus() == DownloadStatus.DOWNLOADED && !isFileClickedToOpen) {
					isFileClickedToOpen = true;
					cancelNotification(context,file.getId());
					openFile(file, false);
				}
			}
		});
	}

	@Override
	public void onFileMenuPressed(DownloadItem file, LinearLayout detailLayout, TextView detailLayoutText, ImageView detailLayoutImage,
			LinearLayout shareLayout, TextView shareLayoutText, ImageView shareLayoutImage,
			LinearLayout deleteLayout, TextView deleteLayoutText, int position) {
		// Wires the swipe menu controls for one row. Detail and share are enabled only when the
		// file exists on disk, while delete is always enabled, so a record whose file is gone can
		// still be removed. All three controls share one FileMenuClickListener.
		cancelNotification(context,file.getId());
		File fileToDelete = new File(file.getMimeType());
		if (fileToDelete.exists()) {
			FileMenuClickListener fileMenuClickListener = new FileMenuClickListener(file, fileToDelete, position);
			setUpDetailLayout(true, fileMenuClickListener, detailLayout, detailLayoutText, detailLayoutImage);
			setUpShareLayout(true, fileMenuClickListener, shareLayout, shareLayoutText, shareLayoutImage);
			setUpDeleteLayout(fileMenuClickListener, deleteLayout, deleteLayoutText);
		} else {
			FileMenuClickListener fileMenuClickListener = new FileMenuClickListener(file, fileToDelete, position);
			setUpDetailLayout(false, fileMenuClickListener, detailLayout, detailLayoutText, detailLayoutImage);
			setUpShareLayout(false, fileMenuClickListener, shareLayout, shareLayoutText, shareLayoutImage);
			setUpDeleteLayout(fileMenuClickListener, deleteLayout, deleteLayoutText);
		}

	}

	private void setUpDeleteLayout(FileMenuClickListener fileMenuClickListener, LinearLayout deleteLayout, TextView deleteText) {

		deleteText.setTextColor(getResources().getColor(R.color.white));
		deleteLayout.setEnabled(true);
		deleteLayout.setOnClickListener(fileMenuClickListener);
	}

	private void setUpShareLayout(boolean isEnabled, FileMenuClickListener fileMenuClickListener, LinearLayout shareLayout, TextView shareText, ImageView shareImage) {
		shareImage.setImageResource(R.drawable.ic_icon_share_white);
		// A disabled action gets no click listener, and both its text and icon are dimmed to alpha
		// 125 of 255, about 49 percent opacity.
		if (isEnabled) {
			shareLayout.setEnabled(true);
			shareText.setTextColor(getResources().getColor(R.color.white));
			shareLayout.setOnClickListener(fileMenuClickListener);
		} else {
			shareLayout.setEnabled(false);
			shareText.setTextColor(Color.argb(125, 255, 255, 255));
			shareImage.setImageAlpha(125);
		}

	}

	private void setUpDetailLayout(boolean isEnabled, FileMenuClickListener fileMenuClickListener, LinearLayout detailLayout, TextView detailText, ImageView detailImage) {
		detailImage.setImageResource(R.drawable.ic_icon_info_white);
		if (isEnabled) {
			detailLayout.setEnabled(true);
			detailText.setTextColor(getResources().getColor(R.color.white));
			detailLayout.setOnClickListener(fileMenuClickListener);
		} else {
			detailLayout.setEnabled(false);
			detailText.setTextColor(Color.argb(125, 255, 255, 255));
			detailImage.setImageAlpha(125);
		}

	}
	
	

	/**
	 * These View-based versions find the same controls by id inside one menu view and apply the
	 * same enable and dim rules as the overloads above.
	 */
	private void setUpDeleteLayout(FileMenuClickListener fileMenuClickListener, View view) {
		((CustomTextView) view.findViewById(R.id.deleteId)).setTextColor(getResources().getColor(R.color.white));
		LinearLayout lldeleteFile = (LinearLayout) view.findViewById(R.id.file_dletete_layout);
		lldeleteFile.setEnabled(true);
		lldeleteFile.setOnClickListener(fileMenuClickListener);
	}

	private void setUpShareLayout(boolean isEnabled, FileMenuClickListener fileMenuClickListener, View view) {
		LinearLayout llshareFile = (LinearLayout) view.findViewById(R.id.file_share_layout);
		CustomTextView tvShare = (CustomTextView) view.findViewById(R.id.shareId);
		ImageView imageShare = (ImageView) view.findViewById(R.id.shareIcon);
		imageShare.setImageResource(R.drawable.ic_icon_share_white);
		if (isEnabled) {
			llshareFile.setEnabled(true);
			tvShare.setTextColor(getResources().getColor(R.color.white));
			llshareFile.setOnClickListener(fileMenuClickListener);
		} else {
			llshareFile.setEnabled(false);
			imageShare.setImageAlpha(125);
			tvShare.setTextColor(Color.argb(125, 255, 255, 255));
		}
	}

	private void setUpDetailLayout(boolean isEnabled, FileMenuClickListener fileMenuClickListener, View view) {
		LinearLayout llDetailLayout = (LinearLayout) view.findViewById(R.id.file_detail_layout);
		CustomTextView tvDetail = (CustomTextView) view.findViewById(R.id.detailId);
		ImageView imageIcon = (ImageView) view.findViewById(R.id.detailIcon);
		imageIcon.setImageResource(R.drawable.ic_icon_info_white);
		if (isEnabled) {
			llDetailLayout.setEnabled(true);
			tvDetail.setTextColor(getResources().getColor(R.color.white));
			llDetailLayout.setOnClickListener(fileMenuClickListener);
		} else {
			llDetailLayout.setEnabled(false);
			tvDetail.setTextColor(Color.argb(125, 255, 255, 255));
			imageIcon.setImageAlpha(125);

		}
	}

	@Override
	public void onFileMenuPressed(DownloadItem file, View view, int position ) {
		// Follows the same rules as the other overload, but it also records the row position in
		// fileItemMenuPressed and reaches the controls through one parent view.
		cancelNotification(context,file.getId());
		fileItemMenuPressed = position;
		File fileToDelete = new File(file.getMimeType());
		if (fileToDelete.exists()) {
			FileMenuClickListener fileMenuClickListener = new FileMenuClickListener(file, fileToDelete, position);
			setUpDetailLayout(true, fileMenuClickListener, view);
			setUpShareLayout(true, fileMenuClickListener, view);
			setUpDeleteLayout(fileMenuClickListener, view);
		} else {
			FileMenuClickListener fileMenuClickListener = new FileMenuClickListener(file, fileToDelete, position);
			setUpDetailLayout(false, fileMenuClickListener, view);
			setUpShareLayout(false, fileMenuClickListener, view);
			setUpDeleteLayout(fileMenuClickListener, view);
		}
	}

	/**
	 * Registered as enabled in onCreate, so it handles every back press on this screen.
	 */
	private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			callExitTransition();
			finish();
		}
	};
}
