/*
 * Shows corporate bookmarks in a ListView with a search field, loading them off the main thread
 * and handing the chosen URL back to the calling activity. onCreateView binds the views, registers
 * a local broadcast receiver that clears the search text, starts an unfiltered load and attaches
 * keyboard-hiding touch listeners. Text changes, clear taps and search() calls all go through
 * fetchRecords. Its background MyBgRunnable queries the DAO and posts the rows back;
 * latestRunnable lets only the newest load reach setListItems, which then shows the list, the
 * no-item layout or the no-result layout. A tap, or a choice in the long-press dialog, ends the
 * activity with a result intent carrying the URL.
 */
package net.quaritor.surf.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.net.URISyntaxException;
import java.util.ArrayList;

import bookmarks.BookmarkDao;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.NamedBytes;
import net.quaritor.surf.ui.activities.BookmarkListActivity;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.HistoryActivity;
import net.quaritor.surf.ui.adapters.CorporateBookmarkAdapter;
import net.quaritor.surf.ui.adapters.CustomDialogAdapter;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.urlfiltering.BookmarkCallback;
import net.quaritor.surf.urlfiltering.DialogClickListener;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

/**
 * Corporate Bookmark List Fragment
 */

public class CorporateBookmarkFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, DialogClickListener, BookmarkCallback, TextWatcher {
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    /**
     * Option labels for the long-press dialog, rebuilt on each long press.
     */
    private ArrayList<String> list;
    private BookmarkListActivity mBookmarkListActivity;
    private LinearLayout mLinearLayout;

    private RelativeLayout mRelativeLayout;
    /**
     * Action of the local broadcast handled by updateDataReceiver; receiving it clears the search
     * field.
     */
    public static final String BROADCAST_RESET_CORPORATE_BOOKMARK_FILTER = "RESETCORPORATELIST";
    private CorporateBookmarkAdapter mCorporateBookmarkAdapter;

    private ListView mCorporateListView;

    private ImageView mBookmarkEmptyImage;
    private TextView mBookmarkEmptyText;
    private RelativeLayout mBookmarkEmptyLayout;
    private EditText mSearchBarView;
    private LinearLayout noItemAvailableLayout;
    private LinearLayout noSearchResultLayout;
    private ImageView mRefreshImageButton;
    private RelativeLayout searchLayout;
    /**
     * Row index from the last long press; dialogClicked reads it to find the chosen bookmark, so
     * it must be set before the dialog reports a choice.
     */
    private int longPressPosition;

    @Inject
    private BookmarkDao bookmarkDao;
    @Inject
    private AppSettings mAppSettings;

