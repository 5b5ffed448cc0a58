/*
 * Builds and runs the bottom editing bar of a document viewer: a frame pinned to the screen bottom
 * that holds either a collapsed formatting bar or an expanded property tray, with slide animations
 * between them. Engine actions enter through actionCallback, which drops most of them while the
 * bar is hidden and sends the rest to the UI-control or formatting handlers. Those handlers update
 * the shared secureViewerProperties state and the toggle, alignment and undo/redo buttons. Button
 * taps come back through onClick, which sends formatting actions with performOperation or asks the
 * communicator to hide the keyboard and show color pickers. Keyboard and configuration changes
 * move the frame after a short delay, and a tray opened while the keyboard is up waits on the
 * openTray flag until the keyboard-hidden callback. File-type subclasses, chosen by instanceOf,
 * supply the collapsed bar and the expanded header.
 */
package com.beldarix.javacontrols;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.excel.ExcelBottomUIController;
import com.beldarix.javacontrols.pdf.FreeHandInfo;
import com.beldarix.javacontrols.pdf.PdfBottomUIController;
import com.beldarix.javacontrols.ppt.PPTBottomUIController;
import com.beldarix.javacontrols.word.WordBottomUIController;

/**
 * Abstract base for the per-file-type bottom bars. The base constructor already calls the
 * subclass's getBottomCollapsedEditBar and initBottomCollapsedEditBarChildren, so those overrides
 * run before the subclass's own field initializers and constructor body.
 */
public abstract class BottomUIController extends BaseUIController implements View.OnClickListener {

    /**
     * Marks that no tab is chosen; currentTab starts here and is set to 0 when a phone color
     * picker is opened from the collapsed bar.
     */
    private static final int DEFAULT = -1;
    /**
     * isExpandedViewVisible treats the tray as open only when the open/close button's tag, as a
     * string, equals this value.
     */
    private static final String STATE_EXPANDED = "open";
    /**
     * Delay in milliseconds before moving the frame after a keyboard change, and before attaching
     * a phone color picker once the keyboard has been asked to hide.
     */
    protected static final int DELAY_IN_UI_RENDERING = 150;

    private Handler itemClickHandler;
    /**
     * Set by setItemClicked and cleared by a reset posted 200 ms later on itemClickHandler.
     */
    private boolean isItemClicked;
    /**
     * Non-null only while a delayed clipboard tooltip is pending; the runnable sets it back to
     * null, so calls within that 500 ms window schedule nothing new.
     */
    private Handler handlerClipboard;
    /**
     * Last value passed to onKeyBoardVisible; it decides whether opening the tray must first wait
     * for the keyboard to hide.
     */
    private boolean isKeyboardVisible;
    /**
     * Set when the tray is requested while the keyboard is visible; onKeyBoardVisible consumes it
     * and opens the tray.
     */
    private boolean openTray = false;

    /**
     * Toggle buttons found by id in the collapsed bar; format info updates their selected state,
     * and taps flip it.
     */
    protected ImageView boldImgView, italicImgView, underlineImgView;
    private ImageView leftAlignImgView, rightAlignImgView, centerAlignImgView, justifyAlignImgView;
    /**
     * Alignment button now marked selected; used to deselect it on change and to ignore a repeated
     * tap on the same button.
     */
    protected ImageView currentAlignmentView;
    private LinearLayout fontColorLayout, bgColorLayout;
    private ImageView fontColorImgView, bgColorImgView;

    /////////////////////////////////////////////////// member variables
    private ViewGroup bottomFrameOverlay;

    /**
     * frame at the bottom of the screen which holds the property tray
     */
    private final ViewGroup frameBottomMain;
    /**
     * Undo/redo buttons come from the expanded header and stay null until attachExpandedView has
     * built that header.
     */
    private ImageView btnUndo;
    private ImageView btnRedo;
    protected int currentTab = DEFAULT;
    /**
     * Undo/redo availability from the latest UNDO_REDO action; it is replaced whole on each one
     * and starts with a default instance.
     */
    protected UIActionInfo uiActionInfo = new UIActionInfo();
    /**
     * Display size in pixels, refilled on each configuration change; addClickAndUpdateParams uses
     * its x to size the buttons.
     */
    protected Point pointResolution;

    /**
     * Views inside the inflated property tray; llHeaderProperty holds either the collapsed bar or
     * the expanded header, and viewExpandedPropertiesDataHolder holds the expanded content.
     */
    protected RelativeLayout rlExpandHandle;
    protected ViewGroup llHeaderProperty;
    protected LinearLayout llPropertyMainHeader;
    protected ViewGroup llPropertyMainView, viewExpandedPropertiesDataHolder;
    private ImageView btnOpenClosePropertyTray;
    protected ViewGroup shadowBottomBarUp, shadowBottomBarDown;
    protected View bottomCollapsedEditBar; //holds ui of bottom collapsed editbar

    // header shown while the property tray is expanded
    private View expandedHeaderBar;
    private ClipboardUIController clipboardUIController;

    // used to post delayed ui work
    protected Handler handler;
    /**
     * Last frame y sent to the communicator by the layout listener; starting at -1 means the first
     * layout at any other y gets reported.
     */
    protected int frameBottomMainYPosition = -1;
    ///////////////////////////////////////////////////

    public BottomUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        // Order matters: the frame must exist before the shadow is added to it, and the tray is
        // built last because building it calls subclass hooks and addClickAndUpdateParams, which
        // need the fields set up above.
        super(context, tgvApp, tgvUiControl, secureViewerProperties,communicator);

        frameBottomMain = initBottomMainFrame();
        addShadowFrame();

