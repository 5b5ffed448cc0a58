/*
 * Shows the user's saved browsing history as a sticky-header list that loads a page at a time, can
 * be filtered from a search box in the header, and returns the chosen URL to the caller. Every
 * query runs on a background MyBgRunnable thread and its result is applied on the UI thread by
 * updateListData. isFetchingRecords and pendingSearchText together make sure only one query runs
 * at a time: page loads made meanwhile are dropped and only the latest new search is kept.
 * Long-pressing a row opens an action dialog whose choices come back through dialogClicked, which
 * opens, bookmarks or deletes the row. The header menu offers clearing all history after a
 * confirmation. Leaving by back returns RESULT_OK with the current tab's details; opening an entry
 * returns result code 20 for the same tab or 21 for a new tab.
 */
package net.quaritor.surf.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.inject.Inject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import bookmarks.BookmarkDao;
import surf.tabs.TabManager;
import app.history.HistoryStore;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ConnectionInfo;
import net.quaritor.surf.models.NamedBytes;
import net.quaritor.surf.models.ProxyRole;
import net.quaritor.surf.stickyheaderforhistory.StickyListHeadersListView;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.ui.adapters.CustomDialogAdapter;
import net.quaritor.surf.ui.adapters.HistoryBookmarkAdapter;
import net.quaritor.surf.ui.adapters.MenuViewRecyclerAdapter;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.ui.listeners.OnMenuOverflowItemClickListener;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;
import tabs.TabsStorage;

/**
 * history activity for saved history
 */
public class HistoryActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, net.quaritor.surf.urlfiltering.DialogClickListener, TextWatcher {

