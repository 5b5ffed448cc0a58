/*
 * Lets the user pick a line width for freehand annotations, either from five preset icons shown in
 * the tablet layout or from a scrolling list of widths. A width is multiplied by 12700, stored in
 * the freehand info and sent as a formatting action. It can also be read back from a stored string
 * by dividing by 12700. The chosen width lives in annotationWidthSelectedVal and is shared by the
 * list adapter, the preset icons and the popup. The show methods must run before the tab-mode and
 * selection-restoring methods, since they create the adapter, the list view and the icons.
 */
package com.beldarix.javacontrols.pdf;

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
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.CommonPopupUIController;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControllerCommunicator;
import com.beldarix.javacontrols.ppt.ShapeOutlineWidthAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AnnotationWidthUiController extends BaseUIController implements View.OnClickListener {

    private ImageView annotationWidth1;
    private ImageView annotationWidth2;
    private ImageView annotationWidth3;
    private ImageView annotationWidth4;
    private ImageView annotationWidth5;
    /**
     * Base widths offered in the list; a non-zero selected width not in this array is added to the
     * list at display time.
     */
    private Double [] annotationWidthTypes={.25,.5,1.0,1.5,3.0,4.5,6.0,8.0,12.0,18.0,24.0};
    /**
     * Currently chosen width; 0.0 means nothing is selected, which gives index -1 in the list and
     * no highlighted icon.
     */
    private double annotationWidthSelectedVal;
    private RecyclerView recyclerView;
    private boolean isTabStateExpanded;
    private View annotationWidthContainer;
    private LinearLayout aoontationWidthCollapseLayout;
    private CommonPopupUIController commonPopupUIController;
    private ShapeOutlineWidthAdapter recyclerViewAdapter;
    /**
     * Sorted list the current adapter shows; click positions index into it, so it must stay the
     * same object the adapter was built with.
     */
    private List<Double> outlineWidthItems;

    public AnnotationWidthUiController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl,
                                       SecureViewerProperties secureViewerProperties, UIControllerCommunicator uiControllerCommunicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, uiControllerCommunicator);
    }

    private void dismissPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
        }
    }

    private View getHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView fontColorOptionHeader = headerView.findViewById(R.id.tv_font_color_option_header);
        fontColorOptionHeader.setText(R.string.swrx_annotation_outline_thickness);
        fontColorOptionHeader.setTypeface(null, Typeface.BOLD);
        ImageView backText = headerView.findViewById(R.id.iv_font_color_option_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return headerView;
    }

    /**
     * Rebuilds the list from the presets on each call, so a custom width from an earlier call is
     * dropped unless it is still selected. For example, a selected 2.0 becomes a twelfth item,
     * sorted between 1.5 and 3.0.
     */
    private List<Double> getOutlineWidthItems() {

        outlineWidthItems = new ArrayList<Double>( Arrays.asList(annotationWidthTypes));
        if (annotationWidthSelectedVal != 0.0d && !outlineWidthItems.contains(annotationWidthSelectedVal)) {
            outlineWidthItems.add(Double.valueOf(annotationWidthSelectedVal));
        }
       Collections.sort(outlineWidthItems);
      return outlineWidthItems;
    }

    private void initRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.outline_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Each click highlights the row, caps the width at 150 and applies it. The field is set
        // before updateSelection, so updateSelection sees no change and only refreshes the preset
        // icons instead of sending the action twice.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListner(mContext, recyclerView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // A touch outside any row reports position -1, which would fail in
                // outlineWidthItems.get.
                if (position == -1) {
                    return;
                }
                recyclerViewAdapter.setItemCLicked(position);
                recyclerViewAdapter.notifyDataSetChanged();
                double width = outlineWidthItems.get(position);
                if (width > 150.0d) {
                    width = 150.0d;
                }
                annotationWidthSelectedVal = width;
                performAction(width);
                updateSelection(width);
            }

            @Override
            public void onLongClick(View view, int position) {
                /*nothing*/
            }
        }));
    }

    /**
     * BigDecimal keeps the product exact for the stored string. For example, 0.25 gives "3175.00"
     * and 1.5 gives "19050.0". setAnnotationLineWidth parses these back to 0.25 and 1.5.
     */
    private void performAction(double width){
        String outLineWidth=(new BigDecimal(width).multiply(new BigDecimal(12700))+"");
        secureViewerProperties.getFreeHandInfo().setLineWidth(outLineWidth);
        performOperation(new Action(FormattingAction.SET_ANNOTATION_LINE_WIDTH, outLineWidth));
    }

    /**
     * Builds a new adapter from a fresh list, then highlights and scrolls to the selected width;
     * if nothing is selected, the index is -1.
     */
    private void resetAdapter() {
        recyclerViewAdapter = new ShapeOutlineWidthAdapter(mContext, getOutlineWidthItems(), true);
        recyclerView.setAdapter(recyclerViewAdapter);
        int position = outlineWidthItems.indexOf(annotationWidthSelectedVal);
        recyclerViewAdapter.setItemCLicked(position);
        recyclerViewAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
    }

    /**
     * Handles taps on the five preset icons bound in the tablet branch of showOutlineWidthView,
     * mapping each icon to its fixed width.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.swrx_line_width_1) {

            updateSelection(.25);
        } else if (viewId == R.id.swrx_line_width_2) {
             updateSelection(.5);
        } else if (viewId == R.id.swrx_line_width_3) {

            updateSelection(1.0);
        } else if (viewId == R.id.swrx_line_width_4) {
            updateSelection(1.5);

        } else if (viewId == R.id.swrx_line_width_5) {
            updateSelection(3.0);
        }
    }

    /**
     * Sends the action only when the width actually changes, then shows which preset icon matches.
     */
    private void updateSelection(double selection) {
        if (annotationWidthSelectedVal != selection) {
            annotationWidthSelectedVal = selection;
            performAction(annotationWidthSelectedVal);
        }
        // The icons are bound only in the tablet branch of showOutlineWidthView; otherwise only
        // the stored width and the action are updated.
        if (annotationWidth1 == null) {
            return;
        }
        annotationWidth1.setSelected(false);
        annotationWidth2.setSelected(false);
        annotationWidth3.setSelected(false);
        annotationWidth4.setSelected(false);
        annotationWidth5.setSelected(false);

        // Matches on the decimal string, so only exactly 0.25, 0.5, 1.0, 1.5 or 3.0 light an icon.
        // A custom width such as 2.0 leaves all five cleared.
        switch (Double.toString(selection)) {
            case "0.25":
                annotationWidth1.setSelected(true);
                break;
            case "0.5":
                annotationWidth2.setSelected(true);
                break;
            case "1.0":
                annotationWidth3.setSelected(true);
                break;
            case "1.5":
                annotationWidth4.setSelected(true);
                break;
            case "3.0":
                annotationWidth5.setSelected(true);
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        dismissPopup();
    }

    /**
     * Restores the selection from a stored width string. null is ignored entirely. "none" clears
     * the selection only when an adapter exists. Any other value must parse as a number, or
     * parseDouble throws.
     */
    public void setAnnotationLineWidth(String LineWidth) {
        if (LineWidth != null) {
            if (!LineWidth.equals("none")) {
                // The inverse of performAction: for example, "19050.0" gives 1.5.
                double lineWidth =(Double.parseDouble(LineWidth))/(12700.0d);
                annotationWidthSelectedVal =lineWidth;
                if (recyclerViewAdapter != null) {
                    // A zero width returns early with the highlight cleared, so updateSelection
                    // below is not reached.
                    if (lineWidth == 0.0d) {
                        recyclerViewAdapter.setItemCLicked(-1);
                        recyclerViewAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        // A stored width that is not a preset is inserted in sorted order, so
                        // indexOf below finds a real row.
                        if (outlineWidthItems != null && !outlineWidthItems.contains(lineWidth)) {
                            outlineWidthItems.add(lineWidth);
                            Collections.sort(outlineWidthItems);
                        }
                        int position = outlineWidthItems.indexOf(annotationWidthSelectedVal);
                        recyclerViewAdapter.setItemCLicked(position);
                        recyclerViewAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(position);
                    }
                }
            } else if (recyclerViewAdapter != null) {
                annotationWidthSelectedVal = 0.0;
                recyclerViewAdapter.setItemCLicked(-1);
                recyclerViewAdapter.notifyDataSetChanged();
            }
            // The argument equals the field, so no action is sent here; only the preset icons are
            // refreshed.
            updateSelection(annotationWidthSelectedVal);
        }
    }

    /**
     * Unlike setAnnotationLineWidth, this always sends the action, even when the restored width
     * equals the current one.
     */
    public void setLastAnnotationWidth(){
        setAnnotationLineWidth(secureViewerProperties.getFreeHandInfo().getLineWidth());
        performAction(annotationWidthSelectedVal);
    }

    /**
     * Needs the tablet branch of showOutlineWidthView to have run first, since the collapse layout
     * and list view are bound there. Expanding rebuilds the adapter so the list reflects the
     * current selection.
     */
    public void setTabMode(boolean isTabStateExpanded) {
        this.isTabStateExpanded = isTabStateExpanded;
        if (isTabStateExpanded) {
            aoontationWidthCollapseLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            resetAdapter();
        } else {
            aoontationWidthCollapseLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The popup controller is created once and reused, but each call inflates a new list view and
     * adapter. The adapter's list is built in the same getOutlineWidthItems call that click
     * positions later index into.
     */
    public void showOutlineWidthPopupView(View anchorView) {
        if (commonPopupUIController == null) {
            commonPopupUIController = new CommonPopupUIController(mContext, mContext.getString(R.string.swrx_annotation_outline_thickness));
        }
        ViewGroup contentView = commonPopupUIController.getContentView();
        View view = LayoutInflater.from(mContext).inflate(R.layout.swrx_outline_type_layout_tablet_popup, contentView, false);
        recyclerViewAdapter = new ShapeOutlineWidthAdapter(mContext, getOutlineWidthItems(), true);
        initRecyclerView(view);
        commonPopupUIController.showPopup(anchorView,view);
        recyclerViewAdapter.setItemCLicked(outlineWidthItems.indexOf(annotationWidthSelectedVal));
        recyclerView.scrollToPosition(outlineWidthItems.indexOf(annotationWidthSelectedVal));
        updateSelection(annotationWidthSelectedVal);
    }

    /**
     * Tablets get the preset icons and the collapse layout in addition to the list, and are marked
     * by the adapter's boolean flag; phones get the list alone plus a header with a back button.
     */
    public void showOutlineWidthView(ViewGroup vertical_container) {
        annotationWidthContainer = LayoutInflater.from(mContext).inflate(R.layout.swrx_outline_width_layout, vertical_container, false);
        if (SecureWrxUtils.isTablet(mContext)) {
            recyclerViewAdapter = new ShapeOutlineWidthAdapter(mContext, getOutlineWidthItems(), true);
            annotationWidth1 = annotationWidthContainer.findViewById(R.id.swrx_line_width_1);
            annotationWidth2 = annotationWidthContainer.findViewById(R.id.swrx_line_width_2);
            annotationWidth3 = annotationWidthContainer.findViewById(R.id.swrx_line_width_3);
            annotationWidth4 = annotationWidthContainer.findViewById(R.id.swrx_line_width_4);
            annotationWidth5 = annotationWidthContainer.findViewById(R.id.swrx_line_width_5);
            aoontationWidthCollapseLayout = annotationWidthContainer.findViewById(R.id.swrx_ouline_width_collapse_layout);

            annotationWidth1.setOnClickListener(this);
            annotationWidth2.setOnClickListener(this);
            annotationWidth3.setOnClickListener(this);
            annotationWidth4.setOnClickListener(this);
            annotationWidth5.setOnClickListener(this);
        } else {
            recyclerViewAdapter = new ShapeOutlineWidthAdapter(mContext, getOutlineWidthItems(), false);
        }
        initRecyclerView(annotationWidthContainer);
        // Replaces whatever the container held, so only one tool panel is shown at a time.
        vertical_container.removeAllViews();
        vertical_container.addView(annotationWidthContainer);
        if (!SecureWrxUtils.isTablet(mContext)) {
            View header_view = getHeaderView();
            communicator.updateBottomHeaderUI(header_view);
        }

        // With no selection, indexOf returns -1, so no row is highlighted and the scroll position
        // is -1.
        recyclerViewAdapter.setItemCLicked(outlineWidthItems.indexOf(annotationWidthSelectedVal));
        recyclerView.scrollToPosition(outlineWidthItems.indexOf(annotationWidthSelectedVal));
        updateSelection(annotationWidthSelectedVal);

    }
}
