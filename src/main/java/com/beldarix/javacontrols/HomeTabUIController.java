/*
 * Builds the Home formatting tab and keeps it in step with the document in both directions.
 * showHomeTabData inflates one of two layouts, depending on whether the file type is
 * UE2FileType.Excel, and places it in the holder set by initParentView. initTabProperties binds
 * the views, and attachListenerTabProperties routes taps and seek bar moves to onClick and the
 * listener. From there they become Action objects sent through performOperation, or calls on
 * communicator that open option panels. In the other direction, onFormatInfoReceived reads a
 * FormatInfo and sets the selected state of the buttons, the font size, the alignment, the list
 * style, the indent buttons, the merge state and the colour swatches. Which views exist depends on
 * tablet or phone and on file type, so many fields stay null and are checked before use.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;

/**
 * The one OnClickListener for every control it wires. onClick dispatches on the view id, so a new
 * control needs both a listener registration and a matching branch in onClick.
 */
public class HomeTabUIController extends BaseUIController implements View.OnClickListener {

    /**
     * Host container supplied by initParentView. It receives the tab layout, and on phones it is
     * also the target passed to communicator for the font, colour and cell option panels opened
     * from onClick.
     */
    private ViewGroup viewExpandedPropertiesDataHolder;
    /**
     * Inflated tab layout, cached across showHomeTabData calls until a file switch. It is null
     * before the first show, and updateMergeOnFormatInfo and updateMerge dereference it.
     */
    private ViewGroup viewHomeTabProperties;

    /**
     * Spreadsheet-only rows, looked up only for UE2FileType.Excel; for other types they keep
     * whatever they last held, and are null if never set.
     */
    private View viewExcelInsertDelete;
    private View viewExcelAlignment;
    private View viewExcelMergeCells;
    private View viewExcelFormatCellSize;
    private View viewExcelNumberFormat;

    /**
     * Made visible or gone by setOptionsEnableState. It is also registered with this listener, but
     * onClick has no branch for its id.
     */
    private View overlayContainer;
    /**
     * Looked up only on tablets; setOptionsEnableState touches it only under the same tablet
     * check.
     */
    private View rightOverlayContainer;
    /**
     * Its progress is an index into SecureWrxUtils.getFontSizeList(), not a point size.
     */
    private SeekBar seekBarFontSize;

    private TextView tvFontSize;

    private TextView tvExpFontType;
    private ImageView ivExpBold;
    private ImageView ivExpItalic;
    private ImageView ivExpUnderline;

    private ImageView ivExpAlignLeft;
    private ImageView ivExpAlignCenter;
    private ImageView ivExpAlignRight;
    private ImageView ivExpAlignJustify;

    /**
     * Enabled state and alpha come from updateIndentButton for the Word type.
     */
    private ImageView ivExpIndentRight, ivExpIndentLeft;


    /**
     * Phone-only swatches and overflow icons; they stay unset on tablets, where the communicator
     * fills inline rows instead.
     */
    private ViewGroup viewExpFontStyle;
    private ViewGroup viewExpFontColor;
    private ImageView ivExpSelectedFontColor;
    private ImageView ivFontColorOverflow;
    private ImageView ivFontHighLightColorOverflow;

    private ViewGroup viewExpTextBgColor;
    private ImageView ivExpSelectedTextBgColor;

    /**
     * At most one of these two ends up selected, kept so by actionListBulletNumberingClicked and
     * updateListStyleOption.
     */
    private ImageView ivExpListBullet;
    private ImageView ivExpListNumber;

    /**
     * Tablet "more/less" toggles. The label text itself records whether the row is expanded, and
     * updateExpandStateMode reads it back.
     */
    private View containerHighlighterMore;
    private View containerColorMore;

    private TextView lblColorMore;
    private TextView lblHighlighterMore;

    /**
     * Bound only on a tablet with the Excel type, and registered with the listener inside
     * initTabProperties.
     */
    private View containerInsertAndDelete;
    private View containerAlignments;

    private TextView lblAlignmentMore;
    private TextView lblInsertAndDeleteMore;

