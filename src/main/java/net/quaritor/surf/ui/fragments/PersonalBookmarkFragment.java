/*
 * Shows the user's saved bookmarks in a searchable sticky-header list and lets them open, edit,
 * delete, add or clear bookmarks. Each search runs `searchBookmarks` on a new background thread.
 * The result is posted back to the UI thread, and only the most recently started search may update
 * the adapter. Long-press choices and dialog answers come back through `dialogClicked`, while
 * saves from the add/edit dialog come back through `addBookmarkValues`. Both use
 * `longPressPosition` and `historyModel`, which earlier UI events set. Local broadcasts from the
 * host activity trigger add, clear-all, finish and search reset.
 */
package net.quaritor.surf.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.net.URISyntaxException;
import java.util.ArrayList;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import app.history.HistoryStore;
import bookmarks.BookmarkDao;
import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.NamedBytes;
import net.quaritor.surf.stickyheaderforhistory.StickyListHeadersListView;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.ui.activities.BookmarkListActivity;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.HistoryActivity;
import net.quaritor.surf.ui.adapters.CustomDialogAdapter;
import net.quaritor.surf.ui.adapters.HistoryBookmarkAdapter;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.urlfiltering.BookmarkCallback;
import net.quaritor.surf.urlfiltering.DialogClickListener;
import net.quaritor.surf.utils.BookmarkUtils;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;
import surf.tabs.TabManager;
import tabs.TabsStorage;

/**
 * This Class is used for showing bookmarks saved in database
 */

public class PersonalBookmarkFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, DialogClickListener, BookmarkCallback, TextWatcher {
    //---------------------------------------------------Variable Declaration---------------------------------------------------------------//
    public static final String BROADCAST_CLEAR_BOOKMARK_FILTER = "UPDATELIST";
    public static final String BROADCAST_ADD_BOOKMARK_FILTER = "ADD";
    public static final String BROADCAST_FINISH_BOOKMARK_FILTER = "FINISH";
    public static final String BROADCAST_RESET_BOOKMARK_FILTER = "RESETLIST";
    /**
     * Option indices in the long-press menu, decoded in dialogClicked from the
     * "onItemClick<index>" response; they match the order onItemLongClick adds menu entries only
     * while editing is enabled.
     */
    private static final int bookmarkOpen = 0;
    private static final int bookmarkOpenNewTab = 1;
    private static final int bookmarkEdit = 2;
    private static final int bookmarkDelete = 3;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * The injected fields stay null until onCreateView calls injectMembers, so nothing may touch
     * the DAOs or settings before that point.
     */
    @Inject
    private TabsStorage tabDao;
    @Inject
    private BookmarkDao mBookmarkDao;
    private HistoryBookmarkAdapter bookmarkAdapter;
    private ArrayList<String> list;
    private BookmarkListActivity mBookmarkListActivity;
    /**
     * Set on the calling thread by every fetchRecords call; a finished background search compares
     * itself against it so results from older, slower searches are discarded.
     */
    private MyBgRunnable latestRunnable;
    private IntentFilter mIntentFilter;
    /**
     * The host activity's launching intent, reused as the result intent when finished() closes the
     * screen.
     */
    private Intent tabInfo;
    private Activity activityInstance;
    /**
     * longPressPosition is the adapter index of the row last long-pressed; later dialog callbacks
     * read the bookmark at that index.
     */
    private int currentTabNumber, longPressPosition;
    private RelativeLayout bookmarkEmptyLayout, searchLayout;
    private TextView bookmarkEmptyText;
    private BookmarkUtils bookmarksUtilsInstance;
    /**
     * Null means the bookmark dialog is adding a new entry; non-null is the entry being edited,
     * and addBookmarkValues branches on this.
     */
    private BookmarkEntry historyModel;
    private StickyListHeadersListView stickyListView;
    private ImageView bookmarkEmptyImage;
    private EditText mSearchBarView;
    private ImageView mRefreshImageButton;
    @Inject
    private AppSettings appSettings;

