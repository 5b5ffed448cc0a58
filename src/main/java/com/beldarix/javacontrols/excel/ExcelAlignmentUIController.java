/*
 * Drives a grid of cell-alignment buttons, shown inline or in a popup, where each button pairs a
 * vertical position (top, middle, bottom) with a horizontal one (left, center, right). showView or
 * showPopupView inflates a layout, initAlignmentViews binds the buttons with this class as their
 * click listener, and updateData highlights the button that matches the alignment reported by
 * SecureWrxUtils.getFormatInfo. A tap sends a horizontal action and then a vertical action through
 * performOperation, and highlights the tapped button. On a tablet in inline mode, a second set of
 * six buttons without a bottom row is bound as well, and isExpandedState chooses which of the two
 * sets is visible.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.CommonPopupUIController;
import com.beldarix.javacontrols.FormatInfo;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.TextAlignment;
import com.beldarix.javacontrols.UIControllerCommunicator;
import com.beldarix.javacontrols.VerticalTextAlignment;

public class ExcelAlignmentUIController extends BaseUIController implements View.OnClickListener {

    /**
     * Last mode passed to updateMode; it is applied whenever the tablet inline layout is shown, or
     * at once when the mode changes while that layout is active.
     */
    private boolean isExpandedState = false;
    /**
     * True only while the inline view is bound on a tablet; it gates clearing the tab buttons and
     * switching layouts in updateMode.
     */
    private boolean isTabletHomeContainer = false;
    private View ivAlignBottomCenter;
    private View ivAlignBottomLeft;
    private View ivAlignBottomRight;
    private View ivAlignMiddleCenter;
    private View ivAlignMiddleLeft;
    private View ivAlignMiddleRight;
    private View ivAlignTopCenter;
    private View ivAlignTopLeft;
    private View ivAlignTopRight;
    private View ivAlignmentLayout;
    /**
     * Tablet-only buttons, which stay null until a tablet inline layout is bound; this set has no
     * bottom row.
     */
    private View ivTabAlignMiddleCenter;
    private View ivTabAlignMiddleLeft;
    private View ivTabAlignMiddleRight;
    private View ivTabAlignTopCenter;
    private View ivTabAlignTopLeft;
    private View ivTabAlignTopRight;
    private View ivTabAlignmentLayout;

    private CommonPopupUIController commonPopupUIController;

    public ExcelAlignmentUIController(Context context, TGVApp app, TGVUiControl iControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, app, iControl, secureViewerProperties, communicator);
    }

    /**
     * Clears the highlight on all nine grid buttons, and on the six tab buttons only in tablet
     * inline mode, since otherwise those fields may still be null.
     */
    private void deselectAllViews() {
        this.ivAlignTopLeft.setSelected(false);
        this.ivAlignTopCenter.setSelected(false);
        this.ivAlignTopRight.setSelected(false);
        this.ivAlignMiddleLeft.setSelected(false);
        this.ivAlignMiddleCenter.setSelected(false);
        this.ivAlignMiddleRight.setSelected(false);
        this.ivAlignBottomLeft.setSelected(false);
        this.ivAlignBottomCenter.setSelected(false);
        this.ivAlignBottomRight.setSelected(false);
        if (this.isTabletHomeContainer) {
            this.ivTabAlignTopLeft.setSelected(false);
            this.ivTabAlignTopCenter.setSelected(false);
            this.ivTabAlignTopRight.setSelected(false);
            this.ivTabAlignMiddleLeft.setSelected(false);
            this.ivTabAlignMiddleCenter.setSelected(false);
            this.ivTabAlignMiddleRight.setSelected(false);
        }
    }

    private void dismissPopup() {
        if (this.commonPopupUIController != null && this.commonPopupUIController.getPopup() != null) {
            this.commonPopupUIController.getPopup().dismiss();
        }
    }

    /**
     * Builds the phone header for the bottom bar: a bold alignment title and a back arrow that
     * hands control back to the bottom bar through the communicator.
     */
    private View getHeaderView() {
        View result = LayoutInflater.from(this.mContext).inflate(R.layout.swrx_font_header_layout, null);

        TextView titleTv = result.findViewById(R.id.tv_font_color_option_header);
        titleTv.setText(R.string.swrx_alignment);
        titleTv.setTypeface(null, Typeface.BOLD);
        ((ImageView) result.findViewById(R.id.iv_font_color_option_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExcelAlignmentUIController.this.communicator.backButtonPressedBottomBar();
            }
        });

        return result;
    }

    /**
     * Finds and wires the nine grid buttons; with isTablet it also wires the six tab buttons and
     * starts with the tab set visible and the grid hidden. Both sets share this class as their
     * click listener, so onClick tells them apart by id.
     */
    private void initAlignmentViews(View view, boolean isTablet) {
        this.ivAlignTopLeft = view.findViewById(R.id.ivAlignTopLeft);
        this.ivAlignTopCenter = view.findViewById(R.id.ivAlignTopCenter);
        this.ivAlignTopRight = view.findViewById(R.id.ivAlignTopRight);
        this.ivAlignMiddleLeft = view.findViewById(R.id.ivAlignMiddleLeft);
        this.ivAlignMiddleCenter = view.findViewById(R.id.ivAlignMiddleCenter);
        this.ivAlignMiddleRight = view.findViewById(R.id.ivAlignMiddleRight);
        this.ivAlignBottomLeft = view.findViewById(R.id.ivAlignBottomLeft);
        this.ivAlignBottomCenter = view.findViewById(R.id.ivAlignBottomCenter);
        this.ivAlignBottomRight = view.findViewById(R.id.ivAlignBottomRight);
        this.ivAlignmentLayout = view.findViewById(R.id.swrx_alignment_header);

        this.ivAlignTopLeft.setOnClickListener(this);
        this.ivAlignTopCenter.setOnClickListener(this);
        this.ivAlignTopRight.setOnClickListener(this);
        this.ivAlignMiddleLeft.setOnClickListener(this);
        this.ivAlignMiddleCenter.setOnClickListener(this);
        this.ivAlignMiddleRight.setOnClickListener(this);
        this.ivAlignBottomLeft.setOnClickListener(this);
        this.ivAlignBottomCenter.setOnClickListener(this);
        this.ivAlignBottomRight.setOnClickListener(this);

        if (isTablet) {
            this.ivTabAlignTopLeft = view.findViewById(R.id.ivTabAlignTopLeft);
            this.ivTabAlignTopCenter = view.findViewById(R.id.ivTabAlignTopCenter);
            this.ivTabAlignTopRight = view.findViewById(R.id.ivTabAlignTopRight);
            this.ivTabAlignMiddleLeft = view.findViewById(R.id.ivTabAlignMiddleLeft);
            this.ivTabAlignMiddleCenter = view.findViewById(R.id.ivTabAlignMiddleCenter);
            this.ivTabAlignMiddleRight = view.findViewById(R.id.ivTabAlignMiddleRight);
            this.ivTabAlignmentLayout = view.findViewById(R.id.swrx_alignment_tab_header);
            // This starting visibility is replaced right away by updateExpandedLayout when
            // showView calls updateData in tablet mode.
            this.ivAlignmentLayout.setVisibility(View.GONE);
            this.ivTabAlignmentLayout.setVisibility(View.VISIBLE);

            this.ivTabAlignTopLeft.setOnClickListener(this);
            this.ivTabAlignTopCenter.setOnClickListener(this);
            this.ivTabAlignTopRight.setOnClickListener(this);
            this.ivTabAlignMiddleLeft.setOnClickListener(this);
            this.ivTabAlignMiddleCenter.setOnClickListener(this);
            this.ivTabAlignMiddleRight.setOnClickListener(this);
        }
    }

    /**
     * Highlights the button for the given pair; vertical values other than TOP, CENTER and BOTTOM,
     * and horizontal values other than LEFT, CENTER and RIGHT, highlight nothing.
     */
    private void selectRequiredView(VerticalTextAlignment vertAlign, TextAlignment horizAlign) {
        switch (vertAlign) {
            case TOP:
                setHorizTextAlignForTopViews(horizAlign);
                return;
            case CENTER:
                setHorizTextAlignForCenterViews(horizAlign);
                return;
            case BOTTOM:
                setHorizTextAlignForBottomViews(horizAlign);
                return;
            default:
                return;
        }
    }

    /**
     * The null check lets the shared setters name tab buttons that were never bound, as happens in
     * the popup and phone layouts.
     */
    private void selectView(View view) {
        if (view != null) {
            view.setSelected(true);
        }
    }

    /**
     * Only the grid has a bottom row, so there is no tab button to highlight here.
     */
    private void setHorizTextAlignForBottomViews(TextAlignment horizAlign) {
        switch (horizAlign) {
            case LEFT:
                selectView(this.ivAlignBottomLeft);
                return;
            case RIGHT:
                selectView(this.ivAlignBottomRight);
                return;
            case CENTER:
                selectView(this.ivAlignBottomCenter);
                return;
            default:
                return;
        }
    }

    /**
     * The middle and top rows highlight both the grid button and its tab twin, so whichever set is
     * visible shows the selection.
     */
    private void setHorizTextAlignForCenterViews(TextAlignment horizAlign) {
        switch (horizAlign) {
            case LEFT:
                selectView(this.ivAlignMiddleLeft);
                selectView(this.ivTabAlignMiddleLeft);
                return;
            case RIGHT:
                selectView(this.ivAlignMiddleRight);
                selectView(this.ivTabAlignMiddleRight);
                return;
            case CENTER:
                selectView(this.ivAlignMiddleCenter);
                selectView(this.ivTabAlignMiddleCenter);
                return;
            default:
                return;
        }
    }

    private void setHorizTextAlignForTopViews(TextAlignment horizAlign) {
        switch (horizAlign) {
            case LEFT:
                selectView(this.ivAlignTopLeft);
                selectView(this.ivTabAlignTopLeft);
                return;
            case RIGHT:
                selectView(this.ivAlignTopRight);
                selectView(this.ivTabAlignTopRight);
                return;
            case CENTER:
                selectView(this.ivAlignTopCenter);
                selectView(this.ivTabAlignTopCenter);
                return;
            default:
                return;
        }
    }

    /**
     * Reads the current cell's alignment and highlights it; in tablet inline mode it then applies
     * the stored expanded state to choose which button set is visible.
     */
    private void updateData(boolean isTabletHomeContainer2) {
        FormatInfo formatInfo = SecureWrxUtils.getFormatInfo();
        updateAlignment(formatInfo.getVerticalTextAlignment(), formatInfo.getTextAlignment());
        if (isTabletHomeContainer2) {
            updateExpandedLayout(this.isExpandedState);
        }
    }

    /**
     * Expanded shows the nine-button grid and hides the tab set, and collapsed does the reverse.
     * The values are View.VISIBLE (0) and View.GONE (8): for example, isExpandedState2 = false
     * gives the grid 8 and the tab set 0.
     */
    private void updateExpandedLayout(boolean isExpandedState2) {
        int i;
        int i2 = 0;
        View view = this.ivAlignmentLayout;
        if (isExpandedState2) {
            i = 0;
        } else {
            i = 8;
        }
        view.setVisibility(i);
        View view2 = this.ivTabAlignmentLayout;
        if (isExpandedState2) {
            i2 = 8;
        }
        view2.setVisibility(i2);
    }

    /**
     * Each button sends two actions, horizontal first and vertical second, so one tap changes both
     * axes; the pair comes from the button's row and column, so ivAlignBottomRight, for example,
     * sends SET_RIGHT_ALIGN and then SET_BOTTOM_ALIGN. Here only the tapped button is set
     * selected; other highlights are cleared when updateAlignment runs.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivAlignTopLeft) {
            performOperation(new Action(FormattingAction.SET_LEFT_ALIGN));
            performOperation(new Action(FormattingAction.SET_TOP_ALIGN));
            selectView(this.ivAlignTopLeft);
            return;
        }
        if (id == R.id.ivAlignTopCenter) {
            performOperation(new Action(FormattingAction.SET_CENTER_ALIGN));
            performOperation(new Action(FormattingAction.SET_TOP_ALIGN));
            selectView(this.ivAlignTopCenter);
            return;
        }
        if (id == R.id.ivAlignTopRight) {
            performOperation(new Action(FormattingAction.SET_RIGHT_ALIGN));
            performOperation(new Action(FormattingAction.SET_TOP_ALIGN));
            selectView(this.ivAlignTopRight);
            return;
        }
        if (id == R.id.ivAlignMiddleLeft) {
            performOperation(new Action(FormattingAction.SET_LEFT_ALIGN));
            performOperation(new Action(FormattingAction.SET_MIDDLE_ALIGN));
            selectView(this.ivAlignMiddleLeft);
            return;
        }
        if (id == R.id.ivAlignMiddleCenter) {
            performOperation(new Action(FormattingAction.SET_CENTER_ALIGN));
            performOperation(new Action(FormattingAction.SET_MIDDLE_ALIGN));
            selectView(this.ivAlignMiddleCenter);
            return;
        }
        if (id == R.id.ivAlignMiddleRight) {
            performOperation(new Action(FormattingAction.SET_RIGHT_ALIGN));
            performOperation(new Action(FormattingAction.SET_MIDDLE_ALIGN));
            selectView(this.ivAlignMiddleRight);
            return;
        }
        if (id == R.id.ivAlignBottomLeft) {
            performOperation(new Action(FormattingAction.SET_LEFT_ALIGN));
            performOperation(new Action(FormattingAction.SET_BOTTOM_ALIGN));
            selectView(this.ivAlignBottomLeft);
            return;
        }
        if (id == R.id.ivAlignBottomCenter) {
            performOperation(new Action(FormattingAction.SET_CENTER_ALIGN));
            performOperation(new Action(FormattingAction.SET_BOTTOM_ALIGN));
            selectView(this.ivAlignBottomCenter);
            return;
        }
        if (id == R.id.ivAlignBottomRight) {
            performOperation(new Action(FormattingAction.SET_RIGHT_ALIGN));
            performOperation(new Action(FormattingAction.SET_BOTTOM_ALIGN));
            selectView(this.ivAlignBottomRight);
            return;
        }
        // Tab buttons send the same pairs as their grid twins; because they are separate views,
        // each one highlights only itself.
        if (id == R.id.ivTabAlignTopLeft) {
            performOperation(new Action(FormattingAction.SET_LEFT_ALIGN));
            performOperation(new Action(FormattingAction.SET_TOP_ALIGN));
            selectView(this.ivTabAlignTopLeft);
            return;
        }
        if (id == R.id.ivTabAlignTopCenter) {
            performOperation(new Action(FormattingAction.SET_CENTER_ALIGN));
            performOperation(new Action(FormattingAction.SET_TOP_ALIGN));
            selectView(this.ivTabAlignTopCenter);
            return;
        }
        if (id == R.id.ivTabAlignTopRight) {
            performOperation(new Action(FormattingAction.SET_RIGHT_ALIGN));
            performOperation(new Action(FormattingAction.SET_TOP_ALIGN));
            selectView(this.ivTabAlignTopRight);
            return;
        }
        if (id == R.id.ivTabAlignMiddleLeft) {
            performOperation(new Action(FormattingAction.SET_LEFT_ALIGN));
            performOperation(new Action(FormattingAction.SET_MIDDLE_ALIGN));
            selectView(this.ivTabAlignMiddleLeft);
            return;
        }
        if (id == R.id.ivTabAlignMiddleCenter) {
            performOperation(new Action(FormattingAction.SET_CENTER_ALIGN));
            performOperation(new Action(FormattingAction.SET_MIDDLE_ALIGN));
            selectView(this.ivTabAlignMiddleCenter);
            return;
        }
        if (id == R.id.ivTabAlignMiddleRight) {
            performOperation(new Action(FormattingAction.SET_RIGHT_ALIGN));
            performOperation(new Action(FormattingAction.SET_MIDDLE_ALIGN));
            selectView(this.ivTabAlignMiddleRight);
        }
    }

    /**
     * Closes any open popup when the configuration changes.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        dismissPopup();
    }

    /**
     * Popup mode always uses the nine-button popup layout: the tablet flag is cleared, so no tab
     * buttons are bound or cleared and no expanded-layout switch is made. The popup controller is
     * created once and reused, with new content inflated on each call.
     */
    public void showPopupView(View anchor) {
        this.isTabletHomeContainer = false;
        if (this.commonPopupUIController == null) {
            this.commonPopupUIController = new CommonPopupUIController(this.mContext, this.mContext.getString(R.string.swrx_alignment));
        }
        ViewGroup contentView = this.commonPopupUIController.getContentView();

        View view = LayoutInflater.from(this.mContext).inflate(R.layout.swrx_excel_alignment_layout_tablet_popup, contentView, false);
        initAlignmentViews(view, this.isTabletHomeContainer);
        updateData(false);

        this.commonPopupUIController.showPopup(anchor, view);

    }

    public void showView(ViewGroup container) {
        // The flag is worked out fresh on each call, and deselectAllViews and updateMode read it
        // later.
        this.isTabletHomeContainer = SecureWrxUtils.isTablet(this.mContext);
        container.removeAllViews();
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.swrx_excel_alignment_layout, container, false);
        container.addView(view);
        // On phones the alignment header, with its back button, goes to the bottom bar; tablets
        // skip it.
        if (!this.isTabletHomeContainer) {
            View header = getHeaderView();
            this.communicator.updateBottomHeaderUI(header);
        }
        // Consume touches so they don't reach the views beneath
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Binding happens after the view is added, and updateData must follow it because it
        // highlights the buttons just bound.
        initAlignmentViews(view, this.isTabletHomeContainer);
        updateData(this.isTabletHomeContainer);
    }

    /**
     * Clears every highlight before setting one, so after this call at most one button per set is
     * selected.
     */
    public void updateAlignment(VerticalTextAlignment vertAlign, TextAlignment horizAlign) {
        deselectAllViews();
        selectRequiredView(vertAlign, horizAlign);
    }

    /**
     * Stores the mode even outside tablet inline mode, so a later showView on a tablet applies it;
     * the layout switches at once only while that mode is active.
     */
    public void updateMode(boolean isExpandedState2) {
        this.isExpandedState = isExpandedState2;
        if (this.isTabletHomeContainer) {
            updateExpandedLayout(isExpandedState2);
        }
    }
}
