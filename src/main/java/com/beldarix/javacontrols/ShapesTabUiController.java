/*
 * Builds and drives the shapes properties tab, in a tablet form and a phone form, from one layout
 * that is inflated once and then reused. showShapesTabData inflates the layout on first use or
 * when recreate is set, looks up the views of the current form factor and wires this controller as
 * their click listener; on tablets it also asks the communicator to render the arrange, outline
 * and color panels inline. It then refreshes the selected-color swatches and overlays and places
 * the layout in the holder given to initParentView. Taps come back through onClick, which does one
 * of three things: on phones it pushes an expanded-bar state and asks the communicator for a full
 * panel; on tablets it flips a more/less label; and for the apply views it sends the selected
 * color as a formatting action. initParentView must run before showShapesTabData, which does
 * nothing while the holder is null.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.ppt.ShapeColorUIController;
import com.beldarix.javacontrols.ppt.ShapeFillColorUIController;
import com.beldarix.javacontrols.ppt.ShapeOutlineColorUIController;

public class ShapesTabUiController extends BaseUIController implements View.OnClickListener {
    /**
     * Tablet-only more/less controls, found only when initTabProperties runs with isTablet true;
     * on phones they remain null.
     */
    private RelativeLayout containerOutlineTypeMore, containerOutlineWidthMore;
    /**
     * Phone-only buttons that open the full outline and fill color panels.
     */
    private ImageView ivExpShapeOutlineColorMore, ivExpShapeFillMore;
    /**
     * overlayContainer exists in both forms, rightOverlayContainer only on tablets; both are shown
     * over the controls while shapes are disabled and hidden when enabled.
     */
    private View overlayContainer, rightOverlayContainer;
    private TextView lblFillColorMore, lblOutlineColorMore, lblOutlineTypeMore, lblOutlineWidthMore;
    /**
     * Phone row views plus two holders: viewExpandedPropertiesDataHolder is set by initParentView
     * and receives the tab layout and the phone panels, while viewShapesTabProperties caches the
     * inflated layout between calls.
     */
    private ViewGroup viewArrangeExp, viewFillColorApply, viewOutlineColorApply, viewOutlineThicknessExp, viewExpandedPropertiesDataHolder, viewOutlineTypeExp, viewShapesTabProperties;
    /**
     * Tablet containers into which the communicator renders the fill and outline color grids.
     */
    private ViewGroup containerFillColor, containerOutlineColor;
    /**
     * Phone swatches showing the currently selected outline and fill colors.
     */
    private ImageView ivExpShapeOutlineSelectedColor, ivExpShapeFillSelectedColor;

    public ShapesTabUiController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl,
                                 SecureViewerProperties secureViewerProperties, UIControllerCommunicator uiControllerCommunicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, uiControllerCommunicator);
    }

    /**
     * Must follow initTabProperties with the same isTablet, since the other form's fields are
     * null. Setting a listener makes each overlay clickable, so while visible it takes taps meant
     * for the controls underneath; onClick has no branch for their ids, so those taps are ignored.
     */
    private void attachListenerToProperties(boolean isTablet) {
        if (isTablet) {
            containerOutlineTypeMore.setOnClickListener(ShapesTabUiController.this);
            containerOutlineWidthMore.setOnClickListener(ShapesTabUiController.this);
            lblFillColorMore.setOnClickListener(ShapesTabUiController.this);
            lblOutlineColorMore.setOnClickListener(ShapesTabUiController.this);
            rightOverlayContainer.setOnClickListener(ShapesTabUiController.this);
        } else {
            viewOutlineTypeExp.setOnClickListener(ShapesTabUiController.this);
            viewOutlineThicknessExp.setOnClickListener(ShapesTabUiController.this);
            viewArrangeExp.setOnClickListener(ShapesTabUiController.this);
            viewOutlineColorApply.setOnClickListener(ShapesTabUiController.this);
            viewFillColorApply.setOnClickListener(ShapesTabUiController.this);
            ivExpShapeOutlineColorMore.setOnClickListener(ShapesTabUiController.this);
            ivExpShapeFillMore.setOnClickListener(ShapesTabUiController.this);
        }
        overlayContainer.setOnClickListener(ShapesTabUiController.this);
    }

    /**
     * Does nothing for a null view. Fields of the other form factor keep their previous values,
     * which are null unless this ran earlier with the other flag.
     */
    private void initTabProperties(View tabPropertiesView, boolean isTablet) {
        if (tabPropertiesView != null) {
            overlayContainer = tabPropertiesView.findViewById(R.id.overlayContainer);
            if(isTablet) {
                containerOutlineTypeMore = tabPropertiesView.findViewById(R.id.containerOutlineTypeMore);
                containerOutlineWidthMore = tabPropertiesView.findViewById(R.id.containerOutlineWidthMore);
                lblOutlineTypeMore = tabPropertiesView.findViewById(R.id.lblOutlineTypeMore);
                lblOutlineWidthMore = tabPropertiesView.findViewById(R.id.lblOutlineWidthMore);
                rightOverlayContainer = tabPropertiesView.findViewById(R.id.rightOverlayContainer);
                lblFillColorMore = tabPropertiesView.findViewById(R.id.lblFillColorMore);
                lblOutlineColorMore = tabPropertiesView.findViewById(R.id.lblOutlineColorMore);
                containerFillColor = tabPropertiesView.findViewById(R.id.containerFillColor);
                containerOutlineColor = tabPropertiesView.findViewById(R.id.containerOutlineColor);

            }else {
                viewOutlineTypeExp = tabPropertiesView.findViewById(R.id.viewOutlineTypeExp);
                viewOutlineThicknessExp = tabPropertiesView.findViewById(R.id.viewOutlineThicknessExp);
                viewArrangeExp = tabPropertiesView.findViewById(R.id.viewArrangeExp);
                viewOutlineColorApply = tabPropertiesView.findViewById(R.id.viewOutlineColorApply);
                viewFillColorApply = tabPropertiesView.findViewById(R.id.viewFillColorApply);
                ivExpShapeOutlineColorMore = tabPropertiesView.findViewById(R.id.ivExpShapeOutlineColorMore);
                ivExpShapeFillMore = tabPropertiesView.findViewById(R.id.ivExpShapeFillMore);
                ivExpShapeOutlineSelectedColor = tabPropertiesView.findViewById(R.id.ivExpShapeOutlineSelectedColor);
                ivExpShapeFillSelectedColor = tabPropertiesView.findViewById(R.id.ivExpShapeFillSelectedColor);
            }
        }
    }

    /**
     * Shows the overlays when enable is false and hides them when it is true;
     * rightOverlayContainer is touched only on tablets. Requires the layout to have been set up,
     * since overlayContainer is used without a null check.
     */
    private void setShapesEnableState(boolean enable, boolean isTablet) {
        if (isTablet) {
            if (enable) {
                rightOverlayContainer.setVisibility(View.GONE);
            } else {
                rightOverlayContainer.setVisibility(View.VISIBLE);
            }
        }
        if (enable) {
            overlayContainer.setVisibility(View.GONE);
        } else {
            overlayContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Phone path: records STATE_EXPAND_BAR on the shared back stack, then asks the communicator to
     * render the arrange options into the holder. The push happens even when there is no
     * communicator.
     */
    private void showArrangeOptions() {
        SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
        if (null != communicator) {
            communicator.showArrangeOptions(viewExpandedPropertiesDataHolder);
        }
    }


    /**
     * Same pattern as showArrangeOptions, with the outline color panel in the Mobile color mode.
     */
    private void showOutlineColor() {
        SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
        if (null != communicator) {
            communicator.showShapeOutlineColor(viewExpandedPropertiesDataHolder, HomeTabUIController.ColorMode.Mobile);
        }
    }

    /**
     * Fill color counterpart of showOutlineColor, also in Mobile mode.
     */
    private void showOutlineFillColor() {
        SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
        if (null != communicator) {
            communicator.showShapeFillColor(viewExpandedPropertiesDataHolder, HomeTabUIController.ColorMode.Mobile);
        }
    }


    /**
     * Same pattern for outline types; showOutlineWidth below does the same for widths.
     */
    private void showOutlineType() {
        SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
        if (null != communicator) {
            communicator.showOutlineTypes(viewExpandedPropertiesDataHolder);
        }
    }

    private void showOutlineWidth() {
        SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_EXPAND_BAR);
        if (null != communicator) {
            communicator.showOutlineWidth(viewExpandedPropertiesDataHolder);
        }
    }

    /**
     * The label text holds the expand state, so each call flips it. If the label reads swrx_more,
     * it switches to swrx_less with an up arrow and the grid is redrawn in TABLET_MORE. Otherwise
     * it reverts to swrx_more with a down arrow and the grid is redrawn in TABLET_LESS.
     */
    private void updateFillColorMode(TextView moreLabel) {
        HomeTabUIController.ColorMode mode;
        if (moreLabel.getText().equals(mContext.getString(R.string.swrx_more))) {
            mode = HomeTabUIController.ColorMode.TABLET_MORE;
            moreLabel.setText(R.string.swrx_less);
            moreLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.swrx_arrow_more_up), null);
        } else {
            mode = HomeTabUIController.ColorMode.TABLET_LESS;
            moreLabel.setText(R.string.swrx_more);
            moreLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.swrx_arrow_more_down), null);
        }
        if (null != communicator) {
            communicator.showShapeFillColor(containerFillColor, mode);
        }
    }

    /**
     * Phone only: paints the outline swatch from the selected outline color. The transparent
     * sentinel gets a bordered drawable instead of a fill. Any other value must be a string
     * Color.parseColor accepts, such as #RRGGBB, or parsing throws.
     */
    private void updateOutlineColor(boolean isTablet) {
        if (!isTablet) {
            String ol_color = secureViewerProperties.getSelectedShapeOutlineColor();
            if (ol_color.equals(SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING)) {
                ivExpShapeOutlineSelectedColor.setBackground(mContext.getResources().getDrawable(R.drawable.swrx_font_highlight_border));
            } else {
                ivExpShapeOutlineSelectedColor.setBackgroundColor(Color.parseColor(ol_color));
            }
        }
    }


    /**
     * Same toggle as updateFillColorMode, applied to the outline color grid in
     * containerOutlineColor.
     */
    private void updateOutlineColorMode(TextView moreLabel) {
        HomeTabUIController.ColorMode mode;
        if (moreLabel.getText().equals(mContext.getString(R.string.swrx_more))) {
            mode = HomeTabUIController.ColorMode.TABLET_MORE;
            moreLabel.setText(R.string.swrx_less);
            moreLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.swrx_arrow_more_up), null);
        } else {
            mode = HomeTabUIController.ColorMode.TABLET_LESS;
            moreLabel.setText(R.string.swrx_more);
            moreLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.swrx_arrow_more_down), null);
        }
        if(null!=communicator) {
            communicator.showShapeOutlineColor(containerOutlineColor, mode);
        }
    }


    /**
     * Flips a tablet more/less label the same way as the color toggles, then tells the
     * communicator whether to expand the outline width list (isWidth true) or the outline type
     * list. Example: a label showing swrx_more gives isModeExpand true, and the label becomes
     * swrx_less.
     */
    private void updateOutlineMode(TextView textView, boolean isWidth) {
        boolean isModeExpand;
        if (textView.getText().equals(mContext.getString(R.string.swrx_more))) {
            isModeExpand = true;
            textView.setText(R.string.swrx_less);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.swrx_arrow_more_up), null);
        } else {
            isModeExpand = false;
            textView.setText(R.string.swrx_more);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.swrx_arrow_more_down), null);
        }
        if (null != communicator) {
            if (isWidth) {
                communicator.changeOutlineWidthTabMode(isModeExpand);
            } else {
                communicator.changeOutlineTypeTabMode(isModeExpand);
            }
        }
    }



    /**
     * Fill swatch counterpart of updateOutlineColor, with the same transparent-sentinel and parse
     * rules.
     */
    private void updateShapeFillColor(boolean isTablet) {
        if (!isTablet) {
            String fl_color = secureViewerProperties.getSelectedShapeFillColor();
            if (fl_color.equals(SecureWrxUtils.OVERFLOW_TRANSPARENT_COLOR_STRING)) {
                ivExpShapeFillSelectedColor.setBackground(mContext.getResources().getDrawable(R.drawable.swrx_font_highlight_border));
            } else {
                ivExpShapeFillSelectedColor.setBackgroundColor(Color.parseColor(fl_color));
            }
        }
    }


    /**
     * Stores the holder that showShapesTabData and the phone panels draw into; call it before
     * showShapesTabData.
     */
    public void initParentView(ViewGroup parentView) {
        viewExpandedPropertiesDataHolder = parentView;
    }

    @Override
    public void onClick(View view) {
        // Routes taps by view id: phone row ids open panels or apply colors, and tablet label ids
        // flip more/less modes.
        final int viewId = view.getId();

        if (viewId == R.id.viewOutlineTypeExp) {
            showOutlineType();
        } else if (viewId == R.id.viewOutlineThicknessExp) {
            showOutlineWidth();
        } else if (viewId == R.id.viewArrangeExp) {
            showArrangeOptions();
        } else if (viewId == R.id.viewOutlineColorApply) {
            // The stored selection is converted by SecureWrxUtils before being sent, so the action
            // carries the converted string rather than the raw stored value.
            String colorString = SecureWrxUtils.getOutlineColorString(secureViewerProperties.getSelectedShapeOutlineColor());
            performOperation(new Action(FormattingAction.SET_OUTLINE_COLOR, colorString));
        } else if (viewId == R.id.viewFillColorApply) {
            String colorString = SecureWrxUtils.getFillColorString(secureViewerProperties.getSelectedShapeFillColor());
            performOperation(new Action(FormattingAction.SET_FILL_COLOR, colorString));
        } else if (viewId == R.id.ivExpShapeOutlineColorMore) {
            showOutlineColor();
        } else if (viewId == R.id.ivExpShapeFillMore) {
            showOutlineFillColor();
        } else if (viewId == R.id.containerOutlineTypeMore) {
            updateOutlineMode(lblOutlineTypeMore,false);
        } else if (viewId == R.id.containerOutlineWidthMore) {
            updateOutlineMode(lblOutlineWidthMore,true);
        } else if (viewId == R.id.lblFillColorMore) {
            updateFillColorMode(lblFillColorMore);
        } else if (viewId == R.id.lblOutlineColorMore) {
           updateOutlineColorMode(lblOutlineColorMore);
        }
    }

    /**
     * Acts only when asked for TABLET_LESS: it simulates a tap on the matching more label, so
     * onClick flips that label and redraws the grid. Because the toggle follows the label text,
     * the grid ends in TABLET_LESS only if the label showed swrx_less. Other modes and other
     * controller types do nothing.
     */
    public void showShapeColorOptionsInMode(ShapeColorUIController shapeColorUIController, HomeTabUIController.ColorMode mode) {
        if(mode== HomeTabUIController.ColorMode.TABLET_LESS) {
           if (shapeColorUIController instanceof ShapeOutlineColorUIController) {
               lblOutlineColorMore.performClick();
           } else if (shapeColorUIController instanceof ShapeFillColorUIController) {
               lblFillColorMore.performClick();
           }
        }
    }

    /**
     * Call this whenever there is value or enable/ disable changes in shape tab
     *
     * @param enable  flag to indicate if we need to enable properties to user or not
     * @param recreate flag to indicate if new UI needs to be created or not
     */
    public void showShapesTabData(boolean enable, boolean recreate, boolean isTablet) {
        // Without a holder there is nowhere to attach the layout, so the call does nothing.
        if (viewExpandedPropertiesDataHolder != null) {
            // The cached layout is reused unless none exists or recreate is set. It is inflated
            // with no root, so it has no parent until it is added below.
            if (viewShapesTabProperties == null || recreate) {
                final LayoutInflater inflater = LayoutInflater.from(mContext);
                viewShapesTabProperties = (ViewGroup) inflater.inflate(R.layout.swrx_tabs_shapes_layout, null);
                initTabProperties(viewShapesTabProperties,isTablet);
                attachListenerToProperties(isTablet);
                // On tablets, the arrange, outline type and outline width panels and both color
                // grids are rendered inline into the new layout, with the colors starting in
                // TABLET_LESS.
                if(isTablet && communicator!=null) {
                    communicator.showArrangeOptions((ViewGroup) viewShapesTabProperties.findViewById(R.id.swrx_arrange_layout));
                    communicator.showOutlineTypes((ViewGroup) viewShapesTabProperties.findViewById(R.id.swrx_ouline_type_layout));
                    communicator.showOutlineWidth((ViewGroup) viewShapesTabProperties.findViewById(R.id.swrx_ouline_width_layout));
                    communicator.showShapeFillColor(containerFillColor, HomeTabUIController.ColorMode.TABLET_LESS);
                    communicator.showShapeOutlineColor(containerOutlineColor, HomeTabUIController.ColorMode.TABLET_LESS);
                }
            }
            // These refreshes run on every call, not only after inflating, so the swatches and
            // overlays follow the current selection.
            updateShapeFillColor(isTablet);
            updateOutlineColor(isTablet);
            setShapesEnableState(enable,isTablet);
            // The holder is cleared so the tab layout becomes its only child.
            viewExpandedPropertiesDataHolder.removeAllViews();
            // A view that already has a parent cannot be added elsewhere without addView throwing,
            // so a parent still holding the cached layout is emptied first.
            final ViewGroup parent = (ViewGroup) viewShapesTabProperties.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            viewExpandedPropertiesDataHolder.addView(viewShapesTabProperties);

        }
    }
    /**
     * Re-applies the overlays from whether a shape is selected: with no selection they are shown
     * and block the controls. Requires the layout to have been set up by showShapesTabData.
     */
    public void updateShapeTabUIState() {
        setShapesEnableState( secureViewerProperties.isShapeSelected(),SecureWrxUtils.isTablet(mContext));
    }
}