    /**
     * Only hands the collaborators to BaseUIController; no views exist until showHomeTabData runs.
     */
    public HomeTabUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
    }

    /**
     * Must be called before showHomeTabData, which does nothing while this holder is null.
     */
    public void initParentView(ViewGroup viewExpandedPropertiesDataHolder) {
        this.viewExpandedPropertiesDataHolder = viewExpandedPropertiesDataHolder;
    }

    /**
     * Builds the layout on the first call or when isFileSwitched is true, and otherwise reuses the
     * cached one. It then moves the layout into the holder and refreshes every control from the
     * current selection.
     */
    public void showHomeTabData(boolean isFileSwitched) {
        if (viewExpandedPropertiesDataHolder != null) {
            // A switched file may have another type, and the layout, the bound views and the
            // visibility rules all depend on the type, so everything is rebuilt.
            if (viewHomeTabProperties == null || isFileSwitched) {
                if (secureViewerProperties.getFileType() == UE2FileType.Excel) {
                    // Inflating with a null root means the layout_ attributes on the XML root are
                    // not applied; addView then gives it the holder's default layout params.
                    viewHomeTabProperties = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.swrx_excel_tab_home_layout, null);
                } else {
                    viewHomeTabProperties = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.swrx_tab_home_layout, null);
                }
                // Order matters: views must be bound before listeners are attached, because
                // attachListenerTabProperties dereferences some fields, such as ivExpBold, without
                // a null check.
                initTabProperties(viewHomeTabProperties);
                attachListenerTabProperties();
                initValuesFontColorSelected();
                initValuesTextBgColorSelected();
            } else {
                // On the reuse path, tablets ask for fresh cell dimensions, since the inline
                // cell-size view was filled when the layout was built.
                if (SecureWrxUtils.isTablet(mContext)) {
                    performOperation(new Action(FormattingAction.GET_CELL_DIMENSIONS));
                }
            }
            // A view may have only one parent, and addView throws IllegalStateException if it
            // still has one. The holder is cleared first, and any other parent is emptied too,
            // which also removes that parent's other children.
            viewExpandedPropertiesDataHolder.removeAllViews();
            ViewGroup parent = (ViewGroup) viewHomeTabProperties.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            viewExpandedPropertiesDataHolder.addView(viewHomeTabProperties);

            // Runs on both paths, so a reused layout still reflects the current selection rather
            // than the state from when it was last shown.
            updateHomeTabUIState();
        }
    }

    /**
     * Applies the shape-selected flag, then the cached format info from SecureWrxUtils, then asks
     * the communicator to refresh colour selection. It needs the views bound by initTabProperties.
     */
    public void updateHomeTabUIState() {
        setOptionsEnableState(secureViewerProperties.isShapeSelected());
        onFormatInfoReceived(SecureWrxUtils.getFormatInfo());
        communicator.updateColorSelection();
    }

    /**
     * Only updates the label; nothing is sent to the document from here.
     */
    private void actionPropertyFontSize(int mFontSize) {
        tvFontSize.setText(mFontSize + "");
    }

    /**
     * Sends the request only; the indent buttons' enabled state is updated later from format info
     * by updateIndentButton.
     */
    private void actionPropertyIndentLeft() {
        performOperation(new Action(FormattingAction.INDENT_LEFT));
    }

    private void actionPropertyIndentRight() {
        performOperation(new Action(FormattingAction.INDENT_RIGHT));
    }

    /**
     * Reached by tapping the phone font-colour swatch. It sends the colour currently held in
     * secureViewerProperties, converted to a string by getColorString.
     */
    private void actionPropertyFontColor() {
        performOperation(new Action(FormattingAction.SET_TEXT_COLOR, SecureWrxUtils.getColorString(secureViewerProperties.getSelectedFontColor())));
    }

    /**
     * Same as the font colour, but it uses the selected highlight colour and
     * getBackgroundColorString.
     */
    private void actionPropertyTextBackgroundColor() {
        performOperation(new Action(FormattingAction.SET_BACKGROUND_COLOR, SecureWrxUtils.getBackgroundColorString(secureViewerProperties.getSelectedHighlightColor())));
    }

    private void initValuesFontColorSelected() {

    }

    private void initValuesTextBgColorSelected() {

    }

    /**
     * On tablets with the Excel type, the four cell containers are handed to the communicator to
     * fill inline. On phones the same views open on demand in the holder from onClick.
     */
    private void initExcelUiState(View viewHomeTabProperties) {
        /*cell (merge,alignment)*/
        // show Fully for Tablet.
        if (SecureWrxUtils.isTablet(mContext)) {
            if (secureViewerProperties.getFileType() == UE2FileType.Excel) {
                communicator.showExcelAlignmentView(viewHomeTabProperties.findViewById(R.id.swrx_alignment_layout));
                communicator.showExcelFormatCellSizeView(viewHomeTabProperties.findViewById(R.id.swrx_format_cell_container));
                communicator.showInsertDeleteCellsView(viewHomeTabProperties.findViewById(R.id.swrx_inser_delete_layout));
                communicator.showCellFormatView(viewHomeTabProperties.findViewById(R.id.swrx_number_format_container));
            }
        }
    }

    private void initTabProperties(View viewHomeTabProperties) {

        // A null layout leaves every field as it was.
        if (viewHomeTabProperties == null) {
            return;
        }

        overlayContainer = viewHomeTabProperties.findViewById(R.id.overlayContainer);

        seekBarFontSize = viewHomeTabProperties.findViewById(R.id.seekBarFontSize);
        // Set maximum value to seek bar
        seekBarFontSize.setMax(SecureWrxUtils.getFontSizeList().size() - 1);
        tvFontSize = viewHomeTabProperties.findViewById(R.id.tvFontSize);

        tvExpFontType = viewHomeTabProperties.findViewById(R.id.tvExpFontType);
        ivExpBold = viewHomeTabProperties.findViewById(R.id.ivExpBold);
        ivExpItalic = viewHomeTabProperties.findViewById(R.id.ivExpItalic);
        ivExpUnderline = viewHomeTabProperties.findViewById(R.id.ivExpUnderline);

        ivExpAlignLeft = viewHomeTabProperties.findViewById(R.id.ivExpAlignLeft);
        ivExpAlignCenter = viewHomeTabProperties.findViewById(R.id.ivExpAlignCenter);
        ivExpAlignRight = viewHomeTabProperties.findViewById(R.id.ivExpAlignRight);
        ivExpAlignJustify = viewHomeTabProperties.findViewById(R.id.ivExpAlignJustify);

        ivExpListBullet = viewHomeTabProperties.findViewById(R.id.ivExpListBullet);
        ivExpListNumber = viewHomeTabProperties.findViewById(R.id.ivExpListNumber);

        ivExpIndentLeft = viewHomeTabProperties.findViewById(R.id.ivExpIndentLeft);
        ivExpIndentRight = viewHomeTabProperties.findViewById(R.id.ivExpIndentRight);

        // On tablets, font type, colour and highlight are shown inline through the communicator in
        // TABLET_LESS mode. On phones, only the swatches that open full panels are bound.
        if (SecureWrxUtils.isTablet(mContext)) {
            rightOverlayContainer = viewHomeTabProperties.findViewById(R.id.rightOverlayContainer);

            lblColorMore = viewHomeTabProperties.findViewById(R.id.lblColorMore);
            lblHighlighterMore = viewHomeTabProperties.findViewById(R.id.lblHighlighterMore);

            containerColorMore = viewHomeTabProperties.findViewById(R.id.containerColorMore);
            containerHighlighterMore = viewHomeTabProperties.findViewById(R.id.containerHighlighterMore);

            if (communicator != null) {
                communicator.showFontTypeOptions((LinearLayout) viewHomeTabProperties.findViewById(R.id.tabsFontStyle));
                communicator.showFontColorOptions(viewHomeTabProperties.findViewById(R.id.llFontColorContainer), ColorMode.TABLET_LESS);
                communicator.showFontHighlightColorOptions(viewHomeTabProperties.findViewById(R.id.llFontHighlightContainer), ColorMode.TABLET_LESS);
            }

        } else {
            viewExpFontStyle = viewHomeTabProperties.findViewById(R.id.viewExpFontStyle);
            viewExpFontColor = viewHomeTabProperties.findViewById(R.id.viewExpFontColor);
            ivExpSelectedFontColor = viewHomeTabProperties.findViewById(R.id.ivExpSelectedFontColor);
            ivFontColorOverflow = viewHomeTabProperties.findViewById(R.id.iv_font_color_overflow);
            ivFontHighLightColorOverflow = viewHomeTabProperties.findViewById(R.id.iv_font_highlight_color_overflow);

            viewExpTextBgColor = viewHomeTabProperties.findViewById(R.id.viewExpTextBgColor);
            ivExpSelectedTextBgColor = viewHomeTabProperties.findViewById(R.id.ivExpSelectedTextBgColor);
        }

        // These lookups run only for the Excel type; the merge, format-size and number-format rows
        // exist in that layout.
        if (secureViewerProperties.getFileType() == UE2FileType.Excel) {

            viewExcelInsertDelete = viewHomeTabProperties.findViewById(R.id.llInsertDeleteView);
            viewExcelAlignment = viewHomeTabProperties.findViewById(R.id.llalignmentView);
            viewExcelMergeCells = viewHomeTabProperties.findViewById(R.id.viewExpMergeCells);
            viewExcelFormatCellSize = viewHomeTabProperties.findViewById(R.id.viewExpFormatCellSize);
            viewExcelNumberFormat = viewHomeTabProperties.findViewById(R.id.viewExpNumberFormat);

            if (SecureWrxUtils.isTablet(mContext)) {
                lblAlignmentMore = viewHomeTabProperties.findViewById(R.id.lblAlignmentMore);
                lblInsertAndDeleteMore = viewHomeTabProperties.findViewById(R.id.lblInsertDeleteMore);

                containerAlignments = viewHomeTabProperties.findViewById(R.id.containerAlignments);
                containerInsertAndDelete = viewHomeTabProperties.findViewById(R.id.containerInsertDelete);

                containerAlignments.setOnClickListener(this);
                containerInsertAndDelete.setOnClickListener(this);
            }
        }
        // Visibility is adjusted before the tablet cell containers are filled.
        updateVisibility(viewHomeTabProperties);
        initExcelUiState(viewHomeTabProperties);
    }

    /**
     * Only the Powerpoint type changes anything here: it hides the list/indent and highlighter
     * rows, and on tablets the inline highlight row as well. Other types keep the visibility set
     * in the XML.
     */
    private void updateVisibility(View viewHomeTabProperties) {
        switch (secureViewerProperties.getFileType()) {
            case Powerpoint: {
                viewHomeTabProperties.findViewById(R.id.listIndentContainer).setVisibility(View.GONE);
                viewHomeTabProperties.findViewById(R.id.highlighterContainer).setVisibility(View.GONE);
                if (SecureWrxUtils.isTablet(mContext)) {
                    viewHomeTabProperties.findViewById(R.id.llFontHighlightContainer).setVisibility(View.GONE);
                }
            }
            break;

            default:
                break;
        }
    }

    private void attachListenerTabProperties() {
        seekBarFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Kept across callbacks so that onStopTrackingTouch can send the last size computed in
            // onProgressChanged.
            private int fontSize;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Guards the list lookup. A progress at or above the list size is ignored.
                if (progress < SecureWrxUtils.getFontSizeList().size()) {
                    // The parsed size is then capped at the number of entries in the list. With 20
                    // entries, an entry of "36" yields 20 and an entry of "12" stays 12.
                    fontSize = Integer.parseInt(SecureWrxUtils.getFontSizeList().get(progress));
                    if (fontSize >= SecureWrxUtils.getFontSizeList().size()) {
                        fontSize = SecureWrxUtils.getFontSizeList().size();
                    }
                    actionPropertyFontSize(fontSize);
                    // Only drags by the user queue an operation. setProgress calls from
                    // setCurrentFontSize update the label but do not echo the document's own size
                    // back.
                    if (fromUser) {
                        // Builds a string such as "font-size:12 pt", the form both font-size
                        // actions are sent with.
                        String fontSizeString = "font-size:" + fontSize + " pt";
                        Log.d("Font", fontSizeString);
                        performOperation(new Action(FormattingAction.SET_FONT_SIZE_IN_QUEUE, fontSizeString));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // A drag therefore sends a queued update for each step by the user and then one final
            // SET_FONT_SIZE with the last value when the finger lifts.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String fontSizeString = "font-size:" + fontSize + " pt";
                performOperation(new Action(FormattingAction.SET_FONT_SIZE, fontSizeString));
            }
        });

        // These three are registered without a null check, so both layouts must contain them.
        ivExpBold.setOnClickListener(this);
        ivExpItalic.setOnClickListener(this);
        ivExpUnderline.setOnClickListener(this);

        // The remaining controls are null-checked because not every layout or device variant
        // contains them.
        if (ivExpAlignLeft != null) {
            ivExpAlignLeft.setOnClickListener(this);
        }
        if (ivExpAlignCenter != null) {
            ivExpAlignCenter.setOnClickListener(this);
        }
        if (ivExpAlignRight != null) {
            ivExpAlignRight.setOnClickListener(this);
        }
        if (ivExpAlignJustify != null) {
            ivExpAlignJustify.setOnClickListener(this);
        }

        if(ivExpListBullet != null){
            ivExpListBullet.setOnClickListener(this);
        }

        if(ivExpListNumber!=null){
            ivExpListNumber.setOnClickListener(this);
        }

        if(ivExpIndentLeft != null){
            ivExpIndentLeft.setOnClickListener(this);
        }

        if(ivExpIndentRight != null){
            ivExpIndentRight.setOnClickListener(this);
        }

        if (overlayContainer != null) {
            overlayContainer.setOnClickListener(this);
        }

        // Tablets wire the more/less toggles; phones wire the swatches and overflow icons that
        // open full panels.
        if (SecureWrxUtils.isTablet(mContext)) {
            if (rightOverlayContainer != null) {
                rightOverlayContainer.setOnClickListener(this);
            }
            containerColorMore.setOnClickListener(this);
            containerHighlighterMore.setOnClickListener(this);
        } else {
            viewExpFontStyle.setOnClickListener(this);
            viewExpFontColor.setOnClickListener(this);
            viewExpTextBgColor.setOnClickListener(this);

            ivFontColorOverflow.setOnClickListener(this);
            ivFontHighLightColorOverflow.setOnClickListener(this);
            viewExpFontStyle.setOnClickListener(this);
        }

        // These are set only when the Excel layout was bound.
        if (viewExcelInsertDelete != null) {
            viewExcelInsertDelete.setOnClickListener(this);
        }

        if (viewExcelAlignment != null) {
            viewExcelAlignment.setOnClickListener(this);
        }

        if (viewExcelMergeCells != null) {
            viewExcelMergeCells.setOnClickListener(this);
        }

        if (viewExcelFormatCellSize != null) {
            viewExcelFormatCellSize.setOnClickListener(this);
        }

        if (viewExcelNumberFormat != null) {
            viewExcelNumberFormat.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // An id with no branch below, such as either overlay container, falls through and does
        // nothing.
        int id = v.getId();

        // Bold, italic and underline toggle according to the tapped view's own selected state.
        if (id == R.id.ivExpBold) {
            updateBold(v);
        } else if (id == R.id.ivExpItalic) {
            updateItalic(v);
        } else if (id == R.id.ivExpUnderline) {
            updateUnderline(v);
        } else if (id == R.id.ivExpAlignLeft) {
            actionPropertyAlignLeft();
        } else if (id == R.id.ivExpAlignCenter) {
            actionPropertyAlignCenter();
        } else if (id == R.id.ivExpAlignRight) {
            actionPropertyAlignRight();
        } else if (id == R.id.ivExpAlignJustify) {
            actionPropertyAlignJustify();
        } else if (id == R.id.viewExpFontColor) {
            actionPropertyFontColor();
        } else if (id == R.id.viewExpTextBgColor) {
            actionPropertyTextBackgroundColor();
        } else if (id == R.id.ivExpListBullet) {
            actionListBulletNumberingClicked(v);
        } else if (id == R.id.ivExpListNumber) {
            actionListBulletNumberingClicked(v);
        } else if (id == R.id.ivExpIndentLeft) {
            actionPropertyIndentLeft();
        } else if (id == R.id.ivExpIndentRight) {
            actionPropertyIndentRight();
        } else if (id == R.id.iv_font_color_overflow) {
            // The back-stack state is pushed before the panel opens, presumably so a back press
            // can close it and return to the tab.
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);

            if (communicator != null) {
                communicator.showFontColorOptions(viewExpandedPropertiesDataHolder, ColorMode.Mobile);
            }

            // After the colour panel opens, format info is requested with the Excel-specific
            // action for spreadsheets, skipped for Pdf, and requested with the general action for
            // every other type.
            if (secureViewerProperties.getFileType() == UE2FileType.Excel) {
                performOperation(new Action(FormattingAction.GET_EXCEL_FORMAT_INFO));
            } else if (secureViewerProperties.getFileType() == UE2FileType.Pdf) {
                return;
            } else {
                performOperation(new Action(FormattingAction.GET_ALL_FORMAT_INFO));
            }
        } else if (id == R.id.iv_font_highlight_color_overflow) {
            // Unlike the font-colour overflow, opening the highlight panel requests no format
            // info.
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);

            if (communicator != null) {
                communicator.showFontHighlightColorOptions(viewExpandedPropertiesDataHolder, ColorMode.Mobile);
            }
        } else if (id == R.id.viewExpFontStyle) {
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
            if (communicator != null) {
                communicator.showFontTypeOptions(viewExpandedPropertiesDataHolder);
            }
        } else if (id == R.id.containerColorMore) {
            // Tablet-only toggles that switch the inline colour rows between fewer and more
            // swatches.
            updateExpandStateMode(lblColorMore, ExpandableTypes.FONT_COLOR);
        } else if (id == R.id.containerHighlighterMore) {
            updateExpandStateMode(lblHighlighterMore, ExpandableTypes.HIGHLIGHT_COLOR);
        } else if (id == R.id.llInsertDeleteView) {
            // On phones the Excel cell panels open in the holder, each after the same back-stack
            // push.
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
            if (communicator != null) {
                communicator.showInsertDeleteCellsView(viewExpandedPropertiesDataHolder);
            }
        } else if (id == R.id.llalignmentView) {
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
            if (communicator != null) {
                communicator.showExcelAlignmentView(viewExpandedPropertiesDataHolder);
            }
        } else if (id == R.id.viewExpMergeCells) {
            // The merge row toggles directly instead of opening a panel.
            updateMerge();
        } else if (id == R.id.viewExpFormatCellSize) {
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
            if (communicator != null) {
                communicator.showExcelFormatCellSizeView(viewExpandedPropertiesDataHolder);
            }
        } else if (id == R.id.viewExpNumberFormat) {
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
            if (communicator != null) {
                communicator.showCellFormatView(viewExpandedPropertiesDataHolder);
            }
        } else if (id == R.id.containerAlignments) {
            // Tablet and Excel only; these switch the inline alignment and insert/delete rows
            // between expanded and collapsed.
            updateExpandStateMode(lblAlignmentMore, ExpandableTypes.ALIGNMENT);
        } else if (id == R.id.containerInsertDelete) {
            updateExpandStateMode(lblInsertAndDeleteMore, ExpandableTypes.INSERT_DELETE);
        }
    }

    /**
     * Shows the overlay containers when a shape is selected and hides them otherwise.
     * Has no effect for Excel files.
     *
     * @param enableIndentAlignment true if a shape is selected
     */
    private void setOptionsEnableState(boolean enableIndentAlignment) {

        // Excel layouts skip this, and overlayContainer is dereferenced unchecked for every other
        // type.
        if (secureViewerProperties.getFileType() != UE2FileType.Excel) {
            if (enableIndentAlignment) {
                overlayContainer.setVisibility(View.VISIBLE);
                if (SecureWrxUtils.isTablet(mContext)) {
                    rightOverlayContainer.setVisibility(View.VISIBLE);
                }
            } else {
                overlayContainer.setVisibility(View.GONE);
                if (SecureWrxUtils.isTablet(mContext)) {
                    rightOverlayContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears all four, so each alignment action can leave exactly one button selected.
     */
    private void resetAlignmentPropertiesSelection() {
        ivExpAlignLeft.setSelected(false);
        ivExpAlignCenter.setSelected(false);
        ivExpAlignRight.setSelected(false);
        ivExpAlignJustify.setSelected(false);
    }


    /**
     * A null view is ignored. Tapping the selected button clears the list; tapping the other one
     * selects it and deselects its sibling before sending the matching list action.
     */
    private void actionListBulletNumberingClicked(View view) {
        if (view != null) {
            // deselect
            if (view.isSelected()) {
                view.setSelected(false);
                performOperation(new Action(FormattingAction.SET_LIST_NONE));
            } else {
                view.setSelected(true);

                if (view.getId() == R.id.ivExpListBullet) {
                    ivExpListNumber.setSelected(false);
                    performOperation(new Action(FormattingAction.SET_LIST_BULLET));
                } else if (view.getId() == R.id.ivExpListNumber) {
                    ivExpListBullet.setSelected(false);
                    performOperation(new Action(FormattingAction.SET_LIST_NUMBERING));
                }
            }
        }
    }

    /**
     * The action is sent first and the buttons are updated at once. A later updateAlignmentOption
     * call may overwrite them from format info.
     */
    private void actionPropertyAlignLeft() {
        performOperation(new Action(FormattingAction.SET_LEFT_ALIGN));
        resetAlignmentPropertiesSelection();
        ivExpAlignLeft.setSelected(true);
    }

    private void actionPropertyAlignCenter() {
        performOperation(new Action(FormattingAction.SET_CENTER_ALIGN));
        resetAlignmentPropertiesSelection();
        ivExpAlignCenter.setSelected(true);
    }

    private void actionPropertyAlignRight() {
        performOperation(new Action(FormattingAction.SET_RIGHT_ALIGN));
        resetAlignmentPropertiesSelection();
        ivExpAlignRight.setSelected(true);
    }

    private void actionPropertyAlignJustify() {
        performOperation(new Action(FormattingAction.SET_JUSTIFY_ALIGN));
        resetAlignmentPropertiesSelection();
        ivExpAlignJustify.setSelected(true);
    }

    /**
     * The button's selected state decides which action goes out: a selected button sends
     * REMOVE_BOLD and is cleared, an unselected one sends SET_BOLD and is set.
     * onFormatInfoReceived later resets it from the document.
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

    /**
     * Same toggle rule as updateBold, using the italic actions.
     */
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
     * Same toggle rule as updateBold, using the underline actions.
     */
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
     * Updates the tab's controls from the given format info.
     */
    public void onFormatInfoReceived(FormatInfo formatInfo) {

        // A null FormatInfo leaves every control unchanged.
        if (formatInfo != null) {
            String fontFamily = formatInfo.getFontFamily();
            if (tvExpFontType != null)
                tvExpFontType.setText(fontFamily);

            if (communicator != null) {
                // The font list position is looked up by family name, so the communicator's font
                // picker can mark the matching entry.
                communicator.onFontFamilyUpdate(SecureWrxUtils.getItemPosition(fontFamily));
            }

            // The cast drops any fraction, so a size of 10.5 is shown and matched as 10.
            setCurrentFontSize((int) formatInfo.getFontSize());

            // These buttons are dereferenced unchecked, so the tab must have been built before
            // format info arrives.
            ivExpBold.setSelected(formatInfo.isBold());
            ivExpItalic.setSelected(formatInfo.isItalic());
            ivExpUnderline.setSelected(formatInfo.isUnderlined());

            updateAlignmentOption(formatInfo);

            updateListStyleOption(formatInfo);

            updateIndentButton(formatInfo);

            // For non-spreadsheet layouts this returns at once, because the merge icon is missing.
            updateMergeOnFormatInfo(formatInfo.isCellMerged());
            setActiveColor();
        }
    }

    private void setActiveColor() {
        // Only phones have the two swatches. A highlight equal to the transparent sentinel gets a
        // bordered drawable instead of a fill, because any other value goes through
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot read.
        if (!SecureWrxUtils.isTablet(mContext)) {

            if (secureViewerProperties.getSelectedHighlightColor().equals(SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING)) {
                ivExpSelectedTextBgColor.setBackground(mContext.getResources().getDrawable(R.drawable.swrx_font_highlight_border));
            } else {
                ivExpSelectedTextBgColor.setBackgroundColor(Color.parseColor(secureViewerProperties.getSelectedHighlightColor()));
            }
            ivExpSelectedFontColor.setBackgroundColor(Color.parseColor(secureViewerProperties.getSelectedFontColor()));

        }
    }

    /**
     * First resets the merge row to enabled, fully opaque and with a black title. A merged cell
     * then gets the theme-coloured title; an unmerged cell is dimmed to 0.5 and disabled when
     * isExcelCellSelectedEditable returns true. It needs viewHomeTabProperties to be built.
     */
    public void updateMergeOnFormatInfo(boolean isMerged) {
        ImageView ivMergeCells = viewHomeTabProperties.findViewById(R.id.ivMergeCell);
        if (ivMergeCells == null) {
            return;
        }
        View viewExpMergeCells = viewHomeTabProperties.findViewById(R.id.viewExpMergeCells);
        TextView tv = viewHomeTabProperties.findViewById(R.id.tv_mergeTitle);
        ivMergeCells.setSelected(isMerged);
        viewExpMergeCells.setAlpha(1f);
        viewExpMergeCells.setEnabled(true);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_font_color_black));

        if (isMerged) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_theme_color_bg));
        } else {
            if (secureViewerProperties.isExcelCellSelectedEditable()) {
                viewExpMergeCells.setAlpha(0.5f);
                viewExpMergeCells.setEnabled(false);
            }
        }
    }

    /**
     * Decides by the cached FormatInfo's merge flag, not the icon's selected state. It sends the
     * opposite action and updates the icon and title colour at once.
     */
    private void updateMerge() {
        ImageView ivMergeCells = viewHomeTabProperties.findViewById(R.id.ivMergeCell);
        if (ivMergeCells == null) {
            return;
        }
        TextView tv = viewHomeTabProperties.findViewById(R.id.tv_mergeTitle);
        if (SecureWrxUtils.getFormatInfo().isCellMerged()) {
            performOperation(new Action(FormattingAction.EXCEL_UNMERGE));
            ivMergeCells.setSelected(false);
            // set default font color
            tv.setTextColor(mContext.getResources().getColor(R.color.swrx_font_color_black));
        } else {
            performOperation(new Action(FormattingAction.EXCEL_MERGE));
            ivMergeCells.setSelected(true);
            // set active font color for text
            tv.setTextColor(mContext.getResources().getColor(R.color.swrx_theme_color_bg));
        }
    }

    /**
     * Only the Word and Powerpoint types are handled. All four buttons are cleared first, so an
     * alignment outside the four cases leaves none selected.
     */
    private void updateAlignmentOption(FormatInfo formatInfo) {

        UE2FileType fileType = secureViewerProperties.getFileType();
        if (fileType == UE2FileType.Word || fileType == UE2FileType.Powerpoint) {

            ivExpAlignLeft.setSelected(false);
            ivExpAlignRight.setSelected(false);
            ivExpAlignCenter.setSelected(false);
            ivExpAlignJustify.setSelected(false);
            switch (formatInfo.getTextAlignment()) {
                case LEFT:
                    ivExpAlignLeft.setSelected(true);
                    break;
                case RIGHT:
                    ivExpAlignRight.setSelected(true);
                    break;
                case CENTER:
                    ivExpAlignCenter.setSelected(true);
                    break;
                case JUSTIFY:
                    ivExpAlignJustify.setSelected(true);
                    break;
            }
        }
    }

    /**
     * Word only. A list style other than DISC, DECIMAL or NONE leaves both buttons as they were.
     */
    private void updateListStyleOption(FormatInfo formatInfo) {
        if (secureViewerProperties.getFileType() == UE2FileType.Word) {

            switch (formatInfo.getListStyle()) {
                case DISC:
                    ivExpListNumber.setSelected(false);
                    ivExpListBullet.setSelected(true);
                    break;

                case DECIMAL:
                    ivExpListBullet.setSelected(false);
                    ivExpListNumber.setSelected(true);
                    break;

                case NONE:
                    ivExpListBullet.setSelected(false);
                    ivExpListNumber.setSelected(false);
                    break;
            }
        }
    }

    /**
     * The alpha of 1 or 0.5 mirrors the enabled flag set just after, so a disabled indent button
     * looks dimmed.
     */
    public void updateIndentButton(FormatInfo formatInfo) {

        if (secureViewerProperties.getFileType() == UE2FileType.Word) {
            if (formatInfo.getLeftIndentationEnabled()) {
                ivExpIndentLeft.setAlpha(1f);
            } else {
                ivExpIndentLeft.setAlpha(0.5f);
            }

            if (formatInfo.getRightIndentationEnabled()) {
                ivExpIndentRight.setAlpha(1f);
            } else {
                ivExpIndentRight.setAlpha(0.5f);
            }
            ivExpIndentRight.setEnabled(formatInfo.getRightIndentationEnabled());
            ivExpIndentLeft.setEnabled(formatInfo.getLeftIndentationEnabled());
        }
    }

    private void setCurrentFontSize(int fontSize) {

        // Looks up the size as a string in the font-size list. For example, 12 found at index 4
        // sets progress 4.
        int position = SecureWrxUtils.getFontSizeList().indexOf(Integer.toString(fontSize));

        if (position > -1) {
            seekBarFontSize.setProgress(position);
        } else {
            // A size not in the list asks for progress equal to the list size; the SeekBar clamps
            // this to its max, size - 1, the last entry.
            seekBarFontSize.setProgress(SecureWrxUtils.getFontSizeList().size());
        }
        // If the progress changed, setProgress has already run onProgressChanged, which wrote the
        // list entry to the label. This line overwrites it with the actual size, under the same
        // cap as the listener, so 11 shows as 11 even when the bar sits elsewhere.
        actionPropertyFontSize(fontSize > SecureWrxUtils.getFontSizeList().size() ? SecureWrxUtils.getFontSizeList().size() : fontSize);
    }

    /**
     * @param textView     clicked container textView
     * @param expandedType type of expanded view.
     */
    private void updateExpandStateMode(TextView textView, ExpandableTypes expandedType) {

        boolean isExpanded;
        ColorMode colorMode;

        // A label reading "more" means the row is collapsed, so this tap expands it and flips the
        // label to "less" with an up arrow; any other text collapses it again.
        if (textView.getText().equals(mContext.getString(R.string.swrx_more))) {
            isExpanded = true;
            colorMode = ColorMode.TABLET_MORE;
            textView.setText(R.string.swrx_less);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.swrx_arrow_more_up), null);
        } else {
            isExpanded = false;
            colorMode = ColorMode.TABLET_LESS;
            textView.setText(R.string.swrx_more);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.swrx_arrow_more_down), null);
        }

        if (communicator != null) {
            // The colour rows take a ColorMode, while the alignment and insert/delete rows take
            // only the expanded flag.
            switch (expandedType) {
                case FONT_COLOR:
                    communicator.changeFontColorMode(colorMode);
                    break;
                case HIGHLIGHT_COLOR:
                    communicator.changeHighlighterColorMode(colorMode);
                    break;
                case ALIGNMENT:
                    communicator.updateAlignmentMode(isExpanded);
                    break;
                case INSERT_DELETE:
                    communicator.updateInsertAndDeleteMode(isExpanded);
                    break;
            }
        }
    }

    /**
     * Mobile is used for the phone overflow panels shown in the holder, TABLET_LESS for the first
     * inline rows, and TABLET_MORE after a row is expanded.
     */
    public enum ColorMode {
        Mobile,
        TABLET_LESS,
        TABLET_MORE
    }

    /**
     * One value per tablet more/less toggle; it selects which communicator call
     * updateExpandStateMode makes.
     */
    public enum ExpandableTypes {
        ALIGNMENT,
        FONT_COLOR,
        HIGHLIGHT_COLOR,
        INSERT_DELETE
    }
}
