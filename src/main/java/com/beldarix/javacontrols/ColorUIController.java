/*
 * Base for controllers that show a grid of color swatches and track the chosen one. Subclasses
 * supply the adapter, the color strings, the default color and a header view. showColorOptions
 * builds the grid on first use through initGrid, marks the default color, and on each call moves
 * the same container into the given parent and applies the layout for the mode. Taps and
 * setSelectedItemPosition both store the index in currentSelection and forward it to the adapter
 * as the highlighted item.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.adapters.ColorSelectionAdapter;

import java.util.ArrayList;

public abstract class ColorUIController extends BaseUIController implements AdapterView.OnItemClickListener {

    protected ArrayList<Drawable> colorList;
    /**
     * Index into the subclass's color array, or -1 when the last looked-up color matched nothing.
     */
    protected int currentSelection;
    private ColorSelectionAdapter colorSelectionAdapter;
    private GridView colorGridView;
    protected View colorGridContainer;
    private ScrollView scrollGridView;

    public ColorUIController(Context context, TGVApp tgvApp, TGVUiControl control, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, control, secureViewerProperties, communicator);
    }

    protected abstract ColorSelectionAdapter getColorSelectionAdapter();

    abstract protected String getDefaultColor();

    /**
     * Returns -1 when nothing matches. The overflow transparent string defaults to the last index,
     * but a case-insensitive match in the array takes precedence. Example: if that string is not
     * among ten entries, the result is 9.
     */
    private int getSelectedColorPosition(String selectedColor, String[] colorArray) {
        int selectedColorPosition = -1;
        if (SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING.equals(selectedColor)) {
            selectedColorPosition = colorArray.length - 1;
        }
        for (int i = 0; i < colorArray.length; i++) {
            if (colorArray[i].equalsIgnoreCase(selectedColor)) {
                selectedColorPosition = i;
                break;
            }
        }
        return selectedColorPosition;
    }

    abstract protected String[] getColorArray();

    abstract protected View getHeaderView();

    private void setSelectedColorPosition(int selectedColorPosition) {
        // The selection goes to whatever adapter the subclass returns now. It shows in the grid
        // only if that is the same instance initGrid attached.
        getColorSelectionAdapter().setSelection(selectedColorPosition);
    }

    private void updateSelectedItemPosition(int position) {
        currentSelection = position;
        setSelectedColorPosition(currentSelection);
    }

    /**
     * Needs initGrid to have run, since scrollGridView and colorGridView are set there. Mobile and
     * TABLET_MORE wrap the height and enable the scrollbar, and Mobile also hands the subclass
     * header to the communicator. TABLET_LESS fixes the height to one swatch plus two item
     * margins, uses 20 px row spacing and disables the scrollbar.
     */
    void changeMode(HomeTabUIController.ColorMode colorMode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollGridView.getLayoutParams();
        int spacing = 0;
        boolean scrollbarEnabled = false;
        switch (colorMode) {
            case Mobile:
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                View headerView = getHeaderView();
                communicator.updateBottomHeaderUI(headerView);
                spacing = 0;
                scrollbarEnabled = true;
                break;
            case TABLET_MORE:
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                spacing = 0;
                scrollbarEnabled = true;
                break;
            case TABLET_LESS:
                params.height = (int) mContext.getResources().getDimension(R.dimen.color_height) + (int) mContext.getResources().getDimension(R.dimen.item_margin) * 2;
                spacing = 20;
                scrollbarEnabled = false;
                break;
        }
        scrollGridView.setVerticalScrollBarEnabled(scrollbarEnabled);
        colorGridView.setVerticalSpacing(spacing);
        // Redraws the grid items so the new spacing and any selection change appear.
        colorSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * The default selection is set on the adapter before the grid exists. The container is
     * inflated against parent only for its layout params and is not attached; the caller adds it.
     */
    protected void initGrid(ViewGroup parent) {
        colorSelectionAdapter = getColorSelectionAdapter();
        String defaultColor = getDefaultColor();
        colorSelectionAdapter.setSelection(getSelectedColorPosition(defaultColor, getColorArray()));
        colorGridContainer = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_color_options, parent, false);
        colorGridView = (GridView) colorGridContainer.findViewById(R.id.font_detail_grid_view);
        scrollGridView = (ScrollView) colorGridContainer.findViewById(R.id.scrollGridView);
        colorGridView.setAdapter(colorSelectionAdapter);
        colorGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateSelectedItemPosition(position);
    }

    protected void setSelectedItemPosition(String value, String[] colorArray) {
        updateSelectedItemPosition(getSelectedColorPosition(value, colorArray));
    }

    /**
     * The parent is emptied first. On later calls the existing container is detached by clearing
     * all children of its old parent, since a view can have only one parent.
     */
    protected void showColorOptions(ViewGroup parent, HomeTabUIController.ColorMode colorMode) {
        parent.removeAllViews();

        if (colorGridContainer == null) {
            initGrid(parent);
            parent.addView(colorGridContainer);
        } else {
            ViewParent alreadyAdded = colorGridContainer.getParent();
            if (alreadyAdded != null) {
                ((ViewGroup) alreadyAdded).removeAllViews();
            }
            parent.addView(colorGridContainer);
        }

        changeMode(colorMode);
    }
}
