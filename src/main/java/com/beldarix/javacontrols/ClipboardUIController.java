/*
 * Shows a floating cut, copy, paste and delete popup next to the current document selection and
 * turns a tapped option into an action. A caller first stores a ClipboardOptionsInfo through
 * setClipboardOptionsInfo, then calls one of the two show methods. Those methods build the
 * PopupWindow on first use, dismiss any visible one and pick a placement path: the paste path when
 * copy is off and either delete is off or the file is a PDF, otherwise the copy path. Each path
 * checks that the selection is on screen, computes x and y from the selection corners and the
 * action bar height, then shows the popup and sets which option groups are visible and enabled.
 * Dismissing the popup raises a flag in SecureViewerProperties for 100 ms.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;

public class ClipboardUIController extends BaseUIController implements View.OnClickListener {
    private View contentView;
    private PopupWindow popupWindow;
    private TextView clipboardOptionDelete;
    private TextView clipboardOptionCut;
    private TextView clipboardOptionCopy;
    private TextView clipboardOptionPaste;
    private ViewGroup viewDelete;
    private ViewGroup viewCutCopy;
    private ViewGroup viewPaste;
    private ClipboardOptionsInfo clipboardOptionsInfo;
    /**
     * Computed once while the object is built. Java runs this initializer after the super
     * constructor returns, so it reads resources through the mContext that constructor left.
     */
    private int statusBarHeight = getStatusBarHeight();


    public ClipboardUIController(Context context, TGVApp tgvApp, TGVUiControl control, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, control, secureViewerProperties, communicator);
    }

    public ClipboardOptionsInfo getClipboardOptionsInfo() {
        return clipboardOptionsInfo;
    }
    public void setClipboardOptionsInfo(ClipboardOptionsInfo clipboardOptionsInfo) {
        this.clipboardOptionsInfo = clipboardOptionsInfo;
    }

    /**
     * Puts the popup's left edge at the selection's top-left x, or flips the popup to the left of
     * that x when it would run past the screen width. Before the first layout the content view
     * width is 0, so dp_300 is used instead. Example: with a width of 300 px, top-left x 900 and
     * screen width 1080, 900 + 300 >= 1080, so x becomes 600.
     */
    private int calculateXLocForCopy(ClipboardOptionsInfo clipboardOptionsInfoLoc) {
        int widthToAdd = contentView.getWidth();
        if (widthToAdd == 0){
            widthToAdd = (int) mContext.getResources().getDimension(R.dimen.dp_300);
        }
        int clipboardXPosition = clipboardOptionsInfoLoc.getTopLeftX();
        if (clipboardOptionsInfoLoc.getTopLeftX() + widthToAdd >= SecureWrxUtils.getScreenWidth()) {
            clipboardXPosition = clipboardOptionsInfoLoc.getTopLeftX() - widthToAdd;
        }
        return clipboardXPosition;
    }

    /**
     * Anchors the popup at the selection's bottom-right x. On overflow it jumps to the left of the
     * selection's top-left x instead. Example: with a width of 200, bottom-right x 950 and screen
     * width 1080, the sum is 1150, so with top-left x 700 the result is 500. dp_90 is used while
     * the view is unmeasured.
     */
    private int calculateXLocForPasteOption(ClipboardOptionsInfo clipboardOptionsInfoLoc) {
        int widthToAdd = contentView.getWidth();
        if (widthToAdd == 0) {
            widthToAdd = (int) mContext.getResources().getDimension(R.dimen.dp_90);
        }
        int clipboardXPosition = clipboardOptionsInfoLoc.getBottomRightX();
        if (clipboardOptionsInfoLoc.getBottomRightX() + widthToAdd >= SecureWrxUtils.getScreenWidth()) {
            clipboardXPosition = clipboardOptionsInfoLoc.getTopLeftX() - widthToAdd;
        }
        return clipboardXPosition;
    }

    /**
     * Tries three placements in order. First it uses the space above the selection, if the Excel
     * offset, dp_15 and the popup height fit above the top edge. Next, if the popup would not fit
     * below either, it centers the popup on the page. Otherwise it places the popup below the
     * selection with a dp_42 gap. dp_58 replaces an unmeasured height.
     */
    private int calculateYLocForCopy(ClipboardOptionsInfo clipboardOptionsInfoLoc, int pageHeight) {
        int heightToSubtract = contentView.getHeight();
        if (heightToSubtract == 0) {
            heightToSubtract = (int) mContext.getResources().getDimension(R.dimen.dp_58);
        }
        int topMargin =  (int) mContext.getResources().getDimension(R.dimen.dp_15);
        int clipboardYPosition = 0;
        int margin = (int) mContext.getResources().getDimension(R.dimen.dp_14);

        int excelPageTopOffset = secureViewerProperties.getExcelPageTopOffsetValue();
        boolean isExcelDoc = secureViewerProperties.getFileType() ==UE2FileType.Excel;

        if (excelPageTopOffset + topMargin + heightToSubtract <= clipboardOptionsInfoLoc.getTopLeftY()) {
            // Example: with action bar 160, top-left y 500 and popup height 150, y = 160 + 500 -
            // 150 = 510, then dp_4 is added.
            clipboardYPosition = secureViewerProperties.getActionBarHeight() + clipboardOptionsInfoLoc.getTopLeftY() - heightToSubtract;
            clipboardYPosition += (int) mContext.getResources().getDimension(R.dimen.dp_4);
        } else if (clipboardOptionsInfoLoc.getBottomRightY() + heightToSubtract + margin >= pageHeight) {
            // no room above or below the selection: center the popup on the page
            int value = pageHeight - secureViewerProperties.getExcelPageTopOffsetValue();
            // The status bar height is added only in this branch. Example: with page height 1600,
            // offset 0, action bar 160, status bar 60 and popup height 150, y = 160 + 60 + 800 -
            // 75 = 945. For Excel files the offset taken out of value is added back afterwards.
            clipboardYPosition = (secureViewerProperties.getActionBarHeight() + statusBarHeight + value / 2) - heightToSubtract / 2;
            if (isExcelDoc) {
                clipboardYPosition += secureViewerProperties.getExcelPageTopOffsetValue();
            }
        } else {
            clipboardYPosition = secureViewerProperties.getActionBarHeight() + clipboardOptionsInfoLoc.getBottomRightY();
            clipboardYPosition += (int) mContext.getResources().getDimension(R.dimen.dp_42);
        }
        return clipboardYPosition;
    }

    /**
     * The selection height is halved twice, so the popup top lands a quarter of the way down the
     * selection. Example: with top 400 and bottom 480, exactHeight is 40, and y is the action bar
     * height plus 400 plus 20.
     */
    private int calculateYLocForPasteOption(ClipboardOptionsInfo clipboardOptionsInfoLoc) {
        int exactHeight = (clipboardOptionsInfoLoc.getBottomRightY() - clipboardOptionsInfoLoc.getTopLeftY()) / 2;
        return secureViewerProperties.getActionBarHeight() + clipboardOptionsInfoLoc.getTopLeftY() + exactHeight / 2;
    }
    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when the resource
     * is not found, and this method then returns 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Runs only once, while popupWindow is null. contentView and every option view stay null until
     * then. The position calculations and showOptions dereference these fields, so both show
     * methods call this before showClipboard.
     */
    private void initPopupWindow() {
        if (popupWindow == null) {
            contentView = View.inflate(mContext, R.layout.swrx_clipboard_options, null);
            popupWindow = preparePopupMenu(mContext);
            popupWindow.setContentView(contentView);
            clipboardOptionDelete = (TextView) contentView.findViewById(R.id.clipboardOptionDelete);
            clipboardOptionCut = (TextView) contentView.findViewById(R.id.clipboardOptionCut);
            clipboardOptionCopy = (TextView) contentView.findViewById(R.id.clipboardOptionCopy);
            clipboardOptionPaste = (TextView) contentView.findViewById(R.id.clipboardOptionPaste);
            viewDelete = (ViewGroup) contentView.findViewById(R.id.viewDelete);
            viewCutCopy = (ViewGroup) contentView.findViewById(R.id.viewCutCopy);
            viewPaste = (ViewGroup) contentView.findViewById(R.id.viewPaste);
            clipboardOptionDelete.setOnClickListener(this);
            clipboardOptionCut.setOnClickListener(this);
            clipboardOptionCopy.setOnClickListener(this);
            clipboardOptionPaste.setOnClickListener(this);

        }
    }

    /**
     * The popup is not focusable, so it does not take focus from the document. A touch outside it
     * dismisses it.
     */
    private PopupWindow preparePopupMenu(Context context) {
        PopupWindow tempPopup = new PopupWindow(context);

        tempPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tempPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tempPopup.setFocusable(false);
        tempPopup.setOutsideTouchable(true);

        tempPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        tempPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag stays true for 100 ms after any dismissal, including the one done
                // before each re-show and each option tap. Code that reads it in that window can
                // tell the touch came from closing this popup. The Handler posts the reset to the
                // looper of the thread running onDismiss.
                secureViewerProperties.setHandleTouchFromClipboardDismiss(true);
                new android.os.Handler().postDelayed(  new Runnable() {
                    public void run() {
                        secureViewerProperties.setHandleTouchFromClipboardDismiss(false);
                    }
                }, 100);
            }
        });

        return tempPopup;
    }

    /**
     * The null check makes calls before initPopupWindow do nothing. Disabled options also ignore
     * clicks and take the color_1 tint.
     */
    private void setOptionState(TextView tv, boolean isEnable) {
        if(tv!=null)
            if (isEnable) {
                tv.setEnabled(true);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_properties_ui_color_white));
            }
            else {
                tv.setEnabled(false);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_properties_ui_color_1));
            }
    }

    private void setOptionsState(boolean isDeleteable, boolean isCutable, boolean isCopyable, boolean isPasteable) {
        setOptionState(clipboardOptionDelete, isDeleteable);
        setOptionState(clipboardOptionCut, isCutable);
        setOptionState(clipboardOptionCopy, isCopyable);
        setOptionState(clipboardOptionPaste, isPasteable);
    }

    private void showClipboard(ClipboardOptionsInfo clipboardOptionsInfoLoc, int pageHeight) {
        // Chooses the paste path when copy is off and either delete is off or the file is a PDF.
        // Every other case goes to the copy path.
        if (!clipboardOptionsInfoLoc.isEnableCopy() && (!clipboardOptionsInfoLoc.isEnableDelete() || secureViewerProperties.getFileType() == UE2FileType.Pdf)) {
            int yLoc = calculateYLocForPasteOption(clipboardOptionsInfoLoc);
            int xLoc = calculateXLocForPasteOption(clipboardOptionsInfoLoc);
            int margin = (int) mContext.getResources().getDimension(R.dimen.dp_8);
            // Shows the popup only when y is not above the action bar and the selection top lies
            // between dp_8 and the page height. Otherwise it hides any popup.
            if (yLoc >= secureViewerProperties.getActionBarHeight() && clipboardOptionsInfoLoc.getTopLeftY() > margin && clipboardOptionsInfoLoc.getTopLeftY() < pageHeight) {
                popupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.LEFT, xLoc, yLoc);
                showOptions(clipboardOptionsInfoLoc);
                setOptionsState(clipboardOptionsInfoLoc.isEnableDelete(), clipboardOptionsInfoLoc.isEnableCut(), clipboardOptionsInfoLoc.isEnableCopy(), clipboardOptionsInfoLoc.isEnablePaste());
            } else {
                hideClipboardTooltip();
            }
        } else {
            // For Excel the lower bound on the selection bottom is dp_15 plus the sheet's top
            // offset. For other types it is 0. The selection top may reach up to dp_20 below the
            // page height.
            int margin = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            int excelTopOffset = (int) mContext.getResources().getDimension(R.dimen.dp_15);
            if (secureViewerProperties.getFileType() == UE2FileType.Excel) {
                excelTopOffset += secureViewerProperties.getExcelPageTopOffsetValue();
            } else {
                excelTopOffset = 0;
            }
            // The selection's left x must lie strictly inside the screen width, so a value of
            // exactly 0 also hides the popup.
            if (clipboardOptionsInfoLoc.getTopLeftX() > 0 && clipboardOptionsInfoLoc.getTopLeftX() < SecureWrxUtils.getScreenWidth()) {
                int popupHeight = contentView.getHeight();
                if (popupHeight == 0) {
                    popupHeight = (int) mContext.getResources().getDimension(R.dimen.dp_58);
                }
                if (clipboardOptionsInfoLoc.getBottomRightY() > excelTopOffset && pageHeight > popupHeight && clipboardOptionsInfoLoc.getTopLeftY() - margin < pageHeight) {
                    int yLoc = calculateYLocForCopy(clipboardOptionsInfoLoc, pageHeight);
                    int xLoc = calculateXLocForCopy(clipboardOptionsInfoLoc);
                    popupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.LEFT, xLoc, yLoc);
                    showOptions(clipboardOptionsInfoLoc);
                    setOptionsState(clipboardOptionsInfoLoc.isEnableDelete(), clipboardOptionsInfoLoc.isEnableCut(), clipboardOptionsInfoLoc.isEnableCopy(), clipboardOptionsInfoLoc.isEnablePaste());
                } else {
                    hideClipboardTooltip();
                }
            } else {
                hideClipboardTooltip();
            }
        }
    }

    /**
     * PDF shows only the delete group. With copy enabled all three groups show; with only delete
     * enabled, only the delete group shows; any other case shows only paste.
     */
    private void showOptions(ClipboardOptionsInfo clipboardOptionsInfoLoc) {
        if (secureViewerProperties.getFileType() == UE2FileType.Pdf) {
            viewDelete.setVisibility(View.VISIBLE);
            viewCutCopy.setVisibility(View.GONE);
            viewPaste.setVisibility(View.GONE);
        } else if (clipboardOptionsInfoLoc.isEnableCopy()) {
            viewDelete.setVisibility(View.VISIBLE);
            viewCutCopy.setVisibility(View.VISIBLE);
            viewPaste.setVisibility(View.VISIBLE);
        } else if (clipboardOptionsInfoLoc.isEnableDelete()) {
            viewDelete.setVisibility(View.VISIBLE);
            viewCutCopy.setVisibility(View.GONE);
            viewPaste.setVisibility(View.GONE);
        } else {
            viewDelete.setVisibility(View.GONE);
            viewCutCopy.setVisibility(View.GONE);
            viewPaste.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The popup is built before the check, and any visible popup is dismissed before showing
     * again. PopupWindow ignores showAtLocation while it is already showing, so without the
     * dismissal the popup would not move.
     */
    public void showClipboardTooltipAllOptions(int pageHeight) {
        initPopupWindow();
        if ((clipboardOptionsInfo != null)
                && (clipboardOptionsInfo.isEnableCopy() || clipboardOptionsInfo.isEnableDelete() || secureViewerProperties.getFileType() == UE2FileType.Pdf)
        ) {
            hideClipboardTooltip();
            showClipboard(clipboardOptionsInfo, pageHeight);
            communicator.hideKeyboardFromDocument();
        }
    }

    /**
     * Runs only when copy is off and paste is on, so it always takes showClipboard's paste path.
     */
    public void showClipboardTooltipPasteOption(int pageHeight) {
        if ((clipboardOptionsInfo != null)
                && !clipboardOptionsInfo.isEnableCopy() && clipboardOptionsInfo.isEnablePaste()
        ) {
            initPopupWindow();
            hideClipboardTooltip();
            showClipboard(clipboardOptionsInfo, pageHeight);
            communicator.hideKeyboardFromDocument();
        }
    }

    public void hideClipboardTooltip() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    public boolean isClipboardShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Each option dismisses the popup before sending its action. For PDFs, delete maps to removing
     * the annotation rather than the selected text.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clipboardOptionDelete) {
            hideClipboardTooltip();
            if (secureViewerProperties.getFileType() == UE2FileType.Pdf) {
                performOperation(new Action(UIControlAction.PDF_DELETE_ANNOTATION));
            } else {
                performOperation(new Action(UIControlAction.DELETE_SELECTED_TEXT));
            }
        } else if (id == R.id.clipboardOptionCut) {
            hideClipboardTooltip();
            performOperation(new Action(UIControlAction.CUT_SELECTED_TEXT));
        } else if (id == R.id.clipboardOptionCopy) {
            hideClipboardTooltip();
            performOperation(new Action(UIControlAction.COPY_SELECTED_TEXT));
        } else if (id == R.id.clipboardOptionPaste) {
            hideClipboardTooltip();
            performOperation(new Action(UIControlAction.PASTE_SELECTED_TEXT));

        }
    }

}