        // A Handler made with no arguments binds to the looper of the current thread, so posted
        // work runs on the thread that built this controller.
        handler = new Handler();
        initBottomMainPropertyView();
    }

    /**
     * The shadow is a child of the frame like any other, so clearAllViewsBottomMainFrame removes
     * it too, and hideBottomBar adds it again.
     */
    private void addShadowFrame() {
        if (frameBottomMain != null) {
            frameBottomMain.addView(SecureWrxUtils.getShadowFrame(mContext));
        }
    }

    /**
     * this is to add bottom main view
     *
     * @param view
     */
    private void addViewBottomMainFrame(View view) {
        // Clearing first leaves the given view as the frame's only child; the shadow and any
        // overlay are dropped with it.
        clearAllViewsBottomMainFrame();
        if (frameBottomMain != null && view != null)
            frameBottomMain.addView(view);
    }

    /**
     * Slides the tray from an offset of the full expanded height up to 0 while turning the tray
     * button; phone landscape uses the shorter landscape height and 200 ms instead of 300 ms.
     */
    private void animatePropertyTrayToExpand() {
        if (isInMobileLandscapeMode()) {
            UIAnimationUtil.animateOpenCloseTrayButton(btnOpenClosePropertyTray, 200);
            UIAnimationUtil.animatePropertiesViewUp(llPropertyMainView, 200, mContext.getResources().getDimension(R.dimen.dp_bottom_expanded_height_land_mob), 0f);
        } else {
            UIAnimationUtil.animateOpenCloseTrayButton(btnOpenClosePropertyTray, 300);
            UIAnimationUtil.animatePropertiesViewUp(llPropertyMainView, 300, mContext.getResources().getDimension(R.dimen.dp_bottom_expanded_height), 0f);
        }
    }

    private void clearAllViewsBottomMainFrame() {
        if (frameBottomMain != null)
            frameBottomMain.removeAllViews();
    }

    private void closePropertiesTray() {
        // Emptying the back stack means a later back press finds no collapsed or expanded state to
        // return to.
        SecureWrxUiBackStackManager.getInstance().clear();
        Animator animatePropertiesViewDown;
        if (isInMobileLandscapeMode()) {
            UIAnimationUtil.animateOpenCloseTrayButton(btnOpenClosePropertyTray, 200);
            animatePropertiesViewDown = UIAnimationUtil.animatePropertiesViewDown(llPropertyMainView, 200, 0f, mContext.getResources().getDimension(R.dimen.dp_bottom_expanded_height_land_mob));
        } else {
            UIAnimationUtil.animateOpenCloseTrayButton(btnOpenClosePropertyTray, 300);
            animatePropertiesViewDown = UIAnimationUtil.animatePropertiesViewDown(llPropertyMainView, 300, 0f, mContext.getResources().getDimension(R.dimen.dp_bottom_expanded_height));
        }
        // The views are reset on both end and cancel, so an interrupted slide-down still restores
        // the collapsed header and clears the content.
        if (animatePropertiesViewDown != null) {
            animatePropertiesViewDown.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetViewsOnClosePropertiesTray();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetViewsOnClosePropertiesTray();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Uses the same dimension as the slide animations, so the slide distance equals the height of
     * the content it moves.
     */
    private LinearLayout.LayoutParams getParamsExpandedMainView() {
        if (isInMobileLandscapeMode()) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.dp_bottom_expanded_height_land_mob));
        } else {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.dp_bottom_expanded_height));
        }
    }

    /**
     * The tray is inflated with no parent; showBottomBar attaches it to the frame only when the
     * bar is first shown.
     */
    private void initBottomMainPropertyView() {
        // inflate the main property tray
        llPropertyMainView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.swrx_property_main_view, null);
        llPropertyMainHeader = llPropertyMainView.findViewById(R.id.llPropertyMainHeader);
        llHeaderProperty = llPropertyMainView.findViewById(R.id.llHeaderProperty);
        rlExpandHandle = llPropertyMainView.findViewById(R.id.rlExpandHandle);
        viewExpandedPropertiesDataHolder = llPropertyMainView.findViewById(R.id.viewExpandedPropertiesDataHolder);

        // setup ui stuffs of property UI
        btnOpenClosePropertyTray = llPropertyMainView.findViewById(R.id.btnOpenClosePropertyTray);
        shadowBottomBarUp = llPropertyMainView.findViewById(R.id.shadowBottomBarUp);
        shadowBottomBarDown = llPropertyMainView.findViewById(R.id.shadowBottomBarDown);
        btnOpenClosePropertyTray.setOnClickListener(this);

        // Fills pointResolution before the collapsed bar is built, because addClickAndUpdateParams
        // reads its x when it sizes the buttons.
        setDeviceWidthHeight();
        // add the collapsed bottom edit bar ui and do other related things
        initBottomCollapsedEditBar(llHeaderProperty);
    }

    /**
     * Maps each file type to its subclass; any type not matched in the switch gets a Word
     * controller.
     */
    public static BottomUIController instanceOf(UE2FileType fileType, Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        switch (fileType) {
            case Word:
                return new WordBottomUIController(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
            case Powerpoint:
                return new PPTBottomUIController(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
            case Excel:
                return new ExcelBottomUIController(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
            case Pdf:
                return new PdfBottomUIController(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        // default
        return new WordBottomUIController(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
    }

    /**
     * Only on phones, and only when the keyboard is up with no search view or slideshow: the
     * keyboard is hidden and shown again 350 ms later so it reopens against the new layout.
     */
    private void keyboardOpenCloseHandleOnConfigChange() {
        /**
         * Handle keyboard open close on app configuration change.
         */
        if (!SecureWrxUtils.isTablet(mContext) && isKeyboardVisible &&
                !secureViewerProperties.isSearchViewVisible() && !secureViewerProperties.isSlidesShowRunning()) {
            communicator.hideKeyboardFromDocument();

            frameBottomMain.postDelayed(new Runnable() {
                @Override
                public void run() {

                    communicator.showKeyboardInDocument();

                }
            }, 350);

        }
    }

    /**
     * Parses the PDF freehand settings and stores them in the shared properties; no view of this
     * bar changes here.
     */
    private void onPDFFormatInfoReceived(String extraInfo) {
        FreeHandInfo freeHandInfo = FormatParserUtils.parsePDFFormatInfo(extraInfo);
        secureViewerProperties.setFreeHandInfo(freeHandInfo);
    }

    /**
     * Attaching comes first because it creates the undo/redo buttons that updateUndoRedoButtons
     * refreshes; the slide-up animation runs last, on the attached views.
     */
    private void openPropertiesTray() {
        attachExpandedView();
        updateUndoRedoButtons();
        animatePropertyTrayToExpand();
    }

    /**
     * setY(0) clears any offset left on the tray by the slide-down, then the expanded header is
     * swapped back for the subclass's existing collapsed bar.
     */
    private void resetViewsOnClosePropertiesTray() {
        llPropertyMainView.setY(0);
        viewExpandedPropertiesDataHolder.removeAllViews();
        llHeaderProperty.removeAllViews();
        llHeaderProperty.addView(getExistingBottomCollapsedEditBar());
        shadowBottomBarDown.setVisibility(View.GONE);
    }

    /**
     * Reuses the same Point and fills it from the default display's size.
     */
    private void setDeviceWidthHeight() {
        if (pointResolution == null) {
            pointResolution = new Point();
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(pointResolution);
    }

    /**
     * A tap on the already selected alignment does nothing; otherwise the old one is deselected,
     * the matching alignment action is sent and the tapped view becomes current. Example: left is
     * selected and center is tapped, so left is deselected, SET_CENTER_ALIGN is sent, and center
     * becomes currentAlignmentView.
     */
    private void updateAlignmentSelection(ImageView selected) {
        if (currentAlignmentView != null) {
            if (selected.getId() == currentAlignmentView.getId()) {
                return;
            } else {
                currentAlignmentView.setSelected(false);
            }
        }

        int id = selected.getId();
        if (id == R.id.iv_align_center) {
            performOperation(new Action(FormattingAction.SET_CENTER_ALIGN));
        } else if (id == R.id.iv_align_left) {
            performOperation(new Action(FormattingAction.SET_LEFT_ALIGN));
        } else if (id == R.id.iv_align_right) {
            performOperation(new Action(FormattingAction.SET_RIGHT_ALIGN));
        } else if (id == R.id.iv_align_justify) {
            performOperation(new Action(FormattingAction.SET_JUSTIFY_ALIGN));
        }
        selected.setSelected(true);
        currentAlignmentView = selected;
    }

    /**
     * The view's own selected state decides whether to set or remove bold, and the state flips at
     * once without waiting for the engine to confirm.
     */
    private void updateBold(View view) {
        if (view.isSelected()) {
            performOperation(new Action(FormattingAction.REMOVE_BOLD));
            view.setSelected(false);
        } else {
            performOperation(new Action(FormattingAction.SET_BOLD));
            view.setSelected(true);
        }
    }

    private void updateItalic(View view) {
        if (view.isSelected()) {
            performOperation(new Action(FormattingAction.REMOVE_ITALIC));
            view.setSelected(false);
        } else {
            performOperation(new Action(FormattingAction.SET_ITALIC));
            view.setSelected(true);
        }
    }

    /**
     * Format info currently only refreshes the collapsed bar's toggles and alignment.
     */
    private void updateUiBasedOnFormatInfo(FormatInfo formatInfo) {
        updateBottomCollapsedEditBarContainerUi(formatInfo);
    }

    private void updateUnderline(View view) {
        if (view.isSelected()) {
            performOperation(new Action(FormattingAction.REMOVE_UNDERLINE));
            view.setSelected(false);
        } else {
            performOperation(new Action(FormattingAction.SET_UNDERLINE));
            view.setSelected(true);
        }
    }


    /**
     * The first switch runs even while the bar is hidden, so the document font family list is
     * always passed on; the second switch runs only for actions that pass the visibility filter.
     */
    @Override
    protected void actionCallback(Action action) {
        switch (action.getActionGroup()) {
            case UI_CONTROLS:
                break;
            case FORMATTING:
                if ((FormattingAction) action.getActionId() == FormattingAction.GET_DOCUMENT_SPECIFIC_FONT_FAMILIES) {
                    SecureWrxUtils.onFontFamilyReceived(action.getExtraInfo());
                }
                break;
        }

        // While the bar is hidden, every action is dropped except these UI-control actions:
        // IMAGE_SELECTED, CLIPBOARD_SHOW, CURSOR_ACTIVE, CURSOR_INACTIVE and UNDO_REDO. Example:
        // GET_ALL_FORMAT_INFO with the bar hidden returns here, but CURSOR_ACTIVE passes so it can
        // show the bar.
        if (!(action.getActionGroup() == ActionGroup.UI_CONTROLS &&
                (action.getActionId() == UIControlAction.IMAGE_SELECTED || action.getActionId() == UIControlAction.CLIPBOARD_SHOW)) &&
                !secureViewerProperties.isBottomBarVisible() &&
                (action.getActionGroup() != ActionGroup.UI_CONTROLS || (action.getActionId() != UIControlAction.CURSOR_ACTIVE && action.getActionId() != UIControlAction.CURSOR_INACTIVE && action.getActionId() != UIControlAction.UNDO_REDO))) {
            // no need to handle action if bottom bar not visible
            Log.d("SecureWRX", "[BottomUIController][handleActionCallback] not handling action bottomBar is hidden");

            return;
        }

        switch (action.getActionGroup()) {
            case UI_CONTROLS:
                handleUiControlActions(action);
                break;

            case FORMATTING:
                handleFormattingActions(action);
                break;
        }

    }



    /**
     * Removing first keeps the overlay from being added twice. Its height is the frame's current
     * height, so a frame that has not been laid out gives a zero-height overlay.
     */
    public void addBottomFrameOverlay() {

        removeBottomFrameOverlay();

        if (bottomFrameOverlay == null) {
            bottomFrameOverlay = new LinearLayout(mContext);
            bottomFrameOverlay.setBackgroundColor(Color.TRANSPARENT);
            bottomFrameOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // With the delete-duplicate popup up, a touch on the overlay closes the popup
                    // and is consumed. An Excel outside tap applies the cell text and removes the
                    // overlay but returns false, so the touch still reaches the views below.
                    if (secureViewerProperties.isDeleteDuplicatePopupVisible()) {
                        performOperation(new Action(UIControlAction.DELETE_DUPLICATE_POPUP_HIDE));
                        removeBottomFrameOverlay();
                        return true;
                    }
                    if (secureViewerProperties.isApplyExcelCellFromOutsideTap()) {
                        communicator.applyExcelCellTextFromOutsideTap(false);
                        removeBottomFrameOverlay();
                    }
                    return false;
                }
            });
        }

        if (frameBottomMain != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameBottomMain.getHeight());
            bottomFrameOverlay.setLayoutParams(layoutParams);
            frameBottomMain.addView(bottomFrameOverlay);
        }

    }

    /**
     * Gives every child inside the container the same width, so that the whole buttons
     * fitting the available width plus about half of the next one are visible,
     * and sets this as their click listener
     *
     * @param container Container which is used to wrap editor bar
     */
    protected void addClickAndUpdateParams(ViewGroup container) {
        if (container == null || container.getChildCount() == 0)
            return;
        // The first child's fixed layout width is taken as every button's base width; it must be a
        // positive pixel value for the division below.
        int childDefaultWidth = container.getChildAt(0).getLayoutParams().width;

        int fadingEdgeLength = rlExpandHandle.getHorizontalFadingEdgeLength();
        int availableWidth = pointResolution.x - rlExpandHandle.getLayoutParams().width - fadingEdgeLength;

        // so now we are considering that 50% of a button is always visible
        float ideal = availableWidth / (availableWidth / childDefaultWidth + 0.49f);

        shadowBottomBarDown.setVisibility(View.GONE);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.getLayoutParams().width = (int) ideal;
            child.setOnClickListener(this);
        }
    }

    /**
     * attach expanded view to bottom frame ,
     * if they are already there , just remove and re attach
     */
    protected void attachExpandedView() {
        // The header is built once and then reused; later calls only put it back in place and give
        // the content holder a new container.
        if (expandedHeaderBar == null) {
            expandedHeaderBar = getExpandedHeaderBar();
            if (expandedHeaderBar == null) {
                return;
            }

            // Tablets hide the header's vertical divider.
            if (SecureWrxUtils.isTablet(mContext)) {
                View viewVerDivider = expandedHeaderBar.findViewById(R.id.viewVerDivider);
                viewVerDivider.setVisibility(View.GONE);
            }

            btnRedo = expandedHeaderBar.findViewById(R.id.btnRedo);
            btnUndo = expandedHeaderBar.findViewById(R.id.btnUndo);

            // Undo and redo taps are routed to onClick, which sends REDO or UNDO.
            if (btnRedo != null) {
                btnRedo.setOnClickListener(this);
                btnUndo.setOnClickListener(this);
            }
        }

        // The header slot and the content holder are both emptied before being refilled, so each
        // view in them appears only once.
        llHeaderProperty.removeAllViews();
        llHeaderProperty.addView(expandedHeaderBar);

        viewExpandedPropertiesDataHolder.removeAllViews();
        // getExpandedMainView builds a new container on each call, and subclasses may override it
        // to supply their own content.
        ViewGroup expandedMainView = getExpandedMainView();
        viewExpandedPropertiesDataHolder.addView(expandedMainView);

        shadowBottomBarDown.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the phone color pickers: it slides the tray up and adds a new container that the
     * caller fills. Unlike attachExpandedView, it leaves the header and any existing content in
     * place.
     */
    protected ViewGroup attachParentToContainer() {
        animatePropertyTrayToExpand();
        ViewGroup tempView = getExpandedMainView();
        viewExpandedPropertiesDataHolder.addView(tempView);
        shadowBottomBarDown.setVisibility(View.VISIBLE);
        return tempView;
    }

    /**
     * Reaches the collapsed state at once: only the tray button animates, while the content is
     * emptied and the collapsed bar is put back straight away.
     */
    protected void closePropertiesTrayWithoutAnimation() {
        SecureWrxUiBackStackManager.getInstance().clear();
        UIAnimationUtil.animateOpenCloseTrayButton(btnOpenClosePropertyTray, 200);
        viewExpandedPropertiesDataHolder.removeAllViews();
        llHeaderProperty.removeAllViews();
        llHeaderProperty.addView(getExistingBottomCollapsedEditBar());
        shadowBottomBarDown.setVisibility(View.GONE);
    }
    /**
     * Asks the engine for full format info; the reply comes back as GET_ALL_FORMAT_INFO through
     * actionCallback and refreshes the toggles.
     */
    protected void cursorPositionChanged() {
        performOperation(new Action(FormattingAction.GET_ALL_FORMAT_INFO));
    }

    /**
     * Returns 0 when there is no frame, and the frame itself reports 0 until it has been laid out.
     */
    public int getBottomFrameHeight() {
        if (frameBottomMain != null)
            return frameBottomMain.getHeight();
        else
            return 0;
    }

    public ViewGroup getBottomMainFrame() {
        return frameBottomMain;
    }

    /**
     * A plain white vertical container sized by getParamsExpandedMainView for the current
     * orientation.
     */
    protected ViewGroup getExpandedMainView() {
        LinearLayout temp = new LinearLayout(mContext);
        temp.setLayoutParams(getParamsExpandedMainView());
        temp.setOrientation(LinearLayout.VERTICAL);
        temp.setBackgroundColor(Color.WHITE);
        return temp;
    }

    /**
     * Active: clears the search UI if flagged and shows the bar. Inactive: closes an open tray
     * without animation and hides a visible bar, and the clipboard tooltip is hidden even if the
     * bar was already hidden.
     */
    protected void handleCursorActiveInactiveCallback(boolean active) {
        Log.d("SecureWRX", "[BottomUIController][handleCursorStateCallback] state: " + active);

        secureViewerProperties.setCursorActive(active);
        if (active) {
            if (secureViewerProperties.isResetSearchUIFromCursorActive()) {
                resetSearchBar();
            }
            if (!secureViewerProperties.isBottomBarVisible()) {
                showBottomBar();
            }
        } else {
            if (secureViewerProperties.isBottomBarVisible()) {
                if (isExpandedViewVisible()) {
                    closePropertiesTrayWithoutAnimation();
                }
                hideBottomBar();
            }

            hideClipboardTooltip();
        }

    }

    /**
     * Text and Excel format info share one parser and UI path, while PDF info only updates the
     * stored freehand settings.
     */
    protected void handleFormattingActions(Action action) {
        FormattingAction formattingAction = (FormattingAction)action.getActionId();
        if(formattingAction != null) {
            switch (formattingAction) {
                case GET_ALL_FORMAT_INFO:
                case GET_EXCEL_FORMAT_INFO:
                    onFormatInfoReceived(action.getExtraInfo());
                    break;

                case GET_PDF_FORMAT_INFO:
                    onPDFFormatInfoReceived(action.getExtraInfo());
                    break;
            }
        }

    }

    /**
     * Actions without a UI-control id are ignored.
     */
    protected void handleUiControlActions(Action action) {
        UIControlAction uiControlAction = (UIControlAction) action.getActionId();
        if(uiControlAction == null)
            return;

        switch (uiControlAction) {
            case CURSOR_POSITION_CHANGED:
                secureViewerProperties.setShapeSelected(false);
                cursorPositionChanged();
                break;

            case CURSOR_ACTIVE:
                secureViewerProperties.setShapeSelected(false);
                handleCursorActiveInactiveCallback(true);
                break;

            case CURSOR_INACTIVE:
                handleCursorActiveInactiveCallback(false);
                break;

            case UNDO_REDO:
                handleUndoRedoActions(action);
                break;

            case CURSOR_HOLD_EVENT:
                // only the paste option is offered on cursor hold
                if (clipboardUIController != null && secureViewerProperties.isCursorActive()) {
                    // The paste tooltip is placed relative to the visible area height minus the
                    // bar height. Example: 1800 − 200 gives 1600, just above the bar.
                    clipboardUIController.showClipboardTooltipPasteOption(secureViewerProperties.getVisibleAreaHeight() - getBottomFrameHeight());
                }
                break;

            case CLIPBOARD_SHOW:
                showClipboardTooltipAllOptions(action.getExtraInfo());
                break;

            case CLIPBOARD_HIDE:
                hideClipboardTooltip();
                break;

            // PowerPoint shape selection shows the bar as if the cursor were active and passes the
            // shape's outline type, width and colors to the communicator. Other file types mark
            // the cursor active but close the tray and hide the bar.
            case IMAGE_SELECTED:
                secureViewerProperties.setShapeSelected(true);
                if (secureViewerProperties.getFileType() == UE2FileType.Powerpoint) {
                    handleCursorActiveInactiveCallback(true);
                    ShapeInfoParser shapeInfoParser = new ShapeInfoParser();
                    ShapeInfo shapeInfo = shapeInfoParser.parseShapeInfo(action.getExtraInfo());
                    secureViewerProperties.setShapeInfo(shapeInfo);
                    communicator.setOutlineType(shapeInfo.getLineType());
                    communicator.setOutlineWidth(shapeInfo.getLineWidth());
                    communicator.updateShapeColorInfo(shapeInfo);
                }
                /**
                 * for other file types, mark the cursor active and hide the bottom bar
                 */
                else {
                    secureViewerProperties.setCursorActive(true);

                    if (secureViewerProperties.isResetSearchUIFromCursorActive()) {
                        resetSearchBar();
                    }

                    if (secureViewerProperties.isBottomBarVisible()) {
                        if (isExpandedViewVisible()) {
                            closePropertiesTrayWithoutAnimation();
                        }
                        hideBottomBar();
                    }
                }
                break;

            case SET_SCREEN_ACTIVE_RECT:
                // Reports the visible window width, the frame's top as the active area's height
                // limit, and the window's left offset.
                Rect rect = new Rect();
                frameBottomMain.getWindowVisibleDisplayFrame(rect);
                communicator.setScreenActiveRectangle(rect.width(), (int) frameBottomMain.getY(), rect.left, 0);
                break;

            case DELETE_DUPLICATE_POPUP_VISIBLE:
                secureViewerProperties.setDeleteDuplicatePopupVisible(true);
                addBottomFrameOverlay();
                break;

            case DELETE_DUPLICATE_POPUP_HIDE:
                secureViewerProperties.setDeleteDuplicatePopupVisible(false);
                removeBottomFrameOverlay();
                break;
        }
    }

    protected void handleUndoRedoActions(Action action) {
        // Replaces the availability info whole, then refreshes the icons if the expanded header
        // has already been built.
        uiActionInfo = UIActionParserUtils.parseUIActionInfo(action.getExtraInfo());
        updateUndoRedoButtons();
    }

    /**
     * The flag is cleared before the views are removed; the shadow is added back because clearing
     * removed it along with the tray and overlay.
     */
    protected void hideBottomBar() {
        secureViewerProperties.setBottomBarVisible(false);
        clearAllViewsBottomMainFrame();
        // put the shadow frame back after clearing the bottom frame
        addShadowFrame();
    }

    /**
     * Returns whether the tooltip was showing before it was hidden, and false when no clipboard
     * controller has been created yet.
     */
    public boolean hideClipboardIfShowing() {
        if (clipboardUIController != null) {
            boolean clipboardShowing = clipboardUIController.isClipboardShowing();
            hideClipboardTooltip();
            return clipboardShowing;
        }
        return false;
    }

    protected void hideClipboardTooltip() {
        if (clipboardUIController != null) {
            clipboardUIController.hideClipboardTooltip();
        }
    }

    /**
     * The subclass may return null, in which case nothing is added and the formatting fields stay
     * unset.
     */
    protected void initBottomCollapsedEditBar(ViewGroup container) {
        bottomCollapsedEditBar = getBottomCollapsedEditBar();
        if (bottomCollapsedEditBar != null) {
            initBottomCollapsedEditBarChildren(bottomCollapsedEditBar);
            container.addView(bottomCollapsedEditBar);
        }
    }

    /**
     * Looks up the formatting controls by the shared ids, so every subclass layout is expected to
     * use these ids.
     */
    protected void initBottomCollapsedEditBarChildren(View view) {
        bgColorLayout = view.findViewById(R.id.viewTextBgColor);
        fontColorLayout = view.findViewById(R.id.viewFontColor);
        boldImgView = view.findViewById(R.id.iv_bold);
        italicImgView = view.findViewById(R.id.iv_italic);
        leftAlignImgView = view.findViewById(R.id.iv_align_left);
        rightAlignImgView = view.findViewById(R.id.iv_align_right);
        centerAlignImgView = view.findViewById(R.id.iv_align_center);
        justifyAlignImgView = view.findViewById(R.id.iv_align_justify);
        underlineImgView = view.findViewById(R.id.iv_underline);
        bgColorImgView = view.findViewById(R.id.iv_bg_color_selection);
        fontColorImgView = view.findViewById(R.id.iv_font_color_selection);
    }

    /**
     * The frame is pinned to the bottom of its parent and wraps its content. The layout listener
     * reports the active area only when the frame's y changes: if the keyboard moves the frame
     * from 1700 to 900 there is one report, and later layouts at 900 send nothing.
     */
    protected FrameLayout initBottomMainFrame() {
        final FrameLayout frameLayout = new UnPressableFrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);

        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int y = (int) frameLayout.getY();
                if (y != frameBottomMainYPosition) {
                    frameBottomMainYPosition = y;
                    Rect rect = new Rect();
                    frameLayout.getWindowVisibleDisplayFrame(rect);
                    communicator.setScreenActiveRectangle(rect.width(), frameBottomMainYPosition, rect.left, 0);
                }
            }
        });

        return frameLayout;
    }

    /**
     * The tray counts as open only while the button's tag string equals STATE_EXPANDED; a null tag
     * means closed.
     */
    protected boolean isExpandedViewVisible() {
        return btnOpenClosePropertyTray.getTag() != null && btnOpenClosePropertyTray.getTag().toString().equals(STATE_EXPANDED);
    }

    public boolean isItemClicked() {
        return isItemClicked;
    }

    public boolean isKeyboardVisible() {
        return isKeyboardVisible;
    }

    protected void onBackgroundColorUpdated() {
        if (bgColorImgView != null) {
            // The transparent marker string gets a bordered drawable instead of a fill; any other
            // value goes to Color.parseColor, which throws IllegalArgumentException for strings it
            // cannot parse.
            if (secureViewerProperties.getSelectedHighlightColor().equals(SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING)) {
                bgColorImgView.setBackground(mContext.getResources().getDrawable(R.drawable.swrx_font_highlight_border));
            } else {
                bgColorImgView.setBackgroundColor(Color.parseColor(secureViewerProperties.getSelectedHighlightColor()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The tray button toggles: if open it animates closed, otherwise it clears the search
        // view, records the collapsed state on the back stack and opens the tray.
        if (id == R.id.btnOpenClosePropertyTray) {
            if (isExpandedViewVisible()) {
                closePropertiesTray();
            } else {

                // on close search view , so that there is only one view on top and that is bottom main frame
                resetSearchBar();
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                // With the keyboard up, opening waits until the keyboard-hidden callback;
                // onKeyBoardVisible then schedules the frame's move and opens the tray after.
                if (isKeyboardVisible) {
                    this.communicator.hideKeyboardFromDocument();
                    openTray = true;
                } else {
                    openPropertiesTray();
                }
            }
        } else if (id == R.id.iv_bold) {
            updateBold(view);
        } else if (id == R.id.iv_italic) {
            updateItalic(view);
        } else if (id == R.id.iv_underline) {
            updateUnderline(view);
        } else if (id == R.id.btnRedo) {
            performOperation(new Action(UIControlAction.REDO));
        } else if (id == R.id.btnUndo) {
            performOperation(new Action(UIControlAction.UNDO));
        } else if (id == R.id.viewFontColor) {
            // On tablets the font color popup is anchored to the collapsed bar's color view, and
            // for Excel with the one-shot flag set it opens 300 ms later and clears the flag. On
            // phones the keyboard is hidden, then after DELAY_IN_UI_RENDERING the tray expands and
            // the communicator fills the new container.
            if (SecureWrxUtils.isTablet(mContext)) {
                if (this.communicator != null) {
                    if (secureViewerProperties.isShowTabletPopupFromCollapsedBottomWithDelay() && secureViewerProperties.getFileType() == UE2FileType.Excel) {
                        secureViewerProperties.setShowTabletPopupFromCollapsedBottomWithDelay(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                communicator.showFontColorOptionsPopup(fontColorLayout);
                            }
                        }, 300);
                    } else {
                        this.communicator.showFontColorOptionsPopup(fontColorLayout);
                    }
                }
            } else {
                currentTab = 0;
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                if (this.communicator != null) {
                    this.communicator.hideKeyboardFromDocument();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            communicator.showFontColorOptions(attachParentToContainer(), HomeTabUIController.ColorMode.Mobile);
                        }
                    }, DELAY_IN_UI_RENDERING);
                }
            }
        } else if (id == R.id.viewTextBgColor) {
            // Same flow as font color, but for the highlight color popup or tray.
            if (SecureWrxUtils.isTablet(mContext)) {
                if (secureViewerProperties.isShowTabletPopupFromCollapsedBottomWithDelay() && secureViewerProperties.getFileType() == UE2FileType.Excel) {
                    secureViewerProperties.setShowTabletPopupFromCollapsedBottomWithDelay(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (communicator != null) {
                                communicator.showFontHighlightColorOptionsPopup(bgColorLayout);
                            }
                        }
                    }, 300);
                } else if (this.communicator != null) {
                    this.communicator.showFontHighlightColorOptionsPopup(bgColorLayout);
                }
            } else {
                currentTab = 0;
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                if (this.communicator != null) {
                    this.communicator.hideKeyboardFromDocument();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            communicator.showFontHighlightColorOptions(attachParentToContainer(), HomeTabUIController.ColorMode.Mobile);
                        }
                    }, DELAY_IN_UI_RENDERING);
                }
            }
        } else if (id == R.id.iv_align_center || id == R.id.iv_align_left || id == R.id.iv_align_right || id == R.id.iv_align_justify) {
            // All four alignment ids share one handler, which sends the action and moves the
            // selection mark.
            updateAlignmentSelection((ImageView) view);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The overlay is removed because its height was fixed to the old frame height; it is added
        // again below if still needed.
        removeBottomFrameOverlay();
        // On phones the expanded content is resized to the new orientation's height. It is cast to
        // LinearLayout, which holds for containers from getExpandedMainView.
        if (!SecureWrxUtils.isTablet(mContext) && viewExpandedPropertiesDataHolder != null && viewExpandedPropertiesDataHolder.getChildCount() > 0) {
            LinearLayout linearLayout = (LinearLayout) viewExpandedPropertiesDataHolder.getChildAt(0);
            linearLayout.setLayoutParams(getParamsExpandedMainView());
        }


        setDeviceWidthHeight();
        if (clipboardUIController != null) {
            clipboardUIController.hideClipboardTooltip();
        }

        // re-add the overlay once the new layout is in place
        boolean isDeleteDuplicatePopupVisible = secureViewerProperties.isDeleteDuplicatePopupVisible();
        boolean isExcelFromOutsideTap = secureViewerProperties.isApplyExcelCellFromOutsideTap();
        if (isDeleteDuplicatePopupVisible || isExcelFromOutsideTap) {
            // This local Handler hides the field of the same name, though both post on the current
            // thread's looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (secureViewerProperties.isDeleteDuplicatePopupVisible() || secureViewerProperties.isApplyExcelCellFromOutsideTap()) {
                        addBottomFrameOverlay();
                    }
                }
            }, 200);
        }

        keyboardOpenCloseHandleOnConfigChange();
    }

    /**
     * Format info is stored globally even when parsing gives null; the toggles update only for
     * non-null info, while the communicator gets it either way.
     */
    protected synchronized void onFormatInfoReceived(String extraInfo) {
        final FormatInfo formatInfo = FormatParserUtils.parseFormatInfo(extraInfo);
        SecureWrxUtils.setFormatInfo(formatInfo);
        if (formatInfo != null)
            updateUiBasedOnFormatInfo(formatInfo);

        if (communicator != null)
            communicator.updateColorInfo(formatInfo);
    }

    @Override
    protected void onKeyBoardVisible(boolean isKeyboardVisible, int appVisibleHeight) {
        this.isKeyboardVisible = isKeyboardVisible;

        if (!isKeyboardVisible && isExpandedViewVisible()) {
            return;
        }

        if (secureViewerProperties.isCustomFormatUiVisible()) {
            return;
        }

        if (isExpandedViewVisible()) {
            closePropertiesTrayWithoutAnimation();
        }

        resetBottomEditBarPosition(appVisibleHeight);

        if (openTray) {
            openTray = false;
            openPropertiesTray();
        }

    }

    protected void onTextColorUpdated() {
        if (fontColorImgView != null) {
            // The font color string goes straight to Color.parseColor; unlike the highlight color,
            // there is no transparent marker case here.
            fontColorImgView.setBackgroundColor(Color.parseColor(secureViewerProperties.getSelectedFontColor()));
        }
    }

    public void removeBottomFrameOverlay() {
        if (frameBottomMain != null && bottomFrameOverlay != null) {
            frameBottomMain.removeView(bottomFrameOverlay);
        }
    }

    /**
     * The delay lets the frame's height settle before it is placed. Example: appVisibleHeight 1200
     * and frame height 150 put the frame's top at 1050, flush with the visible bottom.
     */
    protected void resetBottomEditBarPosition(final int appVisibleHeight) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameBottomMain.setY(appVisibleHeight - frameBottomMain.getHeight());
                frameBottomMain.invalidate();
                frameBottomMain.requestLayout();
            }
        }, DELAY_IN_UI_RENDERING);
    }

    /**
     * Uses the height of the window's visible display frame as the visible app height.
     */
    public void resetBottomEditBarPositionInLandscape() {
        Rect rect = new Rect();
        frameBottomMain.getWindowVisibleDisplayFrame(rect);
        resetBottomEditBarPosition(rect.height());
    }

    public void resetItemClicked() {
        this.isItemClicked = false;
    }

    protected void resetSearchBar() {
        if (secureViewerProperties.isSearchViewVisible()) {
            communicator.resetSearchUi();
        }
    }

    /**
     * The flag clears itself 200 ms after each call, and each call posts its own reset.
     */
    public void setItemClicked(boolean isItemClicked) {
        this.isItemClicked = isItemClicked;
        if (itemClickHandler == null) {
            itemClickHandler = new Handler();
        }
        itemClickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetItemClicked();
            }
        }, 200);
    }

    /**
     * The tray is added only while it has no parent, so repeated calls do not add it again. Adding
     * it clears the frame's other children, including the shadow and any overlay.
     */
    protected void showBottomBar() {
        secureViewerProperties.setBottomBarVisible(true);

        //add views to bottom main frame
        if (frameBottomMain != null) {
            if (llPropertyMainView.getParent() == null) {
                addViewBottomMainFrame(llPropertyMainView);
            }
        }
    }

    /**
     * The clipboard controller is created on first use. The newly parsed options replace the old
     * ones, and a switch from copy enabled to disabled hides the current tooltip.
     */
    protected synchronized void showClipboardTooltipAllOptions(String extraInfo) {
        Log.d("SecureWRX", "showClipboardTooltipAllOptions clipboardOptionsInfo extraInfo: " + extraInfo);

        if (clipboardUIController == null) {
            clipboardUIController = new ClipboardUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }

        ClipboardOptionsInfo oldClipboardOptionsInfo = clipboardUIController.getClipboardOptionsInfo();

        ClipboardOptionsInfo clipboardOptionsInfo = UIActionParserUtils.parseClipboardOptionsInfo(extraInfo);
        clipboardUIController.setClipboardOptionsInfo(clipboardOptionsInfo);

        // hide the tooltip when copy is no longer available
        if (oldClipboardOptionsInfo != null && oldClipboardOptionsInfo.isEnableCopy() && !clipboardOptionsInfo.isEnableCopy()) {
            hideClipboardTooltip();
        }

        // Shown only when copy or delete is enabled, or always for PDF: the old tooltip and
        // keyboard are hidden and the new one appears 500 ms later. It appears only if no UI
        // action has run, the cursor is still active, and for Excel the keyboard is hidden.
        if (clipboardOptionsInfo.isEnableCopy() || clipboardOptionsInfo.isEnableDelete()
                || secureViewerProperties.getFileType() == UE2FileType.Pdf) {
            hideClipboardTooltip();
            communicator.hideKeyboardFromDocument();

            if (handlerClipboard == null) {
                handlerClipboard = new Handler();
                handlerClipboard.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean excelCondition = secureViewerProperties.getFileType() != UE2FileType.Excel || !isKeyboardVisible;

                        if (!secureViewerProperties.isUIActionPerformed() && secureViewerProperties.isCursorActive() && excelCondition) {
                            clipboardUIController.showClipboardTooltipAllOptions(secureViewerProperties.getVisibleAreaHeight() - getBottomFrameHeight());
                        }
                        handlerClipboard = null;
                    }
                }, 500);
            }
        }
    }

    /**
     * Back-stack hook: returning to the collapsed state animates the tray closed.
     */
    public void showCollapsedBottomBarFromBack() {
        closePropertiesTray();
    }

    /**
     * Back-stack hook: returning to the expanded state attaches the header and an empty content
     * container without animating.
     */
    public void showExpandedBottomBarFromBack() {
        attachExpandedView();
    }

    /**
     * All four alignment buttons are cleared first so only one stays selected; an alignment value
     * outside these cases leaves them all cleared and keeps the previous currentAlignmentView.
     */
    protected void updateBottomCollapsedEditBarContainerUi(FormatInfo formatInfo) {
        boldImgView.setSelected(formatInfo.isBold());
        italicImgView.setSelected(formatInfo.isItalic());
        underlineImgView.setSelected(formatInfo.isUnderlined());

        leftAlignImgView.setSelected(false);
        rightAlignImgView.setSelected(false);
        centerAlignImgView.setSelected(false);
        justifyAlignImgView.setSelected(false);

        switch (formatInfo.getTextAlignment()) {
            case LEFT:
                leftAlignImgView.setSelected(true);
                currentAlignmentView = leftAlignImgView;
                break;

            case RIGHT:
                rightAlignImgView.setSelected(true);
                currentAlignmentView = rightAlignImgView;
                break;
            case CENTER:
                centerAlignImgView.setSelected(true);
                currentAlignmentView = centerAlignImgView;
                break;

            case JUSTIFY:
                justifyAlignImgView.setSelected(true);
                currentAlignmentView = justifyAlignImgView;
                break;
        }
    }

    /**
     * Replaces whatever the header slot holds with the given view and redraws the tray.
     */
    public void updateHeaderProperty(View view) {
        llHeaderProperty.removeAllViews();
        llHeaderProperty.addView(view);
        llPropertyMainView.invalidate();
    }

    /**
     * Uses the _sel drawables when an action is available and the plain ones when not; before the
     * header exists there are no buttons and nothing changes.
     */
    protected void updateUndoRedoButtons() {
        if (btnRedo != null && btnUndo != null) {
            if (uiActionInfo.isRedoAvailable()) {
                btnRedo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.swrx_redo_sel));
            } else {
                btnRedo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.swrx_redo));
            }

            if (uiActionInfo.isUndoAvailable()) {
                btnUndo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.swrx_undo_sel));
            } else {
                btnUndo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.swrx_undo));
            }
        }
    }

    /**
     * Called once, from the base constructor, to build the collapsed bar; returning null leaves
     * the header slot empty.
     */
    protected abstract View getBottomCollapsedEditBar();

    /**
     * this return the existing bottom collapsed edit bar drawing , change in layout etc
     * may cause change here
     *
     * @return the existing bottom collapsed edit view
     */
    protected abstract View getExistingBottomCollapsedEditBar();

    /**
     * this is the expanded header bar which is visible when user opens the collapsed bottom
     * edit bar
     *
     * @return view containing the expanded header bar
     */
    protected abstract View getExpandedHeaderBar();

    ///////////////////////////////////////// inner class for unpressable frame layout

    /**
     * A frame layout which is unpressable
     * used to set properties for bottom edit frame layout
     * as it contains buttons and on touching this , redundant button colors is not to be applied/ pressed
     */
    public class UnPressableFrameLayout extends FrameLayout {
        /**
         * A clickable view takes the touches that land on it, so taps on empty parts of the frame
         * do not pass to the document underneath.
         */
        public UnPressableFrameLayout(@NonNull Context context) {
            super(context);
            setClickable(true);
        }

        /**
         * Left empty so press state is never set, and so never passed on to the bar's buttons when
         * the frame itself is touched.
         */
        @Override
        public void setPressed(boolean pressed) {
        }
    }
}
