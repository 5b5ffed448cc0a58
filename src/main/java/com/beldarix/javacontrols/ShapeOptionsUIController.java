/*
 * Shows a grid of insertable shapes and turns a tap into an insert-shape action. The constructor
 * pairs each drawable in shapeResourceList with the ShapeType at the same index in shapeId,
 * building one ShapeInfo per shape. showShapeOptions inflates the phone or tablet grid the first
 * time, then reuses it and moves it into whatever parent it is given. On phones it also pushes a
 * header whose back arrow is handled by the communicator. Tapping a cell sends the ShapeType's
 * numeric id as a decimal string.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;

import java.util.ArrayList;

public class ShapeOptionsUIController extends BaseUIController implements AdapterView.OnItemClickListener {
    private ArrayList<ShapeInfo> dataList;
    private View shapeOptionsContainer;
    private GridView shapeGridView;
    private ShapeOptionsSelectionAdapter shapeOptionsSelectionAdapter;
    private View header;


    /**
     * Parallel to shapeId: index i of both arrays describes the same shape, so they must keep the
     * same length and order.
     */
    private final int[] shapeResourceList = new int[]{
            R.drawable.swrx_diamond,
            R.drawable.swrx_speech2,
            R.drawable.swrx_speech,
            R.drawable.swrx_pentago,
            R.drawable.swrx_star,
            R.drawable.swrx_circle,
            R.drawable.swrx_triangle,
            R.drawable.swrx_tringle2,
            R.drawable.swrx_arrow,
            R.drawable.swrx_arrow2,
            R.drawable.swrx_text,
            R.drawable.swrx_line,
            R.drawable.swrx_arrowline,
            R.drawable.swrx_square,
            R.drawable.swrx_rounded_square,

    };
    /**
     * Each entry must equal a ShapeType constant name exactly, or ShapeType.valueOf throws
     * IllegalArgumentException during construction.
     */
    private final String[] shapeId = new String[]{
            "Diamond",
            "WedgeEllipseCallout",
            "WedgeRectCallout",
            "Pentagon",
            "Star",
            "Ellipse",
            "IsocelesTriangle",
            "RightTriangle",
            "Arrow",
            "LeftRightArrow",
            "Textbox",
            "Line",
            "LineWithArrow",
            "Rect",
            "RoundRect"
    };

    public ShapeOptionsUIController(Context ctx, TGVApp tgvApp, TGVUiControl uiControl, final SecureViewerProperties svViewerProperties,UIControllerCommunicator communicator) {
        super(ctx, tgvApp, uiControl, svViewerProperties, communicator);
        dataList = new ArrayList<ShapeInfo>();
        for (int i = 0; i < shapeResourceList.length; i++) {
            ShapeInfo shapeItem = new ShapeInfo();
            shapeItem.setShapeResourceId(shapeResourceList[i]);
            shapeItem.setShapeType(ShapeType.valueOf(shapeId[i]));
            dataList.add(shapeItem);
            ShapeType.values();
        }


    }
    /**
     * Inflated once without a root and then reused, so the same header view and listener go to the
     * communicator on every show.
     */
    private View getHeader(){
        if(header == null){
                header = LayoutInflater.from(mContext).inflate(R.layout.swrx_shapes_header_layout,null);
                ImageView backImageView = (ImageView)header.findViewById(R.id.iv_shape_options_back);
                backImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        communicator.backButtonPressedBottomBar();
                    }
                });
        }
        return header;
    }

    /**
     * Phone layout; unlike the tablet variant, it also installs the header. The container is
     * inflated unattached, and showShapeOptions adds it to the parent.
     */
    private void initGrid(ViewGroup parent) {
        shapeOptionsSelectionAdapter = new ShapeOptionsSelectionAdapter(dataList);
        shapeOptionsContainer = LayoutInflater.from(mContext).inflate(R.layout.swrx_shape_options_ui_controller, parent, false);
        shapeGridView = (GridView) shapeOptionsContainer.findViewById(R.id.shape_options_detail_grid_view);
        shapeGridView.setOnItemClickListener(this);
        shapeGridView.setAdapter(shapeOptionsSelectionAdapter);
        communicator.updateBottomHeaderUI(getHeader());
    }

    private void initTabletGrid(ViewGroup parent) {
        shapeOptionsSelectionAdapter = new ShapeOptionsSelectionAdapter(dataList);
        shapeOptionsContainer = LayoutInflater.from(mContext).inflate(R.layout.swrx_shape_options_ui_controller_tablet, parent, false);
        shapeGridView = (GridView) shapeOptionsContainer.findViewById(R.id.shape_options_detail_grid_view);
        shapeGridView.setOnItemClickListener(this);
        shapeGridView.setAdapter(shapeOptionsSelectionAdapter);
    }
    /**
     * Needs the grid to exist, so showShapeOptions must have run at least once.
     */
    public void changeEnableStateOfShapeItems(boolean isEnable) {
        shapeGridView.setEnabled(isEnable);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: position 0 is Diamond with id 2, sent as "2"; position 10 is Textbox, sent as
        // "15".
        ShapeInfo model = dataList.get(position);
        int shapeId = model.getShapeType().getId();
        String value = Integer.toString(shapeId);
        performOperation(new Action(UIControlAction.INSERT_SHAPE, value));
    }

    public void showShapeOptions(ViewGroup parent) {
        parent.removeAllViews();
        boolean isTablet = SecureWrxUtils.isTablet(mContext);
        // The phone or tablet layout is chosen only on this first build; later calls reuse the
        // container even if isTablet's answer changes.
        if (shapeOptionsContainer == null) {
            //initialize shape grid container
            if (isTablet) {
                initTabletGrid(parent);
            } else {
                initGrid(parent);
            }
            parent.addView(shapeOptionsContainer);
        } else {
            // A view can have only one parent, so the container is detached first; this clears
            // every child of the old parent, not only the container.
            ViewParent oldParent = shapeOptionsContainer.getParent();
            if(oldParent != null) {
                ((ViewGroup)oldParent).removeAllViews();
            }
            parent.addView(shapeOptionsContainer);
            if(!isTablet) {
                communicator.updateBottomHeaderUI(getHeader());
            }
        }
    }

}
