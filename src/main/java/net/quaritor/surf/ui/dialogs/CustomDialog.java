/*
 * Builds one of several themed dialogs, chosen in onCreate from the integer behavior passed to the
 * constructor: a history or bookmark long-press menu, add and edit bookmark forms, a home-page
 * confirmation with a checkbox, a reload or tab prompt, an add-to-home-screen name prompt, or, for
 * any other value, a confirmation prompt. Each constructor stores only the callback its behavior
 * needs. onCreate injects the DAOs and settings, reads branding colours, then inflates the
 * matching layout and caches its views in fields. Callers must let onCreate run, for example by
 * showing the dialog, before calling showDialog, showDialogForBookmark or showDialogForLongPress,
 * because those methods write into the cached views. OK and cancel clicks in the shared handler,
 * list taps, the keyboard done action and text edits restart the session timer before the result
 * goes to the stored callback.
 */
package net.quaritor.surf.ui.dialogs;

import callbacks.HomeScreenListener;
import callbacks.HomeScreenNavigator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;

import java.util.Locale;

import bookmarks.BookmarkDao;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.ui.activities.ManageTabsActivity;
import net.quaritor.surf.ui.adapters.CorporateBookmarkAdapter;
import net.quaritor.surf.ui.adapters.CustomDialogAdapter;
import net.quaritor.surf.ui.adapters.HistoryBookmarkAdapter;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.listeners.BookmarksListener;
import net.quaritor.surf.ui.listeners.OnAddToHomeScreenDialogClickListener;
import net.quaritor.surf.ui.views.CustomTextInputLayout;
import net.quaritor.surf.urlfiltering.BookmarkCallback;
import net.quaritor.surf.urlfiltering.DialogClickListener;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

/**
 * Manages Custom Dialog used to show Long Press, Dialog for Add/Edit bookmark, delete and reload prompts.
 */
public class CustomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnCancelListener {

	/**
	 * These injected fields stay null until onCreate calls injectMembers, so nothing that reads
	 * them may run before the dialog is created.
	 */
	@Inject
	private BookmarkDao mBookmarkDao;
	@Inject
	private AgentPreferenceManager mcPreferenceManager;
	@Inject
	private CacheImageDao mCcacheImageDao;
	@Inject
	private SessionTimeoutController configurationController;
	@Inject
	private AppSettings appSettings;

	/**
	 * Used for resources, colours and the dp conversion; it is also tested against
	 * ManageTabsActivity to clear that activity's static dialog flag.
	 */
	private final Context mContext;

	private ListView longPressView;
	private CustomTextView urlTxt;
	private TextView cancelButton, okayButton, longPressUrlTxt, titleText;
	private ImageView longPressImage, titleImage;
	private HomeScreenListener goToHomeCallback;
	private String shortcutName;
	/**
	 * Selects the layout in identifyDialogFunctunality and the OK action in okayButtonClicked;
	 * constructors that do not set it leave 0, which falls to the default confirmation layout.
	 */
	private int dialogueBehavior;
	private CustomTextInputLayout tilBookMarkName, tilBookMarkUrl;
	private OnAddToHomeScreenDialogClickListener onAddToHomeScreenDialogClickListener;

	private ThemeColors brandingConfigurationSettings;
	/**
	 * The values 1, 2, 3, 5, 6 and 7 each map to one layout builder; 4 and 0 have no constant and
	 * so get the default layout.
	 */
	private static final int DIALOGUE_BEHAVIOR_ADD_TO_HOME_SCREEN = 7;
	private static final int DIALOGUE_BEHAVIOR_HISTORY = 1;
	private static final int DIALOGUE_BEHAVIOR_BOOKMARK = 2;
	private static final int DIALOGUE_BEHAVIOR_HOME = 3;
	private static final int DIALOGUE_BEHAVIOR_EDITBOOKMARK = 5;
	private static final String BOOKMARK_NAME = "bookmarkName";
	private static final String BOOKMARK_URL = "bookmarkUrl";
	private static final int DELETE_TAB = 6;
	/**
	 * Set to the title by either showDialog overload and handed back through dialogClicked when OK
	 * is pressed in the default confirmation dialog.
	 */
	private String message;
	private HomeScreenNavigator homeLoadCallback;
	private CheckBox homeLoadPreference;
	private CorporateBookmarkAdapter mCorporateBookmarkAdapter;
	private HistoryBookmarkAdapter historyBookmarkAdapter;
	private BookmarksListener mBookmarksListener;
	private BookmarkEntry mHistoryModel;
	private BookmarkCallback dialogBookmarkListener;
	private DialogClickListener dialogListenInterface;
	/**
	 * Mirrors the home checkbox; it changes only through onCheckedChanged, which is registered
	 * only in the home layout, so every other dialog keeps it false.
	 */
	private boolean homePreference;
	private boolean isBookMarkEdited;

