/*
 * Drives the highlight, or background, colour picker, shown inline or as a popup. Unlike the font
 * colour picker, its palette depends on the file type and ends with an extra no-colour entry.
 * colorArray is one slot longer than the resource array, and its last slot holds "transparent"
 * beside a no-colour drawable. A tap stores the chosen value, calls onBackgroundColorChanged on
 * the communicator and sends a SET_BACKGROUND_COLOR action. For Excel the popup title and header
 * use the background strings; for other types they use the highlight strings.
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
import com.beldarix.adapters.HighlightColorSelectionAdapter;

import java.util.ArrayList;

/**
 * Class to handle font highlight color option.
 */
public class FontHighlightColorUIController extends ColorUIController {
    /**
     * Runs after the superclass constructor returns, so it reads the selected highlight colour
     * from secureViewerProperties as the base constructor left it.
     */
    private String fontHighlightColor = getDefaultColor();
    private ColorPopupUIController colorPopupUIController;
    private String[] colorArray;
    private ColorSelectionAdapter colorSelectionAdapter;

    @Override
    public String getDefaultColor() {
        return secureViewerProperties.getSelectedHighlightColor();
    }

    public FontHighlightColorUIController(Context mContext, TGVApp app, TGVUiControl root, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, app, root, secureViewerProperties, communicator);
        colorList = new ArrayList<>();
        int[] colorResArray = SecureWrxUtils.getTextBackgroundColorList(mContext, secureViewerProperties.getFileType());
        // For example, with 8 resource colours colorArray has 9 slots. Indexes 0 to 7 hold hex
        // values and index 8 holds "transparent", which lines up with the ninth drawable added
        // below.
        colorArray = new String[colorResArray.length + 1];
        for (int i = 0; i < colorResArray.length; i++) {
            colorList.add(SecureWrxUtils.getRoundedCornerImage(mContext, colorResArray[i]));
            colorArray[i] = SecureWrxUtils.getColorHex(colorResArray[i]);
        }

        // Appended after the loop so that the no-colour swatch is always the last grid item and
        // matches colorArray's last index.
        colorList.add(SecureWrxUtils.getNoColorRectangleDrawable(mContext));
        colorArray[colorResArray.length] = "transparent";

    }


    protected void showHighlightColorOptions(ViewGroup container, HomeTabUIController.ColorMode colorMode) {
        showColorOptions(container, colorMode);

        setCurrentSelectedColor(fontHighlightColor);
        UE2FileType fileType = secureViewerProperties.getFileType();
        // Excel sheets request Excel-specific format info, PDFs request nothing, and every other
        // file type requests all format info.
        if (fileType == UE2FileType.Excel) {
            performOperation(new Action(FormattingAction.GET_EXCEL_FORMAT_INFO));
        } else if (fileType != UE2FileType.Pdf) {
            performOperation(new Action(FormattingAction.GET_ALL_FORMAT_INFO));
        }
    }

    protected void showHighlightColorOptionsPopup(View view) {
        UE2FileType fileType = secureViewerProperties.getFileType();
        // Picks the popup title from the file type: Excel sheets show the background-colour
        // string, and other documents show the highlight-colour string.
        String header = fileType == UE2FileType.Excel ? mContext.getString(R.string.swrx_bg_highlight_color) : mContext.getString(R.string.swrx_font_highlight_color);
        colorPopupUIController = new ColorPopupUIController(mContext, header);
        // The grid is built only once, in the first popup's content view; every later popup reuses
        // that same colorGridContainer.
        if (colorGridContainer == null) {
            initGrid(colorPopupUIController.getContentView());
        }
        colorPopupUIController.showToolTip(view, colorGridContainer, mContext);
        setCurrentSelectedColor(fontHighlightColor);

        // The file type is read again here through the same call used for the title above, before
        // choosing which format info to request.
        fileType = secureViewerProperties.getFileType();
        if (fileType == UE2FileType.Excel) {
            performOperation(new Action(FormattingAction.GET_EXCEL_FORMAT_INFO));
        } else if (fileType != UE2FileType.Pdf) {
            performOperation(new Action(FormattingAction.GET_ALL_FORMAT_INFO));
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Position may be the trailing index. In that case "transparent" is stored and passed to
        // getBackgroundColorString.
        String selectedColor = colorArray[position];
        secureViewerProperties.setSelectedHighlightColor(selectedColor);
        communicator.onBackgroundColorChanged();
        performOperation(new Action(FormattingAction.SET_BACKGROUND_COLOR, SecureWrxUtils.getBackgroundColorString(selectedColor)));
    }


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

    public void closeColorSelectionPopup() {
        dismissColorPopup();
    }


    public void setCurrentSelectedColor(String color) {
        // Maps "none" onto "transparent", which is exactly the last entry of colorArray, so a
        // document with no highlight selects the no-colour swatch. The argument must be non-null,
        // because equals is called on it.
        if(color.equals("none")) {
            fontHighlightColor = "transparent";
        } else {
            fontHighlightColor = color;
        }
        updateHighlightColor();
    }

    @Override
    protected ColorSelectionAdapter getColorSelectionAdapter() {
        if (colorSelectionAdapter == null) {
            // Uses the highlight-specific adapter subclass. It is created once and cached with the
            // currentSelection from the first call.
            colorSelectionAdapter = new HighlightColorSelectionAdapter(colorList, currentSelection);
        }
        return colorSelectionAdapter;
    }

    public void updateHighlightColor() {
        setSelectedItemPosition(fontHighlightColor, colorArray);
    }

    @Override
    public String[] getColorArray() {
        return colorArray;
    }

    @Override
    protected View getHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView title = view.findViewById(R.id.tv_font_color_option_header);
        UE2FileType fileType = secureViewerProperties.getFileType();
        // The header title follows the same Excel rule as the popup title, but uses the shorter
        // background and highlight strings.
        title.setText(fileType == UE2FileType.Excel?R.string.swrx_bg:R.string.swrx_highlight);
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
