/*
 * Abstract base for a shape color picker: it builds a palette of color swatches plus a trailing
 * no-color swatch, shows them in a grid with an opacity slider, and leaves it to subclasses which
 * shape property the chosen color and opacity change. Swatch drawables and hex strings are built
 * in the same order, so one grid position indexes both. initGrid must run before changeMode or any
 * slider call; showColorOptions does this on first use and afterwards moves the same inflated view
 * into whatever host it is given. Subclasses supply the default color, the Mobile header and the
 * SeekBar callbacks.
 */
package com.beldarix.javacontrols.ppt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.adapters.ColorSelectionAdapter;
import com.beldarix.adapters.HighlightColorSelectionAdapter;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.HomeTabUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UE2FileType;
import com.beldarix.javacontrols.UIControllerCommunicator;

import java.util.ArrayList;

public abstract class ShapeColorUIController extends BaseUIController implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Sentinel kept in the last palette slot; subclasses compare against it to tell the no-color
     * choice from a real hex value.
     */
    protected static final String TRANSPARENT = "transparent";

    View colorGridContainer;
    /**
     * Parallel to colorList: entry i is the hex string for swatch i, and the final entry is
     * TRANSPARENT, so the length is the palette size plus one.
     */
    String[] colorArray;

    private GridView colorGridView;
    private ScrollView scrollGridView;
    private SeekBar seekBar;
    private TextView tvProgress;
    private View containerOpacitySlider;

    /**
     * When false the slider is dimmed and OpacitySliderTouchListener swallows its touches.
     */
    private boolean isOpacityEnabled = true;

    /**
     * Grid position of the highlighted swatch; it can be -1 when a color string matched no entry.
     */
    private int currentSelection;
    private HomeTabUIController.ColorMode currentMode;
    private ColorSelectionAdapter colorSelectionAdapter;

    private ArrayList<Drawable> colorList = new ArrayList<>();

    public ShapeColorUIController(Context mContext, TGVApp app, TGVUiControl uiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, app, uiControl, secureViewerProperties, communicator);

        // Each palette color yields a swatch and its hex string at the same index; with 8 colors,
        // indices 0 to 7 are real colors and index 8 is the no-color entry added below.
        int[] colors = SecureWrxUtils.getTextBackgroundColorList(mContext, UE2FileType.Powerpoint);
        int size = colors.length;
        colorArray = new String[size + 1];
        for (int i = 0; i < size; i++) {
            colorList.add(SecureWrxUtils.getRoundedCornerImage(mContext, colors[i]));
            colorArray[i] = SecureWrxUtils.getColorHex(colors[i]);
        }

        // Appended last so it lines up with colorArray[size].
        colorList.add(SecureWrxUtils.getNoColorRectangleDrawable(mContext));
        colorArray[size] = TRANSPARENT;
    }

    /**
     * Applies the layout for a mode; it reads scrollGridView, colorGridView and the adapter, so
     * initGrid must have run first.
     */
    private void changeMode(HomeTabUIController.ColorMode colorMode) {
        currentMode = colorMode;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollGridView.getLayoutParams();
        int verticalSpacing;
        boolean scrollBarEnabled;
        switch (colorMode) {
            // Mobile shows a header with a back button in the bottom bar and leaves the slider's
            // visibility as it was.
            case Mobile:
                scrollBarEnabled = true;
                verticalSpacing = 0;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                View headerView = getHeaderView();
                communicator.updateBottomHeaderUI(headerView);
                break;
            case TABLET_MORE:
                scrollBarEnabled = true;
                verticalSpacing = 0;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                containerOpacitySlider.setVisibility(View.VISIBLE);
                break;
            // The compact tablet mode sizes the scroll view to one swatch row plus a margin above
            // and below, and hides the opacity slider.
            case TABLET_LESS:
                scrollBarEnabled = false;
                verticalSpacing = 20;
                params.height = (int) mContext.getResources().getDimension(R.dimen.color_height) + 2 * (int) mContext.getResources().getDimension(R.dimen.item_margin);
                containerOpacitySlider.setVisibility(View.GONE);
                break;
            // Other modes keep the current height and slider visibility.
            default:
                scrollBarEnabled = false;
                verticalSpacing = 0;
                break;
        }

        scrollGridView.setVerticalScrollBarEnabled(scrollBarEnabled);
        colorGridView.setVerticalSpacing(verticalSpacing);

        colorSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter once, seeded with currentSelection, and returns that same instance
     * afterwards.
     */
    private ColorSelectionAdapter getColorSelectionAdapter() {
        if (colorSelectionAdapter == null) {
            colorSelectionAdapter = new HighlightColorSelectionAdapter(colorList, currentSelection);
        }
        return colorSelectionAdapter;
    }

    //Returns the position of the selected colour from a list of possible colors.
    private int getSelectedColorPosition(String selectedColor, String[] mColorsArray) {
        // Matching the overflow transparent constant makes the last slot the fallback; an entry
        // equal ignoring case still overrides it in the loop, and with no match at all the result
        // is -1. Example: with 9 entries, the overflow constant gives 8 unless an earlier entry
        // also matches.
        int colorPosition = SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING.equals(selectedColor) ? mColorsArray.length - 1 : -1;
        for (int i = 0; i < mColorsArray.length; i++) {
            if (mColorsArray[i].equalsIgnoreCase(selectedColor)) {
                colorPosition = i;
                break;
            }
        }
        return colorPosition;
    }

    private void setAlphaProgressChangeListener(SeekBar opacitySeekBar) {
        opacitySeekBar.setOnSeekBarChangeListener(this);

    }

    private void setSelectedColorPosition(int position) {
        getColorSelectionAdapter().setSelection(position);
    }

    /**
     * Keeps the field and the adapter's highlight in step.
     */
    private void updateSelectedItemPosition(int position) {
        currentSelection = position;
        setSelectedColorPosition(position);
    }

    abstract View getHeaderView();

    /**
     * Raw slider progress, which is shown with a percent sign.
     */
    int getCurrentAlpha() {
        return seekBar.getProgress();
    }

    public HomeTabUIController.ColorMode getCurrentMode() {
        return currentMode;
    }

    public abstract String getDefaultColor();

    /**
     * Inflates the layout without attaching it to container, so the caller decides where it is
     * added. The selection comes from getDefaultColor before the adapter is bound, and an
     * unmatched color passes -1.
     */
    void initGrid(ViewGroup container) {
        colorSelectionAdapter = getColorSelectionAdapter();
        colorSelectionAdapter.setSelection(getSelectedColorPosition(getDefaultColor(), colorArray));

        LayoutInflater inflater = LayoutInflater.from(mContext);
        colorGridContainer = inflater.inflate(R.layout.swrx_shape_color_common_layout, container, false);
        colorGridView = (GridView) colorGridContainer.findViewById(R.id.font_detail_grid_view);
        scrollGridView = (ScrollView) colorGridContainer.findViewById(R.id.scrollGridView);
        colorGridView.setAdapter(colorSelectionAdapter);
        colorGridView.setOnItemClickListener(this);

        seekBar = (SeekBar) colorGridContainer.findViewById(R.id.seekBar);
        seekBar.setOnTouchListener(new OpacitySliderTouchListener());
        tvProgress = (TextView) colorGridContainer.findViewById(R.id.tvProgress);
        containerOpacitySlider = colorGridContainer.findViewById(R.id.containerOpacitySlider);
        setAlphaProgressChangeListener(seekBar);
        // Brings the percentage label in line with the slider's starting progress.
        setCurrentAlpha(seekBar.getProgress());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateSelectedItemPosition(position);
        // In the compact tablet mode a tap also asks the communicator to show the options for this
        // mode; subclasses apply the color after this returns.
        if (getCurrentMode() == HomeTabUIController.ColorMode.TABLET_LESS)
            communicator.showShapeColorOptionsInMode(this, getCurrentMode());
    }

    void setCurrentAlpha(int alpha) {
        tvProgress.setText(alpha + "%");
    }


    public void setCurrentMode(HomeTabUIController.ColorMode currentMode) {
        this.currentMode = currentMode;
    }

    /**
     * Disabled opacity is shown by dimming the slider container to 30 percent; the touch listener
     * does the blocking. containerOpacitySlider is used without a null check, so initGrid must
     * have run.
     */
    void setOpacityEnabled(boolean enabled) {
        isOpacityEnabled = enabled;
        if (enabled) {
            containerOpacitySlider.setAlpha(1);
        } else {
            containerOpacitySlider.setAlpha((float) 0.3);
        }
    }

    void setSelectedItemPosition(String colorSelected, String[] colors) {
        // Shape data can report no color as "none"; mapping it to TRANSPARENT lets it match the
        // last palette entry.
        if (colorSelected.equals("none"))
            colorSelected = TRANSPARENT;
        int position = getSelectedColorPosition(colorSelected, colors);
        updateSelectedItemPosition(position);
        // Before the grid exists only the adapter records the selection.
        if (colorGridView != null) {
            colorGridView.invalidateViews();
        }
    }


    /**
     * Clears the target, then builds the grid on first use or detaches the existing one by
     * clearing its old parent, since a view can have one parent and addView throws otherwise.
     */
    public void showColorOptions(ViewGroup container, HomeTabUIController.ColorMode type) {
        container.removeAllViews();
        if (colorGridContainer == null) {
            initGrid(container);
            container.addView(colorGridContainer);
        } else {
            ViewParent parent = colorGridContainer.getParent();
            if (parent != null) {
                ViewGroup layContainer = (ViewGroup) parent;
                layContainer.removeAllViews();
            }
            container.addView(colorGridContainer);
        }
        changeMode(type);
    }

    /**
     * Does nothing before initGrid. SeekBar.setProgress reports the change with fromUser false,
     * and the subclasses send no opacity action for that case.
     */
    void updateSelectedOpacity(int currentAlpha) {
        if (seekBar != null) {
            seekBar.setProgress(currentAlpha);
            setCurrentAlpha(currentAlpha);
        }
    }

    /**
     * Returning true consumes the touch, so the SeekBar cannot be dragged while opacity is
     * disabled; false lets it handle the touch normally.
     */
    private class OpacitySliderTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (!isOpacityEnabled) {
                return true;
            }
            return false;
        }
    }
}
