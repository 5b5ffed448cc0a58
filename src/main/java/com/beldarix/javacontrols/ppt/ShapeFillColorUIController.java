/*
 * Drives the shape fill color: tapping a swatch stores the color in the viewer properties,
 * notifies the communicator, then sends a fill color action followed by a fill opacity action.
 * Dragging the slider streams queued opacity actions and releasing it sends a final one. The
 * picker opens either as a popup anchored to a view or inside a given container, and both paths
 * then reload the color and opacity from the current shape info.
 */
package com.beldarix.javacontrols.ppt;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.CommonPopupUIController;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.HomeTabUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.ShapeInfo;
import com.beldarix.javacontrols.UIControllerCommunicator;

public class ShapeFillColorUIController extends ShapeColorUIController {

    /**
     * Replaced every time the popup is shown, so dismissal acts on the newest popup.
     */
    private CommonPopupUIController commonPopupUIController;

    public ShapeFillColorUIController(Context mContext, TGVApp app, TGVUiControl uiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, app, uiControl, secureViewerProperties, communicator);
    }

    private void dismissColorPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
        }
    }

    /**
     * A transparent fill disables the slider and sends opacity 0; any other color sends the
     * slider's current value.
     */
    private void setOpacityEnabledState(boolean isTransparent) {
        setOpacityEnabled(!isTransparent);
        int alpha = isTransparent ? 0 : getCurrentAlpha();
        String opacity = SecureWrxUtils.getFillColorOpacityString(alpha);
        performOperation(new Action(FormattingAction.SET_FILL_COLOR_OPACITY, opacity));
    }


    public void closeColorSelectionPopup() {
        dismissColorPopup();
    }

    public String getDefaultColor() {
        return secureViewerProperties.getSelectedShapeFillColor();
    }

    @Override
    View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.swrx_font_header_layout, null);
        TextView tvHeader = (TextView) view.findViewById(R.id.tv_font_color_option_header);
        tvHeader.setText(R.string.swrx_shape_fill);
        tvHeader.setTypeface(null, Typeface.BOLD);
        ImageView back = (ImageView) view.findViewById(R.id.iv_font_color_option_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return view;
    }

    /**
     * Closes any open popup when the configuration changes, such as on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismissColorPopup();
    }

    /**
     * The base call updates the selection first; position also indexes colorArray, whose last
     * entry is TRANSPARENT.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        String shapeFillColor = colorArray[position];
        secureViewerProperties.setSelectedShapeFillColor(shapeFillColor);
        communicator.onShapeFillColorChanged();

        String fillColor = SecureWrxUtils.getFillColorString(shapeFillColor);
        performOperation(new Action(FormattingAction.SET_FILL_COLOR, fillColor));

        // Sent after the fill color, so the opacity action reflects whether the new color is
        // transparent.
        setOpacityEnabledState(shapeFillColor.equals(TRANSPARENT));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress above 100 is ignored, label included.
        if (progress > 100)
            return;
        // Only user drags send actions: queued ones while moving, then onStopTrackingTouch sends
        // the final value. Programmatic changes from updateSelectedOpacity refresh the label
        // alone.
        if (fromUser) {
            String opacity = SecureWrxUtils.getFillColorOpacityString(progress);
            Log.d("Opacity", opacity);
            performOperation(new Action(FormattingAction.SET_FILL_COLOR_OPACITY_IN_QUEUE, opacity));
        }
        setCurrentAlpha(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        String opacity = SecureWrxUtils.getFillColorOpacityString(seekBar.getProgress());
        performOperation(new Action(FormattingAction.SET_FILL_COLOR_OPACITY, opacity));
        setCurrentAlpha(seekBar.getProgress());
    }

    public void setCurrentSelectedColor(String selectedColor) {
        setSelectedItemPosition(selectedColor, colorArray);
    }

    /**
     * Reloads selection and opacity from the current shape; setOpacityEnabled needs the grid
     * built, which both show methods ensure first. A "none" or transparent fill disables the
     * slider.
     */
    public void setLastSelectedFillColorValue() {
        ShapeInfo shapeInfo = secureViewerProperties.getShapeInfo();
        if (shapeInfo != null) {
            setCurrentSelectedColor(shapeInfo.getFillColor());
            // The selection step maps "none" to TRANSPARENT, but this check has to test both
            // strings itself.
            setOpacityEnabled(!(shapeInfo.getFillColor().equals("none") || shapeInfo.getFillColor().equals(TRANSPARENT)));
            updateSelectedOpacity(SecureWrxUtils.getOpacityInPercentage(shapeInfo.getFillOpacity()));
        }
    }


    /**
     * The grid is built once, inflated against the first popup's content view; later popups reuse
     * the same grid view.
     */
    public void showFillColorOptionsPopup(View v) {
        commonPopupUIController = new CommonPopupUIController(mContext, mContext.getString(R.string.swrx_shape_fill));
        if (colorGridContainer == null) {
            initGrid(commonPopupUIController.getContentView());
        }
        // The selection is reloaded after showing, so the popup opens on the shape's current
        // values.
        commonPopupUIController.showPopup(v, colorGridContainer);
        setLastSelectedFillColorValue();
    }


    public void showOutlineFillColorOptions(ViewGroup container, HomeTabUIController.ColorMode type) {
        showColorOptions(container, type);
        setLastSelectedFillColorValue();
    }

    /**
     * Converts the opacity string to a percentage and moves the slider and label to it without
     * sending an action.
     */
    public void updateOpacity(String opacityValue) {
        updateSelectedOpacity(SecureWrxUtils.getOpacityInPercentage(opacityValue));
    }

}