    /**
     * Used only to restart the session timer when Clear all is picked from the header menu.
     */
    @Inject
    private net.quaritor.surf.controller.SessionTimeoutController configurationController;
    private Context context;
    // Layout objects
    private View mMainLayout;
    private EditText mSearchBarView;
    private View closeSearch;
    private View headerMainView;
    private View headerSearchView;
    private View headerBackSearch;
    private RelativeLayout historyEmptyLayout;
    private LinearLayout noItemAvailableLayout;
    private LinearLayout noSearchResultLayout;
    private CustomTextView historyEmptyText;
    private ImageView historyEmptyImage;
    private StickyListHeadersListView stickyListView;
    private RelativeLayout layoutScrollUp;
    private FloatingActionButton btnScrollToTop;
    private RelativeLayout historyProgressLayout;
    private RelativeLayout historyListLayout;
    /**
     * True from the moment a background query starts until its result or failure is handled on the
     * UI thread; it is read and written only on the UI thread, so no locking is needed.
     */
    private boolean isFetchingRecords;
    /**
     * Latest search text that arrived while a query was running; null means nothing is waiting. A
     * newer search overwrites an older one, so only the last one typed is run.
     */
    private String pendingSearchText;
    /**
     * Intent that launched this screen, reused as the result intent when the user backs out.
     */
    private Intent tabInfo;
    /**
     * Taken from the CurrentTabID extra, or 0 if that extra is absent; it is passed back so the
     * caller can resume that tab.
     */
    private int currentTabNumber;
    private HistoryBookmarkAdapter historyAdaptor;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    /**
     * Adapter position of the row last long-pressed; dialogClicked later acts on this row.
     */
    private int longPressPosition;
    /**
     * Labels shown in the long-press dialog, kept in a field because dialogClicked turns the
     * clicked index back into a label by reading this list.
     */
    private ArrayList<String> list;
    @Inject
    private AppHelper appHelper;
    @Inject
    private HistoryStore historyDao;
    @Inject
    private TabsStorage tabDao;
    @Inject
    private CacheImageDao cacheImageDao;
    private ImageButton menuHeaderButton;
    private PopupWindow menuPopupWindow;
    private ImageButton searchButton;
    @Inject
    private AppSettings appSettings;
    @Inject
    private BookmarkDao bookmarkDao;
    @Inject
    private net.quaritor.surf.common.EventLogger eventLogger;
    /**
     * Initialises Views, sets listeners and shows history list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_layout);
        context = this;
        // Injection must come before the adapter and header are built, because both use injected
        // members (cacheImageDao and appSettings).
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mMainLayout = findViewById(R.id.ll_history_main);
        historyEmptyText = (CustomTextView) findViewById(R.id.emptyText);
        historyEmptyLayout = (RelativeLayout) this.findViewById(R.id.emptyLayout);
        noItemAvailableLayout = (LinearLayout) this.findViewById(R.id.noItemAvailableLayout);
        noSearchResultLayout = (LinearLayout) this.findViewById(R.id.noSearchResultLayout);
        historyEmptyImage = (ImageView) findViewById(R.id.emptyImage);
        stickyListView = findViewById(R.id.stickyListView);
        layoutScrollUp = findViewById(R.id.layoutScrollUp);
        btnScrollToTop = findViewById(R.id.btnScrollToTop);
        historyProgressLayout = findViewById(R.id.history_progress_layout);
        historyListLayout = findViewById(R.id.search_list_layout);
        tabInfo = getIntent();
        // The adapter starts empty; rows arrive only through updateListData after the first fetch
        // finishes.
        currentTabNumber = tabInfo.getIntExtra("CurrentTabID", 0);
        ArrayList<BookmarkEntry> adapterData = new ArrayList<>();
        historyAdaptor = new HistoryBookmarkAdapter(context, adapterData, false, cacheImageDao, R.drawable.ic_icon_history);
        stickyListView.setAdapter(historyAdaptor);
        //set title
        initHeader(getResources().getString(R.string.managedHistory));
        //initialize click listeners
        clickListener();
        // Walks the whole layout now so that touching anywhere outside a text field closes the
        // soft keyboard.
        checkKeyboard(mMainLayout);
        layoutScrollUp.setVisibility(View.VISIBLE);
        stickyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int visibleItemCount, int totalItemCount) {
                // onScroll also fires when the list is laid out or its data changes, so reaching
                // the end of the list can start a page load without the user scrolling.
                processListScroll(totalItemCount,stickyListView.getLastVisiblePosition());
                // The second argument of onScroll is the first visible row's index, so the
                // scroll-to-top button shows once the top row has scrolled out of view.
                showOrHideScrollToTop(arg1);
            }
        });
        hideScrollToTop();
        // Set after checkKeyboard, so if this view is inside mMainLayout this listener replaces
        // the keyboard-hiding one that checkKeyboard gave it.
        layoutScrollUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hide keyboard, then scroll to top
                if (null != mSearchBarView) {
                    CommonUtils.hideSoftKeyboard(HistoryActivity.this,mSearchBarView);
                }
                // The jump to the top is posted 100 ms after the keyboard hide has been requested;
                // returning true consumes the touch.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stickyListView.setSelection(0);
                    }
                }, 100);
                return true;
            }
        });

        // First load: no filter and offset 0, which replaces the adapter's contents.
        fetchRecordsFromHistory("", 0);
        ViewUtility.resizeLogoForOrientation(this, historyEmptyImage);
        // From API 33 on, back is handled by this callback; on older versions onKeyDown handles
        // it, so finished runs only once per back press.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedCallback onBackInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    finished();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        }
    }

    /**
     * Asks for the next page when the last row of the list is visible, using the current row count
     * as the offset. For example, with 40 rows and row 39 visible it calls
     * fetchRecordsFromHistory(text, 40). An empty list reports -1 as the last visible position,
     * which fails the second check, so no fetch is made.
     */
    private void processListScroll(int totalItemCount, int lastVisiblePosition) {
        logger.debug("onScroll totalItemCount:" + totalItemCount);
        logger.debug("onScroll lastVisiblePosition:" + lastVisiblePosition);
        if (lastVisiblePosition == totalItemCount - 1 && lastVisiblePosition > -1) {
            // mSearchBarView is assigned in initHeader, so the null check covers scroll events
            // that arrive before the header exists.
            fetchRecordsFromHistory(mSearchBarView!=null?mSearchBarView.getText().toString():"", totalItemCount);
        }
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            CommonUtils.hideSoftKeyboard(getApplicationContext(), getCurrentFocus());
        }
    }

    /**
     * Registers the item click listeners of the list
     */
    private void clickListener() {
        stickyListView.setOnItemClickListener(this);
        stickyListView.setOnItemLongClickListener(this);
    }

    @Override
    public void callExitTransition() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Builds the result for leaving by back: TabState 0, the current tab number and that tab's
     * stored URL are added to the launching intent, returned with RESULT_OK. It returns true so
     * onKeyDown can report the key as handled.
     */
    private boolean finished() {
        tabInfo.putExtras(setupBundle(0, currentTabNumber, tabDao.getTabUrl(TabManager.getTabId(currentTabNumber))));
        setResult(Activity.RESULT_OK, tabInfo);
        finish();
        callExitTransition();
        return true;
    }

    /**
     * Packs the three values under the keys the caller reads: TabState, ResumeTabID and
     * ResumeTabUrl.
     */
    private Bundle setupBundle(int state, int tabNumber, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("TabState", state);
        bundle.putInt("ResumeTabID", tabNumber);
        bundle.putString("ResumeTabUrl", url);
        return bundle;
    }

    /**
     * Sets up the shared preference header with the given title and wires its controls: back
     * leaves the screen, the search button swaps the title bar for the search bar, the search
     * bar's back arrow closes it and reloads unfiltered history, the clear icon empties the text,
     * and the menu button opens the overflow popup.
     */
    private void initHeader(String headerTitle) {
        View childView = ViewUtility.setupPreferenceHeader(HistoryActivity.this, appSettings, ProxyRole.PRIMARY,false);
        CustomTextView headerTitleView = (CustomTextView) childView.findViewById(R.id.tvHeaderTitle);
        Typeface semiBoldFont = CommonUtils.loadTypeface(HistoryActivity.this, "textfonts/SourceSansPro-SemiBold.ttf");
        headerTitleView.setTextFont(semiBoldFont);
        headerTitleView.setText(headerTitle);
        View headerBackView = childView.findViewById(R.id.ivHeaderBack);
        headerBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finished();
            }
        });
        mSearchBarView = childView.findViewById(R.id.searchBar);
        headerMainView = childView.findViewById(R.id.llHeaderBackMain);
        headerSearchView = childView.findViewById(R.id.search_layout);
        int color = brandingConfigurationSettings.getToolbarColor();
        // The search bar gets a rounded background in the branding toolbar colour, with a corner
        // radius of dp_2.
        headerSearchView.setBackgroundDrawable(ViewUtility.createRoundedDrawable(getResources().getDimensionPixelOffset(R.dimen.dp_2), color));
        searchButton = findViewById(R.id.searchButton);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerMainView.setVisibility(View.GONE);
                headerSearchView.setVisibility(View.VISIBLE);
                CommonUtils.showSoftKeyboard(context, mSearchBarView);
            }
        });
        headerBackSearch = childView.findViewById(R.id.ivHeaderBack_search);
        headerBackSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBox();
                // Setting the text to null fires onTextChanged, which starts a fetch from offset
                // 0. The explicit fetch below is queued if that fetch is still running.
                mSearchBarView.setText(null);
                fetchRecordsFromHistory("", 0);
            }
        });
        closeSearch = childView.findViewById(R.id.ivHeaderClose_search);
        closeSearch.setVisibility(View.GONE);
        // Clearing the text fires onTextChanged with an empty string, which hides this icon again
        // and reloads unfiltered history from offset 0.
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch.setVisibility(View.GONE);
                mSearchBarView.setText(null);
            }
        });
        menuHeaderButton = childView.findViewById(R.id.menuHeaderButton);
        menuHeaderButton.setVisibility(View.VISIBLE);
        menuHeaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHistoryMenu();
            }
        });
        initSearchBar(childView);
    }

    /**
     * The text watcher is this activity, so every edit ends in onTextChanged and a new search.
     */
    private void initSearchBar(View v) {
        mSearchBarView.addTextChangedListener(this);
        mSearchBarView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_UNSPECIFIED is consumed, by hiding the keyboard; any other
                // action returns false and gets the framework's default handling.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    CommonUtils.hideSoftKeyboard(context, mSearchBarView);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the title bar again in place of the search bar; the search text is not cleared here.
     */
    private void closeSearchBox() {
        headerMainView.setVisibility(View.VISIBLE);
        headerSearchView.setVisibility(View.GONE);
        CommonUtils.hideSoftKeyboard(context, mSearchBarView);
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // The clear icon is visible only while there is text to clear.
        if (s.length() != 0) {
            closeSearch.setVisibility(View.VISIBLE);
        } else {
            closeSearch.setVisibility(View.GONE);
        }
        String sSearchText = s.toString();
        // Each edit starts a new search from offset 0, so the list is replaced rather than
        // extended; edits typed while a query runs are held in pendingSearchText.
        fetchRecordsFromHistory(sSearchText, 0);
    }

    /**
     * Only one fetch runs at a time. A page fetch made while isFetchingRecords is set is dropped;
     * a new search from offset 0 is kept and run once the running fetch ends. The flag is cleared
     * on the UI thread.
     */
    private void fetchRecordsFromHistory(String sSearchText, int currentItemCount) {
        // Example: typing "a" starts a query; typing "ab" before it returns stores "ab" as
        // pending, and "abc" then replaces it, so only "abc" runs next. A page request with a
        // non-zero offset made meanwhile is simply dropped.
        if (isFetchingRecords) {
            if (currentItemCount == 0) {
                pendingSearchText = sSearchText;
            }
        } else {
            // The flag is set before the thread starts, so a second call in the same UI event is
            // already treated as overlapping.
            isFetchingRecords = true;
            logger.debug("fetch more records");
            logger.debug("searchText :" + sSearchText);
            MyBgRunnable runnable = new MyBgRunnable();
            runnable.setCurrentItemCount(currentItemCount);
            runnable.setStrSearchText(sSearchText);
            new Thread(runnable).start();
        }
    }

    /**
     * Called only after isFetchingRecords has been cleared, so the call below really starts a
     * query. The pending text is cleared first so that the same search is not queued a second
     * time.
     */
    private void runPendingSearch() {
        if (pendingSearchText != null) {
            String searchText = pendingSearchText;
            pendingSearchText = null;
            fetchRecordsFromHistory(searchText, 0);
        }
    }

    /**
     * Returns null when there are no bytes; BitmapFactory also returns null for bytes it cannot
     * decode, so callers must handle a null bitmap.
     */
    public static Bitmap convertByteArrayToBitmap(byte[] bytes) {
        Bitmap bmp = null;
        if (null != bytes) {
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bmp;
    }

    /**
     * for showing list or no list image
     *
     * @param listSize
     */
    private void decideListStatus(int listSize) {
        // Used after single-row deletes, when the adapter's row count has already changed locally
        // and no query is run.
        if (listSize > 0) {
            whenListNotEmpty();
        } else {
            whenListEmpty();
            // The empty message depends on whether a filter is active: an empty search shows the
            // no-history layout, and non-empty text shows the no-search-result layout.
            String str = mSearchBarView.getText().toString();
            if (str.length() > 0) {
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noItemAvailableLayout.setVisibility(View.GONE);
            } else {
                noSearchResultLayout.setVisibility(View.GONE);
                noItemAvailableLayout.setVisibility(View.VISIBLE);
                historyEmptyText.setText(getString(R.string.historyEmpty));
                historyEmptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nohistory));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A plain tap returns the row's URL with result code 20, the same code the Open choice in
        // the long-press dialog uses.
        Intent intent = new Intent(context, BrowseContainerActivity.class);
        intent.putExtra("historySavedUrl", historyAdaptor.getItem(position).getUrl());
        setResult(20, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is saved for dialogClicked, and the row is highlighted until an action
        // clears it.
        longPressPosition = position;
        historyAdaptor.setItemClickedPosition(position);
        historyAdaptor.notifyDataSetChanged();
        // The labels depend on the row: "Add to bookmarks" is left out when the URL is already
        // bookmarked or when bookmarks are turned off in the browser config, so the same index can
        // mean different actions from one row to the next.
        list = new ArrayList<>();
        boolean isBookmarked = bookmarkDao.isBookmarked(historyAdaptor.getItem(position).getUrl(), 1);

        if (isBookmarked) {
            list.add(getString(R.string.open));
            list.add(getString(R.string.open_new_tab));
            list.add(getString(R.string.delete));
        } else {
            list.add(getString(R.string.open));
            list.add(getString(R.string.open_new_tab));
            if (!appSettings.getConfig().getBrowserConfig().isBookmarksDisabled()) {
                list.add(getString(R.string.add_to_bookmarks));
            }
            list.add(getString(R.string.delete));
        }

        CustomDialogAdapter adapter = new CustomDialogAdapter(context, R.layout.longpressdailouge_item, list);
        // The dialog reports the user's choice back through dialogClicked, because this activity
        // is passed as its listener.
        CustomDialog dialogShowBackgroundBlack = new CustomDialog(HistoryActivity.this, 1, this, historyAdaptor);
        dialogShowBackgroundBlack.show();

        BookmarkEntry selectedItem = historyAdaptor.getItem(position);
        NamedBytes namedBytes = null;
        try {
            // The favicon is looked up in the image cache by the URL's host; a URL that cannot be
            // parsed is logged and the dialog is shown without an icon.
            namedBytes = cacheImageDao.findCacheImage(ViewUtility.extractHost(selectedItem.getUrl(), true));
        } catch (URISyntaxException e) {
            logger.logException("URISyntaxException:", e, true);
        }
        Bitmap webPageIcon = convertByteArrayToBitmap(namedBytes != null ? namedBytes.getBytes() : null);
        dialogShowBackgroundBlack.showDialogForLongPress(historyAdaptor.getItem(position).getTitle(), webPageIcon, adapter, true);
        return true;
    }

    /**
     * Replaces all rows and then updates the empty-state layouts to match.
     */
    private void setListItems(ArrayList<BookmarkEntry> data) {
        historyAdaptor.update(data);
        decideListStatus(historyAdaptor.getCount());
    }

    @Override
    public void dialogClicked(String clickedButton) {
        int rowIndex;
        // The dialog reports one of three kinds of value: "onItemClick" followed by an index from
        // the long-press dialog, the single-delete confirmation text, or anything else, which is
        // taken as confirming Clear all.
        if (clickedButton.contains("onItemClick") || clickedButton.equalsIgnoreCase(getString(R.string.single_delete_history))) {
            if (clickedButton.equalsIgnoreCase(getString(R.string.single_delete_history))) {
                // The record id is read before the row is removed, and the row is looked up by
                // longPressPosition while that position still points at it.
                int recordId = historyAdaptor.getItem(longPressPosition).getId();
                historyDao.deleteHistory(recordId);
                historyAdaptor.removeLongPressedRow(historyAdaptor.getItem(longPressPosition));
                decideListStatus(historyAdaptor.getCount());
                ViewUtility.showToastOnMainThread(HistoryActivity.this, getResources().getString(R.string.history_deleted));
            } else {
                // Example: "onItemClick2" gives index 2. For a bookmarked row the labels are Open,
                // Open in new tab, Delete, so 2 means Delete. For an unbookmarked row with
                // bookmarks turned on, 2 means Add to bookmarks.
                String testStrings = clickedButton.replace("onItemClick", "");
                rowIndex = Integer.parseInt(testStrings);
                String valueSelected = list.get(rowIndex);
                if (valueSelected.equalsIgnoreCase(getString(R.string.open))) {
                    Intent intent = new Intent(context, BrowseContainerActivity.class);
                    intent.putExtra("historySavedUrl", historyAdaptor.getItem(longPressPosition).getUrl());
                    // Result code 20 tells the caller to open the URL in the current tab, and 21
                    // below tells it to open a new tab; both end this screen.
                    setResult(20, intent);
                    finish();
                } else if (valueSelected.equalsIgnoreCase(getString(R.string.open_new_tab))) {
                    Intent intent = new Intent(context, BrowseContainerActivity.class);
                    intent.putExtra("historySavedUrl", historyAdaptor.getItem(longPressPosition).getUrl());
                    setResult(21, intent);
                    finish();
                } else if (valueSelected.equalsIgnoreCase(getString(R.string.add_to_bookmarks))) {
                    BookmarkEntry item = historyAdaptor.getItem(longPressPosition);
                    addToBookmark(item);
                    // Clears the long-press highlight, since the screen stays open after
                    // bookmarking.
                    historyAdaptor.setItemClickedPosition(-1);
                    historyAdaptor.notifyDataSetChanged();
                    ViewUtility.showToastOnMainThread(context, getString(R.string.addToBookmarks));
                } else if (valueSelected.equalsIgnoreCase(getString(R.string.delete))) {
                    // Delete only asks for confirmation; the row is removed when that dialog
                    // answers with the single-delete text.
                    CustomDialog dialogShowBackgroundBlack = new CustomDialog(HistoryActivity.this, this);
                    dialogShowBackgroundBlack.show();
                    dialogShowBackgroundBlack.showDialog(R.drawable.ic_icon_delete_red, getResources().getString(R.string.delete), getString(R.string.single_delete_history));
                }
            }
        } else {
            // The list is reloaded only when rows were actually deleted, but the event is logged
            // either way.
            long deleteCount = historyDao.clearUserHistory();
            if (deleteCount > 0) {
                resetList();
            }
            eventLogger.logInfo(getResources().getString(R.string.history_deleted), LogDestination.SEND_TO_MC);
        }
    }

    /**
     * Builds a new entry from the history row's URL, title and icon URL, so the history row itself
     * is not changed. A missing or empty title is replaced by the URL so that the bookmark always
     * shows some text.
     */
    private void addToBookmark(BookmarkEntry currentBookmark) {
        BookmarkEntry bookmark = new BookmarkEntry();
        bookmark.setUrl(currentBookmark.getUrl());
        bookmark.setTitle(currentBookmark.getTitle());
        bookmark.setIconUrl(currentBookmark.getIconUrl());
        if (null == bookmark.getTitle()) {
            bookmark.setTitle(bookmark.getUrl());
        } else if ("".equals(bookmark.getTitle())) {
            bookmark.setTitle(bookmark.getUrl());
        }
        bookmarkDao.addBookmark(bookmark);
    }

    /**
     * Reloads from offset 0 with the current search text, so an active filter stays in effect.
     */
    private void resetList() {
        fetchRecordsFromHistory(mSearchBarView.getText().toString(), 0);
    }

    /**
     * Clears the row highlight set on long press.
     */
    private void removeBackgroundEffectOfRow() {
        if (this.historyAdaptor != null) {
            historyAdaptor.setItemClickedPosition(-1);
            historyAdaptor.notifyDataSetChanged();
        } else {
            logger.debug("historyAdaptor is null in [removeBackgroundEffectOfRow]");
        }
    }

    /**
     * Hides both the list and the progress layout; which empty message shows is chosen by the
     * caller.
     */
    private void whenListEmpty() {
        stickyListView.setVisibility(View.GONE);
        historyProgressLayout.setVisibility(View.GONE);
        historyEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also jumps back to the first row.
     */
    private void whenListNotEmpty() {
        historyEmptyLayout.setVisibility(View.GONE);
        stickyListView.setVisibility(View.VISIBLE);
        stickyListView.setSelection(0);
        historyProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Queries the first page of unfiltered history only to find out whether anything exists. The
     * confirmation is shown only when history is not empty; otherwise a toast says there is no
     * history.
     */
    private void showClearDownloadsDialog() {
        String timestamp = appHelper.getTimestamp();
        List<BookmarkEntry> searchRecords = historyDao.searchHistory(timestamp, "", 0);
        if (!searchRecords.isEmpty()) {
            CustomDialog dialogShowBackgroundBlack = new CustomDialog(HistoryActivity.this, this);
            dialogShowBackgroundBlack.show();
            dialogShowBackgroundBlack.showDialog(R.drawable.ic_icon_delete, getResources().getString(R.string.ClearAll), getString(R.string.alert_clear_confirmation_history));
        } else {
            ViewUtility.showToastOnMainThread(this, getString(R.string.historyEmpty));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // The popup is dismissed because it is positioned against the header button from before
        // the configuration change.
        dismissMenu();
        ViewUtility.resizeLogoForOrientation(this, historyEmptyImage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // From API 33 on, back falls through to default and is passed to super, because
                // the OnBackInvokedCallback handles it.
                if (Build.VERSION.SDK_INT < 33)
                    return finished();
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides the keyboard, then shows the overflow menu under the menu button. The popup returned
     * by showPopupMenu is kept in menuPopupWindow so that dismissMenu can close it.
     */
    public void openHistoryMenu() {
        hideKeyboard();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.menu_manage_tabs, null, false);
        prepareMenuOverflow(view);
        menuPopupWindow = new PopupWindow(HistoryActivity.this);
        menuPopupWindow.setContentView(view);
        menuPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopupWindow.setFocusable(true);
        menuPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        menuPopupWindow = ViewUtility.showPopupMenu(context, 0, view, menuHeaderButton);
    }

    /**
     * The menu has one entry, Clear all. Each ConnectionInfo carries an entry's label in host and
     * its icon drawable id in port, the form MenuViewRecyclerAdapter is given here.
     */
    private void prepareMenuOverflow(View v) {
        List<String> langauges = new ArrayList<>();
        List<Integer> drawableId = new ArrayList<>();
        langauges.add(getString(R.string.ClearAll));
        drawableId.add(R.drawable.ic_icon_delete);

        List<ConnectionInfo> notificationList = new ArrayList<ConnectionInfo>();
        ConnectionInfo notiObject = new ConnectionInfo();
        for (int i = 0; i < langauges.size(); i++) {
            notiObject.setHost(langauges.get(i));
            notiObject.setPort(drawableId.get(i));
            notificationList.add(notiObject);
        }
        RecyclerView menuList = (RecyclerView) v.findViewById(R.id.menulist_managetabs_100014);
        MenuViewRecyclerAdapter menuAdapter = new MenuViewRecyclerAdapter(getApplicationContext(), notificationList, null, true);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuList.setAdapter(menuAdapter);
        menuAdapter.setOnMenuOverflowItemClickListener(new OnMenuOverflowItemClickListener() {
            @Override
            public void onMenuOverFlowItemClick(String menuName) {
                // Entries are matched by their shown label. Clear all closes the menu, restarts
                // the session timer and then asks for confirmation.
                if (menuName.equals(HistoryActivity.this.getString(R.string.ClearAll))) {
                    dismissMenu();
                    configurationController.restartSessionTimerIfEnabled();
                    showClearDownloadsDialog();
                }
            }
        });
    }

    /**
     * Safe to call before any menu has been opened, because of the null check.
     */
    private void dismissMenu() {
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
        }
    }

    public void showScrollToTop() {
        btnScrollToTop.show();
    }


    public void hideScrollToTop() {
        btnScrollToTop.hide();
    }


    /**
     * Visibility is checked first so that the frequent scroll callbacks do not repeat show or hide
     * calls.
     */
    private void showOrHideScrollToTop(int arg1) {
        if (arg1 > 0) {
            if (btnScrollToTop.getVisibility() == View.GONE) {
                showScrollToTop();
            }
        } else {
            if (btnScrollToTop.getVisibility() == View.VISIBLE) {
                hideScrollToTop();
            }
        }
    }

    /**
     * Recursive: every view that is not an EditText gets a touch listener that hides the keyboard
     * and returns false, so the touch still goes on to the view's normal handling. Any touch
     * listener already on a view is replaced.
     */
    public void checkKeyboard(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    CommonUtils.hideSoftKeyboard(HistoryActivity.this, v);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                checkKeyboard(innerView);
            }
        }
    }

    /**
     * Carries one query's search text and offset into a background thread; the activity's fields
     * are touched only from the runOnUiThread blocks.
     */
    private class MyBgRunnable implements Runnable {
        private String strSearchText;
        private int currentItemCount;

        public int getCurrentItemCount() {
            return currentItemCount;
        }

        public void setCurrentItemCount(int currentItemCount) {
            this.currentItemCount = currentItemCount;
        }

        public String getStrSearchText() {
            return strSearchText;
        }

        public void setStrSearchText(String strSearchText) {
            this.strSearchText = strSearchText;
        }

        @Override
        public void run() {
            try {
                String finalSearchText = getStrSearchText();
                final int fetchRecordsCount = getCurrentItemCount();
                // The query runs off the main thread with the helper's timestamp, the search text
                // and the row offset. A ClassCastException from the cast to ArrayList ends up in
                // the catch below as well.
                final ArrayList<BookmarkEntry> newData = (ArrayList<BookmarkEntry>) historyDao.searchHistory(appHelper.getTimestamp(), finalSearchText, fetchRecordsCount);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateListData(newData, fetchRecordsCount);
                    }
                });
            } catch (Exception e) {
                logger.error("Exception in [run][MyBgRunnable] :" + e.getMessage(), false);
                // On failure the flag is still cleared and any pending search run, so one failed
                // query does not block all later fetches.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFetchingRecords = false;
                        runPendingSearch();
                    }
                });
            }
        }

    }

    /**
     * Applies a query result on the UI thread. An offset of 0 replaces the rows, or shows the
     * empty-state layout when nothing came back. A non-zero offset appends the page, and an empty
     * page leaves the list as it was. Either way it then starts any search that was queued
     * meanwhile.
     */
    private void updateListData(ArrayList<BookmarkEntry> newData, int fetchRecordsCount) {
        // Cleared before anything else so that runPendingSearch at the end can start a new query.
        isFetchingRecords = false;
        if (fetchRecordsCount == 0) {
            stickyListView.setSelection(0);
            if (newData == null || newData.isEmpty()) {
                stickyListView.setVisibility(View.GONE);
                historyProgressLayout.setVisibility(View.GONE);
                historyEmptyLayout.setVisibility(View.VISIBLE);
                String sSearchText = mSearchBarView.getText().toString();
                if (sSearchText.length() > 0) {
                    noSearchResultLayout.setVisibility(View.VISIBLE);
                    noItemAvailableLayout.setVisibility(View.GONE);
                } else {
                    historyEmptyText.setText(getString(R.string.historyEmpty));
                    historyEmptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nohistory));
                    noSearchResultLayout.setVisibility(View.GONE);
                    noItemAvailableLayout.setVisibility(View.VISIBLE);
                }
            } else {
                historyEmptyLayout.setVisibility(View.GONE);
                historyProgressLayout.setVisibility(View.GONE);
                stickyListView.setVisibility(View.VISIBLE);
                historyAdaptor.update(newData);
            }
            // Scrolled to the top again after update, so the first row of the new result is the
            // one shown.
            stickyListView.setSelection(0);
        } else {
            if (newData != null && !newData.isEmpty()) {
                historyEmptyLayout.setVisibility(View.GONE);
                historyProgressLayout.setVisibility(View.GONE);
                stickyListView.setVisibility(View.VISIBLE);
                historyAdaptor.addMoreItems(newData);
            }
        }
        // Runs last so that the queued search starts only after this result has been applied.
        runPendingSearch();
    }

}