	//  Reload Dialog OK button behaviours
	public static final int RELOAD_OK_DISMISS_TYPE = 1;
	public static final int RELOAD_OK_GO_TO_HOME_TYPE = 2;
	/**
	 * Starts at 0, which matches neither reload constant; only the four-argument showDialog sets
	 * it, and okayButtonClicked reads it for behavior 6.
	 */
	private int ok_behaviour = 0;

	/**
	 * Constructor for the default confirmation dialog
	 */
	public CustomDialog(Context context, DialogClickListener dialogInterface) {
		// With no behavior argument, dialogueBehavior stays 0 and onCreate builds the default
		// confirmation layout, whose OK button reports message through this listener.
		super(context);
		this.mContext = context;
		this.dialogListenInterface = dialogInterface;
	}
	/**
	 * The history adapter is kept so that a back press in the long-press dialog can clear its
	 * highlighted row; that happens only when the behavior is 1.
	 */
	public CustomDialog(Context context, int dialueBehavior, DialogClickListener dialogInterface, HistoryBookmarkAdapter historyBookmarkAdapter) {
		super(context);
		this.mContext = context;
		this.dialogListenInterface = dialogInterface;
		this.dialogueBehavior = dialueBehavior;
		this.historyBookmarkAdapter = historyBookmarkAdapter;
	}

	public CustomDialog(Context context, int dialueBehavior, DialogClickListener dialogInterface, CorporateBookmarkAdapter corporateBookmarkAdapter) {
		super(context);
		this.mContext = context;
		this.dialogListenInterface = dialogInterface;
		this.dialogueBehavior = dialueBehavior;
		this.mCorporateBookmarkAdapter = corporateBookmarkAdapter;
	}

	/**
	 * This callback is what the reload dialog's go-to-home OK option calls, so behavior 6 with
	 * RELOAD_OK_GO_TO_HOME_TYPE needs this constructor.
	 */
	public CustomDialog(Context context, HomeScreenListener goToHomeCallbackScreen, int dialogueBehavior) {
		super(context);
		this.mContext = context;
		this.goToHomeCallback = goToHomeCallbackScreen;
		this.dialogueBehavior = dialogueBehavior;
	}

	/**
	 * Constructor to create bookmark dialog
	 *
	 * @param context                 is the activity to attach the Dialog.
	 * @param dialogBookmarkListener  set Callback for adding Bookmarkvalues
	 * @param dialueBehavior          specifies the Behavior of Dialog.
	 */
	public CustomDialog(Context context, BookmarkCallback dialogBookmarkListener, int dialueBehavior) {
		super(context);
		this.mContext = context;
		this.dialogBookmarkListener = dialogBookmarkListener;
		this.dialogueBehavior = dialueBehavior;
	}

	/**
	 * Constructor to create Home dialog
	 *
	 * @param context                is the activity to attach the Dialog.
	 * @param homeLoadCallback       set Callback for loading Home Screen
	 * @param dialueBehavior         specifies the Behavior of Dialog.
	 */
	public CustomDialog(Context context, HomeScreenNavigator homeLoadCallback, int dialueBehavior) {
		super(context);
		this.mContext = context;
		this.homeLoadCallback = homeLoadCallback;
		this.dialogueBehavior = dialueBehavior;

	}

	/**
	 * Constructor to create dialog to Edit bookmark
	 *
	 * @param context           is the activity to attach the Dialog.
	 * @param bookmarksListener set Callback for bookmark values
	 * @param dialueBehavior    specifies the Behavior of Dialog.
	 * @param historyModel      need to be update.
	 */
	public CustomDialog(Context context, BookmarksListener bookmarksListener, int dialueBehavior, BookmarkEntry historyModel) {
		super(context);
		this.mContext = context;
		this.dialogueBehavior = dialueBehavior;
		this.mBookmarksListener = bookmarksListener;
		this.mHistoryModel = historyModel;
	}

