/*
 * Drives the font colour picker, shown either inline in a container or as a popup anchored to a
 * view. The constructor builds two parallel lists from the same resource array: rounded swatch
 * drawables in colorList for display, and hex strings in colorArray for lookup, so grid position i
 * always means colorArray[i]. Opening the picker marks the current colour and then asks the
 * document for format info. A tap stores the chosen hex in secureViewerProperties, notifies the
 * communicator and sends a SET_TEXT_COLOR action.
 */
package com.beldarix.javacontrols;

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

import java.util.ArrayList;

/**
 * Class to handle font color option from secure viewer
 */
public class FontColorUIController extends ColorUIController {
    /**
     * Field initialisers run after the superclass constructor returns, so this reads the selected
     * font colour from secureViewerProperties as the base constructor left it.
     */
    private String fontColor = getDefaultColor();
    /**
     * A new instance replaces this on every popup opening, so only the most recent popup can be
     * dismissed through it.
     */
    private ColorPopupUIController colorPopupUIController;
    private String[] colorArray;
    private ColorSelectionAdapter colorSelectionAdapter;

    @Override
    public String getDefaultColor() {
        return secureViewerProperties.getSelectedFontColor();
    }

    public FontColorUIController(Context mContext, TGVApp app, TGVUiControl root, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, app, root, secureViewerProperties, communicator);


        colorList = new ArrayList<>();
        int[] colorResArray = SecureWrxUtils.getFontColorList(mContext);
        colorArray = new String[colorResArray.length];
        // Each resource yields one drawable and one hex string at the same index. If the two lists
        // fell out of step, onItemClick would apply a colour other than the swatch that was
        // tapped.
        for (int i = 0; i < colorResArray.length; i++) {
            colorList.add(SecureWrxUtils.getRoundedCornerImage(mContext, colorResArray[i]));
            colorArray[i] = SecureWrxUtils.getColorHex(colorResArray[i]);
        }

    }


    protected void showFontColorOptions(ViewGroup container, HomeTabUIController.ColorMode colorMode) {
        showColorOptions(container, colorMode);
        setCurrentSelectedColor(fontColor);
        UE2FileType fileType = secureViewerProperties.getFileType();
        // Excel sheets request Excel-specific format info, PDFs request nothing, and every other
        // file type requests all format info.
        if (fileType == UE2FileType.Excel) {
            performOperation(new Action(FormattingAction.GET_EXCEL_FORMAT_INFO));
        } else if (fileType != UE2FileType.Pdf) {
            performOperation(new Action(FormattingAction.GET_ALL_FORMAT_INFO));
        }
    }

    protected void showFontColorOptionsPopup(View view) {
        colorPopupUIController = new ColorPopupUIController(mContext, mContext.getString(R.string.swrx_font_color));
        // The grid is built only once, inside the first popup's content view; later popups pass
        // that same colorGridContainer to showToolTip.
        if (colorGridContainer == null) {
            initGrid(colorPopupUIController.getContentView());
        }
        colorPopupUIController.showToolTip(view, colorGridContainer, mContext);
        setCurrentSelectedColor(fontColor);
        UE2FileType fileType = secureViewerProperties.getFileType();
        if (fileType == UE2FileType.Excel) {
            performOperation(new Action(FormattingAction.GET_EXCEL_FORMAT_INFO));
        } else if (fileType != UE2FileType.Pdf) {
            performOperation(new Action(FormattingAction.GET_ALL_FORMAT_INFO));

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base class handles the selection first. Position indexes colorArray directly, so it
        // must lie within the built colour list.
        super.onItemClick(parent, view, position, id);
        String selectedColor = colorArray[position];
        secureViewerProperties.setSelectedFontColor(selectedColor);
        communicator.onColorChanged();
        performOperation(new Action(FormattingAction.SET_TEXT_COLOR, SecureWrxUtils.getColorString(selectedColor)));
    }

    /**
     * Any configuration change, such as a rotation, closes an open popup; the inline grid is left
     * as it is.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        dismissColorPopup();
    }

    /**
     * Does nothing when no popup has been created yet or the controller holds no popup window.
     */
    private void dismissColorPopup() {
        if (colorPopupUIController != null && colorPopupUIController.getPopup() != null) {
            colorPopupUIController.getPopup().dismiss();
        }
    }

    /**
     * "none" is stored as "transparent". The argument must be non-null, because equals is called
     * on it. updateColor then finds the colour's index in colorArray through
     * setSelectedItemPosition.
     */
    public void setCurrentSelectedColor(String color) {
        if(color.equals("none")) {
            fontColor = "transparent";
        } else {
            fontColor = color;
        }
        updateColor();
    }


    public void closeColorSelectionPopup() {
        dismissColorPopup();
    }

    @Override
    protected ColorSelectionAdapter getColorSelectionAdapter() {
        // Created on first use and then cached, so it keeps the currentSelection that was passed
        // on that first call.
        if (colorSelectionAdapter == null) {
            colorSelectionAdapter = new ColorSelectionAdapter(colorList, currentSelection);
        }
        return colorSelectionAdapter;
    }

    public void updateColor() {
        setSelectedItemPosition(fontColor, colorArray);
    }

    @Override
    public String[] getColorArray() {
        return colorArray;
    }

    @Override
    protected View getHeaderView() {
        // Inflated without a parent. The back arrow returns control to the bottom bar through the
        // communicator.
        View view = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView title = view.findViewById(R.id.tv_font_color_option_header);
        title.setText(R.string.swrx_font_color);
        title.setTypeface(null, Typeface.BOLD);

        ImageView back = view.findViewById(R.id.iv_font_color_option_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return view;
    }
}
