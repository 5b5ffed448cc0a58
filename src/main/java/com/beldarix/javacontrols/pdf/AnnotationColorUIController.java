/*
 * Offers a fixed palette of freehand annotation colors, both as an inline grid through the
 * ColorUIController base and as a popup. The constructor builds two parallel structures from
 * SecureWrxUtils.getFontColorList: rounded swatch images in colorList and hex strings in
 * colorArray, so one grid position indexes both. Picking a swatch writes the color into the
 * FreeHandInfo held by secureViewerProperties, notifies the communicator and sends a
 * SET_ANNOTATION_COLOR action. Opening either view re-highlights the stored color and sends it
 * again.
 */
package com.beldarix.javacontrols.pdf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.adapters.ColorSelectionAdapter;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.ColorPopupUIController;
import com.beldarix.javacontrols.ColorUIController;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.HomeTabUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControllerCommunicator;

import java.util.ArrayList;

public class AnnotationColorUIController extends ColorUIController {

    private String[] colorArray;
    private ColorPopupUIController colorPopupUIController;
    private ColorSelectionAdapter colorSelectionAdapter;


    public AnnotationColorUIController(Context context, TGVApp app, TGVUiControl uiControl,SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, app, uiControl,secureViewerProperties, communicator);
        colorList = new ArrayList<>();
        int[] colors = SecureWrxUtils.getFontColorList(context);
        colorArray = new String[colors.length];
        // Index i in colorList and colorArray refers to the same palette color, and onItemClick
        // relies on this.
        for(int i=0; i< colors.length; i++){
            colorList.add(SecureWrxUtils.getRoundedCornerImage(context, colors[i]));
            colorArray[i] = SecureWrxUtils.getColorHex(colors[i]);
        }
    }

    private void dismissColorPopup(){
        // There is nothing to close before a popup has been shown.
        if(null == colorPopupUIController || null == colorPopupUIController.getPopup()) {
            return;
        }
        colorPopupUIController.getPopup().dismiss();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        dismissColorPopup();
    }


    @Override
    public String[] getColorArray() {
        return colorArray;
    }

    @Override
    protected ColorSelectionAdapter getColorSelectionAdapter(){
        // Created once, so the currentSelection passed in is the value at first use.
        if(null == colorSelectionAdapter){
            colorSelectionAdapter = new ColorSelectionAdapter(colorList, currentSelection);
        }
        return colorSelectionAdapter;
    }

    @Override
    protected View getHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView tvHeader = headerView.findViewById(R.id.tv_font_color_option_header);
        tvHeader.setText(R.string.swrx_annotation_color);
        tvHeader.setTypeface(null, Typeface.BOLD);

        ImageView ivBack = headerView.findViewById(R.id.iv_font_color_option_back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return headerView;
    }

    @Override
    public String getDefaultColor() {
        return secureViewerProperties.getSelectedFontColor();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        // The position comes from the grid, which shows colorList, so it indexes colorArray
        // directly.
        String currentColorHex = colorArray[position];
        FreeHandInfo handsFreeInfo = secureViewerProperties.getFreeHandInfo();
        // Integer.decode reads a "0x", "0X" or "#" prefix as hex, turning the palette string back
        // into an int.
        handsFreeInfo.setLineColor(Integer.decode(currentColorHex));
        communicator.onHandsFreeColorChanged();
        setColor(handsFreeInfo);
    }

    public void setColor(FreeHandInfo handsFreeInfo){
        int colorValue = handsFreeInfo.getLineColor();
        // The color is sent as a decimal string; for example, 0xFF0000 goes out as "16711680".
        Action action = new Action(FormattingAction.SET_ANNOTATION_COLOR, colorValue+"");
        performOperation(action);
    }

    public void setCurrentSelectedColor(String colorHex){
        setSelectedItemPosition(colorHex, colorArray);
    }

    public void showHandsFreeColorOptions(ViewGroup parent, HomeTabUIController.ColorMode colorMode){
        // After the base shows the grid, the stored pen color is highlighted and sent again.
        super.showColorOptions(parent, colorMode);
        FreeHandInfo handsFreeInfo = secureViewerProperties.getFreeHandInfo();
        setCurrentSelectedColor(handsFreeInfo.getColorHexString());
        setColor(handsFreeInfo);
    }

    public void showHandsFreeOptionsPopup(View parent){
        // A new popup is made on each call. The grid is built only while colorGridContainer is
        // null, so later popups reuse the grid made for the first one.
        colorPopupUIController =
                new ColorPopupUIController(mContext, mContext.getString(R.string.swrx_annotation_color));
        if(null == colorGridContainer) {
            initGrid(colorPopupUIController.getContentView());
        }
        colorPopupUIController.showToolTip(parent, colorGridContainer, mContext);
        FreeHandInfo handsFreeInfo = secureViewerProperties.getFreeHandInfo();
        setCurrentSelectedColor(handsFreeInfo.getColorHexString());
        setColor(handsFreeInfo);
    }

    public void closeColorSelectionPopup(){
        dismissColorPopup();
    }
}
