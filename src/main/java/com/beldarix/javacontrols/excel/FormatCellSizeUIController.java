/*
 * Shows two seek bars for the selected cells' row height and column width, either in a popup
 * anchored to a view or inside a supplied container, and turns slider positions into formatting
 * actions. Each slider step is one millimetre, shown to the user as tenths of a centimetre, and is
 * converted to the engine's fixed-point units before being sent. While a slider is dragged by the
 * user, each change sends a queued set action; on release, the plain set action carries the final
 * value. Both show methods inflate fresh views, wire the listeners, then request the current cell
 * dimensions, and updateInfo moves the sliders to parsed values without sending any action.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.CommonPopupUIController;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControllerCommunicator;

public class FormatCellSizeUIController extends BaseUIController {
    /**
     * Created on the first showPopupView call and reused afterwards; null until then, which
     * dismissPopup tolerates.
     */
    private CommonPopupUIController commonPopupUIController;
    /**
     * These four views are bound anew by initFormatCellSizeViews on each show, so updateInfo must
     * not run before showView or showPopupView has.
     */
    private SeekBar seekBarRowHeight;
    private TextView tvRowHeightSize;
    private SeekBar seekBarColumnWidth;
    private TextView tvColumnWidthSize;

    public FormatCellSizeUIController(Context mContext, TGVApp app, TGVUiControl uiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator uiControllerCommunicator) {
        super(mContext, app, uiControl, secureViewerProperties, uiControllerCommunicator);
    }

    private void dismissPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null)
            commonPopupUIController.getPopup().dismiss();
    }

    private View getHeaderView() {
        // Inflated without a parent because the communicator places it in the bottom header; the
        // back arrow hands control back through the communicator.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView tvheaderTitle = headerView.findViewById(R.id.tv_font_color_option_header);
        tvheaderTitle.setText(R.string.swrx_format_cell_size);
        tvheaderTitle.setTypeface(null, Typeface.BOLD);
        ((ImageView) headerView.findViewById(R.id.iv_font_color_option_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.backButtonPressedBottomBar();

            }

        });
        return headerView;
    }

    private void initFormatCellSizeViews(View view) {
        seekBarRowHeight = view.findViewById(R.id.seekBarRowHeight);
        tvRowHeightSize = view.findViewById(R.id.tvRowHeightSize);
        seekBarColumnWidth = view.findViewById(R.id.seekBarColumnWidth);
        tvColumnWidthSize = view.findViewById(R.id.tvColumnWidthSize);
        // Progress is zeroed before the listeners are attached to these new bars, so this reset
        // sends no action and leaves the labels untouched.
        seekBarRowHeight.setProgress(0);
        seekBarColumnWidth.setProgress(0);
        initListeners();
    }
    private void initListeners(){
        // Unit suffix appended to every label, fetched once and captured by both listeners.
        final String cmString = mContext.getString(R.string.swrx_cm);
        seekBarRowHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("SecureWRX","[FormatCellSizeController][initListeners] seekBarRowHeight new progress :" + progress);
                // Zero is shown and sent as 1 mm, so the smallest size is 0.1 cm, never zero.
                if(progress == 0)
                    progress = 1;
                // Progress counts millimetres and dividing by 10 gives centimetres, e.g. progress
                // 25 shows 2.5 followed by the unit suffix.
                double cm =(double)progress/10;
                tvRowHeightSize.setText(cm + cmString);
                // Only user drags send the queued action; setProgress calls from updateInfo just
                // refresh the label.
                if(fromUser){
                    int convertIntoExcelWidth = convertMMToPoints(progress);
                    performOperation(new Action(FormattingAction.SET_EXCEL_ROW_HEIGHT_IN_QUEUE, ""+convertIntoExcelWidth));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release reads the bar's final progress and sends the committing action, with the
                // same zero-to-one clamp the label uses.
                int seekValue = seekBarRowHeight.getProgress();
                if(seekValue == 0)
                    seekValue = 1;

                int convertIntoExcelWidth = convertMMToPoints(seekValue);

                performOperation(new Action(FormattingAction.SET_EXCEL_ROW_HEIGHT, ""+ convertIntoExcelWidth));

            }
        });
        seekBarColumnWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors the row-height listener, sending column-width actions instead.
                Log.d("SecureWRX","[FormatCellSizeController][initListeners] seekBarColumnWidth new progress :" + progress);
                if(progress == 0)
                    progress = 1;
                double cm =(double)progress/10;
                tvColumnWidthSize.setText(cm + cmString);
                if(fromUser){
                    int convertIntoExcelWidth = convertMMToPoints(progress);
                    performOperation(new Action(FormattingAction.SET_EXCEL_COLUMN_WIDTH_IN_QUEUE, ""+convertIntoExcelWidth));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekValue = seekBarColumnWidth.getProgress();
                if(seekValue == 0)
                    seekValue = 1;

                int convertIntoExcelWidth = convertMMToPoints(seekValue);

                performOperation(new Action(FormattingAction.SET_EXCEL_COLUMN_WIDTH, ""+ convertIntoExcelWidth));

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the popup is closed; a panel placed by showView stays in its container.
        dismissPopup();
    }

    /**
     * Requests the current cell dimensions; both show methods call it last, after the views and
     * listeners exist.
     */
    private void callGetCellDimens() {
        performOperation(new Action(FormattingAction.GET_CELL_DIMENSIONS));
    }

    public void showPopupView(View anchorView) {
        if (commonPopupUIController == null)
            commonPopupUIController = new CommonPopupUIController(mContext, mContext.getString(R.string.swrx_format_cell_size));

        ViewGroup contentView = commonPopupUIController.getContentView();
        // Inflated against the popup's content view for layout parameters but not attached;
        // showPopup receives it separately.
        final View subLayoutView = LayoutInflater.from(mContext).inflate(R.layout.swrx_format_cell_size_layout_tablet_popup, contentView, false);
        initFormatCellSizeViews(subLayoutView);
        commonPopupUIController.showPopup(anchorView, subLayoutView);
        callGetCellDimens();
    }

    public void showView(ViewGroup contentView) {
        // Clears whatever the container held before this panel is added.
        contentView.removeAllViews();
        final View subLayoutView = LayoutInflater.from(mContext).inflate(R.layout.swrx_format_cell_size_layout, contentView, false);
        initFormatCellSizeViews(subLayoutView);
        contentView.addView(subLayoutView);

        // Phones get a bottom header with a back arrow; tablets skip it.
        if (!SecureWrxUtils.isTablet(mContext)) {
            //Bottom Header
            View headerView = getHeaderView();
            communicator.updateBottomHeaderUI(headerView);
        }
        callGetCellDimens();
    }

    public void updateInfo(String cellFormatInfo) {
        Log.d("SecureWRX", "FormatCellSizeUIController updateInfo: " + cellFormatInfo);
        // These zero defaults are what the sliders receive when the string is null, empty,
        // malformed or lacks a key.
        int colWidthInMM = 0;
        int rowHeightInMM = 0;
        try {
            if (cellFormatInfo != null && !cellFormatInfo.equals("")) {
                // Expects semicolon-separated key:value pairs in engine units, e.g.
                // "col-width:25801;row-height:13000"; a string holding a single pair splits to
                // length 1 and is ignored.
                String info[] = cellFormatInfo.split(";");

                if (info != null && info.length > 1) {
                    for (String s : info) {
                        // A segment without a colon makes data[1] throw, as does a non-numeric
                        // value; the catch keeps anything parsed before that and zero for the
                        // rest.
                        String data[] = s.split(":");
                        if ("col-width".equals(data[0]))
                            colWidthInMM = convertPointsToMM(Integer.parseInt(data[1]));
                        else if ("row-height".equals(data[0]))
                            rowHeightInMM = convertPointsToMM(Integer.parseInt(data[1]));
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("SecureWRX", "[FormatCellSizeUIController][updateInfo] exception: " + ex);
        }
        // Set with fromUser false, so the listeners update the labels but send nothing back to the
        // engine.
        seekBarColumnWidth.setProgress(colWidthInMM);
        seekBarRowHeight.setProgress(rowHeightInMM);
    }


    /*
    Converts millimetres to the engine's fixed-point units (65536 per inch)
    */
    private int convertMMToPoints(int mm) {
        // Truncates rather than rounds: 10 mm gives 655360 / 25.4 = 25801.57, returned as 25801.
        double fixedPointInches = mm * 65536.0;
        return (int) (fixedPointInches / 25.4);
    }

    /*
    Converts the engine's fixed-point units back to millimetres, rounded to the nearest value
    */
    private int convertPointsToMM(int x) {
        // Multiplying by 25.4 gives millimetres scaled by 65536, and the remainder against 65536
        // drives rounding. For x = 25801: d = 655345.4, z = 65521.4, which is above 32768, so d
        // becomes 720881.4, minus z gives 655360, divided gives 10, recovering the millimetres
        // convertMMToPoints started from.
        double d = x * 2.54 * 10.0;
        double z = d % 65536;
        // A remainder of exactly 32768 is not above the threshold, so halves round down.
        if (z > (65536 / 2))
            d +=65536;

        d -= z;
        d /= 65536;
        return (int) d;
    }
}
