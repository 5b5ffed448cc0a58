/*
 * Offers four layer-order commands for a shape, either in a popup anchored to a view or inside a
 * container the caller supplies. Both paths inflate a fresh options layout and pass it through
 * initUIControls, so each of the four buttons routes to onClick, which sends the matching
 * FormattingAction through performOperation. The popup controller is created on first use and
 * reused; it is dismissed on request and on configuration change. On non-tablet devices the
 * container path also hands a header with a back icon to the communicator.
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

public class ArrangeUiController extends BaseUIController implements View.OnClickListener {
    /**
     * Created by the first popup request and null until then, which dismissPopup checks.
     */
    private CommonPopupUIController commonPopupUIController;

    public ArrangeUiController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
    }

    public void showArrangeOptionsPopupView(View cellView) {
        if (commonPopupUIController == null) {
            commonPopupUIController = new CommonPopupUIController(mContext, mContext.getString(R.string.swrx_shape_arrange));
        }
        // The content view serves only as parent for layout params; showPopup attaches the
        // inflated view.
        ViewGroup viewGroup = commonPopupUIController.getContentView();
        View arrangeOptionsView = LayoutInflater.from(mContext).inflate(R.layout.swrx_arrange_options_layout_tablet_popup, viewGroup, false);
        initUIControls(arrangeOptionsView);
        commonPopupUIController.showPopup(cellView, arrangeOptionsView);
    }

    public void showArrangeOptionsView(ViewGroup positionLayoutView) {
        // Clears what the container held before, so repeated calls leave a single options view.
        positionLayoutView.removeAllViews();
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.swrx_arrange_options_layout, positionLayoutView, false);
        initUIControls(layoutView);
        positionLayoutView.addView(layoutView);
        // Phones get a bottom header with a back icon; tablets skip it.
        if (!SecureWrxUtils.isTablet(mContext)) {
            View headerView = getHeaderView();
            communicator.updateBottomHeaderUI(headerView);
        }
    }

    private View getHeaderView() {
        View arrangeView = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView headerTextView = arrangeView.findViewById(R.id.tv_font_color_option_header);
        headerTextView.setText(R.string.swrx_shape_arrange);
        headerTextView.setTypeface(null, Typeface.BOLD);
        ImageView headerBackIcon = arrangeView.findViewById(R.id.iv_font_color_option_back);
        // The back icon only forwards the press to the communicator.
        headerBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return arrangeView;
    }

    /**
     * The layout must contain all four ids, since each lookup result is used without a null check.
     */
    private void initUIControls(View arrangeOptionsView) {
        View viewSendToBack = arrangeOptionsView.findViewById(R.id.viewSendToBack);
        viewSendToBack.setOnClickListener(this);

        View viewSendBackwards = arrangeOptionsView.findViewById(R.id.viewSendBackwards);
        viewSendBackwards.setOnClickListener(this);

        View viewBringForward = arrangeOptionsView.findViewById(R.id.viewBringForward);
        viewBringForward.setOnClickListener(this);

        View viewBringToFront = arrangeOptionsView.findViewById(R.id.viewBringToFront);
        viewBringToFront.setOnClickListener(this);
    }

    public void closeSelectionPopup() {
        dismissPopup();
    }

    private void dismissPopup() {
        // Does nothing before the first popup request or when the controller holds no popup.
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap counts as a user action, since performOperation flags every action other than
        // the three format queries.
        if (view.getId() == R.id.viewSendToBack) {
            performOperation(new Action(FormattingAction.SET_SHAPE_Arrange_Back));
        } else if (view.getId() == R.id.viewSendBackwards) {
            performOperation(new Action(FormattingAction.SET_SHAPE_Arrange_Backwards));
        } else if (view.getId() == R.id.viewBringForward) {
            performOperation(new Action(FormattingAction.SET_SHAPE_Arrange_Forwards));
        } else if (view.getId() == R.id.viewBringToFront) {
            performOperation(new Action(FormattingAction.SET_SHAPE_Arrange_Front));
        }
    }

    /**
     * A configuration change closes the popup rather than repositioning it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismissPopup();
    }
}
