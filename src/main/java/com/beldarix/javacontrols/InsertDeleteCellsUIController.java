/*
 * Shows the spreadsheet insert and delete controls for rows and columns. They appear either inline
 * in a container the caller supplies, through showView, or in a reusable popup, through
 * showPopupView. Both paths inflate a layout and pass it to initInsertDeleteOptions, which routes
 * the clicks of every option to onClick; there each view id becomes an Action sent to
 * performOperation. On phones, showView also pushes a header with a back button to the
 * communicator. On tablets it keeps two alternative layouts whose visibility follows the expanded
 * state stored by updateMode, and a configuration change closes the popup.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;

public class InsertDeleteCellsUIController extends BaseUIController implements View.OnClickListener {

    /**
     * Created by the first showPopupView and reused afterwards; it stays null until then, which
     * dismissPopup tolerates.
     */
    private CommonPopupUIController commonPopupUIController;
    /**
     * Tablet-only alternatives: the first is shown in expanded mode and the second otherwise. Both
     * stay null until showView runs on a tablet.
     */
    private View ivInsertAndDeleteLayout, ivTabInsertAndDeleteLayout;
    /**
     * Kept so that a later showView can reapply the last mode after rebuilding its views; it is
     * false until updateMode sets it.
     */
    private boolean isExpandedState;

    public InsertDeleteCellsUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
    }

    private void dismissPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
        }
    }

    /**
     * Inflated without a parent because the communicator places it in the bottom bar header; its
     * back icon forwards to communicator.backButtonPressedBottomBar.
     */
    private View getHeaderView() {
        final View viewHeader = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView tvHeader = viewHeader.findViewById(R.id.tv_font_color_option_header);
        tvHeader.setText(R.string.swrx_insert_delete);
        tvHeader.setTypeface(null, Typeface.BOLD);

        ImageView ivHeaderBack = viewHeader.findViewById(R.id.iv_font_color_option_back);
        ivHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return viewHeader;
    }

    /**
     * The six phone-layout ids are always wired. With isTablet set, the tablet ids are wired too
     * and the two layout fields are captured, with the tab layout visible and the other one
     * hidden.
     */
    private void initInsertDeleteOptions(View parentView, boolean isTablet) {
        parentView.findViewById(R.id.viewInsertAbove).setOnClickListener(this);
        parentView.findViewById(R.id.viewInsertBelow).setOnClickListener(this);
        parentView.findViewById(R.id.viewInsertLeft).setOnClickListener(this);
        parentView.findViewById(R.id.viewInsertRight).setOnClickListener(this);
        parentView.findViewById(R.id.viewDeleteRows).setOnClickListener(this);
        parentView.findViewById(R.id.viewDeleteColumns).setOnClickListener(this);
        if (isTablet) {
            ivInsertAndDeleteLayout = parentView.findViewById(R.id.swrx_inser_delete_header);
            ivTabInsertAndDeleteLayout = parentView.findViewById(R.id.swrx_inser_delete_tab_header);
            parentView.findViewById(R.id.viewTabInsertAbove).setOnClickListener(this);
            parentView.findViewById(R.id.viewTabInsertBelow).setOnClickListener(this);
            parentView.findViewById(R.id.viewTabInsertLeft).setOnClickListener(this);
            parentView.findViewById(R.id.viewTabInsertRight).setOnClickListener(this);
            parentView.findViewById(R.id.viewTabDeleteRows).setOnClickListener(this);
            parentView.findViewById(R.id.viewTabDeleteColumns).setOnClickListener(this);
            ivInsertAndDeleteLayout.setVisibility(View.GONE);
            ivTabInsertAndDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: true shows the expanded layout and hides the tab layout, and false does the
     * reverse. It needs the fields set by a tablet showView, since they are null before that.
     */
    private void updateExpandedLayout(boolean isExpandedState) {
        ivInsertAndDeleteLayout.setVisibility(isExpandedState ? View.VISIBLE : View.GONE);
        ivTabInsertAndDeleteLayout.setVisibility(!isExpandedState ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.viewInsertAbove) {
            performOperation(new Action(UIControlAction.EXCEL_INSERT_ROW_ABOVE));
        } else if (view.getId() == R.id.viewInsertBelow) {
            performOperation(new Action(UIControlAction.EXCEL_INSERT_ROW_BELOW));
        } else if (view.getId() == R.id.viewInsertLeft) {
            performOperation(new Action(UIControlAction.EXCEL_INSERT_COLUMN_LEFT));
        } else if (view.getId() == R.id.viewInsertRight) {
            performOperation(new Action(UIControlAction.EXCEL_INSERT_COLUMN_RIGHT));
        } else if (view.getId() == R.id.viewDeleteRows) {
            performOperation(new Action(UIControlAction.EXCEL_DELETE_ROW));
        } else if (view.getId() == R.id.viewDeleteColumns) {
            performOperation(new Action(UIControlAction.EXCEL_DELETE_COLUMN));
        } else if (view.getId() == R.id.viewTabInsertAbove) {
            performOperation(new Action(UIControlAction.EXCEL_INSERT_ROW_ABOVE));
        } else if (view.getId() == R.id.viewTabInsertBelow) {
            performOperation(new Action(UIControlAction.EXCEL_INSERT_ROW_BELOW));
        } else if (view.getId() == R.id.viewTabInsertLeft) {
            performOperation(new Action(UIControlAction.EXCEL_INSERT_COLUMN_LEFT));
        } else if (view.getId() == R.id.viewTabInsertRight) {
            performOperation(new Action(UIControlAction.EXCEL_INSERT_COLUMN_RIGHT));
        } else if (view.getId() == R.id.viewTabDeleteRows) {
            performOperation(new Action(UIControlAction.EXCEL_DELETE_ROW));
        } else if (view.getId() == R.id.viewTabDeleteColumns) {
            performOperation(new Action(UIControlAction.EXCEL_DELETE_COLUMN));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismissPopup();
    }

    /**
     * The popup layout is inflated anew on every call, against the content view for its layout
     * params but without attaching. It is wired with isTablet false, so only the six phone ids get
     * listeners and the layout fields are left as they are.
     */
    public void showPopupView(View anchorView) {
        if (commonPopupUIController == null) {
            commonPopupUIController = new CommonPopupUIController(mContext, mContext.getString(R.string.swrx_insert_delete));
        }
        ViewGroup viewContentView = commonPopupUIController.getContentView();
        View childView = LayoutInflater.from(mContext).inflate(R.layout.swrx_excel_insert_delete_layout_tablet_popup, viewContentView, false);
        initInsertDeleteOptions(childView, false);
        commonPopupUIController.showPopup(anchorView, childView);
    }

    /**
     * Removes the previous children first, then inflates without attaching so that listeners are
     * wired before addView. The stored expanded state is applied only after the tablet fields have
     * been captured.
     */
    public void showView(ViewGroup parentView) {
        boolean isTablet = SecureWrxUtils.isTablet(mContext);
        parentView.removeAllViews();
        View childView = LayoutInflater.from(mContext).inflate(R.layout.swrx_excel_insert_delete_layout, parentView, false);
        if (!isTablet) {
            View headerView = getHeaderView();
            communicator.updateBottomHeaderUI(headerView);
        }
        initInsertDeleteOptions(childView, isTablet);
        parentView.addView(childView);
        if (isTablet) {
            updateExpandedLayout(isExpandedState);
        }
    }

    /**
     * Stores the mode for later showView calls and applies it at once, so it relies on an earlier
     * showView on a tablet.
     */
    public void updateMode(boolean isExpandedState) {
        this.isExpandedState = isExpandedState;
        updateExpandedLayout(isExpandedState);
    }
}
