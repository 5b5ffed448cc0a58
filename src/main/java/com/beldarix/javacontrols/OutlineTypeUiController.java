/*
 * Lets the user pick a shape outline style from eleven entries and sends the choice as a
 * SET_LINE_TYPE action of the form line-type:<code>, where the code is looked up in outlineTypes
 * by list position. The same position drives a RecyclerView list (phone panel, tablet panel or
 * tablet popup) and, on tablets, five shortcut buttons that stand for positions 0 to 4.
 * showOutlineTypeView or showOutlineTypePopupView create the adapter and RecyclerView; until one
 * of them runs, updatePosition only stores the position. setTabMode needs the tablet layout from
 * showOutlineTypeView, and setOutlineType maps an incoming code back to a position without sending
 * any action.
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
import com.beldarix.javacontrols.ppt.ShapeOutlineTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class OutlineTypeUiController extends BaseUIController implements View.OnClickListener {

    private View outLineTypeContainer;
    private ShapeOutlineTypeAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    private CommonPopupUIController commonPopupUIController;

    /**
     * Index into outlineTypes and into the list rows, with 0 being the none entry; it outlives
     * view rebuilds so the show methods and setTabMode can restore the highlight.
     */
    private int outlineTypePosition = 0;//Default No Outline
    private ImageView outlineType1,outlineType2,outlineType3,outlineType4,outlineType5;
    private LinearLayout outlineTypeCollapseLayout;

    private boolean isTabStateExpanded;

    // employ "line-type:action_type" to set Outline type action
    private String[] outlineTypes = {"none","2","5","1","6","7","3","8","9","4","10"};

    public OutlineTypeUiController(Context context, TGVApp app, TGVUiControl control,
                                   SecureViewerProperties viewerProp,
                                   UIControllerCommunicator communicator) {
        super(context, app,control, viewerProp, communicator);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Any open popup is closed on a configuration change, while the docked panel is left
        // alone.
        dismissPopup();
    }

    private void dismissPopup(){
        // The popup controller exists only after the popup has been shown once, hence the null
        // checks.
        if(commonPopupUIController != null && commonPopupUIController.getPopup() != null)
            commonPopupUIController.getPopup().dismiss();
    }


    @Override
    public void onClick(View v) {
        // Each of the five tablet buttons maps to a fixed position from 0 to 4, so they cover none
        // and the next four codes; the highlight is updated before the action is sent.
        int viewId = v.getId();
        if (viewId == R.id.swrx_line_type_1){
            updatePosition(0);
            performAction(0);
        }else if(viewId == R.id.swrx_line_type_2){
            updatePosition(1);
            performAction(1);
        }else if(viewId == R.id.swrx_line_type_3){
            updatePosition(2);
            performAction(2);
        }else if(viewId == R.id.swrx_line_type_4){
            updatePosition(3);
            performAction(3);
        }else if(viewId == R.id.swrx_line_type_5){
            updatePosition(4);
            performAction(4);
        }
    }

    private View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent because the header is handed to the communicator for the
        // bottom bar.
        View view = inflater.inflate(R.layout.swrx_font_header_layout, null);
        TextView tvFontHeader = view.findViewById(R.id.tv_font_color_option_header);
        tvFontHeader.setText(R.string.swrx_shape_outline_type);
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

    private ArrayList<Integer> getOutlineTypes(){
        ArrayList<Integer> outLineTypesList = new ArrayList<>();
        // The loop bound is inclusive, so it yields the eleven values 0 through 10, one per entry
        // of outlineTypes.
        int typesCount = 10;
        for(int i=0; i<=typesCount; i++){
            outLineTypesList.add(i);
        }
        return outLineTypesList;
    }

    private void initRecycleView(View container){
        // Rebinds the recyclerView field to the list inside the given container, so after
        // showOutlineTypePopupView the popup list is the one updatePosition scrolls.
        recyclerView = container.findViewById(R.id.outline_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The caller must assign recyclerViewAdapter first; both show methods create it just
        // before calling here.
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListner(mContext, recyclerView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // A touch that hits no row reports -1 and is ignored, so outlineTypes is never
                // indexed with it.
                if(position == -1)
                    return;
                // The row is marked and its code sent at once; the five tablet buttons are not
                // touched on this path.
                recyclerViewAdapter.setItemCLicked(position);
                recyclerViewAdapter.notifyDataSetChanged();
                performAction(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    public void setOutlineType(String outlineType){
        // The code "0" is treated like "none" and lands on position 0, and any other code is found
        // by its index, so "5" gives 2. An unknown code gives -1, which marks none of the five
        // buttons.
        int position = outlineType.equals("0") ? 0: Arrays.asList(outlineTypes).indexOf(outlineType);
        updatePosition(position);
    }


    public void setTabMode(boolean isExpanded){
        isTabStateExpanded = isExpanded;
        // Expanded shows the full list and hides the button strip; collapsed does the reverse.
        if(isTabStateExpanded){
            outlineTypeCollapseLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            outlineTypeCollapseLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Reapplies the stored position so whichever layout is now visible shows the current
        // choice.
        updatePosition(outlineTypePosition);
    }


    public void showOutlineTypePopupView(View anchorView) {
        // The popup controller is created once and reused, while each call inflates fresh content
        // and a new adapter.
        if(commonPopupUIController == null)
            commonPopupUIController = new CommonPopupUIController(mContext,mContext.getString(R.string.swrx_shape_outline_type));

        ViewGroup parent = commonPopupUIController.getContentView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popupView = inflater.inflate(R.layout.swrx_outline_type_layout_tablet_popup, parent,false );
        // The popup adapter replaces the docked one in the field, so later highlights go to the
        // popup list.
        recyclerViewAdapter = new ShapeOutlineTypeAdapter(mContext,getOutlineTypes(),true);

        initRecycleView(popupView);

        commonPopupUIController.showPopup(anchorView,popupView);
    }

    public void showOutlineTypeView(ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        outLineTypeContainer = inflater.inflate(R.layout.swrx_outline_type_layout, parent, false);
        // Only tablets get the five shortcut buttons and the collapse layout; on phones those
        // fields stay null, which updatePosition checks for.
        if(SecureWrxUtils.isTablet(mContext)) {
            recyclerViewAdapter = new ShapeOutlineTypeAdapter(mContext,getOutlineTypes(),true);
            outlineType1 = outLineTypeContainer.findViewById(R.id.swrx_line_type_1);
            outlineType2 = outLineTypeContainer.findViewById(R.id.swrx_line_type_2);
            outlineType3 = outLineTypeContainer.findViewById(R.id.swrx_line_type_3);
            outlineType4 = outLineTypeContainer.findViewById(R.id.swrx_line_type_4);
            outlineType5 = outLineTypeContainer.findViewById(R.id.swrx_line_type_5);

            outlineTypeCollapseLayout = outLineTypeContainer.findViewById(R.id.swrx_ouline_type_collapse_layout);

            outlineType1.setOnClickListener(this);
            outlineType2.setOnClickListener(this);
            outlineType3.setOnClickListener(this);
            outlineType4.setOnClickListener(this);
            outlineType5.setOnClickListener(this);

        }else{
            recyclerViewAdapter = new ShapeOutlineTypeAdapter(mContext,getOutlineTypes(),false);
        }
        initRecycleView(outLineTypeContainer);
        // Whatever the parent held before is removed so only this panel remains.
        parent.removeAllViews();
        parent.addView(outLineTypeContainer);

        // Phones show the panel in the bottom bar, so they also get a header with a title and a
        // back arrow.
        if(!SecureWrxUtils.isTablet(mContext)) {
            View headerView = getHeaderView();
            communicator.updateBottomHeaderUI(headerView);
        }

        //update any pre-selection
        updatePosition(outlineTypePosition);

    }

    private void updatePosition(int position){
        outlineTypePosition = position;
        // The adapter and recyclerView are set together by the show methods, so a null adapter
        // means neither exists yet and only the stored position changes.
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.setItemCLicked(position);
            recyclerViewAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position);
        }
        // outlineType1 stands for all five buttons, which are assigned together on tablets. All
        // are cleared and at most one is re-selected, so positions 5 to 10 leave the strip blank.
        if (SecureWrxUtils.isTablet(mContext) && outlineType1 != null) {
            outlineType1.setSelected(false);
            outlineType2.setSelected(false);
            outlineType3.setSelected(false);
            outlineType4.setSelected(false);
            outlineType5.setSelected(false);

            if(position == 0){
                outlineType1.setSelected(true);
            }else if(position == 1){
                outlineType2.setSelected(true);
            }else if(position == 2){
                outlineType3.setSelected(true);
            }else if(position == 3){
                outlineType4.setSelected(true);
            }else if(position == 4){
                outlineType5.setSelected(true);
            }
        }
    }

    private void performAction(int position){
        // position must lie in 0 to 10; position 0 sends line-type:none.
        String outlineType = "line-type:"+outlineTypes[position];
        performOperation(new Action(FormattingAction.SET_LINE_TYPE, outlineType));
    }
}
