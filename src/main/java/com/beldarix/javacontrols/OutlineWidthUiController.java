/*
 * Lets the user pick a shape outline width in points and sends it as a SET_LINE_WIDTH action whose
 * value is the width times 12700, in EMUs. outlineWidthSelectedVal holds the current width, 0
 * meaning no outline, and getOutlineWidthItems builds outlineWidthItems from the eleven presets
 * plus that width when it is a custom value, sorted ascending; list positions index into that
 * list. The same RecyclerView setup serves the docked panel and a tablet popup, and tablets also
 * get five buttons for 0.25, 0.5, 1.0, 1.5 and 3.0 pt. updateSelection sends an action only when
 * the width changes, so setOutlineWidth can apply an incoming value without sending it back.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.adapters.listeners.RecycleViewTouchListener;
import com.beldarix.adapters.listeners.RecyclerTouchListner;
import com.beldarix.javacontrols.ppt.ShapeOutlineWidthAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OutlineWidthUiController extends BaseUIController implements View.OnClickListener {

    private View outLineWidthContainer;
    private ShapeOutlineWidthAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    private CommonPopupUIController commonPopupUIController;

    /**
     * Width in points; 0 means no outline and matches no list row, since getOutlineWidthItems
     * never adds it.
     */
    private double outlineWidthSelectedVal = 0;//Default No Outline
    /**
     * The sorted list the rows are built from, so recycler positions index into it; it stays null
     * until a show method runs.
     */
    private List<Double> outlineWidthItems = null;
    private ImageView outlineWidth1,outlineWidth2,outlineWidth3,outlineWidth4,outlineWidth5;
    private LinearLayout outlineWidthCollapseLayout;
    private boolean isTabStateExpanded;

    // Outline widths in points, sent as EMUs
    // 1 pt = 12700 EMUs
    private Double[] outlineWidthTypes = {0.25,0.5,1.0,1.5,3.0,4.5,6.0,8.0,12.0,18.0,24.0};

    public OutlineWidthUiController(Context context, TGVApp app, TGVUiControl control,
                                    SecureViewerProperties viewerProp,
                                    UIControllerCommunicator communicator) {
        super(context, app,control, viewerProp, communicator);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Closes the popup, if one was shown, when the configuration changes.
        dismissPopup();
    }

    private void dismissPopup(){
        if(commonPopupUIController != null && commonPopupUIController.getPopup() != null)
            commonPopupUIController.getPopup().dismiss();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each button passes its fixed width to updateSelection, which sends it only if it
        // differs; clicking width_2 while 0.25 is set sends 6350.0 EMUs.
        if (viewId == R.id.swrx_line_width_1){
            updateSelection(0.25);
        }else if(viewId == R.id.swrx_line_width_2){
            updateSelection(0.5);
        }else if(viewId == R.id.swrx_line_width_3){
            updateSelection(1.0);
        }else if(viewId == R.id.swrx_line_width_4){
            updateSelection(1.5);
        }else if(viewId == R.id.swrx_line_width_5){
            updateSelection(3.0);
        }
    }

    private View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.swrx_font_header_layout, null);
        TextView tvFontHeader = view.findViewById(R.id.tv_font_color_option_header);
        tvFontHeader.setText(R.string.swrx_shape_outline_thickness);
        tvFontHeader.setTypeface(null, Typeface.BOLD);
        ImageView ivFontHeaderBack = view.findViewById(R.id.iv_font_color_option_back);
        ivFontHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return view;
    }

    private  List<Double> getOutlineWidthItems(){
        // Rebuilt from the presets on each call, so an earlier custom width is dropped unless it
        // is still selected. A selected 2.0 pt is added and sorted between 1.5 and 3.0, giving
        // twelve rows.
        outlineWidthItems = new ArrayList<>(Arrays.asList(outlineWidthTypes));
        if(outlineWidthSelectedVal != 0 && !outlineWidthItems.contains(outlineWidthSelectedVal)){//custom width?
            outlineWidthItems.add(outlineWidthSelectedVal);
        }
        Collections.sort(outlineWidthItems);
        return outlineWidthItems;
    }

    private void initRecyclerView(View container){
        // Rebinds recyclerView to the list in the given container, so a popup list replaces the
        // docked one as the target of later scrolls.
        recyclerView = container.findViewById(R.id.outline_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListner(mContext, recyclerView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // -1 means the touch hit no row, so it is skipped before outlineWidthItems is
                // indexed.
                if(position == -1)
                    return;
                recyclerViewAdapter.setItemCLicked(position);
                recyclerViewAdapter.notifyDataSetChanged();
                // The value sent is capped at 150 pt while the stored width keeps the row's own
                // value; a 200 pt custom row sends 1905000 EMUs but stays 200 in
                // outlineWidthSelectedVal.
                double outlineWidthVal = outlineWidthItems.get(position);
                if(outlineWidthVal > 150){
                    outlineWidthVal = 150;
                }

                // Storing the width before updateSelection makes that call see no change, so it
                // only refreshes the five buttons and the action goes out once, with the capped
                // value.
                outlineWidthSelectedVal = outlineWidthItems.get(position);
                performAction(outlineWidthVal);
                updateSelection(outlineWidthSelectedVal);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    public void setOutlineWidth(String outlineWidth){
        // A null value is ignored and leaves the current width as it was.
        if(outlineWidth == null){
            return;
        }
        // Every path except null and a zero EMU value ends in updateSelection with the width
        // already stored, so it only refreshes the buttons and sends nothing.
        if(!outlineWidth.equals("none")) {
            // The incoming value is in EMUs, so "38100" becomes 3.0 pt and selects the fifth
            // button; text that is not a number makes Double.parseDouble throw
            // NumberFormatException.
            double doubleValue = Double.parseDouble(outlineWidth) /12700;
            outlineWidthSelectedVal = doubleValue;
            if(recyclerViewAdapter != null) {
                // A zero width clears the row highlight and returns before updateSelection, so the
                // five buttons keep their last state.
                if(outlineWidthSelectedVal == 0){
                    recyclerViewAdapter.setItemCLicked(-1);
                    recyclerViewAdapter.notifyDataSetChanged();
                    return;
                }else{
                    // A width not among the rows is inserted in sorted order so it can be
                    // highlighted; the list is built in the same show call that creates the
                    // adapter.
                    if (outlineWidthItems != null && !outlineWidthItems.contains(outlineWidthSelectedVal)) {//custom width?
                        outlineWidthItems.add(outlineWidthSelectedVal);
                        Collections.sort(outlineWidthItems);
                    }
                    int position = outlineWidthItems.indexOf(outlineWidthSelectedVal);
                    recyclerViewAdapter.setItemCLicked(position);
                    recyclerViewAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(position);
                }
            }

        }else{
            // "none" maps to width 0 and clears the row highlight.
            outlineWidthSelectedVal = 0;
            if(recyclerViewAdapter != null) {
                recyclerViewAdapter.setItemCLicked(-1);
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }

        //update any pre-selection
        updateSelection(outlineWidthSelectedVal);

    }

    private void resetAdapter(){
        // A fresh list and adapter give a custom width set since the last build its own row;
        // recyclerView must exist from an earlier show call.
        recyclerViewAdapter = new ShapeOutlineWidthAdapter(mContext,getOutlineWidthItems(),true);
        recyclerView.setAdapter(recyclerViewAdapter);
        // With width 0 the index is -1, so no row is marked.
        int position = outlineWidthItems.indexOf(outlineWidthSelectedVal);
        recyclerViewAdapter.setItemCLicked(position);
        recyclerViewAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
    }

    public void setTabMode(boolean isExpanded){
        isTabStateExpanded = isExpanded;
        // Both layouts come from the tablet path of showOutlineWidthView, which must run first;
        // expanding also rebuilds the list.
        if(isTabStateExpanded){
            outlineWidthCollapseLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            resetAdapter();
        }else{
            outlineWidthCollapseLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    public void showOutlineWidthPopupView(View anchorView) {
        if(commonPopupUIController == null)
            commonPopupUIController = new CommonPopupUIController(mContext,mContext.getString(R.string.swrx_shape_outline_thickness));

        ViewGroup parent = commonPopupUIController.getContentView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popupView = inflater.inflate(R.layout.swrx_outline_type_layout_tablet_popup, parent,false );
        // The popup gets a new list and adapter, which replace the docked ones in the fields.
        recyclerViewAdapter = new ShapeOutlineWidthAdapter(mContext,getOutlineWidthItems(),true);

        initRecyclerView(popupView);
        commonPopupUIController.showPopup(anchorView,popupView);
    }

    void showOutlineWidthView(ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        outLineWidthContainer = inflater.inflate(R.layout.swrx_outline_width_layout, parent, false);
        // On phones the five button fields stay null, which updateSelection checks before touching
        // them.
        if(SecureWrxUtils.isTablet(mContext)) {
            recyclerViewAdapter = new ShapeOutlineWidthAdapter(mContext,getOutlineWidthItems(),true);
            outlineWidth1 = outLineWidthContainer.findViewById(R.id.swrx_line_width_1);
            outlineWidth2 = outLineWidthContainer.findViewById(R.id.swrx_line_width_2);
            outlineWidth3 = outLineWidthContainer.findViewById(R.id.swrx_line_width_3);
            outlineWidth4 = outLineWidthContainer.findViewById(R.id.swrx_line_width_4);
            outlineWidth5 = outLineWidthContainer.findViewById(R.id.swrx_line_width_5);

            outlineWidthCollapseLayout = outLineWidthContainer.findViewById(R.id.swrx_ouline_width_collapse_layout);

            outlineWidth1.setOnClickListener(this);
            outlineWidth2.setOnClickListener(this);
            outlineWidth3.setOnClickListener(this);
            outlineWidth4.setOnClickListener(this);
            outlineWidth5.setOnClickListener(this);

        }else{
            recyclerViewAdapter = new ShapeOutlineWidthAdapter(mContext,getOutlineWidthItems(),false);
        }
        initRecyclerView(outLineWidthContainer);
        parent.removeAllViews();
        parent.addView(outLineWidthContainer);

        if(!SecureWrxUtils.isTablet(mContext)) {
            View headerView = getHeaderView();
            communicator.updateBottomHeaderUI(headerView);
        }
        //update any pre-selection
        recyclerViewAdapter.setItemCLicked(outlineWidthItems.indexOf(outlineWidthSelectedVal));
        // Brings the row of the stored width into view after the adapter marks it.
        recyclerView.scrollToPosition(outlineWidthItems.indexOf(outlineWidthSelectedVal));
        // The width passed equals the stored one, so this only refreshes the buttons and sends no
        // action.
        updateSelection(outlineWidthSelectedVal);
    }

    private void updateSelection(double outlineWidth){
        // Comparing with the stored width keeps repeated clicks and restored values from resending
        // the same action.
        if(outlineWidthSelectedVal != outlineWidth) {//diff item clicked
            outlineWidthSelectedVal = outlineWidth;
            performAction(outlineWidthSelectedVal);
        }

        // A set outlineWidth1 means all five are set, which happens only on tablets.
        if (outlineWidth1 != null) {
            outlineWidth1.setSelected(false);
            outlineWidth2.setSelected(false);
            outlineWidth3.setSelected(false);
            outlineWidth4.setSelected(false);
            outlineWidth5.setSelected(false);

            // Buttons are matched by the decimal text of the width, so only exactly 0.25, 0.5,
            // 1.0, 1.5 or 3.0 lights one; any other width leaves all five cleared.
            switch (Double.toString(outlineWidth)){
                case "0.25":
                    outlineWidth1.setSelected(true);
                    break;
                case "0.5":
                    outlineWidth2.setSelected(true);
                    break;
                case "1.0":
                    outlineWidth3.setSelected(true);
                    break;
                case "1.5":
                    outlineWidth4.setSelected(true);
                    break;
                case "3.0":
                    outlineWidth5.setSelected(true);
                    break;
            }
        }
    }

    private void performAction(double outLinePicas){
        //outline points to EMUs, 1pt=12700
        BigDecimal pts = new BigDecimal(outLinePicas);
        // new BigDecimal(double) keeps the exact binary value and the product keeps its scale, so
        // 0.25 gives "3175.00" and 3.0 gives "38100".
        BigDecimal emus = pts.multiply(new BigDecimal(12700));
        String outlineWidth = ""+emus;
        performOperation(new Action(FormattingAction.SET_LINE_WIDTH, outlineWidth));
    }
}
