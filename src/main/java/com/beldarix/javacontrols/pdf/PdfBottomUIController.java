/*
 * Runs the PDF editing bar at the bottom of the viewer. It has two states: a collapsed bar with
 * highlighter, pen and comment buttons, and a pen-options bar that replaces it while freehand
 * annotation is on. Button clicks become Action objects passed to performOperation. actionCallback
 * receives actions back and updates the bar, the comment dialog and cursor state. A comment is
 * placed either by tapping the comment button and then the page, which briefly swaps the display
 * view's touch listener, or by dragging the button onto the page. Both paths use the view and
 * listener handed to setDisplayView.
 */
package com.beldarix.javacontrols.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrofen.tgv.TGVBase;
import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.ActionGroup;
import com.beldarix.javacontrols.BottomUIController;
import com.beldarix.javacontrols.FormatInfo;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.HomeTabUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUiBackStackManager;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControlAction;
import com.beldarix.javacontrols.UIControllerCommunicator;

public class PdfBottomUIController extends BottomUIController{
    private View viewHighlighter;
    /**
     * Page view that comments are dropped onto; set only through setDisplayView.
     */
    private View displayView;
    private ViewGroup bottomCollapsedEditBarContainer;
    private ImageView iv_pen, iv_comment;
    private Context context;
    /**
     * Comment icon decoded by DragShadowBuilder; the drop listener also reads its height to offset
     * the drop point.
     */
    private Bitmap icon;
    /**
     * Last value delivered by PDF_SHOW_CONTROLS; reapplied each time the collapsed bar is rebuilt.
     */
    boolean isHighlighterEnabled;
    /**
     * Normal touch listener of displayView, put back once comment placement ends.
     */
    private TGVBase tgvBase;

