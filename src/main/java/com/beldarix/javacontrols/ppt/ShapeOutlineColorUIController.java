/*
 * Drives the shape outline color, mirroring the fill controller but writing outline properties and
 * actions. A swatch tap stores the outline color, notifies the communicator, then sends an outline
 * color action followed by an outline opacity action. Slider drags send queued outline opacity
 * actions and release sends a final one. Opening in a popup or in a container both end by
 * reloading the line color and line opacity from the current shape info.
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

public class ShapeOutlineColorUIController extends ShapeColorUIController {
    /**
     * A new popup controller is made on each popup show, so dismissal targets the newest one.
     */
    private CommonPopupUIController commonPopupUIController;

    public ShapeOutlineColorUIController(Context mContext, TGVApp app, TGVUiControl uiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, app, uiControl, secureViewerProperties, communicator);
    }

    private void dismissColorPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
        }
    }

    /**
     * A transparent outline disables the slider and sends opacity 0; a real color sends the
     * slider's current value instead.
     */
    private void setOpacityEnabledState(boolean isTransparent) {
        setOpacityEnabled(!isTransparent);
        int alpha = isTransparent ? 0 : getCurrentAlpha();
        String opacity = SecureWrxUtils.getOutlineColorOpacityString(alpha);
        performOperation(new Action(FormattingAction.SET_OUTLINE_OPACITY, opacity));
    }

    public void closeColorSelectionPopup() {
        dismissColorPopup();
    }

    public String getDefaultColor() {
        return secureViewerProperties.getSelectedShapeOutlineColor();
    }

    @Override
    View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.swrx_font_header_layout, null);
        TextView tvHeader = (TextView) view.findViewById(R.id.tv_font_color_option_header);
        tvHeader.setText(R.string.swrx_shape_outline_color);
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismissColorPopup();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        String shapeOutlineColor = colorArray[position];

        secureViewerProperties.setSelectedShapeOutlineColor(shapeOutlineColor);
        communicator.onOutlineColorChanged();

        String outlineColor = SecureWrxUtils.getOutlineColorString(shapeOutlineColor);
        performOperation(new Action(FormattingAction.SET_OUTLINE_COLOR, outlineColor));

        // Comes after the outline color action, so the opacity sent matches whether the chosen
        // color is transparent.
        setOpacityEnabledState(shapeOutlineColor.equals(TRANSPARENT));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values above 100 are dropped without updating the label.
        if (progress > 100) {
            return;
        }
        // Actions are sent only for user drags, queued while moving and final in
        // onStopTrackingTouch; programmatic progress changes update the label only.
        if (fromUser) {
            String opacity = SecureWrxUtils.getOutlineColorOpacityString(progress);
            Log.d("Opacity", opacity);
            performOperation(new Action(FormattingAction.SET_OUTLINE_OPACITY_IN_QUEUE, opacity));
        }
        setCurrentAlpha(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        String opacity = SecureWrxUtils.getOutlineColorOpacityString(seekBar.getProgress());
        performOperation(new Action(FormattingAction.SET_OUTLINE_OPACITY, opacity));
        setCurrentAlpha(seekBar.getProgress());
    }

    public void setCurrentSelectedColor(String selectedColor) {
        setSelectedItemPosition(selectedColor, colorArray);
    }

    /**
     * Reloads selection and opacity from the shape's line values; setOpacityEnabled needs the grid
     * built, which both show methods do first. A "none" or transparent line disables the slider.
     */
    public void setLastSelectedOutlineColorValue() {
        ShapeInfo shapeInfo = secureViewerProperties.getShapeInfo();
        if (shapeInfo != null) {
            setCurrentSelectedColor(shapeInfo.getLineColor());
            // The selection step maps "none" to TRANSPARENT, but this check has to test both
            // strings itself.
            setOpacityEnabled(!(shapeInfo.getLineColor().equals("none") || shapeInfo.getLineColor().equals(TRANSPARENT)));
            updateSelectedOpacity(SecureWrxUtils.getOpacityInPercentage(shapeInfo.getLineOpacity()));
        }
    }

    /**
     * The selection is reloaded after the grid is placed, so the options open on the shape's
     * current outline.
     */
    public void showOutlineColorOptions(ViewGroup container, HomeTabUIController.ColorMode type) {
        showColorOptions(container, type);
        setLastSelectedOutlineColorValue();
    }

    /**
     * The grid is inflated once against the first popup's content view and reused by every later
     * popup.
     */
    public void showOutlineColorOptionsPopup(View v) {
        commonPopupUIController = new CommonPopupUIController(mContext, mContext.getString(R.string.swrx_shape_outline_color));
        if (colorGridContainer == null) {
            initGrid(commonPopupUIController.getContentView());
        }
        commonPopupUIController.showPopup(v, colorGridContainer);
        setLastSelectedOutlineColorValue();
    }


    /**
     * Converts the opacity string to a percentage and sets slider and label without sending an
     * action.
     */
    public void updateOpacity(String opacityValue) {
        updateSelectedOpacity(SecureWrxUtils.getOpacityInPercentage(opacityValue));
    }
}