    BroadcastReceiver updateDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Clearing the text fires onTextChanged, which hides the clear button and reloads the
            // unfiltered list.
            if (intent.getAction().equalsIgnoreCase(BROADCAST_RESET_CORPORATE_BOOKMARK_FILTER)) {
                mSearchBarView.setText("");
            }


        }
    };
    private IntentFilter mIntentFilter;
    /**
     * Token for the newest load: fetchRecords writes it, and a finished runnable publishes its
     * rows only if it is still identical to this value.
     */
    private MyBgRunnable latestRunnable;

    @Inject
    private net.quaritor.surf.storage.cache.CacheImageDao cacheImageDao;

    /**
     * Option indices parsed in dialogClicked; only bookmarkOpen and bookmarkOpenNewTab have cases
     * there.
     */
    private static final int bookmarkOpen = 0;
    private static final int bookmarkOpenNewTab = 1;
    private static final int bookmarkEdit = 2;
    private static final int bookmarkDelete = 3;


    public CorporateBookmarkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to a BookmarkListActivity host; any other host throws
        // ClassCastException here.
        mBookmarkListActivity = (BookmarkListActivity) context;
    }

    public static CorporateBookmarkFragment newInstance() {

        CorporateBookmarkFragment fragment = new CorporateBookmarkFragment();
        // Arguments are an empty Bundle; nothing is read back from it.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects bookmarkDao, mAppSettings and cacheImageDao before onCreateView, which needs
        // cacheImageDao to build the adapter.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_corporate_bookmark, container, false);


        mBookmarkEmptyText = view.findViewById(R.id.emptyText);
        mBookmarkEmptyLayout = view.findViewById(R.id.emptyLayout);
        mBookmarkEmptyImage = view.findViewById(R.id.emptyImage);
        noItemAvailableLayout = view.findViewById(R.id.noItemAvailableLayout);
        noSearchResultLayout = view.findViewById(R.id.noSearchResultLayout);
        mCorporateListView = (ListView) view.findViewById(R.id.stickyListView);
        mLinearLayout = view.findViewById(R.id.corporate_list_container);
        mRelativeLayout = view.findViewById(R.id.frame_corporate);
        initListeners();

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BROADCAST_RESET_CORPORATE_BOOKMARK_FILTER);
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // view whose search field it clears.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateDataReceiver, mIntentFilter);

        // Starts with no rows; they arrive through setListItems when the first background load
        // completes.
        mCorporateBookmarkAdapter = new CorporateBookmarkAdapter(getActivity(), new ArrayList<BookmarkEntry>(), R.drawable.ic_icon_bookmark_banner, cacheImageDao);
        mCorporateListView.setAdapter(mCorporateBookmarkAdapter);
        initSearchBar(view);
        // Empty text loads every corporate bookmark; decideListStatus later reads mSearchBarView,
        // so initSearchBar must run before this.
        fetchRecords("");
        checkKeyboard(view);
        ViewUtility.resizeLogoForOrientation(mBookmarkListActivity, mBookmarkEmptyImage);
        return view;
    }

    /**
     * Walks the view tree recursively: each view that is not an EditText gets a touch listener
     * that hides the soft keyboard, so touching outside the search field closes it. The listener
     * returns false, leaving the touch to the view's normal handling. Only views in the tree at
     * call time are covered.
     */
    public void checkKeyboard(View view) {

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CommonUtils.hideSoftKeyboard(getActivity(), view);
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

    private void initListeners() {
        mCorporateListView.setOnItemClickListener(this);
        mCorporateListView.setOnItemLongClickListener(this);
    }

    @Override
    public void addBookmarkValues(String title, String url) {

    }

    private void initSearchBar(View view) {
        searchLayout = (RelativeLayout) view.findViewById(R.id.search_bar_history);
        // The layout holding the local search field starts hidden; text still reaches the field
        // through search() and the broadcast receiver.
        searchLayout.setVisibility(View.GONE);
        mSearchBarView = (EditText) view.findViewById(R.id.search_bar_local);
        mRefreshImageButton = (ImageView) view.findViewById(R.id.clear_search_local);
        mRefreshImageButton.setOnClickListener(this);
        mSearchBarView.addTextChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateDataReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // position indexes the adapter's current rows; a bookmark with an empty URL is ignored.
        BookmarkEntry modelData = mCorporateBookmarkAdapter.getItem(position);
        String historyUrl = modelData.getUrl();
        if (!TextUtils.isEmpty(historyUrl)) {
            // Result code 20 means open in the current tab; dialogClicked uses 21 for a new tab.
            launchActivity(historyUrl, 20);

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.longPressPosition = position;
        // Options are added in this order so index 0 matches bookmarkOpen and index 1 matches
        // bookmarkOpenNewTab.
        list = new ArrayList<String>();
        list.add(getString(R.string.open));
        list.add(getString(R.string.open_new_tab));
        CustomDialogAdapter adapter = new CustomDialogAdapter(getActivity(), R.layout.longpressdailouge_item, list);
        CustomDialog customDialog = new CustomDialog(getActivity(), 1, this, mCorporateBookmarkAdapter);
        customDialog.show();
        BookmarkEntry uiHistoryModel = mCorporateBookmarkAdapter.getItem(position);
        Bitmap img = null;

        try {
            // Looks up a cached icon by the URL's host; a missing entry leaves img null, a
            // malformed URL is logged, and the dialog is shown either way.
            NamedBytes imgBytes = cacheImageDao.findCacheImage(ViewUtility.extractHost(uiHistoryModel.getUrl(), true));
            if (imgBytes != null) {
                img = HistoryActivity.convertByteArrayToBitmap(imgBytes.getBytes());
            }
        } catch (URISyntaxException e) {
            logger.logException("URISyntaxException:", e, true);
        }
        customDialog.showDialogForLongPress(uiHistoryModel.getTitle(), img, adapter, false);
        // Returning true consumes the long press so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search_local:
                // setText fires onTextChanged, which already starts a load; the explicit call
                // starts a second one, and only that later runnable passes the latestRunnable
                // check.
                mSearchBarView.setText("");
                fetchRecords("");
                break;
        }
    }

    /**
     * Set items in the list and updates the list's UI
     *
     * @param items records corresponding to the providing text
     */
    private void setListItems(ArrayList<BookmarkEntry> items) {
        // The empty-state decision uses the adapter's count after update.
        mCorporateBookmarkAdapter.update(items);
        decideListStatus(mCorporateBookmarkAdapter.getCount());
    }

    /**
     * Decides whether the list is empty or not
     *
     * @param size size of the list
     */
    private void decideListStatus(int size) {
        if (size > 0) {
            whenListNotEmpty();
        } else {
            whenListEmpty();
            // An empty list with search text means nothing matched; with no text the corporate
            // list itself is empty, so the other layout and message are shown.
            if (mSearchBarView.getText().toString().length() > 0) {
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noItemAvailableLayout.setVisibility(View.GONE);
            } else {
                noSearchResultLayout.setVisibility(View.GONE);
                noItemAvailableLayout.setVisibility(View.VISIBLE);
                mBookmarkEmptyText.setText(getString(R.string.bookmarkEmpty));
                mBookmarkEmptyImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_nobookmark));
            }
        }
    }

    private void whenListEmpty() {
        mLinearLayout.setVisibility(View.GONE);
        mBookmarkEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void whenListNotEmpty() {
        mBookmarkEmptyLayout.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);
        // Each non-empty result scrolls back to the top row.
        mCorporateListView.smoothScrollToPosition(0);
    }

    /**
     * Each call starts a new thread, and earlier threads keep running. Typing "abc" starts three
     * queries, and the list shows only the result of the most recent call.
     */
    private void fetchRecords(String text) {

        MyBgRunnable newThread = new MyBgRunnable();
        newThread.setStrSearchText(text);
        // The token is set before the thread starts, so the new runnable is already current when
        // any earlier runnable tries to publish.
        latestRunnable = newThread;
        new Thread(newThread).start();
    }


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
                // The 200 ms pause comes before the query and cancels nothing; earlier runnables
                // still query and are dropped afterwards by the token check.
                Thread.sleep(200);

                final String searchTitle = getStrSearchText();
                final ArrayList<BookmarkEntry> modelData;
                // TextUtils.isEmpty also covers null, so a null search text reaches the DAO as an
                // empty string.
                if (TextUtils.isEmpty(searchTitle)) {
                    modelData = getCorporateBookmark("");
                } else {
                    modelData = getCorporateBookmark(searchTitle);
                }
                // If the fragment has been detached, getActivity is null and the rows are dropped
                // without touching the views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Identity check against the newest runnable: with loads for "a" then
                            // "ab", the rows for "a" are discarded even if that query finishes
                            // last.
                            if (MyBgRunnable.this == latestRunnable) {
                                setListItems(modelData);
                            }
                        }
                    });
                }

            } catch (Exception e) {
                // Any failure, including an interrupted sleep or a DAO error, is logged and the
                // list keeps its previous rows.
                logger.logError("Exception in [doInBackground][LoadBookmarkAsync] :" + e.getMessage(), false);
            }
        }
    }

    private ArrayList<BookmarkEntry> getCorporateBookmark(String searchText) {

        // Passes type code 2 with the search text to the DAO.
        return bookmarkDao.searchBookmarksByType(2, searchText);
    }

    @Override
    public void dialogClicked(String optionText) {
        BookmarkEntry listModelItem = mCorporateBookmarkAdapter.getItem(longPressPosition);
        // optionText is expected to be "onItemClick" plus the option index: "onItemClick1" becomes
        // "1", which parses to bookmarkOpenNewTab and finishes with result code 21. Indices
        // without a case do nothing; text that is not numeric after stripping throws
        // NumberFormatException.
        String id = optionText.replace("onItemClick", "");
        String currentURL = listModelItem.getUrl();
        switch (Integer.parseInt(id)) {
            case bookmarkOpen:
                launchActivity(currentURL, 20);
                break;
            case bookmarkOpenNewTab:
                launchActivity(currentURL, 21);
                break;
        }
    }

    private void launchActivity(String url, int resultCode) {
        // The intent is not started here; it becomes the activity result, carrying the URL under
        // "historySavedUrl", and the result code tells the caller how to open it.
        final Intent intent = new Intent(getActivity(), BrowseContainerActivity.class);
        intent.putExtra("historySavedUrl", url);
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the empty-state logo for the new orientation, as onCreateView does once.
        ViewUtility.resizeLogoForOrientation(mBookmarkListActivity, mBookmarkEmptyImage);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is shown only while the field has text.
        if (s.length() != 0) {
            mRefreshImageButton.setVisibility(View.VISIBLE);
        } else {
            mRefreshImageButton.setVisibility(View.GONE);
        }
        // Every keystroke starts a load, and the token check keeps only the newest result.
        fetchRecords(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void search(String searchableText) {
        // setText triggers onTextChanged, which starts a load; the following fetchRecords starts
        // one more, and only that later one publishes.
        mSearchBarView.setText(searchableText);
        fetchRecords(searchableText);
    }
}