    public PdfBottomUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        this.context = context;
        // Requests the PDF format info as soon as the controller exists, through the same
        // performOperation path the buttons use.
        getDefaultPDFInfo();
    }

    @Override
    protected View getExistingBottomCollapsedEditBar() {
        return bottomCollapsedEditBar;
    }

    @Override
    protected View getExpandedHeaderBar() {
        // The PDF bar has no expanded header, so null is returned.
        return null;
    }

    @Override
    protected ViewGroup attachParentToContainer() {
        return super.attachParentToContainer();
    }

    @Override
    protected void cursorPositionChanged() {

    }

    @Override
    protected void handleFormattingActions(Action action) {
        super.handleFormattingActions(action);
    }

    @Override
    protected void updateBottomCollapsedEditBarContainerUi(FormatInfo formatInfo) {

    }

    @Override
    protected View getBottomCollapsedEditBar() {
        // Inflated without attaching; llHeaderProperty only supplies layout params.
        return LayoutInflater.from(mContext).inflate(R.layout.swrx_pdf_collapsed_edit_bar, llHeaderProperty, false);
    }

    @Override
    public void initBottomCollapsedEditBar(ViewGroup parent) {
        // The parent may still hold the pen-options bar, so it is cleared before the collapsed bar
        // is added again.
        parent.removeAllViews();
        super.initBottomCollapsedEditBar(parent);
        rlExpandHandle.setVisibility(View.GONE);
        initBottomCollapsedEditBarChildren();
        // Sends a freehand cancel only if pen mode is still flagged. After done or cancel the flag
        // is already false, so nothing extra is sent.
        cancelAnnotation();
    }

    private void initBottomCollapsedEditBarChildren() {
        bottomCollapsedEditBarContainer = bottomCollapsedEditBar.findViewById(R.id.collapsed_edit_bar_container);
        // If the layout has no container, no listeners are set and the buttons stay inert.
        if (bottomCollapsedEditBarContainer != null) {
            addClickAndUpdateParams(bottomCollapsedEditBarContainer);
            viewHighlighter = bottomCollapsedEditBarContainer.findViewById(R.id.viewHighlighter);
            iv_pen = bottomCollapsedEditBarContainer.findViewById(R.id.iv_pen);
            iv_comment = bottomCollapsedEditBarContainer.findViewById(R.id.iv_comment);
            viewHighlighter.setOnClickListener(this);
            iv_pen.setOnClickListener(this);
            iv_comment.setOnClickListener(this);
            // A long press starts a drag with the comment icon as shadow; the drop itself is
            // handled by the listener set in setDisplayView.
            iv_comment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.startDrag(null, new DragShadowBuilder(v), null, View.DRAG_FLAG_OPAQUE);
                    return true;
                }
            });
            // The views are freshly inflated, so the stored highlighter state must be applied
            // again.
            setEnableViewHighlighter(isHighlighterEnabled);
        }
    }

    @Override
    public void onClick(View view) {
        // A click is handled only while isItemClicked is false, and the flag is raised before
        // dispatching, so a second click is ignored while it stays set.
        if (!isItemClicked()) {
            setItemClicked(true);

            super.onClick(view);
            int i = (view.getId());

            if (i == R.id.viewHighlighter) {
                performOperation(new Action(UIControlAction.PDF_HIGHLIGHT));
                resetPdfCommentsView();

            } else if (i == R.id.iv_pen) {
                // The flag is set before the bar swap so a later rebuild can cancel the pending
                // freehand session; ANNOTATION_MODE goes on the back stack.
                isAnnotationModeOn = true;
                performOperation(new Action(UIControlAction.PDF_ENABLE_PEN));
                SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.ANNOTATION_MODE);
                showAnnotationView((ViewGroup) bottomCollapsedEditBar);
                resetPdfCommentsView();

            } else if (i == R.id.iv_comment) {
                // Toggles tap-to-place comment mode on or off.
                addComments(iv_comment);

                //Hand Free mode

            } else if (i == R.id.iv_done) {
                isAnnotationModeOn = false;
                performOperation(new Action(UIControlAction.PDF_FREE_HAND_DONE));
                // The freehand result is committed first, then the collapsed bar is rebuilt in the
                // same container.
                initBottomCollapsedEditBar(llHeaderProperty);


            } else if (i == R.id.iv_cancel) {
                isAnnotationModeOn = false;
                performOperation(new Action(UIControlAction.PDF_FREE_HAND_CANCEL));
                initBottomCollapsedEditBar(llHeaderProperty);

            } else if (i == R.id.iv_stroke) {
                // Tablets show a popup anchored to the tapped view. Phones push the collapsed-bar
                // state and open the thickness panel in the bar container 150 ms later.
                if (SecureWrxUtils.isTablet(mContext)) {
                    communicator.showPDFHandsFreeThicknessPopup(view);
                } else {
                    SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                    communicator.hideKeyboardFromDocument();
                    if (communicator != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                communicator.showPDFHandsFreeThickness(attachParentToContainer());
                            }
                        }, 150);
                    }
                }

            } else if (i == R.id.viewPenStrokeColor) {
                // Same tablet/phone split as the stroke button, for the colour options.
                if (SecureWrxUtils.isTablet(mContext)) {
                    communicator.showPDFHandsFreeColorPopup(view);
                } else {
                    SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_COLLAPSED_BAR);
                    if (communicator != null) {
                        communicator.showPDFHandsFreeColorOptions(viewExpandedPropertiesDataHolder, HomeTabUIController.ColorMode.Mobile);
                    }
                }
            }
        }
    }

    @Override
    protected void actionCallback(Action action) {
        if (action.getActionGroup() == ActionGroup.UI_CONTROLS) {
            UIControlAction uiControlAction = (UIControlAction) action.getActionId();
            switch (uiControlAction) {
                case PDF_SHOW_CONTROLS:
                    // Boolean.parseBoolean yields true only for "true" in any case; null or other
                    // text disables the highlighter.
                    isHighlighterEnabled = Boolean.parseBoolean(action.getExtraInfo());
                    showBottomEditBar(isHighlighterEnabled);
                    break;

                case PDF_SHOW_COMMENT_POPUP:
                    // The extra info is the existing comment text; save and delete actions from
                    // the dialog return through performOperation.
                    new PdfCommentUiHandler(mContext, tgvApp).showCommentDialog(action.getExtraInfo(), new PerformActionHelper() {
                        @Override
                        public void onAction(Action action) {
                            performOperation(action);
                        }
                    });
                    break;

                case CLIPBOARD_SHOW:
                    showClipboardTooltipAllOptions(action.getExtraInfo());
                    break;

                case CLIPBOARD_HIDE:
                    hideClipboardTooltip();
                    break;

                case CURSOR_ACTIVE:
                    // The search bar is reset only when the properties ask for it; the cursor flag
                    // is updated in either case.
                    if (secureViewerProperties.isResetSearchUIFromCursorActive()) {
                        resetSearchBar();
                    }
                    secureViewerProperties.setCursorActive(true);
                    break;

                case CURSOR_INACTIVE:
                    hideBottomBar();
                    secureViewerProperties.setCursorActive(false);
                    break;

            }

        } else if (action.getActionGroup() == ActionGroup.FORMATTING) {
            handleFormattingActions(action);
        }
    }

    /**
     * Lets the comment dialog send actions back without holding the controller itself.
     */
    public interface PerformActionHelper {
        void onAction(Action action);
    }

    public void onHandsFreeColorChanged() {
        FreeHandInfo freeHandInfo = secureViewerProperties.getFreeHandInfo();
        if (freeHandInfo != null) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on other text. annotationColorView must already be bound by
            // initUIControls.
            annotationColorView.setBackgroundColor(Color.parseColor(freeHandInfo.getColorHexString()));
        }
    }

    /**
     * True from the pen click until done, cancel or cancelAnnotation.
     */
    boolean isAnnotationModeOn;
    private ImageView annotationStrokeView, annotationDone, annotationCancel;
    private LinearLayout annotationColorContainer;
    private ImageView annotationColorView;

    private void getDefaultPDFInfo() {
        performOperation(new Action(FormattingAction.GET_PDF_FORMAT_INFO));
    }

    /**
     * Replaces whatever the bar holds with the pen-options layout and binds its controls.
     */
    private void showAnnotationView(ViewGroup parent) {
        parent.removeAllViews();
        View container = inflateAnnotationMainContainer(parent);
        parent.addView(container);
        initUIControls(container);
        communicator.setLastAnnotationColorWidth();
    }

    private View inflateAnnotationMainContainer(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.swrx_pdf_pen_options_bar, parent, false);
    }

    private void initUIControls(View view) {
        annotationStrokeView = view.findViewById(R.id.iv_stroke);
        annotationDone = view.findViewById(R.id.iv_done);
        annotationCancel = view.findViewById(R.id.iv_cancel);
        annotationColorView = view.findViewById(R.id.iv_pen_stroke_selection);
        annotationColorContainer = view.findViewById(R.id.viewPenStrokeColor);
        annotationStrokeView.setOnClickListener(this);
        annotationCancel.setOnClickListener(this);
        annotationDone.setOnClickListener(this);
        annotationColorContainer.setOnClickListener(this);
        onHandsFreeColorChanged();
    }

    private void showBottomEditBar(boolean isHighlighterEnabled) {
        setEnableViewHighlighter(isHighlighterEnabled);
        showBottomBar();
    }

    /**
     * Guarded so rebuilding the bar outside pen mode sends no cancel action.
     */
    private void cancelAnnotation() {
        if (isAnnotationModeOn) {
            isAnnotationModeOn = false;
            performOperation(new Action(UIControlAction.PDF_FREE_HAND_CANCEL));
        }
    }

    /**
     * Restores tgvBase as touch handler only when placement mode was active.
     */
    private void resetPdfCommentsView() {
        if (iv_comment.isSelected()) {
            iv_comment.setSelected(false);
            displayView.setOnTouchListener(tgvBase);
        }
    }

    private void setEnableViewHighlighter(boolean isHighlighterEnabled) {
        if (isHighlighterEnabled) {
            viewHighlighter.setEnabled(true);
            viewHighlighter.setAlpha(1.0f);
        } else {
            viewHighlighter.setEnabled(false);
            viewHighlighter.setAlpha(0.5f);
        }
    }

    private void addComments(ImageView iv_comment) {

        if (iv_comment.isSelected()) {
            stopAddComments(iv_comment);
        } else {
            startAddComments(iv_comment);
        }
    }

    private void stopAddComments(ImageView iv_comment) {
        iv_comment.setSelected(false);
        displayView.setOnTouchListener(tgvBase);
    }

    /**
     * The next touch on the page, normally its down event, drops a comment there. For example, a
     * touch at (120.0, 340.5) sends "xCoordinate:120.0,yCoordinate:340.5". The normal listener is
     * then restored, so later events reach tgvBase again. Returning true consumes every event
     * while the mode is on.
     */
    private void startAddComments(ImageView iv_comment) {
        iv_comment.setSelected(true);
        displayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (iv_comment.isSelected()){
                    performOperation(new Action(UIControlAction.PDF_DROP_COMMENT, "xCoordinate:" + event.getX() + ",yCoordinate:" + event.getY()));
                    stopAddComments(iv_comment);
                }
                return true;
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Drag shadow that draws the comment icon rather than a snapshot of the button.
     */
    private class DragShadowBuilder extends View.DragShadowBuilder {
        private Point touch;

        DragShadowBuilder(View v) {
            super(v);
            // Writes the outer icon field, which the drop listener later reads for its offset.
            icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.swrx_comments);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Only the height is used: the icon's top is drawn at touch.y / 2 (integer division).
            // With touch.y = 6 × icon height, the icon sits 3 icon heights down.
            Rect dest = new Rect(0, 0, touch.x, touch.y);
            canvas.drawBitmap(icon, (float) 0, dest.height() / 2, new Paint());
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // Keeps the Point the framework passes in, so onDrawShadow reads the values set here.
            super.onProvideShadowMetrics(size, touch);
            // The shadow is four times the button's size. The touch point is (10, 6 × icon
            // height); for example, a 48 px icon gives a touch y of 288 and draws the icon at 144.
            int width = getView().getWidth() * 4;
            int height = getView().getHeight() * 4;
            this.touch = touch;
            touch.set(10, icon.getHeight() * 6);
            size.set(width, height);
        }


    }

    /**
     * Must be called before any comment placement, since both placement paths use displayView and
     * the stored tgvBase.
     */
    public void setDisplayView(View displayView, TGVBase tgvBase) {
        this.displayView = displayView;
        this.displayView.setOnDragListener(new View.OnDragListener() {
            // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view
            // receiving the drag through to ACTION_DROP.
            @Override
            public boolean onDrag(View v, DragEvent event) {

                if (event.getAction() == DragEvent.ACTION_DROP) {
                    resetPdfCommentsView();
                    // The drop y is moved up by twice the icon height. For example, a 48 px icon
                    // dropped at y 500 is sent as 404.
                    performOperation(new Action(UIControlAction.PDF_DROP_COMMENT, "xCoordinate:" + event.getX() + ",yCoordinate:" + (event.getY() - (icon.getHeight() * 2))));
                }

                return true;
            }
        });
        this.tgvBase = tgvBase;
    }
}