	/**
	 * The name fills the add-to-home field as its starting text, and the listener gets the trimmed
	 * name the user confirms.
	 */
	public CustomDialog(Context context, String shortulName, OnAddToHomeScreenDialogClickListener onAddToHomeScreenDialogClickListener, int dialueBehavior) {
		super(context);
		this.mContext = context;
		this.shortcutName = shortulName;
		this.dialogueBehavior = dialueBehavior;
		this.onAddToHomeScreenDialogClickListener = onAddToHomeScreenDialogClickListener;


	}

	private String appendProtocol(String url) {
		if (!url.toLowerCase(Locale.getDefault()).startsWith("http://") && !url.toLowerCase(Locale.getDefault()).startsWith("https://")) {
			url = "http://" + url;
		}
		return url;
	}

	/**
	 * The dialog closes and the listener hears of the removal only when the DAO reports a count
	 * above zero; for zero or a negative value the dialog stays open and nothing is reported.
	 */
	private void btnDeleteActionForEditBookmark() {
		long statusCode = mBookmarkDao.deleteBookmarkByUrl(mHistoryModel.getUrl());
		if (statusCode > 0) {
			mBookmarksListener.removedFromBookmarks();
			dismiss();
		}
	}

	/**
	 * showErrorForBookmark returns true when validation failed, so this branch runs only when both
	 * fields are filled; the URL gets a default scheme before it reaches the callback.
	 */
	private void btnDoneActionForBookmark() {
		if (!showErrorForBookmark(tilBookMarkName, tilBookMarkUrl)) {
			String bookmarkName = tilBookMarkName.getMainText().trim();
			String url = tilBookMarkUrl.getMainText().trim();
			url = appendProtocol(url);
			dialogBookmarkListener.addBookmarkValues(bookmarkName, url);
			if (!isBookMarkEdited) {
				isBookMarkEdited = false;
			}
			dismiss();
		} else {
			hideSoftKeyboard(tilBookMarkName.getEditText());
			hideSoftKeyboard(tilBookMarkUrl.getEditText());
		}
	}

	/**
	 * Both the original URL from the model and the newly typed one go to the DAO, so the stored
	 * entry can be located and updated with the new name and URL.
	 */
	private void btnDoneActionForEditBookmark() {
		if (!showErrorForBookmark(tilBookMarkName, tilBookMarkUrl)) {
			String enteredUrl = tilBookMarkUrl.getMainText().trim();
			enteredUrl = appendProtocol(enteredUrl);

			String storedUrl = mHistoryModel.getUrl();
			mBookmarkDao.saveBookmark(mContext, mHistoryModel, storedUrl, enteredUrl, tilBookMarkName.getMainText().trim());
			ViewUtility.showToastOnMainThread(mContext, mContext.getResources().getString(R.string.bookmark_updated));

			if (!isBookMarkEdited) {
				isBookMarkEdited = false;
			}
			if (!storedUrl.equalsIgnoreCase(enteredUrl)) {
				mBookmarksListener.removeBookmarkEdit();
			}
			dismiss();

		} else {
			hideSoftKeyboard(tilBookMarkName.getEditText());
			hideSoftKeyboard(tilBookMarkUrl.getEditText());
		}
	}

	/**
	 * Clears the ManageTabsActivity open flag first, then restarts the session timer, and only
	 * then closes the dialog.
	 */
	private void cancelButtonClicked() {
		isDialogOpen();
		resetTimer();
		dismiss();
	}

	/**
	 * Creating default Delete Dialog
	 */
	private void cusomtDialogDefaultDelete() {
		// Views cached here, such as longPressImage, longPressUrlTxt and titleText, are what both
		// showDialog overloads write into, so those overloads only work with this layout or the
		// reload layout.
		setContentView(R.layout.custom_delete_layout);
		setDialogElevation(R.id.rlDeleteLayoutMain_1001);
		longPressImage = (ImageView) findViewById(R.id.longPressImage_100009);
		longPressUrlTxt = (TextView) findViewById(R.id.longPressUrlTxt_100009);
		longPressUrlTxt.setTextColor(brandingConfigurationSettings.getTabBarColor());
		titleText = (TextView) findViewById(R.id.titleText);
		okayButton = (TextView) findViewById(R.id.okay_btn);
		okayButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		setDialogOptionClickListener(okayButton, cancelButton);
	}

