/*
 * Builds the viewer's top header bar from an inflated layout and switches it between a main bar
 * and a search bar. The constructor inflates the layout, initFields looks up the views, wires the
 * listeners and applies the visibility rules for file type and preview mode, and setUIResource
 * then paints theme colours onto views that initFields has already found. Button clicks become
 * Action objects passed to performOperation, and replies come back through actionCallback, for
 * example the unsaved-changes answer that updates the menu. State shared with the rest of the
 * viewer lives in secureViewerProperties: whether the search view is visible, whether a slide show
 * is running and whether the delete-duplicate popup is showing. searchText holds the last
 * submitted query, so that editing the box afterwards cancels that search.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.customwidget.CustomTextView;

public final class HeaderUIController extends BaseUIController implements View.OnClickListener {
    /**
     * Created lazily by the first showMenu call and reused after that; configuration changes are
     * forwarded only once it exists.
     */
    private MenuUiController menuUiController;

    private ImageView btnBackHeader, btnMenuHeader, btnSearchHeader, btnSlides, btnSlideShow, btnDownloadHeader;
    private ImageView btnDoneSearchHeader, btnPerformSearchHeader, btnSearchNext, btnSearchPrevious;
    private CustomTextView tvFileNameHeader;
    private EditText searchInputBarHeader;
    private ViewGroup layoutSearchHeader, layoutHeaderMain, searchwidgetlayout, layoutOverlayHeader, layoutSearchOption, layoutSearchPrevNext;
    /**
     * Last query submitted through performSearchClickInSearchMode. Empty means no submitted
     * search, and the text watcher ignores edits in that state.
     */
    private String searchText = "";

    /**
     * Inflated without a parent view; callers get it through getHeaderView and attach it
     * themselves.
     */
    private final View headerView;

    public HeaderUIController(Context context, TGVApp app, TGVUiControl control, SecureViewerProperties secureViewerProperties,
                              UIControllerCommunicator communicator) {
        super(context, app, control, secureViewerProperties, communicator);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.swrx_layout_top_header, null);

        // initFields must run first, because setUIResource uses the layout and search-box fields
        // that it assigns.
        initFields();
        setUIResource();
    }

    /**
     * Every button shares this controller as its listener, and onClick tells them apart by view
     * id.
     */
    private void attachClickListener(){
        btnBackHeader.setOnClickListener(this);
        btnSearchHeader.setOnClickListener(this);
        btnMenuHeader.setOnClickListener(this);
        btnDoneSearchHeader.setOnClickListener(this);
        btnPerformSearchHeader.setOnClickListener(this);
        btnSearchPrevious.setOnClickListener(this);
        btnSearchNext.setOnClickListener(this);
        btnSlides.setOnClickListener(this);
        btnSlideShow.setOnClickListener(this);
        btnDownloadHeader.setOnClickListener(this);
    }

    private void attachEditorListeners(){
        searchInputBarHeader.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search key submits the query just as the perform-search button
                // does. Returning true consumes it; other editor actions return false and keep
                // their default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    performSearchClickInSearchMode();
                    return true;
                }
                return false;
            }
        });

        searchInputBarHeader.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = searchInputBarHeader.getText().toString();
                // Example: after "abc" is searched, typing "abcd" sends SEARCH_CANCEL, clears
                // searchText and swaps the prev/next controls back to the search option. Further
                // typing then does nothing until a new search is submitted.
                if (isSearchTextChanged(currentText)) {
                    cancelSearch();
                    searchText = "";
                    layoutSearchOption.setVisibility(View.VISIBLE);
                    layoutSearchPrevNext.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * True only when a search has been submitted and the box now differs from it. With searchText
     * "" it is false, so typing before the first search never cancels anything.
     */
    private boolean isSearchTextChanged(String currentText) {
        return !searchText.isEmpty() && !currentText.equals(searchText);
    }

    private void initFields(){
        if(headerView != null){
            btnBackHeader = (ImageView) headerView.findViewById(R.id.btnBackHeader);
            btnSearchHeader = (ImageView) headerView.findViewById(R.id.btnSearchHeader);
            btnMenuHeader = (ImageView) headerView.findViewById(R.id.btnMenuHeader);
            btnDoneSearchHeader = (ImageView) headerView.findViewById(R.id.btnDoneSearchHeader);
            btnPerformSearchHeader = (ImageView) headerView.findViewById(R.id.btnPerformSearchHeader);
            btnSearchPrevious = (ImageView) headerView.findViewById(R.id.btnSearchPrevious);
            btnSearchNext = (ImageView) headerView.findViewById(R.id.btnSearchNext);
            btnSlides = (ImageView) headerView.findViewById(R.id.btnSlidesHeader);
            btnSlideShow = (ImageView) headerView.findViewById(R.id.btnSlideShowHeader);
            btnDownloadHeader = (ImageView) headerView.findViewById(R.id.btnDownloadHeader);

            searchInputBarHeader = (EditText) headerView.findViewById(R.id.searchInputBarHeader);

            tvFileNameHeader = (CustomTextView) headerView.findViewById(R.id.tvFileNameHeader);
            tvFileNameHeader.setTextFont(SecureWrxUtils.getCustomTypeface(mContext, "fonts/SourceSansPro-SemiBold.ttf"));

            layoutOverlayHeader = (ViewGroup) headerView.findViewById(R.id.layoutOverlayHeader);

            layoutSearchHeader = (ViewGroup) headerView.findViewById(R.id.layoutSearchHeader);
            layoutHeaderMain = (ViewGroup) headerView.findViewById(R.id.layoutHeaderMain);
            searchwidgetlayout = (ViewGroup) headerView.findViewById(R.id.searchwidgetlayout);

            layoutSearchOption = (ViewGroup) headerView.findViewById(R.id.layoutSearchOption);
            layoutSearchPrevNext = (ViewGroup) headerView.findViewById(R.id.layoutSearchPrevNext);
            // The file name is set only when it is non-null; otherwise the layout's own text
            // stays.
            if(secureViewerProperties.getFileName() != null) {
                tvFileNameHeader.setText(secureViewerProperties.getFileName());
            }

            attachClickListener();
            attachEditorListeners();
            // Order matters: doPreviewFileChanges runs second, so in preview mode it hides the
            // search button even when doFileTypeChanges has just shown it.
            doFileTypeChanges();
            doPreviewFileChanges();

            // While the delete-duplicate popup is visible, a touch on the overlay hides it and is
            // consumed. Otherwise, when the Excel outside-tap flag is set, the communicator is
            // told and the touch is not consumed, so it continues to other handlers.
            layoutOverlayHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (secureViewerProperties.isDeleteDuplicatePopupVisible()) {
                        performOperation(new Action(UIControlAction.DELETE_DUPLICATE_POPUP_HIDE));
                        return true;
                    } else if (secureViewerProperties.isApplyExcelCellFromOutsideTap()) {
                        communicator.applyExcelCellTextFromOutsideTap(false);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The slide list and slide show buttons appear only for Powerpoint. The search button is shown
     * only when SecureWrxUtils allows search for the current file type.
     */
    private void doFileTypeChanges(){
        if(secureViewerProperties.getFileType() == UE2FileType.Powerpoint){
            btnSlides.setVisibility(View.VISIBLE);
            btnSlideShow.setVisibility(View.VISIBLE);
        } else{
            btnSlides.setVisibility(View.GONE);
            btnSlideShow.setVisibility(View.GONE);
        }

        btnSearchHeader.setVisibility(SecureWrxUtils.isSearchAllowedFileType(secureViewerProperties.getFileType()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Preview mode shows the download button unless download is disabled, hides search and menu,
     * and turns the back icon into a close icon. Outside preview mode the visibility set by
     * doFileTypeChanges is left as it is.
     */
    private void doPreviewFileChanges(){
        if(secureViewerProperties.isPreviewFiles()){
            if(secureViewerProperties.isDisableDownload())
                btnDownloadHeader.setVisibility(View.GONE);
            else
                btnDownloadHeader.setVisibility(View.VISIBLE);

            btnSearchHeader.setVisibility(View.GONE);
            btnMenuHeader.setVisibility(View.GONE);
            btnBackHeader.setImageResource(R.drawable.swrx_icon_close_white);
        }
    }

    private void setUIResource(){
        layoutSearchHeader.setBackgroundColor(secureViewerProperties.getThemePrimaryColor());
        layoutHeaderMain.setBackgroundColor(secureViewerProperties.getThemePrimaryColor());
        // The 2dp dimension is converted to pixels and passed with the theme colour to build the
        // search widget's background. The hint uses white at 0.6 alpha.
        int barHt = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_2);
        searchwidgetlayout.setBackgroundDrawable(SecureWrxUtils.getSearchViewBackground(barHt, secureViewerProperties.getThemePrimaryColor()));
        searchInputBarHeader.setTextColor(mContext.getResources().getColor(R.color.swrx_properties_ui_color_white));
        searchInputBarHeader.setTypeface(SecureWrxUtils.getCustomTypeface(mContext, "fonts/SourceSansPro-Regular.ttf"));
        searchInputBarHeader.setHintTextColor(
                SecureWrxUtils.getColorWithAlpha(mContext.getResources().getColor(R.color.swrx_properties_ui_color_white), 0.6f));
    }

    /**
     * The cursor-removal action goes out before the search bar appears. Focus and the soft
     * keyboard follow 500 ms later on this thread's looper, and the reset-from-cursor flag is set
     * only at 1000 ms.
     */
    private void btnSearchHeaderAction() {
        performOperation(new Action(UIControlAction.REMOVE_CURSOR));

        showSearchHeaderView();
        secureViewerProperties.setSearchViewVisible(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInputBarHeader.requestFocus();
                SecureWrxUtils.showKeyboard(mContext, searchInputBarHeader);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                secureViewerProperties.setResetSearchUIFromCursorActive(true);
            }
        }, 1000);
    }

    /**
     * A case-insensitive "true" means there are unsaved changes, and any other non-null string
     * means there are none. A null reply leaves the menu untouched.
     */
    private void callShowMenuOptions(String isUnsave) {
        if(isUnsave != null) {
            if (isUnsave.equalsIgnoreCase("true")) {
                showMenu(true, true);
            } else {
                showMenu(true, false);
            }
        }
    }

    /**
     * With isNavigation true, only the menu's option state is updated. With it false, the menu
     * pops up anchored to the menu button; the menu click uses this path before asking about
     * unsaved changes.
     */
    private void showMenu(boolean isNavigation, boolean isUnsave) {
        if(menuUiController==null){
            menuUiController = new MenuUiController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        if(isNavigation){
            menuUiController.updateMenuOptionsState(isUnsave);
        } else {
            menuUiController.showMenu(btnMenuHeader , isUnsave);
        }

    }

    /**
     * While the search bar is visible, back acts like the done button and returns true to report
     * that it was handled; otherwise it returns false.
     */
    @Override
    protected boolean onBackPressed() {

        boolean doNotCall = false;

        if (layoutSearchHeader.getVisibility() == View.VISIBLE) {
            btnDoneSearchHeader.callOnClick();
            doNotCall = true;
        }

        return doNotCall;
    }

    public void showHideHeaderOverlay(boolean isShow){
        if(layoutOverlayHeader!=null) {
            if (isShow)
                layoutOverlayHeader.setVisibility(View.VISIBLE);
            else
                layoutOverlayHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the box fires the text watcher. If searchText is still set at that point, this also
     * sends SEARCH_CANCEL, which is why some callers clear searchText first.
     */
    public void showMainHeaderView(){
        layoutSearchHeader.setVisibility(View.GONE);
        layoutHeaderMain.setVisibility(View.VISIBLE);
        resetEnteredSearchText();
        secureViewerProperties.setSearchViewVisible(false);
    }

    /**
     * Opens with the search option visible and the prev/next controls hidden, so a fresh query has
     * to be submitted before it can be navigated.
     */
    public void showSearchHeaderView(){
        layoutHeaderMain.setVisibility(View.GONE);
        layoutSearchHeader.setVisibility(View.VISIBLE);
        layoutSearchOption.setVisibility(View.VISIBLE);
        layoutSearchPrevNext.setVisibility(View.GONE);
        resetEnteredSearchText();
    }

    private void resetEnteredSearchText(){
        searchInputBarHeader.setText("");
    }

    /**
     * Re-enables prev/next, which disableNextPrevSearchBtns may have turned off during an earlier
     * search.
     */
    private void startSearch(String searchString) {
        btnSearchPrevious.setEnabled(true);
        btnSearchNext.setEnabled(true);
        performOperation(new Action(UIControlAction.SEARCH_START, searchString));
    }

    private void searchNext() {
        performOperation(new Action(UIControlAction.SEARCH_NEXT));
    }

    private void searchPrevious() {
        performOperation(new Action(UIControlAction.SEARCH_PREV));
    }

    private void cancelSearch() {
        performOperation(new Action(UIControlAction.SEARCH_CANCEL));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBackHeader) {
            Log.d("SecureWRX", "btnBackHeader clicked");
            performOperation(new Action(UIControlAction.BACK));
        } else if (view.getId() == R.id.btnSearchHeader) {
            Log.d("SecureWRX", "btnSearchHeader clicked");
            // For Excel files, opening the search bar is delayed by 300 ms; other types open at
            // once.
            if (secureViewerProperties.getFileType() == UE2FileType.Excel) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnSearchHeaderAction();
                    }
                }, 300);
            } else {
                btnSearchHeaderAction();
            }
        } else if (view.getId() == R.id.btnMenuHeader) {
            Log.d("SecureWRX", "btnMenuHeader clicked");

            if (communicator != null)
                communicator.hideKeyboardFromDocument();

            showMenu(false, false);

            // The menu is shown first. The unsaved-changes answer arrives later in actionCallback,
            // which updates the menu's option state.
            performOperation(new Action(UIControlAction.IS_UNSAVED_CHANGES));

        } else if (view.getId() == R.id.btnDoneSearchHeader) {
            Log.d("SecureWRX", "btnDoneSearchHeader clicked");
            secureViewerProperties.setSearchViewVisible(false);
            // searchText is cleared before showMainHeaderView empties the box, so the watcher
            // stays quiet and SEARCH_CANCEL is sent once, by the explicit call below.
            searchText = "";
            showMainHeaderView();
            cancelSearch();
            hideKeyboardFromSearchBar();
        } else if (view.getId() == R.id.btnPerformSearchHeader) {
            Log.d("SecureWRX", "btnPerformSearchHeader clicked");
            performSearchClickInSearchMode();
        } else if (view.getId() == R.id.btnSearchPrevious) {
            Log.d("SecureWRX", "btnSearchPrevious clicked");
            searchPrevious();
        } else if (view.getId() == R.id.btnSearchNext) {
            Log.d("SecureWRX", "btnSearchNext clicked");
            searchNext();
        } else if (view.getId() == R.id.btnSlidesHeader) {
            Log.d("SecureWRX", "btnSlides clicked");
            performOperation(new Action(UIControlAction.SHOW_ALL_PAGES));
        } else if (view.getId() == R.id.btnSlideShowHeader) {
            Log.d("SecureWRX", "btnSlideShow clicked");
            // The slide-show state pushed here is popped in actionCallback on SLIDE_SHOW_END, but
            // only while it is still on top of the stack.
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.SLIDE_SHOW_MODE);
            performOperation(new Action(UIControlAction.SLIDE_SHOW_START));
            communicator.setActionbarState(false);
            secureViewerProperties.setSlidesShowRunning(true);
        } else if(view.getId() == R.id.btnDownloadHeader){
            communicator.downloadFile();
        }
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    @Override
    protected void onKeyBoardVisible(boolean isVisible, int keyboardHt) {
        super.onKeyBoardVisible(isVisible, keyboardHt);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(menuUiController!=null)
            menuUiController.onConfigurationChanged(newConfig);
    }

    public void hideSlidesAllPages() {
        if(secureViewerProperties.getFileType() == UE2FileType.Powerpoint) {
            performOperation(new Action(UIControlAction.HIDE_ALL_PAGES));
        }
    }

    /**
     * Prev/next stay disabled until the next startSearch enables them again.
     */
    public void disableNextPrevSearchBtns(){
        btnSearchPrevious.setEnabled(false);
        btnSearchNext.setEnabled(false);
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Only actions in the UI_CONTROLS group are handled; other groups and null ids are ignored.
     */
    @Override
    protected void actionCallback(Action action) {
        if(action != null && action.getActionGroup() == ActionGroup.UI_CONTROLS){
            UIControlAction controlAction = (UIControlAction) action.getActionId();
            if(controlAction != null) {
                switch (controlAction) {

                    case IS_UNSAVED_CHANGES:
                        String isUnSavedChanges = action.getExtraInfo();
                        callShowMenuOptions(isUnSavedChanges);
                        break;

                    // Restores the search option whenever a search is cancelled, whether the
                    // cancel came from this header or from elsewhere.
                    case SEARCH_CANCEL:
                        layoutSearchOption.setVisibility(View.VISIBLE);
                        layoutSearchPrevNext.setVisibility(View.GONE);
                        break;

                    case DELETE_DUPLICATE_POPUP_VISIBLE:
                        secureViewerProperties.setDeleteDuplicatePopupVisible(true);
                        showHideHeaderOverlay(true);
                        break;

                    case DELETE_DUPLICATE_POPUP_HIDE:
                        secureViewerProperties.setDeleteDuplicatePopupVisible(false);
                        showHideHeaderOverlay(false);
                        break;

                    case SLIDE_SHOW_END:
                        // The stack is popped only when slide-show mode is on top, so any other
                        // state on top is left in place. The action bar and the running flag are
                        // restored either way.
                        SecureWrxUiBackStackManager.UiState top = SecureWrxUiBackStackManager.getInstance().viewTop();
                        if(SecureWrxUiBackStackManager.UiState.SLIDE_SHOW_MODE.equals(top))
                            SecureWrxUiBackStackManager.getInstance().popTop();
                        communicator.setActionbarState(true);
                        secureViewerProperties.setSlidesShowRunning(false);
                        break;

                    default:
                        break;
                }
            }
        }

    }

    /**
     * An empty box is ignored. Otherwise searchText is recorded before the search starts, so later
     * edits are compared against exactly this query.
     */
    public void performSearchClickInSearchMode() {
        String enteredText = searchInputBarHeader.getText().toString();
        if (!enteredText.isEmpty()) {
            hideKeyboardFromSearchBar();
            layoutSearchOption.setVisibility(View.GONE);
            layoutSearchPrevNext.setVisibility(View.VISIBLE);
            searchText = enteredText;
            startSearch(enteredText);
        }
    }

    private void hideKeyboardFromSearchBar(){
        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // After the soft input is hidden, tgvApp, when present, is told through
        // keyboardVisible(true, false).
        mgr.hideSoftInputFromWindow(searchInputBarHeader.getWindowToken(), 0);
        if(tgvApp!=null)
            tgvApp.keyboardVisible(true,false);
    }

    /**
     * Acts only for Powerpoint files and does nothing for other types.
     */
    public void hideDeleteDuplicatePopup(){
        if(secureViewerProperties.getFileType() == UE2FileType.Powerpoint) {
            performOperation(new Action(UIControlAction.DELETE_DUPLICATE_POPUP_HIDE));
        }
    }

    /**
     * The delayed keyboard hide is scheduled only when the search view was open. The header then
     * returns to the main bar and a cancel is sent.
     */
    public void resetHeaderViewOnConfigChange() {
        if(secureViewerProperties.isSearchViewVisible()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboardFromSearchBar();
                }
            }, 500);
        }
        showMainHeaderView();
        cancelSearch();
    }

    public void resetSearchUi() {
        // The keyboard is hidden only for Excel and Pdf. Because searchText is cleared first,
        // emptying the box sends no SEARCH_CANCEL here.
        if (secureViewerProperties.getFileType() == UE2FileType.Excel
                || secureViewerProperties.getFileType() == UE2FileType.Pdf) {
            hideKeyboardFromSearchBar();
        }
        searchText = "";
        showMainHeaderView();
    }
}
