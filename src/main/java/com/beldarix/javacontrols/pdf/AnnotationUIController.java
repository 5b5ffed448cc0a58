/*
 * Shows the PDF pen options bar. showView clears the given container, inflates the bar, adds it
 * and registers this controller as the click listener for the stroke, done, cancel and color
 * controls. A configuration change closes the popup held by commonPopupUIController, if one
 * exists.
 */
package com.beldarix.javacontrols.pdf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.CommonPopupUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.UIControllerCommunicator;

public class AnnotationUIController extends BaseUIController implements View.OnClickListener {

    private ImageView annotationDone, annotationCancel, annotationStrokeView, annotationColorView;
    private LinearLayout annotationColorContainer;
    private CommonPopupUIController commonPopupUIController;
    private Dialog customFormatDialog;


    public AnnotationUIController(Context context, TGVApp app, TGVUiControl uiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, app, uiControl,secureViewerProperties, communicator);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Base handling runs first, then any open popup is closed.
        dismissPopup();
    }

    private void dismissPopup(){
        // Returns quietly when no popup controller or popup exists.
        if(null == commonPopupUIController || null == commonPopupUIController.getPopup()) {
            return;
        }
        commonPopupUIController.getPopup().dismiss();
    }

    private View inflateMainContainer(ViewGroup parent) {
        // attachToRoot is false, so showView adds the returned view itself.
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
    }

    public void showView(ViewGroup parent) {
        // Earlier content is cleared first, so repeated calls do not stack bars.
        parent.removeAllViews();
        View view = inflateMainContainer(parent);
        parent.addView(view);
        // Lookups and listeners run on the inflated bar after it is added to parent.
        initUIControls(view);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
    }
}