	/**
	 * Creating ADD to home screen dialog
	 */
	private void customDialogAddToHomeScreen() {
		// This dialog uses local views and lambdas rather than the shared onClick handler, so none
		// of its buttons restart the session timer, and okayButton is not assigned here.
		setContentView(R.layout.dialog_popup_for_add_to_home_screen);
		CustomTextInputLayout tilName = (CustomTextInputLayout) findViewById(R.id.tilName);
		tilName.setMainTextHint(mContext.getResources().getString(R.string.name));
		tilName.setFloatingText(mContext.getResources().getString(R.string.name));
		tilName.setText(shortcutName);
		tilName.setFloatingTextColor(ContextCompat.getColor(mContext, R.color.floating_text_color));
		tilName.setHintTextColor(ContextCompat.getColor(mContext, R.color.bottom_line_color));
		tilName.setInputType(InputType.TYPE_CLASS_TEXT);
		tilName.setBottomLineColor(ContextCompat.getColor(mContext, R.color.bottom_line_color));
		titleImage = findViewById(R.id.longPressImage_100009);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setImageResource(R.drawable.ic_icon_add_to_home);
		titleImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
		View cancelButton = findViewById(R.id.cancel_btn);
		// Cancel simply dismisses; the add listener is never told.
		cancelButton.setOnClickListener(v -> dismiss());
		TextView okButton = (TextView) findViewById(R.id.okay_btn);
		okButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
		// A name that is empty after trimming shows an error and keeps the dialog open; otherwise
		// the dialog is dismissed before the listener receives the name.
		okButton.setOnClickListener(v -> {
			String name = tilName.getMainText().trim();
			if (TextUtils.isEmpty(name)) {
				tilName.setError(mContext.getString(R.string.msg_enter_name));
			} else {
				dismiss();
				onAddToHomeScreenDialogClickListener.onAddClicked(name);
			}

		});

	}

	/**
	 * Creating Add Bookmark Dialog
	 */
	private void customDialogBookmark() {
		// Shares its layout with the edit dialog; here the delete icon is not made visible and the
		// title icon gets only a tint, since no image is set for it.
		setContentView(R.layout.dialog_popup_for_add_bookmark);
		setDialogElevation(R.id.rlAddBookmarkLayoutMain_1002);
		urlTxt = (CustomTextView) findViewById(R.id.longPressUrlTxt_100009);

		titleImage = (ImageView) findViewById(R.id.longPressImage_100009);
		titleImage.setVisibility(View.VISIBLE);

		tilBookMarkName = (CustomTextInputLayout) findViewById(R.id.tilBookmarkName);
		tilBookMarkUrl = (CustomTextInputLayout) findViewById(R.id.tilBookmarkUrl);
		okayButton = (TextView) findViewById(R.id.okay_btn);

		urlTxt.setTextColor(brandingConfigurationSettings.getTabBarColor());
		titleImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);

		tilBookMarkName.setFloatingTextColor(ContextCompat.getColor(mContext, R.color.floating_text_color));
		tilBookMarkName.setHintTextColor(ContextCompat.getColor(mContext, R.color.bottom_line_color));
		tilBookMarkName.setBottomLineColor(ContextCompat.getColor(mContext, R.color.bottom_line_color));

		tilBookMarkUrl.setFloatingTextColor(ContextCompat.getColor(mContext, R.color.floating_text_color));
		tilBookMarkUrl.setHintTextColor(ContextCompat.getColor(mContext, R.color.bottom_line_color));
		tilBookMarkUrl.setBottomLineColor(ContextCompat.getColor(mContext, R.color.bottom_line_color));

		okayButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		setDialogOptionClickListener(okayButton, cancelButton);
		// Watchers are attached so that typing in either field restarts the session timer.
		tilBookMarkName.addTextChangedListener(new CustomTextWatcher(BOOKMARK_NAME));
		tilBookMarkUrl.addTextChangedListener(new CustomTextWatcher(BOOKMARK_URL));
		//Action added for Keyboard's done button
		tilBookMarkUrl.setOnEditorActionListener(this);
	}

	/**
	 * Creating Edit Bookmark Dialog
	 */
	private void customDialogEditBookmark() {
		// Same layout as the add dialog, plus a visible delete icon whose click goes through
		// onClick to btnDeleteActionForEditBookmark; the fields are filled later by
		// showDialogForBookmark.
		setContentView(R.layout.dialog_popup_for_add_bookmark);
		setDialogElevation(R.id.rlAddBookmarkLayoutMain_1002);
		urlTxt = (CustomTextView) findViewById(R.id.longPressUrlTxt_100009);
		titleImage = (ImageView) findViewById(R.id.longPressImage_100009);
		tilBookMarkName = (CustomTextInputLayout) findViewById(R.id.tilBookmarkName);
		tilBookMarkUrl = (CustomTextInputLayout) findViewById(R.id.tilBookmarkUrl);
		ImageView deleteButton = findViewById(R.id.ivBookMarkDelete);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
		titleImage.setVisibility(View.VISIBLE);
		okayButton = (TextView) findViewById(R.id.okay_btn);
		okayButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
		urlTxt.setTextColor(brandingConfigurationSettings.getTabBarColor());
		titleImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);

		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		setEditDialogOptionClickListener(okayButton, cancelButton, deleteButton);
		tilBookMarkName.addTextChangedListener(new CustomTextWatcher(BOOKMARK_NAME));
		tilBookMarkUrl.addTextChangedListener(new CustomTextWatcher(BOOKMARK_URL));
		tilBookMarkUrl.setOnEditorActionListener(this);
	}

	/**
	 * Creating Home Page Setting Dialog
	 */
	private void customDialogHome() {
		// The checkbox is wired to onCheckedChanged so that homePreference tracks it until OK
		// saves the value.
		setContentView(R.layout.clear_home_alert);
		setDialogElevation(R.id.rlHomeAlertLayoutMain_1003);
		homeLoadPreference = (CheckBox) findViewById(R.id.checkBox2);
		homeLoadPreference.setOnCheckedChangeListener(this);
		okayButton = (TextView) findViewById(R.id.okay_btn);
		okayButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		setDialogOptionClickListener(okayButton, cancelButton);
	}

	/**
	 * Creating LongPress Dialog
	 */
	private void customDialogLongPress() {
		// Elevation is set directly on the root layout instead of through setDialogElevation; the
		// list and title views are filled later by showDialogForLongPress.
		setContentView(R.layout.dailouge_longpress);
		LinearLayout rlLongPress = (LinearLayout) findViewById(R.id.rlLongPressLayoutMain_1002);
		rlLongPress.setElevation(ViewUtility.dpToPx(mContext, 3));
		longPressView = (ListView) findViewById(R.id.longPressMenuListView_100008);
		urlTxt = (CustomTextView) findViewById(R.id.longPressUrlTxt_100009);
		urlTxt.setTextColor(brandingConfigurationSettings.getTabBarColor());
		urlTxt.setTextFont(CommonUtils.loadTypeface(mContext, "textfonts/SourceSansPro-SemiBold.ttf"));
		titleImage = (ImageView) findViewById(R.id.longPressImage_100009);
		titleImage.setVisibility(View.VISIBLE);
		longPressView.setOnItemClickListener(this);
		// Back-key handling goes through keyListener, which clears the history row highlight
		// before dismissing.
		setOnKeyListener(keyListener);
	}

	/**
	 * Creating Reload Dialog
	 */
	private void customDialogReload() {

		// Built for behavior 6; it caches the same view fields as the default layout so that the
		// four-argument showDialog can fill them.
		setContentView(R.layout.custom_reload_layout);
		setDialogElevation(R.id.rlDeleteLayoutMain_1001);
		longPressImage = (ImageView) findViewById(R.id.longPressImage_100009);
		longPressUrlTxt = (TextView) findViewById(R.id.longPressUrlTxt_100009);
		titleText = (TextView) findViewById(R.id.titleText);
		okayButton = (TextView) findViewById(R.id.okay_btn);
		okayButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
		longPressUrlTxt.setTextColor(brandingConfigurationSettings.getTabBarColor());
		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		setDialogOptionClickListener(okayButton, cancelButton);
	}

	/**
	 * Based on the dialogue behavior identify the Dialog Functionality
	 *
	 * @param dialogueBehavior value based on which dialog is determined.
	 */
	private void identifyDialogFunctunality(int dialogueBehavior) {
		// Runs once from onCreate, after branding is loaded, because every builder reads
		// brandingConfigurationSettings for its colours.
		switch (dialogueBehavior) {
			case DIALOGUE_BEHAVIOR_HISTORY:
				customDialogLongPress();
				break;
			case DIALOGUE_BEHAVIOR_BOOKMARK:
				customDialogBookmark();
				break;
			case DIALOGUE_BEHAVIOR_HOME:
				customDialogHome();
				break;
			case DIALOGUE_BEHAVIOR_EDITBOOKMARK:
				customDialogEditBookmark();
				break;
			case DIALOGUE_BEHAVIOR_ADD_TO_HOME_SCREEN:
				customDialogAddToHomeScreen();
				break;
			case DELETE_TAB:
				customDialogReload();
				break;
			// Any value without its own case, 0 included, produces the default confirmation
			// layout.
			default:
				cusomtDialogDefaultDelete();
				break;
		}
	}

	/**
	 * Resets a static flag on ManageTabsActivity only when this dialog was built with that
	 * activity as its context; for any other context it does nothing.
	 */
	private void isDialogOpen() {
		if(mContext instanceof ManageTabsActivity){
			ManageTabsActivity.isDialogOpen = false;
		}
	}

	/**
	 * The timer restarts before the action, so it restarts even when validation fails and the
	 * dialog stays open.
	 */
	private void okayButtonClicked() {
		resetTimer();
		if (DIALOGUE_BEHAVIOR_BOOKMARK == dialogueBehavior) {
			btnDoneActionForBookmark();
		} else if (DIALOGUE_BEHAVIOR_EDITBOOKMARK == dialogueBehavior) {
			btnDoneActionForEditBookmark();
		} else if (DIALOGUE_BEHAVIOR_HOME == dialogueBehavior) {
			// The checkbox state is saved under "HomeLoad" before the home screen is loaded, so
			// the stored preference is already updated when the navigator runs.
			mcPreferenceManager.putBoolean2("HomeLoad", homePreference);
			homeLoadCallback.loadHomeScreen();
			dismiss();
		} else if (DELETE_TAB == dialogueBehavior) {
			// With RELOAD_OK_DISMISS_TYPE the dialog just closes; with RELOAD_OK_GO_TO_HOME_TYPE
			// it saves the preference, calls the home listener and closes; for any other value,
			// including the starting 0, pressing OK does nothing.
			switch (ok_behaviour) {
				case RELOAD_OK_DISMISS_TYPE:
					dismiss();
					break;
				case RELOAD_OK_GO_TO_HOME_TYPE:
					// homePreference has no checkbox in this layout, so the value written here is
					// false.
					mcPreferenceManager.putBoolean2("HomeLoad", homePreference);
					goToHomeCallback.loadHomeScreen();
					dismiss();
					break;
			}
		} else {
			// Fallback for the default confirmation and other behaviors: the title given to
			// showDialog is passed back to the caller's listener.
			dialogListenInterface.dialogClicked(message);
			dismiss();
		}
	}

	/**
	 * Setting the clicked position to -1 and refreshing the adapter removes the highlight on the
	 * pressed history row; bookmark long presses skip this because their behavior is not 1.
	 */
	private void removeBackgroundEffectOfRow() {
		if (historyBookmarkAdapter != null && DIALOGUE_BEHAVIOR_HISTORY == dialogueBehavior) {
			historyBookmarkAdapter.setItemClickedPosition(-1);
			historyBookmarkAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Restarts the shared session timeout through the injected controller; it requires onCreate to
	 * have already run the injection.
	 */
	private void resetTimer() {
		configurationController.restartSessionTimerIfEnabled();
	}

	/**
	 * Provide the sufficient Elevation to Dialog for better experience.
	 */
	private void setDialogElevation(int resourceId) {
		findViewById(resourceId).setElevation(ViewUtility.dpToPx(mContext, 3));
	}

	private void setDialogOptionClickListener(TextView okButtonText, TextView cancelButtonText) {
		this.cancelButton = cancelButtonText;
		this.okayButton = okButtonText;
		cancelButton.setOnClickListener(this);
		okayButton.setOnClickListener(this);
	}


	private void setEditDialogOptionClickListener(TextView okButtonText, TextView cancelButtonText, ImageView delete) {
		this.cancelButton = cancelButtonText;
		this.okayButton = okButtonText;
		cancelButton.setOnClickListener(this);
		okayButton.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	/**
	 * Returns true on failure. The name is checked first and the URL only when the name passed, so
	 * at most one field shows an error at a time; error strings come from the current global
	 * context, not mContext.
	 */
	private boolean showErrorForBookmark(CustomTextInputLayout tilBookMarkName, CustomTextInputLayout tilBookMarkUrl) {
		boolean isValidationFailed = false;
		String bookmarkName = tilBookMarkName.getMainText().trim();
		Context mCurrActivityCtx = BrowserGlobals.getCurrentContext();

		if (bookmarkName.isEmpty() || bookmarkName.length() == 0) {
			tilBookMarkName.setError(mCurrActivityCtx.getString(R.string.enter_bookmarkName));
			isValidationFailed = true;
		}
		String bookmarkURL = tilBookMarkUrl.getMainText().trim();
		// Skipping the URL check after a name error leaves the URL field free of error text until
		// the name is fixed.
		if (!isValidationFailed) {
			if (bookmarkURL.isEmpty() || bookmarkURL.length() == 0) {
				tilBookMarkUrl.setError(mCurrActivityCtx.getString(R.string.enter_bookmarkUrl));
				isValidationFailed = true;
			}
		}
		return isValidationFailed;
	}

	public void hideNegativeButton() {
		// Looks up R.id.cancel, not cancel_btn, and does nothing when the current layout has no
		// such view.
		View cancelButton = findViewById(R.id.cancel);
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	/***
	 * Make sure you view is a component( i.e Edittext) from layout. Or please
	 * make sure you are calling this function after setcontentview() only
	 */

	public void hideSoftKeyboard(View view) {
		// The input manager comes from the global current context, and the view's application
		// window token picks the window whose keyboard is hidden.
		InputMethodManager inputMethodManager = (InputMethodManager) BrowserGlobals.getCurrentContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		resetTimer();
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

		// Only checkBox2 from the home layout is handled; other buttons are ignored.
		switch (checkBox.getId()) {
			case R.id.checkBox2:
				homePreference = isChecked;
				break;
		}
	}

	@Override
	public void onClick(View view) {

		// Both cancel ids lead to the same handler, so layouts using either id behave the same;
		// the delete icon exists only in the edit layout.
		switch (view.getId()) {

			case R.id.cancel_btn:
			case R.id.cancel:
				cancelButtonClicked();
				break;

			case R.id.okay_btn:
				okayButtonClicked();
				break;
			case R.id.ivBookMarkDelete:
				btnDeleteActionForEditBookmark();
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first, because the next line reads appSettings and the layout
		// builders use the injected controller and DAO.
		InjectorProvider.getInstance().getInjector().injectMembers(this);
		// Branding colours must be resolved before identifyDialogFunctunality, because every
		// layout builder tints its views from this object.
		brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		// The layout is chosen only here, so dialogueBehavior must be fixed by the constructor;
		// changing it later changes OK handling but not the layout.
		identifyDialogFunctunality(dialogueBehavior);
		ViewUtility.resizeDialog(mContext, this);
		// Registered last so that back or outside-touch cancellation restarts the session timer
		// through onCancel.
		setOnCancelListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the done action is handled; the edit dialog saves through the edit path, and every
		// other dialog that sets this listener runs the add-bookmark path.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			resetTimer();
			if (DIALOGUE_BEHAVIOR_EDITBOOKMARK == dialogueBehavior) {
				btnDoneActionForEditBookmark();
			} else {
				btnDoneActionForBookmark();
			}
		}
		// Returning false lets the default editor action handling run as well.
		return false;
	}

	/**
	 * Dismisses the Dialog when a value is selected from Long Press options.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//Callback to handle MenuItems of the Long Press Dialog
		resetTimer();
		// The callback gets the row position with a fixed suffix, for example position 2 becomes
		// "2onItemClick", so the listener can parse out which menu item was chosen.
		dialogListenInterface.dialogClicked(position + "onItemClick");
		dismiss();
	}

	/**
	 * Restarts timer for session time out.
	 * Forced dismiss of longpress Dialog, upon Back Key Pressing.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Back removes the history row highlight, closes the dialog and restarts the session
			// timer.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				removeBackgroundEffectOfRow();
				dismiss();
				configurationController.restartSessionTimerIfEnabled();
			}
			// Returning true for every key code consumes all key events, so the default dialog key
			// handling never runs while this listener is set.
			return true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Any key press, or any touch below, clears the ManageTabsActivity open flag before normal
		// handling continues.
		isDialogOpen();
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isDialogOpen();
		return super.onTouchEvent(event);
	}

	public void setPositiveButtonText(String value) {
		// okayButton is assigned only by layouts other than the long-press and add-to-home ones,
		// and only after onCreate.
		okayButton.setText(value);
	}

	public void showDialog(int id, String url, String title) {
		message = title;
		longPressImage.setImageResource(id);
		// Only these three icons get the branding tint; any other drawable keeps its own colours.
		if (id == R.drawable.ic_icon_delete || id == R.drawable.ic_icon_signout || id == R.drawable.ic_icon_settings) {
			longPressImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
		}
		// When the body text equals the localized "delete" string, the OK button turns red and is
		// relabelled as delete.
		if (url.equals(mContext.getResources().getString(R.string.delete))) {
			okayButton.setTextColor(ContextCompat.getColor(mContext, R.color.delete_color_red));
			okayButton.setText(R.string.delete);
		}
		longPressUrlTxt.setText(url);
		titleText.setText(title);

		// The session-timeout prompt hides cancel and blocks back and outside taps, so OK is the
		// only way out of it.
		if (url.equals(BrowserGlobals.getCurrentContext().getString(R.string.session_timeout_title))) {
			cancelButton.setVisibility(View.GONE);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
		}
	}

	public void showDialogForBookmark(Bitmap image, String bookmarkName, String url) {

		isBookMarkEdited = true;
		urlTxt.setText(mContext.getString(R.string.edit_bookmark));
		// Called after onCreate for the edit dialog; the stored image is used when present,
		// otherwise a tinted edit-bookmark icon is shown.
		tilBookMarkName.setText(bookmarkName);
		tilBookMarkUrl.setText(url);
		if (image == null) {
			titleImage.setImageResource(R.drawable.ic_icon_bookmark_edit);
			titleImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
		} else {
			titleImage.setImageBitmap(image);
		}
	}

	public void showDialogForLongPress(String url, Bitmap image, CustomDialogAdapter adapter, boolean longPressFromHistory) {
		urlTxt.setText(url);

		// With no image the icon depends on where the long press came from, history or bookmarks,
		// and is tinted with the branding colour.
		if (image == null) {
			if (longPressFromHistory) {
				titleImage.setImageResource(R.drawable.ic_icon_history);
			} else {
				titleImage.setImageResource(R.drawable.ic_icon_bookmark_banner);
			}
			titleImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
		} else {
			titleImage.setImageBitmap(image);
		}
		// The adapter is attached and then told to refresh, so the menu rows show as soon as the
		// dialog is visible.
		longPressView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Request to show Soft Keyboard.
	 *
	 * @param edittext attach the View to which Focus need to be set
	 */
	public void showTheKeyboard(EditText edittext) {
		InputMethodManager keyboardManager = (InputMethodManager) BrowserGlobals.getCurrentContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboardManager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
	}

	public void showDialog(int id, String url, String title, int ok_behaviour) {
		message = title;
		longPressImage.setImageResource(id);
		longPressUrlTxt.setText(url);
		titleText.setText(title);
		// The stored value decides what okayButtonClicked does later; only the go-home option
		// relabels and recolours the OK button.
		this.ok_behaviour = ok_behaviour;
		switch (this.ok_behaviour) {
			case RELOAD_OK_DISMISS_TYPE:
				break;
			case RELOAD_OK_GO_TO_HOME_TYPE:
				TextView okButton = findViewById(R.id.okay_btn);
				okButton.setTextColor(brandingConfigurationSettings.getToolbarColor());
				okButton.setText(mContext.getString(R.string.go_to_home_screen));
				break;
		}

		// Reload prompts always drop cancel and cannot be dismissed by back or outside taps, so
		// the user has to choose the OK action.
		cancelButton.setVisibility(View.GONE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	}

	private class CustomTextWatcher implements TextWatcher {

		/**
		 * Set to BOOKMARK_NAME or BOOKMARK_URL by the dialog builders to mark which field the
		 * watcher belongs to.
		 */
		private final String type;

		public CustomTextWatcher(String bookmark_name) {
			type = bookmark_name;
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			// Every character typed or deleted restarts the session timer, so editing a bookmark
			// keeps the session from timing out.
			resetTimer();
		}
	}
}