    @Inject
    private HistoryStore historyDao;
    @Inject
    private CacheImageDao mCcacheImageDao;
    private LinearLayout noItemAvailableLayout;
    private LinearLayout noSearchResultLayout;
    private ImageButton menuHeaderButton;


    //---------------------------------------------------Variable Declaration---------------------------------------------------------------//

    private void decideListStatus(int count) {
        // Any positive count shows the list; zero shows the empty layout, choosing between "no
        // search result" and "no bookmarks" by whether the search box holds text.
        if (count > 0) {
            whenListNotEmpty();
        } else {
            whenListEmpty();
            // For example, typing "xyz" with no matches gives count 0 and a non-empty box, so the
            // no-search-result view is shown instead of the generic empty image.
            if (mSearchBarView.getText().toString().length() > 0) {
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noItemAvailableLayout.setVisibility(View.GONE);
            } else {
                noSearchResultLayout.setVisibility(View.GONE);
                noItemAvailableLayout.setVisibility(View.VISIBLE);

                bookmarkEmptyText.setText(getString(R.string.bookmarkEmpty));
                bookmarkEmptyImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_nobookmark));
            }
        }
    }

    private void fetchRecords(String searchString) {
        // Each call starts a new unmanaged thread and never cancels earlier ones; they still run
        // to completion, but only this newest runnable may publish its result.
        MyBgRunnable myBgThread = new MyBgRunnable();
        myBgThread.setStrSearchText(searchString);
        latestRunnable = myBgThread;
        new Thread(myBgThread).start();
    }

    /**
     * Runnable that searches Bookmarks in the background and updates the list
     */
    private class MyBgRunnable implements Runnable {
        private String strSearchText;

        public String getStrSearchText() {
            return strSearchText;
        }

        public void setStrSearchText(String strSearchText) {
            this.strSearchText = strSearchText;
        }

        @Override
        public void run() {
            try {
                final ArrayList<BookmarkEntry> modelData;
                String query = getStrSearchText();
                // TextUtils.isEmpty also covers null, so a null search text is sent to the DAO as
                // "" and returns the full list.
                if (TextUtils.isEmpty(query)) {
                    modelData = getPersonalBookmarkList("");
                } else {
                    modelData = getPersonalBookmarkList(query);
                }
                // getActivity() is null once the fragment is detached, in which case the result is
                // dropped rather than posted.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter and visibility changes touch views, so they must run on
                            // the UI thread. Only the most recent search's result is shown.
                            if (MyBgRunnable.this == latestRunnable) {
                                setListItems(modelData);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure in the query or in posting is only logged, so the list keeps its
                // previous contents.
                logger.warn("Exception in [doInBackground][LoadHistoryAsync] :" + e.getMessage(), false);
            }
        }
    }

    /**
     * Returns the user's Bookmarks as a ArrayList
     */
    private ArrayList<BookmarkEntry> getPersonalBookmarkList(String searchString) {
        // Runs on the background thread when called from MyBgRunnable; an empty string asks the
        // DAO for all bookmarks.
        return mBookmarkDao.searchBookmarks(searchString);

    }

    /**
     * Initializes the item click and item long click listeners of the list
     */
    private void initListeners() {
        stickyListView.setOnItemClickListener(this);
        stickyListView.setOnItemLongClickListener(this);

    }

    /**
     * Initializes the search bar used for finding Bookmarks
     *
     * @param mViewInflater
     */
    private void initSearchBar(View mViewInflater) {
        searchLayout = (RelativeLayout) mViewInflater.findViewById(R.id.search_bar_history);
        // The search bar starts hidden; the fragment still registers itself as its text watcher so
        // setText calls elsewhere trigger reloads.
        searchLayout.setVisibility(View.GONE);
        mSearchBarView = (EditText) mViewInflater.findViewById(R.id.search_bar_local);
        mRefreshImageButton = (ImageView) mViewInflater.findViewById(R.id.clear_search_local);
        mRefreshImageButton.setOnClickListener(this);
        mSearchBarView.addTextChangedListener(this);

    }

    /**
     * Used for getting new instance of PersonalBookmarkFragment
     *
     * @return instance
     */

    public static PersonalBookmarkFragment newInstance() {
        PersonalBookmarkFragment instance = new PersonalBookmarkFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Returns the selected URL with the given result code and finishes the activity
     */
    private void launchActivity(String personalURL, int requestCode) {
        // The result code tells the caller how to open the URL: 20 for the current tab (tap or
        // "open") and 21 for a new tab.
        Intent intent = new Intent(getActivity(), BrowseContainerActivity.class);
        intent.putExtra("historySavedUrl", personalURL);
        getActivity().setResult(requestCode, intent);
        getActivity().finish();
    }

    /**
     * Finishes this Fragment and returns to Main Browser Screen
     */
    private boolean finished() {
        // Returns the tab the screen was opened from, with TabState 0 and that tab's URL looked up
        // from tab storage by its id.
        tabInfo.putExtras(setupBundle(0, currentTabNumber, tabDao.getTabUrl(TabManager.getTabId(currentTabNumber))));
        getActivity().setResult(Activity.RESULT_OK, tabInfo);
        getActivity().finish();
        callExitTransition();
        return true;
    }

    public void callExitTransition() {
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Sets the listen for the custom dialog used to open a saved Bookmark
     * in the current tab, new tab, edit the Bookmark or remove Bookmark
     *
     * @param dialogResponse Number of option selected
     */
    @Override
    public void dialogClicked(String dialogResponse) {

        boolean didUpdate;
        // Two response forms delete or act on one row: "onItemClick" followed by a menu index, or
        // the single-delete confirmation text; every other response takes the clear-all branch
        // below.
        if (dialogResponse.contains("onItemClick") || dialogResponse.equalsIgnoreCase(getString(R.string.single_delete_boookmark))) {

            // The single-delete dialog uses this same string as its message, so a matching
            // response is treated as confirmation to delete the long-pressed row.
            if (dialogResponse.equalsIgnoreCase(getString(R.string.single_delete_boookmark))) {
                // The database row is deleted by id before the adapter row is removed, because
                // removeItem shifts later positions and the id must be read first.
                mBookmarkDao.deleteBookmarkById(bookmarkAdapter.getItem(longPressPosition).getId());
                bookmarkAdapter.removeItem(longPressPosition);
                decideListStatus(bookmarkAdapter.getCount());
                ViewUtility.showToastOnMainThread(getActivity(), getResources().getString(R.string.bookmark_removed));
                return;
            }

            // Strips the prefix to leave the index; for example "onItemClick2" becomes "2", which
            // parses to bookmarkEdit.
            String Url = dialogResponse.replace("onItemClick", "");
            historyModel = bookmarkAdapter.getItem(longPressPosition);

            switch (Integer.parseInt(Url)) {

                case bookmarkOpen:
                    launchActivity(bookmarkAdapter.getItem(longPressPosition).getUrl(), 20);
                    break;

                case bookmarkOpenNewTab:
                    launchActivity(bookmarkAdapter.getItem(longPressPosition).getUrl(), 21);
                    break;

                case bookmarkEdit:
                    // When editing is disabled the menu has no Edit entry, so index 2 is really
                    // the Delete item and must show the delete dialog.
                    if (appSettings.getConfig().getBrowserConfig().isBookmarksDisabled()) {
                        showDeleteBookmarkDialog();
                    } else {
                        showDialogForBookmark(bookmarkAdapter.getItem(longPressPosition));
                    }
                    break;

                case bookmarkDelete:
                    showDeleteBookmarkDialog();
                    break;

                default:
                    break;
            }
        } else {
            // Deletes all user bookmarks and reloads only when at least one row was removed.
            didUpdate = mBookmarkDao.deleteUserBookmarks() > 0;
            if (didUpdate) {
                resetList();
            }
        }
    }

    /**
     * When List is not empty initializes Stick view Header and
     * decides the screen to be shown
     */
    private void whenListNotEmpty() {
        bookmarkEmptyLayout.setVisibility(View.GONE);
        stickyListView.setVisibility(View.VISIBLE);
        // The scroll to the top is delayed 200 ms so the list can lay out its new data first; the
        // count is checked again because the list may have emptied by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stickyListView.getCount() > 0) {
                    stickyListView.smoothScrollToPosition(0);
                }
            }
        }, 200);
    }

    /**
     * When List is empty initializes an Empty list screen and
     * decides the screen to be shown
     */
    private void whenListEmpty() {
        stickyListView.setVisibility(View.GONE);
        bookmarkEmptyLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the search bar text, optionally reloading the full Bookmark list
     */
    private void resetSearchBar(boolean shouldUpdate) {
        // Does nothing when the box is already empty, so no extra reload is started.
        if (mSearchBarView != null && mSearchBarView.getText().length() > 0) {
            if (shouldUpdate) {
                fetchRecords("");
            }
            mSearchBarView.setText("");
            mRefreshImageButton.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads the Bookmark list for the current search text
     */
    private void resetList() {

        // Keeps the current filter so a reload after a change still shows only the matching
        // bookmarks.
        String currentQuery = mSearchBarView.getText().toString();
        fetchRecords(currentQuery);
    }

    /**
     * Updates the the list Adapter with it's new values
     */
    private void setListItems(ArrayList<BookmarkEntry> modelData) {
        // Must run on the UI thread; the empty or list view is chosen from the adapter's count
        // after the update.
        bookmarkAdapter.update(modelData);
        decideListStatus(bookmarkAdapter.getCount());

    }

    /**
     * Sets number for Bundle used for when new tab is added or edited
     *
     * @param tab_state    Used to verify that Tab has changed
     * @param tabNumber    used to change to new tab
     * @param tabURL       used to change the tabs URL to
     * @return bundle containing tab data
     */
    private Bundle setupBundle(int tab_state, int tabNumber, String tabURL) {
        Bundle bundle = new Bundle();
        bundle.putInt("TabState", tab_state);
        bundle.putInt("ResumeTabID", tabNumber);
        bundle.putString("ResumeTabUrl", tabURL);
        return bundle;
    }

    /**
     * Handles the four local actions registered in onCreateView; actions are compared
     * case-insensitively.
     */
    BroadcastReceiver updateDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after the activity has begun finishing are ignored, so no dialog
            // is shown on a closing screen.
            if (activityInstance != null && !activityInstance.isFinishing()) {
                if (intent.getAction().equalsIgnoreCase(BROADCAST_CLEAR_BOOKMARK_FILTER)) {
                    showClearDownloadsDialog((BookmarkListActivity) PersonalBookmarkFragment.this.getActivity());
                } else if (intent.getAction().equalsIgnoreCase(BROADCAST_ADD_BOOKMARK_FILTER)) {
                    // Clearing historyModel puts the bookmark dialog and addBookmarkValues into
                    // add mode, and passing null shows the dialog without prefilled fields.
                    historyModel = null;
                    showDialogForBookmark(historyModel);
                } else if (intent.getAction().equalsIgnoreCase(BROADCAST_FINISH_BOOKMARK_FILTER)) {
                    finished();
                } else if (intent.getAction().equalsIgnoreCase(BROADCAST_RESET_BOOKMARK_FILTER)){
                    // Setting null text fires onTextChanged with an empty sequence, which hides
                    // the clear button and reloads the full list.
                    mSearchBarView.setText(null);
                }
            }
        }
    };

    private void showClearDownloadsDialog(BookmarkListActivity nowActivity) {
        // Queries the full list on the calling thread only to decide between the confirm dialog
        // and an "empty" toast.
        boolean isBookmarkEmpty = mBookmarkDao.searchBookmarks("").isEmpty();
        if (!isBookmarkEmpty) {
            CustomDialog customDialog = new CustomDialog(nowActivity, this);
            customDialog.show();
            customDialog.showDialog(R.drawable.ic_icon_delete, getResources().getString(R.string.ClearAll), getString(R.string.alert_clear_confirmation_bookmarks));
        } else {
            ViewUtility.showToastOnMainThread(getActivity(), getString(R.string.bookmarkEmpty));
        }
    }

    private void showDeleteBookmarkDialog() {

        // The confirm answer is delivered to dialogClicked, which matches it against
        // single_delete_boookmark.
        CustomDialog customDialog = new CustomDialog(getActivity(), this);
        customDialog.show();
        customDialog.showDialog(R.drawable.ic_icon_delete_red, getResources().getString(R.string.delete), getString(R.string.single_delete_boookmark));

    }

    /**
     * When the second page is selected, clears the search bar
     * and reloads the full Bookmark list
     */
    public void onPageSelected(int i) {
        // Only page index 1 triggers the reset; setText(null) already reloads through
        // onTextChanged, and the explicit fetch becomes the latest search.
        if (1 == i) {
            mSearchBarView.setText(null);
            fetchRecords("");
        }
    }

    /**
     * Initializes the Fragment Components
     * including search bar, intent filter and custom dialog
     */
    @Override
    public View onCreateView(LayoutInflater myInflater, ViewGroup myViewGroup, Bundle savedState) {
        View mViewInflater = myInflater.inflate(R.layout.fragment_personal_bookmark, myViewGroup, false);
        // Injection must happen before the adapter is created and before the first fetch, since
        // both use injected DAOs.
        InjectorProvider.getInstance().getInjector().injectMembers(this);

        activityInstance = getActivity();
        bookmarksUtilsInstance = BookmarkUtils.getInstance(getActivity());

        Intent intent = getActivity().getIntent();
        // The host's launching intent supplies CurrentTabID, and 0 is used when the extra is
        // missing.
        tabInfo = intent;
        currentTabNumber = tabInfo.getIntExtra("CurrentTabID", 0);
        bookmarkEmptyText = (TextView) mViewInflater.findViewById(R.id.emptyText);
        bookmarkEmptyLayout = (RelativeLayout) mViewInflater.findViewById(R.id.emptyLayout);
        bookmarkEmptyImage = (ImageView) mViewInflater.findViewById(R.id.emptyImage);
        noItemAvailableLayout = (LinearLayout) mViewInflater.findViewById(R.id.noItemAvailableLayout);
        noSearchResultLayout = (LinearLayout) mViewInflater.findViewById(R.id.noSearchResultLayout);

        stickyListView = (StickyListHeadersListView) mViewInflater.findViewById(R.id.stickyListView);

        initSearchBar(mViewInflater);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BROADCAST_CLEAR_BOOKMARK_FILTER);
        mIntentFilter.addAction(BROADCAST_ADD_BOOKMARK_FILTER);
        mIntentFilter.addAction(BROADCAST_FINISH_BOOKMARK_FILTER);
        mIntentFilter.addAction(BROADCAST_RESET_BOOKMARK_FILTER);

        // Registered per view and unregistered in onDestroyView, so the receiver lives exactly as
        // long as this view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateDataReceiver, mIntentFilter);

        initListeners();

        // The adapter starts empty, and the first background fetch fills it.
        bookmarkAdapter = new HistoryBookmarkAdapter(getActivity(), new ArrayList<BookmarkEntry>(), true, mCcacheImageDao, R.drawable.ic_icon_bookmark_banner);
        stickyListView.setAdapter(bookmarkAdapter);

        // An empty query loads every bookmark for the initial display.
        fetchRecords("");

        checkKeyboard(mViewInflater);
        ViewUtility.resizeLogoForOrientation(mBookmarkListActivity, bookmarkEmptyImage);

        return mViewInflater;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View listView, int index, long id) {
        // A plain tap opens the bookmark in the current tab with result code 20.
        launchActivity(bookmarkAdapter.getItem(index).getUrl(), 20);

    }

    /**
     * Gets called every time the user long presses a Bookmark and
     * dialog is shown with above created dialog adapter
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View process, int pos, long arg3) {


        // The position is kept for the later dialogClicked or delete callback, which reads the
        // bookmark at this index.
        longPressPosition = pos;
        process.setSelected(true);
        CommonUtils.hideSoftKeyboard(getActivity(), mSearchBarView);
        list = new ArrayList<>();

        list.add(getString(R.string.open));
        list.add(getString(R.string.open_new_tab));

        // The menu order defines the indices decoded in dialogClicked: Open 0, Open new tab 1,
        // Edit 2, Delete 3, or Delete 2 when editing is disabled.
        if (!(appSettings.getConfig().getBrowserConfig().isBookmarksDisabled())) {
            list.add(getString(R.string.edit_bookmark));
        }
        list.add(getString(R.string.delete));
        CustomDialogAdapter adapter = new CustomDialogAdapter(getActivity(), R.layout.longpressdailouge_item, list);

        CustomDialog customDialog = new CustomDialog(getActivity(), 1, this, bookmarkAdapter);
        customDialog.show();
        Bitmap bitmap = null;
        BookmarkEntry recentModel = bookmarkAdapter.getItem(longPressPosition);
        try {
            // The favicon is looked up by host only; a missing cache entry leaves the bitmap null,
            // and the dialog is shown either way.
            NamedBytes image = mCcacheImageDao.findCacheImage(ViewUtility.extractHost(recentModel.getUrl(), true));

            if (image == null) {
                bitmap = null;
            } else {
                bitmap = HistoryActivity.convertByteArrayToBitmap(image.getBytes());
            }

        } catch (URISyntaxException e) {
            // A URL whose host cannot be parsed only loses its icon; the dialog still opens.
            logger.error("URISyntaxException:", e, true);
        }

        customDialog.showDialogForLongPress(recentModel.getTitle(), bitmap, adapter, false);

        // Returning true consumes the long press so onItemClick is not also fired for the same
        // row.
        return true;
    }

    /**
     * Adds the Bookmark saved in database and updates the List
     */
    @Override
    public void addBookmarkValues(String Url, String bookmarkTitle) {
        BookmarkEntry mBookmarkModel;
        String updatedSavedBookmarkURL;

        // Add mode: if the URL already exists, that entry is overwritten instead of creating a
        // duplicate.
        if (historyModel == null) {
            // The first argument is stored as the title and the second as the URL, both here and
            // in the edit branch below.
            if (mBookmarkDao.isBookmarked(bookmarkTitle, 1)) {

                mBookmarkModel = mBookmarkDao.getBookmarkByUrl(bookmarkTitle);
                mBookmarkModel.setTitle(Url);
                mBookmarkModel.setUrl(bookmarkTitle);
                mBookmarkModel.setIconUrl(BookmarkUtils.currentTimestamp());
                mBookmarkModel.setSortOrder(1);
                mBookmarkDao.updateBookmark(mBookmarkModel);
                ViewUtility.showToastOnMainThread(getActivity(), getResources().getString(R.string.bookmark_updated));
            } else {
                mBookmarkModel = new BookmarkEntry();
                mBookmarkModel.setTitle(Url);
                mBookmarkModel.setUrl(bookmarkTitle);
                mBookmarkModel.setSortOrder(1);
                mBookmarkModel.setIconUrl(BookmarkUtils.currentTimestamp());
                mBookmarkDao.addBookmark(mBookmarkModel);
                ViewUtility.showToastOnMainThread(getActivity(), getResources().getString(R.string.bookmark_added));
            }

            // Reloads with the current filter so the new or changed entry shows if it matches.
            String currentQuery = mSearchBarView.getText().toString();
            fetchRecords(currentQuery);

        } else {
            // The old URL is read before the entry is changed, so the duplicate check below
            // compares against what was stored.
            updatedSavedBookmarkURL = historyModel.getUrl();
            historyModel.setIconUrl(BookmarkUtils.currentTimestamp());
            historyModel.setUrl(bookmarkTitle);
            historyModel.setTitle(Url);
            historyModel.setSortOrder(1);
            historyModel.setIconUrl(BookmarkUtils.currentTimestamp());
            // Editing an entry onto a URL that another bookmark already holds deletes that other
            // bookmark first; for example, changing a.com to b.com when b.com is saved removes the
            // b.com row, then updates this one.
            if (mBookmarkDao.isBookmarked(bookmarkTitle, 1) && !updatedSavedBookmarkURL.equals(bookmarkTitle)) {
                mBookmarkDao.deleteBookmarkByUrl(bookmarkTitle);
            }
            mBookmarkDao.updateBookmark(historyModel);
            ViewUtility.showToastOnMainThread(getActivity(), getResources().getString(R.string.bookmark_updated));
            String currentQuery = mSearchBarView.getText().toString();
            fetchRecords(currentQuery);

        }

    }

    /**
     * Shows the Dialog used for adding a Bookmark
     */
    private void showDialogForBookmark(BookmarkEntry mBookmarkModel) {

        String url;

        // With a null model the dialog opens empty for adding; otherwise it is prefilled with the
        // title, URL and cached icon, looked up by the full URL.
        CustomDialog customDialog = new CustomDialog(activityInstance, this, 2);
        customDialog.show();
        if (mBookmarkModel != null) {
            url = mBookmarkModel.getUrl();
            NamedBytes image = mCcacheImageDao.findCacheImage(url);
            Bitmap imageBitmap = null;
            if (image != null) {
                imageBitmap = HistoryActivity.convertByteArrayToBitmap(image.getBytes());
            }
            String bookmarkTitle = mBookmarkModel.getTitle();
            customDialog.showDialogForBookmark(imageBitmap, bookmarkTitle, url);

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BookmarkListActivity; any other context throws ClassCastException
        // here.
        mBookmarkListActivity = (BookmarkListActivity) context;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewUtility.resizeLogoForOrientation(mBookmarkListActivity, bookmarkEmptyImage);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * setText already triggers a fetch through onTextChanged; the explicit call starts the search
     * that ends up as the latest.
     */
    public void search(String query) {
        mSearchBarView.setText(query);
        fetchRecords(query);
    }

    public void initSearch() {

    }

    public void closeSearch() {

    }

    /**
     * Shows the clear button while the search bar has text and reloads the list
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every text change, including programmatic setText, starts a new background search, and
        // only the last one started updates the list.
        if (s.length() != 0) {
            mRefreshImageButton.setVisibility(View.VISIBLE);
        } else {
            mRefreshImageButton.setVisibility(View.GONE);
        }
        fetchRecords(s.toString());

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Removes the search bar text and update the Bookmark list
     */
    @Override
    public void onClick(View v) {
        // Clearing the text fires onTextChanged, which reloads too; the second fetch is the one
        // whose result is shown.
        switch (v.getId()) {
            case R.id.clear_search_local:
                mSearchBarView.setText("");
                fetchRecords("");
                break;

            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the activity saved in onCreateView because getActivity() may no longer be usable at
        // this point.
        LocalBroadcastManager.getInstance(activityInstance).unregisterReceiver(updateDataReceiver);
    }

    public void checkKeyboard(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CommonUtils.hideSoftKeyboard(getActivity(), v);
                    // Returning false lets the touch continue to the view's own handling, so
                    // hiding the keyboard does not block clicks or scrolling.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                checkKeyboard(innerView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
